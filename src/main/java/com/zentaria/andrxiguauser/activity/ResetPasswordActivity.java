/*
 * Lets a user reset their password by phone number. Tapping get-code checks the phone field, posts
 * it to the valid-code endpoint and starts a 60-second countdown that locks the get-code text.
 * Tapping confirm checks the phone, password and code, posts them to the modify-password endpoint,
 * and on success returns to the login screen. One countdown timer is created in onCreate and
 * shared by the click handler and onDestroy.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private RippleView mBack;
    private RippleView mSure;
    private EditText mUser;
    private EditText mPwd;
    private EditText mVCode;
    private TextView mGetCode;
    /**
     * Created once in onCreate and reused by every accepted get-code tap, so starting it again
     * restarts the same 60-second span.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // The span is 60000 ms with a tick every 1000 ms, so the label counts down about once a
        // second.
        mTimeCount = new TimeCount(60000, 1000);
        initView();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.reset_back);
        mSure = (RippleView) findViewById(R.id.reset_ok);
        mUser = (EditText) findViewById(R.id.reset_user);
        mPwd = (EditText) findViewById(R.id.reset_pwd);
        mVCode = (EditText) findViewById(R.id.reset_verification_code);
        mGetCode = (TextView) findViewById(R.id.reset_get_code);

        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mGetCode.setOnClickListener(this);

        initShift(mUser, getString(R.string.ph_user));
        initShift(mPwd, getString(R.string.ph_pwd));
        initShift(mVCode, getString(R.string.get_code));
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all three clickable views, so this branches on which view id
        // was tapped.
        switch (v.getId()) {
            case R.id.reset_back:
                // Finishing after starting login takes this screen off the back stack, so Back
                // from login does not return here.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                break;
            case R.id.reset_get_code:
                String tel = mUser.getText().toString().trim();
                // An empty phone field does nothing at all: no request, no dialog and no
                // countdown.
                if (!TextUtils.isEmpty(tel)) {
                    if (isPhoneNumberValid(tel)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("tel", tel);
                        String codeURL = HttpUrl.url_root + HttpUrl.url_getValidCode;
                        new XutilsHttp(mContext).post(codeURL, map, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.getInt("code");
                                    // Only a code of 200 gets a toast. Other codes, and JSON that
                                    // fails to parse, end silently apart from the stack trace.
                                    if (code == 200) {
                                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                                        if (!isSuccess) {
                                            showToast("获取失败！稍后重新验证");
                                        } else {
                                            showToast("验证码发送成功");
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
                        // The countdown starts as soon as the request is issued, whatever the
                        // later response, so get-code stays locked for the full span after each
                        // valid tap.
                        mTimeCount.start();
                    } else {
                        showDialog(mContext, "提示", "请输入正确的手机号码！！！");
                    }

                }
                break;
            case R.id.reset_ok:
                String url = HttpUrl.url_root + HttpUrl.url_modifyPwd;
                String user = mUser.getText().toString().trim();
                String pwd = mPwd.getText().toString().trim();
                String mCode = mVCode.getText().toString().trim();
                // Checks run in a fixed order: phone empty, phone format, password empty, code
                // empty, password too short. The first failure shows a dialog, and its break
                // leaves the switch before any request is sent.
                if (TextUtils.isEmpty(user)) {
                    showDialog(this, "提示", "请输入手机号码！！！");
                    break;
                }
                if (!isPhoneNumberValid(user)) {
                    showDialog(mContext, "提示", "请输入正确的手机号码！！！");
                    break;
                }

                // The length is taken after trimming, so "  abc12 " counts as 5.
                int length = pwd.length();
                if (TextUtils.isEmpty(pwd)) {
                    showDialog(this, "提示", "请输入密码！！！");
                    break;
                }
                if (TextUtils.isEmpty(mCode)) {
                    showDialog(this, "提示", "请输入验证码！！！");
                    break;
                }
                // A trimmed password shorter than 6 characters is rejected. For example "abc12"
                // has length 5 and stops here.
                if (length < 6) {
                    showDialog(this, "提示", "请输入6-20位有效密码！！！");
                    break;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("userPhone", user);
                map.put("Newpwd", pwd);
                map.put("code", mCode);
                new XutilsHttp(mContext).post(url, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On code 200 with isSuccess true, the server's msg is shown and the
                            // screen returns to login. On 200 with isSuccess false nothing is
                            // shown. Any other code shows the server's msg.
                            if (jsonObject.getInt("code") == 200) {
                                boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                                if (isSuccess) {
                                    showToast(jsonObject.getString("msg"));
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        showDialog(mContext, "提示", result);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the finish callback, so they cannot touch this
        // screen's views after it is destroyed.
        mTimeCount.cancel();
    }

    /**
     * While the countdown runs, each tick disables the get-code text and shows the whole seconds
     * left in the title color. When it ends, the text returns to the hint color with a retry label
     * and becomes clickable again.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetCode.setTextColor(getResources().getColor(R.color.text_hint));
            mGetCode.setText("重新验证");
            mGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setClickable(false);
            // Integer division drops the remainder: 42500 ms left shows 42.
            mGetCode.setText(millisUntilFinished / 1000 + "秒");
            mGetCode.setTextColor(getResources().getColor(R.color.top_title));
        }
    }
}
