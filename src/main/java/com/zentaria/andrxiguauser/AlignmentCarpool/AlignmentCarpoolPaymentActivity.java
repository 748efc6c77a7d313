/*
 * Pays a carpool order whose details arrive as a SerializableMap in the "paymap" extra. onCreate
 * unpacks the map, and initView shows the money and reads orderId and REFRESH_TYPE from it.
 * initData then fetches the pay order string into mOrderInfo at once, so a zhifubao tap can start
 * payV2 on a pool thread. The result comes back through mHandler, which on success refreshes the
 * list named by REFRESH_TYPE and then finishes. initView must run before initData, since initData
 * sends the mOrderId that initView sets.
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
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AlignmentCarpoolPaymentActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RippleView mBtn;
    private LinearLayout mWeiXin;
    private LinearLayout mZhiFuBao;
    private TextView mMoney;

    /**
     * Extras from the caller, read for the keys "money", "orderId" and "REFRESH_TYPE".
     */
    private Map<String, Object> map;
    private String mOrderId;
    /**
     * Written by the initData callback and read by the pay worker thread; null means no pay order
     * string has arrived yet.
     */
    private String mOrderInfo;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * "unpaid" or "carpool" choose which list to refresh after a successful payment; any other
     * value refreshes nothing.
     */
    private String mRefresh;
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
                        // mRefresh is never null here, because initView builds it with toString(),
                        // which would already have thrown on a missing key.
                        if (mRefresh.equals("unpaid")) {
                            refreshUnpaidOrderUI();
                        }else if (mRefresh.equals("carpool")) {
                            refreshAllCarpoolOrderUI();
                        }
                        // finish() runs after the refresh call, so the chosen list is updated
                        // before the screen closes.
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
        setContentView(R.layout.activity_alignment_carpool_payment);
        // Assumes the launching intent carries the "paymap" extra as a SerializableMap; the cast
        // fails otherwise.
        SerializableMap serializableMap = (SerializableMap)getIntent().getExtras().get("paymap");
        map = serializableMap.getMap();
        initView();
        initData();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.carpool_payment_back);
        mBtn = (RippleView) findViewById(R.id.carpool_payment_btn);
        mWeiXin = (LinearLayout)findViewById(R.id.carpool_payment_layout_weixin);
        mZhiFuBao = (LinearLayout)findViewById(R.id.carpool_payment_layout_zhifubao);
        mMoney = (TextView)findViewById(R.id.carpool_payment_money);
        // Concatenating with "" turns any stored type into text; a missing "money" key shows
        // "null".
        mMoney.setText(map.get("money")+"");

        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        mZhiFuBao.setOnClickListener(this);

        // The cast requires "orderId" to be stored as a String, or it throws ClassCastException.
        mOrderId = (String) map.get("orderId");

        mRefresh = map.get("REFRESH_TYPE").toString();

    }
    /**
     * Fetches the pay order string when the screen opens, before any tap. mOrderInfo is set only
     * on code 200 and stays null until then; any other code shows the server's msg.
     */
    private void initData() {
        // This local map shadows the field of the same name, and only orderNum is sent.
        Map<String,Object> map = new HashMap<>();
        map.put("orderNum", mOrderId);
        final String url = HttpUrl.pay_root + HttpUrl.order_pay;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("code");
                    if (state == 200) {
                        mOrderInfo = jsonObject.getString("data");
                    } else {
                        showToast(jsonObject.getString("msg"));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpool_payment_layout_zhifubao:
                // Without the pay order string from initData there is nothing to pay yet.
                if (mOrderInfo == null) {
                    showToast("未获取到订单信息");
                    break;
                }
                // payV2 blocks until the payment flow returns, so it runs on a pool thread and
                // never on the UI thread.
                ExecutorService CachedThreadPool = Executors.newCachedThreadPool();

                CachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(AlignmentCarpoolPaymentActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(mOrderInfo, true);
                        // The result map is tagged SDK_PAY_FLAG so mHandler's switch handles it on
                        // the main looper.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            // The pay button and the back button both only close the screen; payment starts only
            // from the zhifubao layout.
            case R.id.carpool_payment_btn:
                finish();
                break;
            case R.id.carpool_payment_back:
                finish();
                break;
            default:

        }
    }
}
