/*
 * Signs a user in with phone number and password, stores the returned profile locally, and returns
 * to the caller with a result that depends on why login was opened. onCreate records one reason
 * from the launching intent: a CarRentalInfo under "car", an id under "id", or a position under
 * "position", checked in that order. The login button runs initData, which validates input and
 * posts the credentials. On success it parses the profile, sets a JPush alias, saves the login
 * time and user to the local database, sets the result, broadcasts MESSAGE_LOGIN_REFRESH, uploads
 * the JPush registration id and finishes.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.zentaria.andrxiguauser.Model.CarRentalInfo;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 登陆
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUser;

    private EditText mPwd;
    private RippleView login;
    private TextView unPwd;
    private TextView register;
    private CarRentalInfo info;
    private String mCommonwealId;
    /**
     * Result code used for every result this screen sets, both after a successful login and on the
     * back key.
     */
    private static final int LOGIN_RESULT_BACK_CODE = 10001;
    private String mPosition;
    // 定位
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    // 省
    private String mProvince = "";
    // 市
    private String mCity = "";
    // 区
    private String mArea = "";
    // 经度
    private Double mLongitude = null;
    // 纬度
    private Double mLatitude = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The else-if chain keeps only the first extra present, so at most one of info,
        // mCommonwealId and mPosition is set; that choice decides the result sent after login and
        // on back.
        if (getIntent().getSerializableExtra("car") != null) {
            info = (CarRentalInfo) getIntent().getSerializableExtra("car");
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            mCommonwealId = getIntent().getStringExtra("id");
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("position"))) {
            mPosition = getIntent().getStringExtra("position");
        }
        initView();
    }

    private void initView() {
        mUser = (EditText) findViewById(R.id.login_user);
        mPwd = (EditText) findViewById(R.id.login_pwd);
        login = (RippleView) findViewById(R.id.login);
        unPwd = (TextView) findViewById(R.id.login_unpwd);
        register = (TextView) findViewById(R.id.login_register);
        login.setOnClickListener(this);
        unPwd.setOnClickListener(this);
        register.setOnClickListener(this);
        initShift(mUser, getString(R.string.ph_user));
        initShift(mPwd, getString(R.string.ph_pwd));
    }

    private void initData() {
        String url = HttpUrl.url_root + HttpUrl.url_login;
        String user = mUser.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // Checks run in order: empty phone, phone format via isPhoneNumberValid, then empty
        // password, and the request is sent only when all pass. Both fields are trimmed first, so
        // a password made only of spaces counts as empty.
        if (TextUtils.isEmpty(user)) {
            showDialog(this, "提示", "请输入手机号码！！！");
        } else {
            if (isPhoneNumberValid(user)) {
                if (TextUtils.isEmpty(pwd)) {
                    showDialog(this, "提示", "请输入密码！！！");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("userPhone", user);
                    map.put("pwd", pwd);
                    new XutilsHttp(mContext).post(url, map, new XutilsHttp.XCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // Any code other than 200 shows the server's msg text and leaves
                                // the screen open for another try.
                                if (code == 200) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    UserInfo user = new UserInfo();
                                    user.setIcon(object.getString("avaterPath"));
                                    user.setNickName(object.getString("nickName"));
                                    String uid = object.getString("uid");
                                    user.setUid(uid);
                                    // The JPush alias is the uid with its hyphens removed, e.g.
                                    // "ab-12-cd" becomes "ab12cd". The value 1 is the sequence
                                    // number of this call.
                                    // JPush别名注册
                                    JPushInterface.setAlias(mContext, 1, uid.replaceAll("-", ""));
                                    user.setSignature(object.getString("signature"));
                                    user.setToken(object.getString("token"));
                                    user.setUserPhone(object.getString("userPhone"));
                                    String sex = object.getString("gender");

                                    // org.json's getString turns a JSON null into the text "null",
                                    // so gender is stored as null for a null value, true only for
                                    // "true", and false for any other text.
                                    if (sex.equals("null")) {
                                        user.setSex(null);
                                    } else {
                                        if (sex.equals("true")) {
                                            user.setSex(true);
                                        } else {
                                            user.setSex(false);
                                        }
                                    }
                                    String PBUser = object.getString("isPBUser");
                                    // isPBUser is false for a null value or "false"; any other
                                    // text, such as "true", sets it true.
                                    if (PBUser.equals("null")) {
                                        user.setPBUser(false);
                                    } else {
                                        if (PBUser.equals("false")) {
                                            user.setPBUser(false);
                                        } else {
                                            user.setPBUser(true);
                                        }
                                    }
                                    String age = object.getString("age");
                                    // A null age is stored as 0; otherwise the text is parsed as
                                    // an int, so "25" gives 25.
                                    if (age.equals("null")) {
                                        user.setAge(0);
                                    } else {
                                        user.setAge(Integer.parseInt(age));
                                    }
                                    // The current time in milliseconds is written as the login
                                    // time before the user record itself.
                                    Long loginTime = System.currentTimeMillis();
                                    // A database failure is only logged; the result, broadcast and
                                    // finish below still happen.
                                    try {
                                        DataBaseHelper.getInstance().dbUpdateTime(loginTime);
                                        DataBaseHelper.getInstance().dbUpdateLogin(user);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // At most one of these three branches can apply, since
                                    // onCreate sets at most one reason; with no reason, setResult
                                    // is never called and the caller gets the default canceled
                                    // result.
                                    if (info != null) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("carRental", info);
                                        intent.putExtras(bundle);
                                        setResult(LOGIN_RESULT_BACK_CODE, intent);
                                    }
                                    if (!TextUtils.isEmpty(mCommonwealId)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("commonweal", mCommonwealId);
                                        setResult(LOGIN_RESULT_BACK_CODE, intent);
                                    }
                                    if (!TextUtils.isEmpty(mPosition)) {
                                        Intent intent = new Intent();
                                        // After a login the position result is the fixed text "4",
                                        // whereas the back key returns the position that was
                                        // passed in.
                                        intent.putExtra("mPosition", "4");
                                        setResult(LOGIN_RESULT_BACK_CODE, intent);
                                    }
                                    Intent msgIntent = new Intent();
                                    // A local broadcast reaches only receivers inside this app
                                    // that are registered for the MESSAGE_LOGIN_REFRESH action.
                                    msgIntent.setAction("MESSAGE_LOGIN_REFRESH");
                                    msgIntent.putExtra("REFRESH_LOGIN_MESSAGE", "REFRESH_LOGIN");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent);
                                    // 上传极光推送ID
                                    initUpJPushRID();
                                    finish();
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
            } else {
                showDialog(mContext, "提示", "请输入正确的手机号码！！！");
            }
        }
    }

    private void initUpJPushRID() {
        String url = HttpUrl.url_root + HttpUrl.url_registeJPUSHID;
        String RID = JPushInterface.getRegistrationID(mContext);
        // The registration id is empty when JPush has not yet registered the device, and then
        // nothing is uploaded; the server's reply is ignored in both cases.
        if (!TextUtils.isEmpty(RID)) {
            Map<String, Object> map = new HashMap<>();
            map.put("registrationID", RID);
            new XutilsHttp(mContext).post(url, map, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                }

                @Override
                public void onFail(String result) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                initData();
                break;
            case R.id.login_unpwd:
                // Leaving for password reset or registration finishes this screen without setting
                // any result.
                startActivity(new Intent(mContext, ResetPasswordActivity.class));
                finish();
                break;
            case R.id.login_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The position is returned only when it was the only reason login was opened; in every
            // other case back just finishes and sets no result.
            if (!TextUtils.isEmpty(mPosition) && info == null && TextUtils.isEmpty(mCommonwealId)) {
                Intent intent = new Intent();
                intent.putExtra("mPosition", mPosition);
                setResult(LOGIN_RESULT_BACK_CODE, intent);
                finish();
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling in the superclass does
            // not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
