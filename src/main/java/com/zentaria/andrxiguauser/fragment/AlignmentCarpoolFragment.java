/*
 * Shows the rider's pending carpool orders and lets the rider search for carpool schedules between
 * two stations on a chosen day. onCreateView inflates the layout and triggers lazyLoad, which
 * fetches the order list and the station list and builds the date picker; onActivityCreated then
 * binds the views, prefills today's date and wires the listeners. Station and date choices
 * accumulate in mPassMap, and the station ids are also staged in the "carpool" preferences, which
 * are committed only when the search passes validation. The search response is handed to the
 * ticket-buying screen, while tapping an order opens its detail screen.
 */
package com.zentaria.andrxiguauser.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolBuyTicketActivity;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolInfoActivity;
import com.zentaria.andrxiguauser.Model.CarpoolInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.AlignmentCarpoolIndentAdapter;
import com.zentaria.andrxiguauser.base.BaseFragment;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.BottomDialog;
import com.zentaria.andrxiguauser.view.RippleView;
import com.timepickerview.TimePickerDialog;
import com.timepickerview.data.Type;
import com.timepickerview.listener.OnDateSetListener;
import com.wheelview.common.WheelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：併车订单
 */
public class AlignmentCarpoolFragment extends BaseFragment implements View.OnClickListener, OnDateSetListener{

    private RippleView mSelect; // 查询按钮
    private TextView mStart; // 起点
    private TextView mEnd; // 终点
    private TextView mDate; // 日期
    private ListView mListView; // 订单列表
    /**
     * Filled from the station request as id/name pairs; the start and end dialogs are only offered
     * once it is non-empty.
     */
    private List<WheelData> mPassList = new ArrayList<>(); // 站点列表
    /**
     * Request body for the schedule search; it collects "timeInteval" from the date and "Startadd"
     * and "Endadd" from the station dialogs, and is emptied when the view is destroyed.
     */
    private Map<String, Object> mPassMap = new HashMap<>(); // 上传参数
    private ImageView mImg; // 图片

    private View view;
    private TimePickerDialog mDialogAll;
    private AlignmentCarpoolIndentAdapter mAdapter;
    /**
     * Backs the adapter and the item-click lookup; the order request puts at most one entry in it.
     */
    private List<CarpoolInfo> mList = new ArrayList<>();

    /**
     * Preferences file "carpool"; the editor stages the chosen station ids under "startAddId" and
     * "EndAddId" until a valid search commits them.
     */
    private SharedPreferences mShare;
    private SharedPreferences.Editor mEditor;

