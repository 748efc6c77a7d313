/*
 * Shows logistics orders from the url_getMFList endpoint, requested with type 5. Tapping a row
 * opens its appraisal details, and a row button opens the comment screen. The list reloads when a
 * matching local broadcast arrives. initView builds the adapter, click handlers, no-data layout
 * and receiver that initData's callback relies on, which is why onActivityCreated calls it first.
 * mList is shared by the adapter and both click handlers and is replaced on each successful load.
 * The receiver is registered in initView and removed in onDestroyView.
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
import com.zentaria.andrxiguauser.Model.PersonalLogistics;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo.PersonalLogisticsAppraisalInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalLogisticsAppraisalAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLogisticsAppraisalFragment extends Fragment {

    private Context mContext;
    private View view;

    private ListView mListView;
    private RelativeLayout mDataLayout;

    private List<PersonalLogistics> mList = new ArrayList<>();
    private PersonalLogisticsAppraisalAdapter mAdapter;

    private BroadcastReceiver mBordcastReceiver;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext comes from the host activity and is reused by the adapter, intents, HTTP helper
        // and broadcast manager, so it must be set before initView runs.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal_logistics_appraisal, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.personal_logistics_appraisal_list);
        // onClickListener is a field initializer and already exists here. The adapter starts with
        // the same mList instance that initData later swaps out through setChangeData.
        mAdapter = new PersonalLogisticsAppraisalAdapter(mContext, mList, onClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly. This matches the adapter because each change to
                // mList in initData is followed by setChangeData.
                PersonalLogistics info = mList.get(position);
                String orderId = info.getOrderId();
                // Besides orderId, this launch adds the extra Appraisal "appraisal". The carpool
                // appraisal list sends only orderId to its own detail activity.
                startActivity(new Intent(mContext, PersonalLogisticsAppraisalInfoActivity.class)
                        .putExtra("orderId", orderId).putExtra("Appraisal", "appraisal"));
            }
        });
        mDataLayout = (RelativeLayout) view.findViewById(R.id.personal_logistics_appraisal_data);
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_LOGISTICS_APPRAISAL_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // If the LOGISTICS_APPRAISAL_DETAIL_MESSAGE extra is missing, getStringExtra
                    // returns null and equals throws. The catch logs it and skips the reload.
                    if("MESSAGE_LOGISTICS_APPRAISAL_ORDER_REFRESH".equals(intent.getAction()) && intent.getStringExtra("LOGISTICS_APPRAISAL_DETAIL_MESSAGE")
                            .equals("LOGISTICS_APPRAISAL_REFRESH_ORDER")) {
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The receiver stays registered until onDestroyView.
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    // 自动加载据
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // 开始时间
        map.put("sinceTimeInteval", null);
        // 截止时间
        map.put("maxTimeInteval", null);
        // type 5 is sent along with null time bounds and a count of 20, so each call asks for the
        // same first page of this list.
        map.put("type", 5);
        // 分页，一次从服务器返回数据最大个数
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getMFList;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is cleared only after the reply parses and code is read. If new
                    // JSONObject or getInt throws, the old rows survive and the catch hands them
                    // to the adapter again.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // parseArray builds a new list, so mList now refers to a different object
                        // than the one just cleared. setChangeData passes that object to the
                        // adapter so rows and click handlers read the same list.
                        mList = JSON.parseArray(data, PersonalLogistics.class);
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.GONE);
                    } else {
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
                // no-data layout, which stays until a later 200 reply hides it.
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // 点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is cast straight to int, so this relies on the adapter tagging each button
            // with its row position as an Integer. A missing tag would throw.
            int position = (int) v.getTag();
            PersonalLogistics info = mList.get(position);
            String orderId = info.getOrderId();
            // This opens the same comment activity as the carpool appraisal list, but with
            // ALL_ORDER "logisticsAppraisal" and without the tagged extra.
            Intent comment = new Intent(mContext, AlignmentCarpoolCommentActivity.class);
            comment.putExtra("orderId", orderId);
            comment.putExtra("ALL_ORDER", "logisticsAppraisal");
            startActivity(comment);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the single register call in initView, so a recreated view
        // does not add a second receiver.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
