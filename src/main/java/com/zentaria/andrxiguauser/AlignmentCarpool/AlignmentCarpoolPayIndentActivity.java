/*
 * Shows a carpool order that arrives as a JSON string in the "payindent" extra and starts payment
 * for it. onCreate binds the views and fills them through initData, which also keeps the order id
 * in mOrderId. Tapping the zhifubao layout posts that id to the pay endpoint to get an order
 * string. PayTask.payV2 then runs on a pool thread, and its result map comes back through
 * mHandler, where a success toast closes the screen. initView must run before initData, because
 * initData writes into the TextViews that initView looks up.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zentaria.andrxiguauser.MyPay.PayResult;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AlignmentCarpoolPayIndentActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RippleView mExit;
    private TextView mStart;
    private TextView mEnd;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mScale;
    private TextView mMoney;
    private LinearLayout mWeiXin;
    private LinearLayout mZhiFuBao;

    /**
     * Tags messages that carry a payV2 result map; handleMessage ignores every other what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String mOrderId;
    /**
     * Built during activity construction, so it delivers to the main looper; the pay worker posts
     * here so the toast and finish() run on the UI thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Closes only on success; on any other status the screen stays open so the
                        // user can tap pay again.
                        finish();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alignment_carpool_pay_indent);
        String json = getIntent().getStringExtra("payindent");
        initView();
        initData(json);
    }

    private void initView() {
        mBack = (RippleView)findViewById(R.id.carpool_pay_indent_back);
        mExit = (RippleView)findViewById(R.id.carpool_pay_indent_btn);
        mStart = (TextView)findViewById(R.id.carpool_pay_indent_start);
        mEnd = (TextView)findViewById(R.id.carpool_pay_indent_end);
        mStartTime = (TextView)findViewById(R.id.carpool_pay_indent_srart_time);
        mEndTime = (TextView)findViewById(R.id.carpool_pay_indent_end_time);
        mScale = (TextView)findViewById(R.id.carpool_pay_indent_scale);
        mMoney = (TextView)findViewById(R.id.carpool_pay_indent_money);

        mWeiXin = (LinearLayout)findViewById(R.id.carpool_pay_indent_layout_weixin);
        mZhiFuBao = (LinearLayout)findViewById(R.id.carpool_pay_indent_layout_zhifubao);

        mBack.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        mZhiFuBao.setOnClickListener(this);
    }

    /**
     * Only a response whose code is 200 fills the views and sets mOrderId; any other code leaves
     * mOrderId null. A missing key throws JSONException and stops at that point, so fields set
     * before it keep their values.
     */
    private void initData(String str) {
        int state;
        try {
            JSONObject jsonObject = new JSONObject(str);
            state = jsonObject.getInt("code");
            if (state == 200) {
                JSONObject object = jsonObject.getJSONObject("data");
                mOrderId = object.getString("orderId");
                mStart.setText(object.getString("startPoint"));
                mEnd.setText(object.getString("endPoint"));
                // For example, scale 3 gives "3人" and price 12.5 gives "¥12.5".
                mScale.setText(object.getInt("scale") + "人");
                mMoney.setText("¥"+object.getDouble("price"));
                // startTime is read as a double, converted by DateTime.getGMTUnixTime, and
                // formatted by getDateOfTime before it is shown.
                double sTime = object.getDouble("startTime");
                long time = DateTime.getGMTUnixTime(sTime);
                String startTime = DateTime.getDateOfTime(time);
                mStartTime.setText(startTime+"  发车");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpool_pay_indent_layout_zhifubao:
                // The pay order string is requested on each tap, so every tap makes a fresh server
                // call.
                final String url = HttpUrl.pay_root + HttpUrl.order_pay;
                Map<String,Object> map = new HashMap<>();
                // mOrderId comes from initData; it stays null if the intent payload's code was not
                // 200.
                map.put("orderNum", mOrderId);
                new XutilsHttp(mContext).post(url, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("code");
                            // A non-200 code is ignored here, so no message is shown and no
                            // payment starts.
                            if (state == 200) {
                                final String mOrderInfo = jsonObject.getString("data");
                                // payV2 blocks until the payment flow returns, so it runs on a
                                // pool thread instead of the callback's thread.
                                ExecutorService CachedThreadPool = Executors.newCachedThreadPool();

                                CachedThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(AlignmentCarpoolPayIndentActivity.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(mOrderInfo, true);
                                        // The raw result map goes out in msg.obj with SDK_PAY_FLAG
                                        // so the handler's switch selects it and casts it back.
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                });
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
                break;
            // The exit button and the back button both just close the screen.
            case R.id.carpool_pay_indent_btn:
                finish();
                break;
            case R.id.carpool_pay_indent_back:
                finish();
                break;
            default:
        }
    }
}
