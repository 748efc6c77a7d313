/*
 * Lets the user change their stored gender with a two-button radio group. The group starts with
 * the choice stored in DATA_BASE_SEX, and picking a button posts the new value at once, with no
 * save button. Once the server reports success, the value is written to the local database through
 * DataBaseHelper and the screen closes.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * 个人信息sex修改
 */

public class PersonalInfoSexActivity extends BaseActivity implements View.OnClickListener {
	
	private RippleView mBack;
	private RadioGroup mSexGroup;
	/**
	 * true for 男 and false for 女. It stays null until a button whose label matches one of these is
	 * chosen.
	 */
	private Boolean mSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_sex);
		initView();
	}
	
	private void initView() {
		mBack = (RippleView) findViewById(R.id.personal_info_change_sex_back);
		mBack.setOnClickListener(this);
		mSexGroup = (RadioGroup) findViewById(R.id.personal_info_sex);
		RadioButton man = (RadioButton) findViewById(R.id.personal_info_sex_man);
		RadioButton woman = (RadioButton) findViewById(R.id.personal_info_sex_woman);
		// A null stored value leaves both buttons unchecked.
		if (DATA_BASE_SEX != null) {
			if (DATA_BASE_SEX) {
				man.setChecked(true);
			} else {
				woman.setChecked(true);
			}
		}
		// The listener is attached after the initial check, so setting the stored choice above
		// does not post a request.
		mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				String select = rb.getText().toString();
				// The choice is taken from the button's text, not its id, so the labels must be
				// exactly 男 or 女. Any other label keeps the previous mSex value, which is still
				// null on the first pick.
				if (select.equals("男")){
					mSex = true;
				}
				if (select.equals("女")){
					mSex = false;
				}
                String url = HttpUrl.url_root+HttpUrl.url_modifyGender;
                Map<String, Object> map = new HashMap<>();
                map.put("Gender",mSex);
                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            JSONObject object = jsonObject.getJSONObject("data");
                            Boolean isSuccess = object.getBoolean("isSuccess");
                            // code and data.isSuccess must both be present. A missing "data" or
                            // "isSuccess" throws before this test, so nothing is saved and the
                            // screen stays open.
                            if (code == 200 && isSuccess){
								try {
									// finish only runs after the local update succeeds; a
									// DbException leaves the screen open even though the server
									// already holds the new value.
									DataBaseHelper.getInstance().dbUpdateSex(mSex);
									finish();
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A failed request shows its text in a dialog and leaves the selection on
                        // screen.
                        showDialog(mContext,"提示",result);
                    }
                });
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_info_change_sex_back:
			finish();
			break;

		default:
			break;
		}
	}
}
