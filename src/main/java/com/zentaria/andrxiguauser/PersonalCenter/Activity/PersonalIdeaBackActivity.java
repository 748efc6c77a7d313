/*
 * Collects a free-text suggestion and posts it as the advice parameter. The submit tap trims the
 * input and sends it only when something is left. The screen closes only when the server replies
 * code 200 with isSuccess true. An empty entry gets a dialog instead, and a network failure shows
 * its message as a toast.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalIdeaBackActivity extends BaseActivity implements View.OnClickListener{
    private RippleView mBack; // 返回
    private RippleView mBtn; // 提交按钮
    private EditText mContent; // 输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_idea_back);
        initView();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_idea_back);
        mBtn = (RippleView) findViewById(R.id.personal_idea_btn);
        mContent = (EditText) findViewById(R.id.personal_idea_content);
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_idea_back:
                finish();
                break;

            case R.id.personal_idea_btn:
                // Trimming first means input of only spaces counts as empty, e.g. "   " becomes ""
                // and takes the dialog branch.
                final String content = mContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && !content.equals("")) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("advice",content);
                    String url = HttpUrl.url_root + HttpUrl.url_postAdvice;
                    // Each tap sends its own request; nothing here blocks a second tap while one
                    // is pending.
                    new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // A reply with another code, or with isSuccess false, does
                                // nothing, so the user stays on the form with the text kept.
                                if (code == 200) {
                                    JSONObject json = jsonObject.getJSONObject("data");
                                    boolean isSuccess = json.getBoolean("isSuccess");
                                    if (isSuccess) {
                                        showToast("谢谢你的意见建议！");
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not the expected JSON is only logged; the form
                                // stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            // The failure text from XutilsHttp is shown as it is.
                            showToast(result);
                        }
                    });
                } else {
                    // Shown instead of sending when the trimmed input is empty.
                    showDialog(mContext, "提示", "请描述你的建议！！！");
                }
                break;
        }
    }
}
