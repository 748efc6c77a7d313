/*
 * Collects a star rating and optional text for an order whose id arrives in the intent, and posts
 * them to the order-evaluation endpoint. mRating starts from the bar's initial value and then
 * tracks every change through the listener; on submit it is truncated to whole stars. After a
 * successful reply, the intent's ALL_ORDER tag picks which order list to refresh before the screen
 * closes.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlignmentCarpoolCommentActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RippleView mBtn;
    private RatingBar mRatingBar;
    private EditText mContent;
    private String mOrderId;
    /**
     * Latest rating from the bar, possibly fractional; it is read only when submitting.
     */
    private float mRating;
    /**
     * Chooses which order list is refreshed after a successful evaluation, by comparison against
     * six fixed tags.
     */
    private String mAllOrderTag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alignment_carpool_comment);
        mOrderId = getIntent().getStringExtra("orderId");
        mAllOrderTag = getIntent().getStringExtra("ALL_ORDER");
        initView();
    }

    private void initView() {
        mBack = (RippleView)findViewById(R.id.carpool_comment_back);
        mBtn = (RippleView)findViewById(R.id.carpool_comment_btn);
        mRatingBar = (RatingBar) findViewById(R.id.carpool_comment_bar);
        mContent = (EditText)findViewById(R.id.carpool_comment_content);
        mRatingBar.setOnRatingBarChangeListener(ratingBarListener);
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        // Seeded from the bar's current value, because the listener fires only on later changes.
        mRating = mRatingBar.getRating();
    }

    private RatingBar.OnRatingBarChangeListener ratingBarListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            mRating = rating;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.carpool_comment_back:
                finish();
                break;
            case R.id.carpool_comment_btn:
                // The cast truncates toward zero, so 3.5 stars sends 3 and 0.5 sends 0, which
                // counts as no rating.
                int rating = (int)mRating;
                // The text is trimmed and may be empty; only the star count is required.
                String content = mContent.getText().toString().trim();
                // With no whole star chosen, the alert is shown and no request is sent.
                if (rating == 0){
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("请选择星级评价！！！")
                            .setPositiveButton("确定",null)
                            .show();
                }else {


                Map<String,Object> map = new HashMap<>();
                map.put("orderId",mOrderId);
                map.put("content",content);
                map.put("stars",rating);
                String url = HttpUrl.url_root + HttpUrl.url_EvaluateOrder;
                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200){
                                JSONObject data = jsonObject.getJSONObject("data");
                                boolean isSuccess = data.getBoolean("isSuccess");
                                // Thanks and closing happen only when code is 200 and
                                // data.isSuccess is true; any other reply leaves the screen open
                                // without a message.
                                if (isSuccess){
                                    showToast("感谢你的宝贵意见！");

                                    // Each tag triggers at most one refresh; a tag that matches
                                    // none refreshes nothing, but the screen still closes.
                                    if (mAllOrderTag.equals("rental")){
                                        refreshAllRentalOrderUI();
                                    }else if (mAllOrderTag.equals("carpool")){
                                        refreshAllCarpoolOrderUI();
                                    }else if (mAllOrderTag.equals("logistics")){
                                        refreshAllLogisticsOrderUI();
                                    }else if (mAllOrderTag.equals("rentalAppraisal")){
                                        refreshRentalAppraisalOrderUI();
                                    }else if (mAllOrderTag.equals("carpoolAppraisal")){
                                        refreshCarpoolAppraisalOrderUI();
                                    }else if (mAllOrderTag.equals("logisticsAppraisal")){
                                        refreshLogisticsAppraisalOrderUI();
                                    }

                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String result) {
                        // Failure text from the HTTP helper is shown as a toast, and the screen
                        // stays open.
                        showToast(result);
                    }
                });
                }
                break;
        }
    }
}
