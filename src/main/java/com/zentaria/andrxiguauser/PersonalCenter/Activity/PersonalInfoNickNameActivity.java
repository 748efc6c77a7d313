/*
 * Edits the user's nickname. The field is prefilled from the inherited DATA_BASE_NICKNAME unless
 * it holds the text "null", the same value PersonalInfoActivity treats as unset. A clear button
 * shows while there is text. Confirming posts the trimmed text under the key "Nickname". Only code
 * 200 with data.isSuccess true stores it through dbUpdateName and closes the screen, so
 * PersonalInfoActivity's onResume shows it. onFail shows its text in a dialog, and other replies
 * leave the screen open silently.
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

public class PersonalInfoNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;
    private RippleView mBack;
    private RippleView mSure;

    private RelativeLayout mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_nick_name);
        initView();

        editTextInputListener();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_info_change_nickname_back);
        mSure = (RippleView) findViewById(R.id.personal_info_change_nickname_ok);
        mContent = (EditText) findViewById(R.id.personal_info_nickname_change);
        mDelete = (RelativeLayout) findViewById(R.id.personal_info_nickname_delete);

        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        // Skipping "null" makes the field start empty instead of showing that word.
        if (!DATA_BASE_NICKNAME.equals("null")){
            mContent.setText(DATA_BASE_NICKNAME);
        }
        // Puts the cursor at the end of any prefilled nickname.
        mContent.setSelection(mContent.getText().toString().length());
    }

    /**
     * Same rule as the age screen: the clear button is visible when the sequence saved in
     * beforeTextChanged is non-empty.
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
            case R.id.personal_info_change_nickname_back:
                finish();
                break;
            case R.id.personal_info_change_nickname_ok:
                String url = HttpUrl.url_root + HttpUrl.url_modifyNickName;
                // Declared final so the async callback stores exactly the trimmed text that was
                // sent; blank or space-only input gets the 请输入昵称 prompt instead.
                final String content = mContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    BaseActivity.showDialog(this,"提示","请输入昵称");
                    return;
                }

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("Nickname", content);
                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // A reply without a data object or without isSuccess throws
                            // JSONException, which is printed; nothing is stored and the screen
                            // stays open.
                            Boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                            if (code == 200 && isSuccess){
                                DataBaseHelper.getInstance().dbUpdateName(content);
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
                        BaseActivity.showDialog(PersonalInfoNickNameActivity.this,"提示",result);
                    }

                });
                break;
            case R.id.personal_info_nickname_delete:
                // Empties the field and hides the clear button at once.
                mContent.setText("");
                mDelete.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
