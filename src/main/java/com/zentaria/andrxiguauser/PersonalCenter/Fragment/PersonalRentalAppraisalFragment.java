/*
 * Shows rental orders that are waiting for an appraisal, in a plain list with no paging. initData
 * requests the first 20 orders of type 4 and replaces mList. A local broadcast triggers the same
 * reload. Tapping a row opens the order's appraisal details, and the row-button listener opens the
 * comment screen for that order. The receiver is registered in initView and removed in
 * onDestroyView, so it only listens while the view exists.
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
import com.zentaria.andrxiguauser.Model.PersonalRental;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo.PersonalRentalAppraisalInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalRentalAppraisalAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车订单待评价
 */
public class PersonalRentalAppraisalFragment extends Fragment {
    private View view;
    private Context mContext;
    private LocalBroadcastManager mBroadcastManager; //广播
    private BroadcastReceiver mBordcastReceiver;     //广播接收者
    private ListView mListView;
    private PersonalRentalAppraisalAdapter mAdapter;
    /**
     * Shared by the adapter, the item-click handler and the button listener, which all index it by
     * row position. initData replaces the object on each successful load.
     */
    private List<PersonalRental> mList = new ArrayList<>();
    private RelativeLayout mDataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal_rental_appraisal, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView has to create mAdapter and find mDataLayout before initData's callback uses
        // them.
        initData();
    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.personal_rental_appraisal_list);
        // The button listener reads the row index from the clicked view's tag, so the adapter must
        // store the position there.
        mAdapter = new PersonalRentalAppraisalAdapter(mContext, mList, onClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalRental info = mList.get(position);
                String orderId = info.getOrderId();
                // Only the order id is passed; the detail screen gets no other extras.
                startActivity(new Intent(mContext, PersonalRentalAppraisalInfoActivity.class).putExtra("orderId", orderId));
            }
        });
        mDataLayout = (RelativeLayout) view.findViewById(R.id.personal_rental_appraisal_data);
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_RENTAL_APPRAISAL_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if ("MESSAGE_RENTAL_APPRAISAL_ORDER_REFRESH".equals(intent.getAction())) {
                        String orderDetailMessage = intent.getStringExtra("RENTAL_APPRAISAL_DETAIL_MESSAGE");
                        // A missing extra makes equals run on null, and the resulting exception is
                        // caught and logged without a reload.
                        if (orderDetailMessage.equals("RENTAL_APPRAISAL_REFRESH_ORDER")) {
                            initData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", null);
        // type 4 is sent with no time window and a count of 20. No load-more request exists here,
        // so only this first page is ever shown.
        map.put("type", 4);
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getrentcarList;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Clearing before the code check means a non-200 reply empties the list shown
                    // by the adapter.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // The adapter gets the new list object, so it and mList stay in step for
                        // later position lookups.
                        mList = JSON.parseArray(data, PersonalRental.class);
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.GONE);
                    } else {
                        mAdapter.setChangeData(mList);
                        // Unlike the logistics list, there is no refresh layout to hide, so the
                        // empty-state layout appears over the empty list.
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the response is not JSON, the clear above never ran, so the previous rows
                    // are shown again along with the empty-state layout.
                    mAdapter.setChangeData(mList);
                    mDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure keeps the current rows and only shows the empty-state
                // layout.
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the row position as an Integer.
            // Anything else makes the cast throw.
            int position = (int) view.getTag();
            PersonalRental info = mList.get(position);
            String orderId = info.getOrderId();
            Intent intent = new Intent(mContext, AlignmentCarpoolCommentActivity.class);
            intent.putExtra("orderId", orderId);
            // The key ALL_ORDER carries the fixed value rentalAppraisal to the comment screen
            // together with the order id.
            intent.putExtra("ALL_ORDER", "rentalAppraisal");
            startActivity(intent);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so a recreated view registers a fresh receiver
        // rather than stacking a second one.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
