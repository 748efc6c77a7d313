/*
 * Edits the user's age. The field starts with the inherited DATA_BASE_AGE, and a clear button
 * appears while there is text. Confirming posts the parsed number to the modify-age endpoint. Only
 * a reply with code 200 and data.isSuccess true writes the age to the local database and closes
 * the screen. PersonalInfoActivity reloads from that database in onResume, so the new age shows
 * there. Other replies keep the screen open with no message, while onFail shows its text in a
 * dialog.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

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

public class PersonalInfoAgeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;
    private RippleView mBack;
    private RippleView mSure;

    private RelativeLayout mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_age);
        initView();

        editTextInputListener();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_info_change_age_back);
        mSure = (RippleView) findViewById(R.id.personal_info_change_age_ok);
        mContent = (EditText) findViewById(R.id.personal_info_age_change);
        mDelete = (RelativeLayout) findViewById(R.id.personal_info_age_delete);

        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mContent.setText(DATA_BASE_AGE+"");
        // Puts the cursor after the prefilled text so that typing appends to it.
        mContent.setSelection(mContent.getText().toString().length());
    }

    /**
     * Toggles the clear button: it is visible when the sequence saved in beforeTextChanged has at
     * least one character, and invisible otherwise.
     */
    private void editTextInputListener() {
        mContent.addTextChangedListener(new TextWatcher() {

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
                if (temp.length() >= 1) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_change_age_back:
                finish();
                break;
            case R.id.personal_info_change_age_ok:
                String url = HttpUrl.url_root + HttpUrl.url_modifyAge;
                // Trimming makes space-only input count as empty, so it gets the 请输入年龄 prompt;
                // input " 25 " is sent as 25.
                final String content = mContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    BaseActivity.showDialog(this, "提示", "请输入年龄");
                    return;
                }

                // Captured as final so the async callback stores the same number that was sent.
                // Digits too many for an int get the prompt too.
                final int age;
                try {
                    age = Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    BaseActivity.showDialog(this, "提示", "请输入正确的年龄");
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                // Sent as an int under the key "Age".
                map.put("Age", age);
                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // A reply without a data object or without isSuccess throws
                            // JSONException, which is only printed, leaving both the database and
                            // the screen unchanged.
                            Boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                            if (code == 200 && isSuccess) {
                                // The database is updated before finish(), so the previous
                                // screen's onResume already reads the new age.
                                DataBaseHelper.getInstance().dbUpdateAge(age);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        BaseActivity.showDialog(PersonalInfoAgeActivity.this, "提示", result);
                    }

                });
                break;
            case R.id.personal_info_age_delete:
                // Empties the field and hides the clear button directly, without relying on the
                // watcher.
                mContent.setText("");
                mDelete.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