    /**
     * Set once the view is inflated, so lazyLoad does nothing before that point.
     */
    private boolean isPrepared;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_alignment_carpool, null);

        // lazyLoad runs here, before onActivityCreated has looked up the views and created the
        // adapter.
        isPrepared = true;
        lazyLoad();

        return view;
    }

    @Override
    protected void lazyLoad() {

        // Both the inflation flag and the inherited isVisible flag must be true before any request
        // is sent or the picker is built.
        if (!isPrepared || !isVisible){
            return;
        }

        // 订单数据
        initListData();


        //网络请求
        initPassPoint();
        // 时间选择器
        showTimePicker();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mImg = (ImageView) view.findViewById(R.id.alignment_carpool_img);
        mStart = (TextView) view.findViewById(R.id.alignment_carpool_start);
        mEnd = (TextView) view.findViewById(R.id.alignment_carpool_end);
        mDate = (TextView) view.findViewById(R.id.alignment_carpool_date);
        mSelect = (RippleView) view.findViewById(R.id.alignment_carpool_btn);
        mListView = (ListView) view.findViewById(R.id.alignment_carpool_list);
        mSelect.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        mDate.setOnClickListener(this);

        // 默认为当前时间
        long time = System.currentTimeMillis();
        // 当前时间转化
        DateTimeHelper dateTime = new DateTimeHelper();
        // 设置默认date
        mDate.setText(dateTime.getDate(time));
        // 转化后的时间
        double mDateTime = dateTime.getCurrentTimeZoneUnixTime(time);
        // 当不等于0时
        if (mDateTime != 0){
            // 添加时间参数
            mPassMap.put("timeInteval", mDateTime);
        }

         // 设置适配器
        mAdapter = new AlignmentCarpoolIndentAdapter(mContext, mList);
        // The adapter gets the same list instance that initListData refills and the item click
        // reads, so adapter positions match list indexes.
        mListView.setAdapter(mAdapter);

        mShare = mContext.getSharedPreferences("carpool", mContext.MODE_PRIVATE);
        mEditor = mShare.edit();

        // Registered after the adapter is set, so a clicked position maps straight onto mList.
        initIndentInfoListener();

    }
    /**
     * 网络请求(获取站点)
     */
    private void initPassPoint() {

        Map<String, Object> passMap = new HashMap<>();
        // The station list is scoped by the area code inherited from the base class.
        passMap.put("areaCode", AREA_CODE);

        String passUrl = HttpUrl.url_root + HttpUrl.url_getAllPassPoint;
        new XutilsHttp(mContext).postUT(passUrl, passMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only a 200 response replaces the stations; any other code keeps what was
                    // loaded before.
                    if (code == 200){
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataJson.getJSONArray("addresses");

                        // Clearing first means a repeated load replaces the stations instead of
                        // appending duplicates.
                        if (mPassList.size() != 0){
                            mPassList.clear();
                        }

                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            WheelData data = new WheelData();
                            data.setId(object.getString("passId"));
                            data.setName(object.getString("passName"));
                            mPassList.add(data);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(mContext, result);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads orders each time the fragment resumes, so returning from another screen requests
        // the list again.
        initListData();
    }
    /**
     * 订单数据的获取
     */
    private void initListData() {

        // Orders are only requested when the inherited user id is set; the request body itself is
        // empty.
        if (DATA_BASE_UID != null){

            Map<String, Object> map = new HashMap<>();
            String url = HttpUrl.url_root + HttpUrl.url_getsharecarpendinglist;
            new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");

                        // The list is emptied before the code is checked, so a non-200 response
                        // leaves the adapter showing no orders.
                        if (mList.size() != 0){
                            mList.clear();
                        }

                        if (code == 200) {
                            String data = jsonObject.getString("data");
                            // The "data" field is parsed as one CarpoolInfo object rather than an
                            // array, so the list holds at most one order.
                            CarpoolInfo info = JSON.parseObject(data, CarpoolInfo.class);
                            mList.add(info);
                            mAdapter.setChangeData(mList);
                        } else {
                            mAdapter.setChangeData(mList);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged.
                        e.printStackTrace();
                    }
                }

                // Failures are ignored here, so the list keeps its previous contents.
                @Override
                public void onFail(String result) {}
            });
        }

    }
    /**
     * listview的点击事件监听
     */
    private void initIndentInfoListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mList directly, which holds because the adapter was built on
                // the same list.
                CarpoolInfo info = mList.get(position);

                Intent intent = new Intent(mContext, AlignmentCarpoolInfoActivity.class);
                Bundle bundle = new Bundle();
                // The order travels to the detail screen as a Serializable extra under "carpool".
                bundle.putSerializable("carpool", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // Day-level picker whose earliest selectable day is today; the chosen date comes back
        // through onDateSet.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.top_title))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_normal))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.top_title))
                .setWheelItemTextSize(16)
                .build();
    }

    //设置监听事件
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.alignment_carpool_start:

                // The dialog is only built when stations have loaded; otherwise a "no data" toast
                // is shown.
                if (mPassList.size() != 0){
                    BottomDialog startPoint = new BottomDialog(mContext, mPassList, "起始位置");
                    startPoint.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(WheelData wheelData) {
                            mStart.setText(wheelData.getName());
                            String mSrartId = wheelData.getId();
                            // An empty id still updates the label but leaves any previous start id
                            // in the map and editor.
                            if (!TextUtils.isEmpty(mSrartId)){
                                mEditor.putString("startAddId", mSrartId);
                                mPassMap.put("Startadd", mSrartId);
                            }
                        }
                    });
                }else {
                    showToast(mContext, "暂无数据");
                }

                break;

            case R.id.alignment_carpool_end:

                if (mPassList.size() != 0){
                    BottomDialog endPoint = new BottomDialog(mContext, mPassList, "结束位置");
                    endPoint.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(WheelData wheelData) {
                            mEnd.setText(wheelData.getName());
                            String mEndId = wheelData.getId();
                            // As with the start station, an empty id changes only the label.
                            if (!TextUtils.isEmpty(mEndId)){
                                mEditor.putString("EndAddId", mEndId);
                                mPassMap.put("Endadd", mEndId);
                            }
                        }
                    });
                }else {
                    showToast(mContext, "暂无数据");
                }

                break;

            case R.id.alignment_carpool_date:
                FragmentManager fm = getChildFragmentManager();
                // The picker is shown through the child fragment manager under the tag "time".
                mDialogAll.show(fm, "time");
                break;

            case R.id.alignment_carpool_btn:

                String strat = mStart.getText().toString().trim();
                String end = mEnd.getText().toString().trim();
                String date = mDate.getText().toString().trim();


                // Each label is compared with its placeholder string, so an unchanged label means
                // nothing was picked; the date label was prefilled with today in
                // onActivityCreated.
                if (strat.equals(getString(R.string.starting))){
                    showToast(mContext, "请选择出发位置");
                }else if (end.equals(getString(R.string.destination))){
                    showToast(mContext, "请选择终点位置");
                }else if (date.equals(getString(R.string.date))){
                    showToast(mContext, "请选择出行日期");
                }else {

                    // 储存起点和终点
                    mEditor.commit();
                    //网络请求(查询班次)
                    String url = HttpUrl.url_root + HttpUrl.url_getsharecarsSchedule;
                    // mPassMap is sent as it stands, so it carries whatever start, end and time
                    // were last set.
                    new XutilsHttp(mContext).postUT(url, mPassMap, new XutilsHttp.XCallBack() {
                        @Override
                        public void onResponse(String result) {

                            // The raw response, whatever its code, is passed to the ticket screen
                            // as the "ticket" extra.
                            startActivity(new Intent(mContext, AlignmentCarpoolBuyTicketActivity.class).putExtra("ticket", result));

                        }

                        @Override
                        public void onFail(String result) {
                            // On failure the message is shown and the screen stays put.
                            showToast(mContext, result);
                        }
                    });
                }

                break;
        }
    }

    /**
     * 时间选择监听
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        DateTimeHelper dateTime = new DateTimeHelper();
        String date = dateTime.getDate(millseconds);
        mDate.setText(date);

        // The picked day is converted again for the request; a zero result leaves any earlier
        // "timeInteval" in place.
        double mDateTime = dateTime.getCurrentTimeZoneUnixTime(millseconds);
        if (mDateTime != 0){
            mPassMap.put("timeInteval", mDateTime);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Empties every search parameter when the view goes away, so a recreated view starts with
        // only the time set in onActivityCreated and no stale station ids.
        if (!mPassMap.isEmpty()){
            Set<String> set = mPassMap.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Removing through the iterator keeps the loop valid; the following map remove
                // then finds the key already gone.
                it.remove();
                mPassMap.remove(key);
            }
        }

    }
}
