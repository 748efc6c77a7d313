/*
 * Shows carpool orders from the share-car list endpoint, requested with type 7. Tapping a row
 * opens its appraisal details, and a row button opens the comment screen. The list reloads when a
 * matching local broadcast arrives. onActivityCreated calls initView before initData because the
 * response callback writes to the adapter and the no-data layout that initView creates. mList is
 * shared by the adapter, both click handlers and initData, which swaps it for a new list on each
 * successful load. The receiver is registered in initView and removed in onDestroyView, so
 * registration and removal pair up for each view.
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

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolCommentActivity;
import com.zentaria.andrxiguauser.Model.PersonalCarpool;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo.PersonalCarpoolAppraisaInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalCarpoolAppraisalAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCarpoolAppraisalFragment extends Fragment {

    private Context mContext;
    private View view;

    private ListView mListView;
    private RelativeLayout mDataLayout;
    private List<PersonalCarpool> mList = new ArrayList<>();
    private PersonalCarpoolAppraisalAdapter mAdapter;
    private BroadcastReceiver mBordcastReceiver;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext is taken from the host activity here and used later by the adapter, intents,
        // HTTP helper and broadcast manager, so none of those may run before onCreateView.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal_carpool_appraisal,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.personal_carpool_appraisal_list);
        // onClickListener is a field initializer, so it already exists when the adapter receives
        // it. The adapter starts with this same mList instance, which initData later replaces
        // through setChangeData.
        mAdapter = new PersonalCarpoolAppraisalAdapter(mContext, mList, onClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly. That stays correct because every change to
                // mList in initData is followed by setChangeData with the same list.
                PersonalCarpool info = mList.get(position);
                String orderId = info.getOrderId();
                startActivity(new Intent(mContext, PersonalCarpoolAppraisaInfoActivity.class)
                        .putExtra("orderId", orderId));
            }
        });
        mDataLayout = (RelativeLayout) view.findViewById(R.id.personal_carpool_appraisal_data);
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_CARPOOL_APPRAISAL_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // If the CARPOOL_APPRAISAL_DETAIL_MESSAGE extra is missing, getStringExtra
                    // returns null and the equals call throws. The catch below logs it, and no
                    // reload happens. Only this action together with this exact extra value
                    // triggers initData.
                    if("MESSAGE_CARPOOL_APPRAISAL_ORDER_REFRESH".equals(intent.getAction()) && intent.getStringExtra("CARPOOL_APPRAISAL_DETAIL_MESSAGE")
                            .equals("CARPOOL_APPRAISAL_REFRESH_ORDER")) {
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // LocalBroadcastManager holds this receiver until onDestroyView unregisters it.
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    // 自动加载据
    private void initData() {
        // The request is the same on every call: both time bounds are left null and count is 20,
        // so this method never pages past the first reply.
        Map<String, Object> map = new HashMap<>();
        // 开始时间
        map.put("sinceTimeInteval", null);
        // 截止时间
        map.put("maxTimeInteval", null);
        // type 7 is the only parameter that separates this request from PersonalCarpoolFragment's
        // use of the same url, which sends no type.
        map.put("type", 7);
        // 分页，一次从服务器返回数据最大个数
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getsharecarlist;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is cleared only after the reply has parsed and code has been read.
                    // If new JSONObject or getInt throws, the old rows survive and the catch hands
                    // them to the adapter again. Clearing also empties the list the adapter
                    // currently holds, since it is the same instance.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data")
                                .getString("list");
                        // parseArray builds a new list, so mList now refers to a different object
                        // than the one just cleared. setChangeData gives that object to the
                        // adapter so rows and click handlers read the same list.
                        mList = JSON.parseArray(data, PersonalCarpool.class);
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.GONE);
                    } else {
                        // mList is empty at this point, so the adapter shows no rows and the
                        // no-data layout is made visible.
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed reply is logged and, like a non-200 one, shows the no-data layout.
                    e.printStackTrace();
                    mAdapter.setChangeData(mList);
                    mDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure leaves mList and the adapter unchanged and only shows the
                // no-data layout. That layout stays visible until a later 200 reply hides it.
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // 点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is cast straight to int, so this relies on the adapter tagging each button
            // with its row position as an Integer. A missing tag would throw here.
            int position = (int) v.getTag();
            PersonalCarpool info = mList.get(position);
            String orderId = info.getOrderId();
            Intent comment = new Intent(mContext, AlignmentCarpoolCommentActivity.class);
            comment.putExtra("orderId", orderId);
            // The extras tagged 2 and ALL_ORDER "carpoolAppraisal" set this launch apart from the
            // logistics appraisal list, which opens the same activity with ALL_ORDER
            // "logisticsAppraisal" and no tagged extra.
            comment.putExtra("tagged", 2);
            comment.putExtra("ALL_ORDER", "carpoolAppraisal");
            startActivity(comment);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the single register call in initView, so a recreated view
        // does not add a second receiver alongside the first.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
