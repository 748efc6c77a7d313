/*
 * Shows one logistics order: sender, receiver, goods count, size and weight, price and, for
 * finished orders, the stored rating and review text. onCreate reads the order id and an
 * "Appraisal" page marker from the Intent, binds the views, then initData fetches the order and
 * fills them. The numeric orderState decides the status label and the action button's visibility
 * and text. It is kept in state so the phone clicks can refuse finished orders. onClick dispatches
 * on the button's text, either opening the comment screen or calling initDeleteOrder, which closes
 * the page after the server confirms the delete.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolCommentActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.ExpandableTextView;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有已评价的物流详情页面
 */
public class PersonalLogisticsAppraisalInfoActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RippleView mBtn;
    private TextView mOrder;
    private TextView mState;
    private TextView mStartName;
    private TextView mStartAddress;
    private TextView mEndName;
    private TextView mEndAddress;
    private TextView mOrderTime;
    private TextView mMoney;
    /**
     * Raw scheduleList value kept as a string and handed unchanged to
     * PersonalLogisticsInfoActivity. It is null until the details load.
     */
    private String mSchedule;
    private TextView mLogisticsInfo;
    private TextView mGoods;
    private String mOrderId;
    private TextView mNumger;
    private TextView mLong;
    private TextView mWidth;
    private TextView mHeight;
    private TextView mWeight;
    private TextView mNote;
    private ImageView mStatTel;
    private ImageView mEndTel;
    private LinearLayout mLogisticsLayout;
    private RatingBar mBar;
    private ExpandableTextView mAppraisal;
    /**
     * orderState from the last response. It stays 0 before the response arrives, and 0 is not 7,
     * so the phone buttons still try to dial then.
     */
    private int state;
    private String mSTel;
    private String mETel;
    /**
     * Value of the "Appraisal" extra. Only "appraisal" and "allAppraisal" change what the comment
     * screen receives.
     */
    private String mAppraisalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_logistics_orders);
        mOrderId = getIntent().getStringExtra("orderId");
        mAppraisalPage = getIntent().getStringExtra("Appraisal");
        initView();
        initData();
    }

    @SuppressWarnings("all")
    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_logistics_order_back);
        mBtn =  (RippleView) findViewById(R.id.personal_logistics_order_btn);
        mOrder = (TextView) findViewById(R.id.personal_logistics_order);
        mState = (TextView) findViewById(R.id.personal_logistics_order_state);
        mStartName = (TextView) findViewById(R.id.personal_logistics_order_start_name);
        mStartAddress = (TextView) findViewById(R.id.personal_logistics_order_start_address);
        mEndName = (TextView) findViewById(R.id.personal_logistics_order_end_name);
        mEndAddress = (TextView) findViewById(R.id.personal_logistics_order_end_address);
        mOrderTime = (TextView) findViewById(R.id.personal_logistics_order_time);
        mMoney = (TextView) findViewById(R.id.personal_logistics_order_money);
        mLogisticsInfo = (TextView) findViewById(R.id.personal_logistics_order_info);
        mGoods = (TextView) findViewById(R.id.personal_logistics_order_goods);
        mNumger = (TextView) findViewById(R.id.personal_logistics_order_number);
        mLong = (TextView) findViewById(R.id.personal_logistics_order_long);
        mWidth = (TextView) findViewById(R.id.personal_logistics_order_width);
        mHeight = (TextView) findViewById(R.id.personal_logistics_order_height);
        mWeight = (TextView) findViewById(R.id.personal_logistics_order_weight);
        mNote = (TextView) findViewById(R.id.personal_logistics_order_note);
        mStatTel = (ImageView) findViewById(R.id.personal_logistics_order_start_tel);
        mEndTel = (ImageView) findViewById(R.id.personal_logistics_order_end_tel);
        mLogisticsLayout = (LinearLayout) findViewById(R.id.personal_logistics_order_layout);
        mBar = (RatingBar) findViewById(R.id.personal_logistics_order_bar);
        mAppraisal = (ExpandableTextView) findViewById(R.id.personal_logistics_order_appraisal);
        mEndTel.setOnClickListener(this);
        mStatTel.setOnClickListener(this);
        mLogisticsInfo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * 初始化网络请求数据源
     */
    private void initData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", mOrderId);
        String url = HttpUrl.url_root + HttpUrl.url_getMFOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("物流全部", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 200 fills the page. A JSONException stops filling at the missing
                    // or mistyped key, leaving earlier views set and later views, fields and state
                    // as they were.
                    if (code == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        mOrder.setText(json.getString("orderId"));
                        mStartName.setText(json.getString("sendPerson"));
                        mStartAddress.setText(json.getString("startPointName"));
                        // The sender and receiver phones are stored for the tel buttons rather
                        // than shown.
                        mSTel = json.getString("startPointTel");
                        mEndName.setText(json.getString("receivePerson"));
                        mEndAddress.setText(json.getString("endPointName"));
                        mETel = json.getString("endPointTel");
                        double time = json.getDouble("orderTime");
                        DateTimeHelper dateTime = new DateTimeHelper();
                        // orderTime arrives as a number. The helper converts it with
                        // getGMTUnixTime and then formats the result with getDate.
                        long orderTime = dateTime.getGMTUnixTime(time);
                        mOrderTime.setText(dateTime.getDate(orderTime));
                        // The price has no currency sign here and prints as a double, so 12 shows
                        // as "12.0".
                        mMoney.setText(""+ json.getDouble("price"));
                        mGoods.setText(json.getString("materialName"));
                        // The count gets the 件 suffix, sizes get cm and weight gets Kg. Doubles
                        // keep their decimal, so a length of 30 reads "30.0cm".
                        mNumger.setText(json.getInt("materialCount")+"件");
                        mLong.setText(json.getDouble("materialLength")+"cm");
                        mWidth.setText(json.getDouble("materialWidth")+"cm");
                        mHeight.setText(json.getDouble("materialHeight")+"cm");
                        mWeight.setText(json.getDouble("materialWeight")+"Kg");
                        String note = json.getString("note");
                        // getString returns a JSON null note as the text "null". Both that and an
                        // empty note keep the layout's default text.
                        if (!note.equals("null") && !TextUtils.isEmpty(note)) {
                            mNote.setText(note);
                        }
                        mSchedule = json.getString("scheduleList");
                        // state is written before the switch, so the tel buttons see the new value
                        // even if a key read later in case 7 is missing.
                        state = json.getInt("orderState");
                        // States 1, 5 and 7 show the button, with text that onClick later matches,
                        // while 2, 3 and 4 hide it. Any other value, such as 6, leaves the label,
                        // button and review layout as inflated.
                        switch (state) {
                            case 1:
                                mState.setText("已取消");
                                mLogisticsLayout.setVisibility(View.GONE);
                                mBtn.setVisibility(View.VISIBLE);
                                mBtn.setText("删除订单");
                                break;
                            case 2:
                                mState.setText("等待揽件");
                                mLogisticsLayout.setVisibility(View.GONE);
                                mBtn.setVisibility(View.GONE);
                                break;
                            case 3:
                                mState.setText("配送中");
                                mLogisticsLayout.setVisibility(View.GONE);
                                mBtn.setVisibility(View.GONE);
                                break;
                            case 4:
                                mState.setText("待取件");
                                mLogisticsLayout.setVisibility(View.GONE);
                                mBtn.setVisibility(View.GONE);
                                break;
                            case 5:
                                mState.setText("待评价");
                                mLogisticsLayout.setVisibility(View.GONE);
                                mBtn.setVisibility(View.VISIBLE);
                                mBtn.setText("立即评价");
                                break;
                            case 7:
                                mState.setText("已完成");
                                mBtn.setVisibility(View.VISIBLE);
                                mBtn.setText("删除订单");
                                // Only case 7 shows the review block. An empty or "null" review
                                // appears as 无.
                                String appraisal = json.getString("evaluateContent");
                                if (TextUtils.isEmpty(appraisal) || appraisal.equals("null")) {
                                    mAppraisal.setText("无");
                                } else {
                                    mAppraisal.setText(appraisal);
                                }
                                mLogisticsLayout.setVisibility(View.VISIBLE);
                                Integer bar = json.getInt("evaluateStars");
                                // A zero star count leaves the RatingBar at its layout value
                                // instead of setting 0; a count of 4, for example, sets four
                                // stars.
                                if (bar != 0) {
                                    mBar.setRating(bar);
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(result);
            }
        });
    }

    /**
     * 控件的单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_logistics_order_back:
                finish();
                break;
            case R.id.personal_logistics_order_btn:
                // The action is chosen from the button text that initData sets, so the strings
                // compared here and the strings set there must stay identical. The two checks are
                // separate ifs, but one text can match only one of them.
                String str = mBtn.getText().toString().trim();
                if (str.equals("立即评价")) {
                    Intent comment = new Intent(mContext,AlignmentCarpoolCommentActivity.class);
                    comment.putExtra("orderId",mOrderId);
                    // "appraisal" maps to ALL_ORDER "logisticsAppraisal" and "allAppraisal" maps
                    // to "logistics"; any other marker adds no ALL_ORDER extra. The page finishes
                    // after starting the comment screen.
                    if (mAppraisalPage.equals("appraisal")) {
                        comment.putExtra("ALL_ORDER","logisticsAppraisal");
                    } else if (mAppraisalPage.equals("allAppraisal")) {
                        comment.putExtra("ALL_ORDER","logistics");
                    }
                    startActivity(comment);
                    finish();
                }
                if (str.equals("删除订单")) {
                    initDeleteOrder(mOrderId);
                }
                break;
            case R.id.personal_logistics_order_start_tel:
                // Calls are refused for a finished order (state 7). Any other state, including 0
                // before loading, dials the stored number.
                if (state != 7) {
                    makeCall(mSTel);
                }else {
                    showToast("已结束的订单不可直接联系！！！");
                }
                break;
            case R.id.personal_logistics_order_end_tel:
                if (state != 7) {
                    makeCall(mETel);
                }else {
                    showToast("已结束的订单不可直接联系！！！");
                }
                break;
            case R.id.personal_logistics_order_info:
                // mSchedule is null if the details have not loaded yet, and the steps page needs it.
                if (mSchedule != null) {
                    startActivity(new Intent(this, PersonalLogisticsInfoActivity.class).putExtra("schedule", mSchedule));
                }
                break;
        }
    }

    /**
     * 删除订单的网络请求
     */
    private void initDeleteOrder(String orderId) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("orderId",orderId);
        String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // A delete counts only when the code is 200 and data.isSuccess is true; only
                    // then is the refresh called and the page closed. A false isSuccess shows
                    // nothing and keeps the page open.
                    if (code == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        boolean isSuccess = json.getBoolean("isSuccess");
                        if (isSuccess) {
                            showToast("删除成功！");
                            refreshAllLogisticsOrderUI();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A failed delete request shows the XutilsHttp message as a short toast, and the
                // page stays open.
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
