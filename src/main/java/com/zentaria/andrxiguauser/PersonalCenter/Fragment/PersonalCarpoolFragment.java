/*
 * Lists carpool orders from the share-car list endpoint, with pull-to-refresh and load-more.
 * Tapping a row opens the order details, and a row button deletes orders in states 2, 4 or 8.
 * initData replaces mList with the first page, and initLoadMore appends the page bounded by the
 * last loaded order's time. initDeleteOrder reloads through initData after a successful delete,
 * and all three feed the adapter through setChangeData. onActivityCreated calls initView first
 * because these callbacks use the adapter and both layouts it creates. A local broadcast also
 * triggers initData; its receiver lives from initView until onDestroyView.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.PersonalCarpool;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo.PersonalCarpoolOrderInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalCarpoolAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.refresh.MaterialRefreshLayout;
import com.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCarpoolFragment extends Fragment {

    private Context mContext;
    private View view;

    private MaterialRefreshLayout mMaterialRefreshLayout;
    private ListView mListView;
    private RelativeLayout mDataLayout;
    private List<PersonalCarpool> mList = new ArrayList<>();
    private PersonalCarpoolAdapter mAdapter;
    private BroadcastReceiver mBordcastReceiver;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext comes from the host activity and is reused by the adapter, intents, HTTP helper
        // and broadcast manager, so it must be set before initView runs.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal_carpool, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mMaterialRefreshLayout = (MaterialRefreshLayout)view.findViewById(R.id.personal_carpool_layout);
        mMaterialRefreshLayout.setIsOverLay(false);
        mMaterialRefreshLayout.setWaveShow(true);
        mMaterialRefreshLayout.setShowProgressBg(false);
        mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));
        mMaterialRefreshLayout.setShowArrow(true);
        mMaterialRefreshLayout.setLoadMore(true);
        mListView = (ListView)view.findViewById(R.id.personal_carpool_list);
        // onClickListener is a field initializer and already exists here. The adapter starts with
        // the same mList instance that the handlers below read and that initData later replaces.
        mAdapter = new PersonalCarpoolAdapter(mContext, mList, onClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly. This matches the adapter because every change
                // to mList, whether by reload, append or clear, is followed by setChangeData.
                PersonalCarpool info = mList.get(position);
                String orderId = info.getOrderId();
                startActivity(new Intent(mContext, PersonalCarpoolOrderInfoActivity.class).putExtra("orderId", orderId));
            }
        });
        mDataLayout = (RelativeLayout) view.findViewById(R.id.personal_carpool_data);
        // 添加上拉刷新和下拉加载的监听
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // load data here
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        mMaterialRefreshLayout.finishRefresh();
                    }
                }, 3000);
            }
            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // load more data here
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initLoadMore();
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
        });
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_ALL_CARPOOL_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // If the CARPOOL_DETAIL_MESSAGE extra is missing, getStringExtra returns null
                    // and equals throws. The catch logs it and skips the reload.
                    if("MESSAGE_ALL_CARPOOL_ORDER_REFRESH".equals(intent.getAction()) && intent.getStringExtra("CARPOOL_DETAIL_MESSAGE").equals("CARPOOL_REFRESH_ORDER")) {
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // LocalBroadcastManager keeps the receiver until onDestroyView unregisters it.
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    // 自动加载据
    private void initData() {
        // Unlike the appraisal list, which calls the same url with type 7, no type key is sent
        // here. Both time bounds are null, so this always asks for the first page.
        Map<String, Object> map = new HashMap<>();
        // 开始时间
        map.put("sinceTimeInteval", null);
        // 截止时间
        map.put("maxTimeInteval", null);
        // 分页，一次从服务器返回数据最大个数
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getsharecarlist;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is cleared only after the reply parses and code is read. Clearing
                    // empties the list the adapter holds too, since it is the same instance.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data")
                                .getString("list");
                        // mList now points at the freshly parsed list. Any rows added earlier by
                        // initLoadMore are dropped, and later load-more calls append to this new
                        // object.
                        mList = JSON.parseArray(data, PersonalCarpool.class);
                        mAdapter.setChangeData(mList);
                        // Showing the refresh layout again undoes the GONE set by an earlier
                        // failure. Without this, a later good reload would fill a list that stays
                        // hidden.
                        mMaterialRefreshLayout.setVisibility(View.VISIBLE);
                        mDataLayout.setVisibility(View.GONE);
                    } else {
                        mAdapter.setChangeData(mList);
                        // On a non-200 reply the refresh layout is hidden and the no-data layout
                        // takes its place until a reload succeeds.
                        mMaterialRefreshLayout.setVisibility(View.GONE);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Parse errors take the same path as a non-200 code. If the exception came
                    // from getJSONObject after the clear, the adapter gets an empty list. If it
                    // came from new JSONObject or getInt, the old rows are kept.
                    e.printStackTrace();
                    mAdapter.setChangeData(mList);
                    mMaterialRefreshLayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure hides the refresh layout and keeps mList unchanged. Because
                // the pull gesture lives in that hidden layout, the next reload has to come from
                // the broadcast or a recreated view.
                mMaterialRefreshLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    //加载更多
    private void initLoadMore() {
        int size = mList.size();
        // nothing loaded yet, so there is no last order to page from
        if (size == 0) {
            return;
        }
        // The last row's orderTime becomes maxTimeInteval for the next request. For example, with
        // 20 rows loaded and the 20th at orderTime 1500.0, the request asks for up to 20 orders
        // with maxTimeInteval 1500.0 and sinceTimeInteval null.
        PersonalCarpool info = mList.get(size - 1);
        double orderTime = info.getOrderTime();
        Map<String, Object> map = new HashMap<>();
        // 开始时间
        map.put("sinceTimeInteval", null);
        // 截止时间
        map.put("maxTimeInteval", orderTime);
        // 分页，一次从服务器返回数据最大个数
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getsharecarlist;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // The parsed page is appended to the existing mList in reply order, and
                        // the whole list goes back to the adapter. An empty page adds nothing.
                        mList.addAll(JSON.parseArray(data, PersonalCarpool.class));
                        mAdapter.setChangeData(mList);
                    } else {
                        // A non-200 reply is treated as the end of the list: only an "all loaded"
                        // toast is shown, and mList keeps its rows.
                        Toast.makeText(mContext, "全部加载完成", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors during load-more are only logged, and no rows change.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A failed load-more shows the no-data layout, while the refresh layout stays
                // visible and mList keeps its rows.
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // 点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is cast straight to int, so this relies on the adapter tagging each button
            // with its row position as an Integer.
            int position = (int) v.getTag();
            PersonalCarpool info = mList.get(position);
            String orderId = info.getOrderId();
            int state = info.getOrderState();
            // Only states 2, 4 and 8 lead to a delete request, and all three make the same call.
            // Any other state makes the button do nothing.
            switch (state) {
                case 2:
                    initDeleteOrder(orderId);
                    break;
                case 4:
                    initDeleteOrder(orderId);
                    break;
                case 8:
                    initDeleteOrder(orderId);
                    break;
            }

        }
    };

    // 删除拼车订单
    private void initDeleteOrder(String orderId) {
        // The request carries only the orderId taken from the tapped row.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A delete counts as done only when code is 200 and data.isSuccess is
                        // true. It then shows a "deleted" toast and calls initData, which fetches
                        // the first page again and drops any load-more rows. A 200 reply with
                        // isSuccess false, or any other code, gives the user no feedback.
                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isSuccess) {
                            Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                            initData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows the helper's failure text as a toast, and no reload
                // follows.
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the single register call in initView, so a recreated view
        // does not add a second receiver.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
