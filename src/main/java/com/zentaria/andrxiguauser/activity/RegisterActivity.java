/*
 * Runs the phone-number sign-up screen, with a phone field, a password, an SMS code, an agreement
 * checkbox and three buttons. Typing a long enough phone number posts it to the validateUser
 * endpoint. The get-code button posts the number to getValidCode and starts a 60-second TimeCount
 * that keeps the button disabled. The register button checks the fields locally and posts them to
 * the register endpoint. All requests go through XutilsHttp with callbacks that parse JSON replies
 * and report through showToast or showDialog, and a successful registration, like the back button,
 * opens LoginActivity and finishes this screen.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGetCode;
    private RippleView mBack, mBtn;
    private EditText mUser, mPwd, mVCode;
    /**
     * Shared countdown for the get-code button; it is created once in onCreate, started after each
     * code request and cancelled in onDestroy.
     */
    private TimeCount mTimeCount;
    private CheckBox mCheckBox;
    private LinearLayout mCheckBoxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // 60000 ms in 1000 ms steps gives about one onTick per second for a minute before onFinish
        // re-enables the button.
        mTimeCount = new TimeCount(60000, 1000);
        initView();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.reg_back);
        mBtn = (RippleView) findViewById(R.id.reg_btn);
        mUser = (EditText) findViewById(R.id.reg_user);
        mPwd = (EditText) findViewById(R.id.reg_pwd);
        mVCode = (EditText) findViewById(R.id.reg_verification_code);
        mGetCode = (TextView) findViewById(R.id.reg_get_code);
        mCheckBox = (CheckBox) findViewById(R.id.register_checkbox);
        mCheckBoxLayout = (LinearLayout) findViewById(R.id.register_checkbox_layout);

        mCheckBoxLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                mCheckBox.setChecked(isChecked);
                            }
            }
        });

        initShift(mUser, getString(R.string.ph_user));
        initShift(mPwd, getString(R.string.ph_pwd));
        initShift(mVCode, getString(R.string.get_code));

        editTextInputListener();
    }

    private void editTextInputListener() {
        mUser.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to beforeTextChanged so afterTextChanged can test its
            // length.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A request is sent only when temp is longer than 10 characters, and it posts the
                // current trimmed field text rather than temp.
                if (temp.length() > 10) {
                    String validateUser = HttpUrl.url_root + HttpUrl.url_validateUser;
                    String  phone = mUser.getText().toString().trim();
                    Map<String, Object> map = new HashMap<>();
                    map.put("userPhone", phone);
                    new XutilsHttp(mContext).post(validateUser, map, new XutilsHttp.XCallBack() {

                        @Override
                        public void onResponse(String result) {
                            try {
                                // The reply nests code and isAvailable inside data but reads the
                                // dialog message from the top-level msg. A 200 with isAvailable
                                // true shows that message, a 200 with false shows nothing, and any
                                // other code toasts the msg inside data. Malformed JSON is only
                                // printed.
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (object.getInt("code") == 200) {
                                    Boolean isAvailable = object.getBoolean("isAvailable");
                                    if (isAvailable) {
                                        String msg = jsonObject.getString("msg");
                                        showDialog(mContext, "提示", msg);
                                    }
                                } else {
                                    showToast(object.getString("msg"));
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
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_back:
                // Back goes to LoginActivity and finishes this screen, so it is not left in the
                // stack.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                break;
            case R.id.reg_get_code://验证码

                // An empty phone field makes this button do nothing; a non-empty number that fails
                // isPhoneNumberValid gets a dialog and no request.
                String tel = mUser.getText().toString().trim();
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
                                    // Only code 200 produces feedback, chosen by data.isSuccess;
                                    // other codes and parse errors produce nothing beyond the
                                    // printed stack trace.
                                    if (jsonObject.getInt("code") == 200) {
                                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                                        if (!isSuccess) {
                                            showToast("获取失败！稍后重新验证");
                                        }else{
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
                        // The countdown starts as soon as the request is issued, not when it
                        // succeeds, so the button is locked for 60 seconds even if onFail fires.
                        mTimeCount.start();
                    } else {
                        showDialog(mContext, "提示", "请输入正确的手机号码！！！");
                    }
                }
                break;
            case R.id.register_checkbox_layout:
                // Opens the usage notice page by passing its title as web and the built address as
                // url to PersonalAboutUsActivity.
                String url = HttpUrl.url_root + HttpUrl.url_userNoti;
                Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
                intent.putExtra("web","使用须知");
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            case R.id.reg_btn:
                // Checks run in a fixed order and stop at the first failure: agreement ticked,
                // phone present, phone valid, password present, code present, password at least 6
                // characters. E.g. a valid phone, a filled code and the password abcde give the
                // length dialog, since 5 < 6.
                if(mCheckBox.isChecked()) {
                    String user = mUser.getText().toString().trim();
                    String pwd = mPwd.getText().toString().trim();
                    String code = mVCode.getText().toString().trim();
                    if (TextUtils.isEmpty(user)) {
                        showDialog(this, "提示", "请输入手机号码！！！");
                    } else if (!isPhoneNumberValid(user)) {
                        showDialog(mContext, "提示", "请输入正确的手机号码！！！");
                    } else {
                        int length = pwd.length();
                        if (TextUtils.isEmpty(pwd)) {
                            showDialog(this, "提示", "请输入密码！！！");
                        } else if (TextUtils.isEmpty(code)) {
                            showDialog(mContext, "提示", "请输入验证码！！！");
                        } else if (length < 6) {
                            showDialog(this, "提示", "请输入6-20位有效密码！！！");
                        } else {
                            String registerURL = HttpUrl.url_root + HttpUrl.url_register;
                            Map<String, Object> map = new HashMap<>();
                            map.put("userPhone", user);
                            map.put("pwd", pwd);
                            map.put("code", code);
                            new XutilsHttp(mContext).post(registerURL, map, new XutilsHttp.XCallBack() {
                                @Override
                                public void onResponse(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Success needs both code 200 and a msg equal to the exact
                                        // success text; a 200 with any other msg only shows it in
                                        // a dialog and stays on this screen.
                                        if (jsonObject.getInt("code") == 200) {
                                            String msg = (String) jsonObject.get("msg");
                                            if (msg.equals("注册成功")) {
                                                showToast(msg);
                                                startActivity(new Intent(mContext, LoginActivity.class));
                                                finish();
                                            } else {
                                                showDialog(mContext, "提示", msg);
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
                        }
                    }
                } else {
                    showDialog(mContext, "提示", "请查看并勾选使用协议！！");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates mGetCode after the activity is gone.
        mTimeCount.cancel();
    }

    /**
     * Its callbacks use mGetCode, which initView binds before any click can start the timer.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the hint colour, the retry label and clickability once the 60 seconds run
            // out.
            mGetCode.setTextColor(getResources().getColor(R.color.text_hint));
            mGetCode.setText("重新验证");
            mGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is set to false on every tick, and the label shows whole seconds left
            // by integer division, e.g. 59400 ms shows 59 followed by the seconds suffix.
            mGetCode.setClickable(false);
            mGetCode.setText(millisUntilFinished / 1000 + "秒");
            mGetCode.setTextColor(getResources().getColor(R.color.top_title));
        }
    }
}
