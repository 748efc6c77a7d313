/*
 * Lets the user write and submit an evaluation for one activity, whose id and title arrive as the
 * intent extras "actionId" and "actionName"; CommonwealPersonageEndActivity supplies both when its
 * button reads "活动评价". onCreate reads the extras before building the views, so the title can be
 * set as soon as the views are bound. The send button posts the trimmed text together with the id,
 * and the screen closes only when the server reports success.
 */
package com.zentaria.andrxiguauser.CommonwealPersonage;

import android.os.Bundle;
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

public class CommonwealPersonageAppraiseActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private String mActionId;
    private String mActionName;
    private RippleView mBack;
    private RippleView mSend;
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweal_personage_appraise);
        // Both extras are read once and kept for the life of the screen; mActionId is used only as
        // the request's actionId field, and mActionName only as the title text.
        mActionId = getIntent().getStringExtra("actionId");
        mActionName = getIntent().getStringExtra("actionName");
        itivView();
    }

    private void itivView() {
        mBack = (RippleView) findViewById(R.id.personage_appraise_banck);
        mBack.setOnClickListener(this);
        mSend = (RippleView) findViewById(R.id.personage_appraise_btn);
        mSend.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.personage_appraise_title);
        mContent = (EditText) findViewById(R.id.personage_appraise_content);
        mTitle.setText(mActionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personage_appraise_banck:
                this.finish();
                break;
            case R.id.personage_appraise_btn:
                // Trimming comes before the empty check, so input made only of spaces or newlines
                // counts as empty and gets the dialog instead of being sent.
                String content = mContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showDialog(mContext,"提示","你输入的内容不能为空！");
                } else {
                    Map<String,Object> map = new HashMap<>();
                    map.put("actionId",mActionId);
                    map.put("content",content);
                    // The response is expected as an object with "code", a "data" object holding
                    // "isSuccess", and a "msg" used when code is not 200.
                    String url = HttpUrl.url_root + HttpUrl.url_EvaluatePB;
                    new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // With code 200 but isSuccess false, nothing is shown and the
                                // screen stays open; any other code shows the server's msg as a
                                // toast.
                                if(code == 200){
                                    JSONObject json = jsonObject.getJSONObject("data");
                                    boolean isSuccess = json.getBoolean("isSuccess");
                                    if(isSuccess){
                                        showToast("感谢你的宝贵意见！");
                                        finish();
                                    }
                                }else {
                                    showToast(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON or lacks one of the keys read above
                                // ends here; the stack trace is printed, the user sees nothing,
                                // and the typed text stays in place.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            // A request failure shows the callback's message as a toast and leaves
                            // the screen open, so the user can press send again.
                            showToast(result);
                        }
                    });
                }
                break;
        }
    }
}
