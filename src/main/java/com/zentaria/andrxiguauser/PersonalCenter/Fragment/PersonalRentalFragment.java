/*
 * Shows the user's car rental orders in a pull-to-refresh list. It fetches a first page of up to
 * 20 orders over HTTP, appends older pages on load-more, opens a detail screen when a row is
 * tapped and deletes an order from a row button. All of these paths read or replace the shared
 * mList, which the adapter also displays, so each server reply is passed back to the adapter with
 * setChangeData. A local broadcast can trigger a full reload; its receiver is registered in
 * initView and unregistered in onDestroyView.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.PersonalRental;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo.PersonalCarRentalOrderInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo.PersonalRentalOrderInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalRentalAdapter;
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

// 个人中心
//——————————————————————————
// 汽车租赁订单 界面
//——————————————————————————
public class PersonalRentalFragment extends Fragment{
    private Context mContext;
    /**
     * Root view set in onCreateView; initView finds every child through it, so initView can only
     * run after onCreateView.
     */
    private View view;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private ListView mListView;
    private PersonalRentalAdapter mAdapter;
    private RelativeLayout mDataLayout;
    /**
     * Backing list shared by the adapter, both click handlers and paging. initData swaps in a
     * newly parsed list, so the handlers read this field each time rather than keeping their own
     * copy.
     */
    private List<PersonalRental> mList = new ArrayList<>();
    //定义广播
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBordcastReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the Context for the adapter, intents, toasts and every HTTP
        // call.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal_rental, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initData, because its callback writes to mAdapter and to both
        // layouts.
        initView();
        initData();
    }

    private void initView() {
        //是否显示浮层
        mMaterialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.personal_rental_layout);
        mMaterialRefreshLayout.setIsOverLay(false);
        mMaterialRefreshLayout.setWaveShow(true);

        mMaterialRefreshLayout.setShowProgressBg(false);
        mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));
        // 是否显示箭头
        mMaterialRefreshLayout.setShowArrow(true);
        // Turns on the pull-up gesture that reaches onRefreshLoadMore and so initLoadMore.
        mMaterialRefreshLayout.setLoadMore(true);

        mListView = (ListView) view.findViewById(R.id.personal_rental_list);
        // onClickListener is a field initializer, so it is already set when the adapter receives
        // it here.
        mAdapter = new PersonalRentalAdapter(mContext, mList, onClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalRental info = mList.get(position);
                String orderId = info.getOrderId();
                int state = info.getOrderState();
                // States 1 and 7 open PersonalCarRentalOrderInfoActivity; every other state, for
                // example 6, opens PersonalRentalOrderInfoActivity. Both receive the order id
                // under the extra "orderId".
                if (state == 1 || state == 7){
                    startActivity(new Intent(mContext, PersonalCarRentalOrderInfoActivity.class).putExtra("orderId",orderId));
                }else {
                    startActivity(new Intent(mContext, PersonalRentalOrderInfoActivity.class).putExtra("orderId",orderId));
                }
            }
        });

        mDataLayout = (RelativeLayout) view.findViewById(R.id.personal_rental_data);


        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // After a fixed 3000 ms delay the list is reloaded from the first page.
                // finishRefresh runs as soon as the request is sent, so the indicator stops before
                // the reply arrives.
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
                // Waits the same 3000 ms, then asks for the page after the last loaded order.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initLoadMore();
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }

        });

        // 注册广播监听器,
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_ALL_RENTAL_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if ("MESSAGE_ALL_RENTAL_ORDER_REFRESH".equals(intent.getAction())) {
                        // If the RENTAL_DETAIL_MESSAGE extra is missing, this equals call throws a
                        // NullPointerException, which the catch below logs. Only the value
                        // RENTAL_REFRESH_ORDER causes a reload.
                        if (intent.getStringExtra("RENTAL_DETAIL_MESSAGE").equals("RENTAL_REFRESH_ORDER")) {
                            initData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Released in onDestroyView. Keep the two paired or the receiver outlives the view.
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);

    }

    /**
     * Loads the first page with both time bounds null and count 20. On code 200 the parsed list
     * replaces mList and the list is shown. Any other code, a JSON error or a failed request shows
     * the mDataLayout view instead.
     */
    private void initData(){
        Map<String, Object> map = new HashMap<>();
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", null);
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getrentcarList;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("zuc",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is cleared before the code is checked, so a failed reply leaves
                    // mList empty and the adapter gets an empty list in the else and catch
                    // branches.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200){
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // Assigns a new list object; setChangeData on the next line gives the
                        // adapter the same reference that paging and the click handlers use.
                        mList = JSON.parseArray(data, PersonalRental.class);
                        mAdapter.setChangeData(mList);
                        mMaterialRefreshLayout.setVisibility(View.VISIBLE);
                        mDataLayout.setVisibility(View.GONE);
                    }else {
                        // Any code other than 200 empties the adapter, hides the list and shows
                        // the mDataLayout placeholder until a reload succeeds.
                        mAdapter.setChangeData(mList);
                        mMaterialRefreshLayout.setVisibility(View.GONE);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAdapter.setChangeData(mList);
                    mMaterialRefreshLayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String result) {
                // Unlike the other failure paths, this one leaves mList and the adapter unchanged
                // and only switches visibility.
                mMaterialRefreshLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests the next page, bounded by the last loaded order's time, and appends it to mList.
     */
    private void initLoadMore(){
        int size = mList.size();
        // 没有已加载的订单时无法分页
        if (size == 0) {
            return;
        }
        // The last row acts as the cursor. If its orderTime is 1500.0, the request sends
        // maxTimeInteval 1500.0 with count 20.
        PersonalRental info = mList.get(size -1);
        double orderTime = info.getOrderTime();
        Map<String, Object> map = new HashMap<>();
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", orderTime);
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getrentcarList;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    if (code == 200){
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // Appends in place, so rows already shown keep their positions and the
                        // position tags stay valid.
                        mList.addAll(JSON.parseArray(data, PersonalRental.class));
                        mAdapter.setChangeData(mList);
                    }else {
                        // Any code other than 200 is treated as the end of the data and shown as a
                        // toast saying everything has loaded; mList is left as it is.
                        Toast.makeText(mContext,"全部加载完成", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                // Only the placeholder is made visible; the refresh layout's visibility is not
                // changed.
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Handles taps on a row's button. The view's tag must be the Integer row
     * position, or the cast throws.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position indexes the current mList, so it must match the list the adapter last
            // received.
            int position = (int) view.getTag();
            PersonalRental info = mList.get(position);
            int state = info.getOrderState();
            String orderId = info.getOrderId();
            // 状态 6、7 的订单可删除
            switch (state) {
                // States 6 and 7 take the same delete path. Any other state leaves the switch with
                // no effect.
                case 6:
                    initDeleteOrder(orderId);
                    break;
                case 7:
                    initDeleteOrder(orderId);
                    break;
            }
        }
    };

    /**
     * Posts the order id to the delete endpoint. Only a 200 code with data.isSuccess true shows
     * the success toast and reloads the first page; any other reply is dropped silently.
     */
    private void initDeleteOrder(String orderId){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("orderId",orderId);
        String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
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
                // The failure text from XutilsHttp is shown to the user unchanged.
                Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();

            }
        });
    }

    // 解除广播绑定
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
