/*
 * Shows the user's unpaid carpool orders in a list, loaded by a POST through XutilsHttp in
 * initData when the screen opens and again whenever a local broadcast asks for a refresh. Tapping
 * a row opens the order detail screen with the order id, and the adapter's pay button opens the
 * payment screen with the order id, price and an "unpaid" marker. mList is shared by the adapter,
 * the row click and the pay click, and it is replaced on each successful response. The receiver
 * registered in initView is unregistered in onDestroy.
 */
package com.zentaria.andrxiguauser.PersonalCenter.FragmentActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolPaymentActivity;
import com.zentaria.andrxiguauser.Model.PersonalCarpool;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo.PersonaUnpaidInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalIndentAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：个人中心，未付款界面
 *
 */
public class PersonalUnpaidFragmentActivity extends FragmentActivity {

    private ListView mListView;
    /**
     * Starts empty and is swapped for the parsed list on each successful response; both click
     * handlers read this field, so they index into whatever list was last handed to the adapter.
     */
    private List<PersonalCarpool> mList = new ArrayList<>();
    private PersonalIndentAdapter mAdapter;
    private RelativeLayout mDataLayout;
    private BroadcastReceiver mBordcastReceiver;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_unpaid);

        // initView must run first, because initData's callback writes to mAdapter and mDataLayout,
        // which initView creates.
        initView();

        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.personal_pay_list);
        // onPayClickListener is a field initializer, so it already exists when onCreate reaches
        // this line.
        mAdapter = new PersonalIndentAdapter(PersonalUnpaidFragmentActivity.this, mList,onPayClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalCarpool info = mList.get(position);
                String orderId = info.getOrderId();
                startActivity(new Intent(PersonalUnpaidFragmentActivity.this, PersonaUnpaidInfoActivity.class).putExtra("orderId",orderId));
            }
        });

        mDataLayout = (RelativeLayout) findViewById(R.id.personal_pay_data);
        mBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_UNPAID_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if ("MESSAGE_UNPAID_ORDER_REFRESH".equals(intent.getAction())) {
                        // The extra must equal the refresh marker; a missing extra throws here and
                        // ends in the catch below, so no reload happens.
                        if(intent.getStringExtra("UNPAID_DETAIL_MESSAGE").equals("UNPAID_REFRESH_ORDER")){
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
        Map<String,Object> map = new HashMap<>();
        // Both time bounds are sent as null with type 1 and count 20, so every load sends the same
        // request and no paging state is kept between calls.
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", null);
        map.put("type",1);
        map.put("count",20);
        final String url = HttpUrl.url_root+HttpUrl.url_getsharecarlist;
        new XutilsHttp(this).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The old rows are cleared before the code is checked, so a non-200 reply
                    // hands an empty list to the adapter and shows the no-data layout.
                    if (mList.size() != 0){
                        mList.clear();
                    }
                    if(code == 200){
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // parseArray returns a new list, and reassigning mList keeps the click
                        // handlers in step with what setChangeData shows.
                        mList = JSON.parseArray(data, PersonalCarpool.class);
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.GONE);
                    }else{
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed body is handled like a non-200 reply: the already cleared list
                    // goes to the adapter and the no-data layout appears.
                    e.printStackTrace();
                    mAdapter.setChangeData(mList);
                    mDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String result) {

                // On a transport failure the list is not cleared, so rows from the last load stay
                // in the adapter while the no-data layout is shown.
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    //跳转到订单（付款）界面
    private View.OnClickListener onPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires the clicked view's tag to hold its row position as an Integer,
            // which is then used to index mList.
            int position = (int) v.getTag();
            PersonalCarpool info = mList.get(position);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("orderId", info.getOrderId());
            map.put("money", info.getPrice());
            map.put("REFRESH_TYPE","unpaid");
            // The map is wrapped in SerializableMap so it can travel in the Bundle under "paymap"
            // together with orderId, money and REFRESH_TYPE.
            SerializableMap myMap = new SerializableMap();
            myMap.setMap(map);
            Intent intent = new Intent(PersonalUnpaidFragmentActivity.this, AlignmentCarpoolPaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("paymap", myMap);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the broadcast manager no longer holds the
        // receiver, and through it this activity, after destruction.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
