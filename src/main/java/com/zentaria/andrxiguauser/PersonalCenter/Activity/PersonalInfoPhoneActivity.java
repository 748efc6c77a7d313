/*
 * Lets a signed-in user move their account to a new phone number, using the password and an SMS
 * code sent to that new number. Typing into the phone field past ten characters posts an
 * availability check. Tapping get-code posts a code request and starts a 60-second countdown on
 * the get-code label. Submitting checks the fields on the device, then posts phone, password and
 * code. On success it opens the login screen and closes this one. The countdown is the only state
 * that outlives a single call, and onDestroy cancels it.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息phone修改
 */

public class PersonalInfoPhoneActivity extends BaseActivity implements View.OnClickListener {
	
	private RippleView mBack;
	private RippleView mBtn;
	private EditText mUser;
	private EditText mPwd;
	private EditText mCode;
	private TextView mGetCode;
	/**
	 * Drives the get-code label's countdown; onDestroy cancels it, and the get-code branch of
	 * onClick restarts it.
	 */
	private TimeCount mTimeCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_phone);
		// 60000 ms total with a 1000 ms interval gives the 60-second countdown with one label
		// update per second.
		mTimeCount = new TimeCount(60000,1000);
		initView();
		editTextInputListener();
	}
	
	private void initView() {
		mBack = (RippleView) findViewById(R.id.personal_info_phone_back);
		mBtn = (RippleView) findViewById(R.id.personal_info_phone_btn);
		mUser = (EditText) findViewById(R.id.personal_info_phone_user);
		mPwd = (EditText) findViewById(R.id.personal_info_phone_pwd);
		mCode = (EditText) findViewById(R.id.personal_info_phone_code);
		mGetCode = (TextView) findViewById(R.id.personal_info_phone_get_code);
		mBack.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		initShift(mUser,getString(R.string.ph_user));
		initShift(mPwd,getString(R.string.ph_pwd));
		initShift(mCode,getString(R.string.get_code));
	}

	/**
	 * Watches the phone field so that an availability check is posted while the user is still
	 * typing, before any button is pressed.
	 */
	private void editTextInputListener() {
		mUser.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Kept so afterTextChanged can test its length; it is the only use of this field.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// More than 10 characters (11 digits for a full number) triggers a post, and every
				// further edit at that length posts again.
				if (temp.length() > 10){
					String validateUser = HttpUrl.url_root+HttpUrl.url_validateUser;
					String phone = mUser.getText().toString().trim();
					Map<String, Object> map = new HashMap<>();
					map.put("userPhone",phone);
					new XutilsHttp(mContext).postUT(validateUser, map, new XutilsHttp.XCallBack() {
						@Override
						public void onResponse(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject object = jsonObject.getJSONObject("data");
								// Here the status code is read from inside "data", unlike the
								// get-code and submit handlers, which read it at the top level.
								int code = object.getInt("code");
								if (code == 200){
									Boolean isAvailable = object.getBoolean("isAvailable");
									// Only an available number produces a dialog, and it shows the
									// top-level msg; an unavailable number gets no feedback on
									// this path.
									if (isAvailable){
										String msg = jsonObject.getString("msg");
										showDialog(PersonalInfoPhoneActivity.this,"提示",msg);
									}
								}else {
									showToast(object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String result) {
							showDialog(PersonalInfoPhoneActivity.this,"提示",result);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_info_phone_back:
			finish();
			break;
		case R.id.personal_info_phone_get_code:
			String tel = mUser.getText().toString().trim();
			// An empty phone field makes the get-code tap do nothing at all, with no message.
			if (!TextUtils.isEmpty(tel)){
				if (isPhoneNumberValid(tel)){
					Map<String, Object> map = new HashMap<>();
					map.put("tel",tel);
					String codeURL = HttpUrl.url_root+HttpUrl.url_getValidCode;
					new XutilsHttp(mContext).post(codeURL, map, new XutilsHttp.XCallBack() {
						@Override
						public void onResponse(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 200){
									JSONObject object = jsonObject.getJSONObject("data");
									boolean isSuccess = object.getBoolean("isSuccess");
									if (!isSuccess){
										showToast("获取失败！稍后重新验证");
									}else {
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

					// The countdown starts as soon as the request is sent, without waiting for the
					// response, so a failed send still locks the label for 60 seconds.
					mTimeCount.start();
				}else{
					showDialog(mContext,"提示","请输入正确的手机号码！！！");
				}
			}
			break;
		case R.id.personal_info_phone_btn:
			String user = mUser.getText().toString().trim();
			String pwd = mPwd.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			// Checks run in a fixed order: empty phone, phone format, empty password, empty code,
			// then password length. Only the first failure is reported.
			if (TextUtils.isEmpty(user)){
				showDialog(this,"提示","请输入手机号码！！！");
				return;
			}
			if (isPhoneNumberValid(user)){
				int length = pwd.length();
				if (TextUtils.isEmpty(pwd)){
					showDialog(this,"提示","请输入密码！！！");
					return;
				}
				if (TextUtils.isEmpty(code)){
					showDialog(mContext,"提示","请输入验证码！！！");
					return;
				}
				// Only the lower bound is tested here; for example, a 5-character password stops
				// at this dialog.
				if (length < 6){
					showDialog(this,"提示","请输入6-20位有效密码！！！");
					return;
				}else {
					String url = HttpUrl.url_root+HttpUrl.url_modifyTel;
					Map<String, Object> map = new HashMap<>();
					map.put("userPhone",user);
					map.put("pwd",pwd);
					map.put("code",code);
					new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
						@Override
						public void onResponse(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// msg is read before code, so a response without "msg" throws, and
								// the catch below only logs it, with no dialog.
								String msg = jsonObject.getString("msg");
								int code = jsonObject.getInt("code");
								if (code == 200){
									JSONObject object = jsonObject.getJSONObject("data");
									boolean Issuccess = object.getBoolean("isSuccess");
									// After the number changes, the user is sent to the login
									// screen and this screen is finished.
									if (Issuccess){
										showToast("手机号修改成功!!!");
										startActivity(new Intent(mContext,LoginActivity.class));
										finish();
									}else {
										showDialog(mContext,"提示",msg);
									}
								}else {
									showDialog(mContext,"提示",msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String result) {
								showDialog(mContext,"提示",result);
						}
					});
				}

			}else {
				showDialog(mContext,"提示","请输入正确的手机号码！！！");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown would go on ticking into this closed screen.
		mTimeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Both values are in milliseconds and are passed straight to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the hint colour, sets the retry text and makes the label tappable again.
			mGetCode.setTextColor(getResources().getColor(R.color.text_hint));
			mGetCode.setText("重新验证");
			mGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling the label on every tick keeps it unclickable for the whole countdown, so
			// no second code request can be sent.
			mGetCode.setClickable(false);
			// Integer division gives whole seconds; for example, 4500 ms left shows "4秒".
			mGetCode.setText(millisUntilFinished / 1000 + "秒");
			mGetCode.setTextColor(getResources().getColor(R.color.top_title));
		}
	}

}
