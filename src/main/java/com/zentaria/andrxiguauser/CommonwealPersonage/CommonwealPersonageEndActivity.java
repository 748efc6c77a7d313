/*
 * Loads one activity's details by the "id" extra and shows them: name, release, start and end
 * times, address, target, content, scale, manager, note, a banner image, joined users and
 * comments, plus a button whose text depends on the activity and sign-up state. onCreate binds the
 * views in initView and then calls initData, which posts pbId and fills every view inside the
 * response callback, also storing mActionId and mActionName. The button's text is the state shared
 * between initData and onClick: onClick compares that text to decide whether to send a sign-up
 * request, open CommonwealPersonageAppraiseActivity with the stored id and name, or only show a
 * toast.
 */
package com.zentaria.andrxiguauser.CommonwealPersonage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.CommonwealPersonageApplyAdapter;
import com.zentaria.andrxiguauser.adapter.CommonwealPersonageEndAdapter;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.ExpandableTextView;
import com.zentaria.andrxiguauser.view.HorizontalListView;
import com.zentaria.andrxiguauser.view.NestedExpandaleListView;
import com.zentaria.andrxiguauser.view.RippleView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonwealPersonageEndActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private RippleView mBtn;
    /**
     * Taken from the response's pbId, not from the intent extra, and stays null until initData's
     * response has been parsed past that key.
     */
    private String mActionId;
    private Banner mBanner;
    private TextView mName;
    private TextView mReleaseTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mSite;
    private TextView mGist;
    private ExpandableTextView mContent;
    private TextView mScale;
    private TextView mManager;
    private TextView mManagerTel;
    private TextView mNote;
    private TextView mApply;
    private HorizontalListView mListView;
    private NestedExpandaleListView mExpand;
    private ScrollView mScrollView;
    private CommonwealPersonageApplyAdapter adapter;
    private CommonwealPersonageEndAdapter expandAdapter;
    private LinearLayout mLayout;
    private LinearLayout mApplyLayout;
    private String mActionName;
    private TextView mBtnText;
    /**
     * mGroup and mChild back the expandable comment list; initData only appends to them and runs
     * once per onCreate, so mGroup ends up with at most one entry.
     */
    private List<Map<String,Object>> mGroup = new ArrayList<>();
    private List<List<Map<String,Object>>> mChild = new ArrayList<>();
    private TextView mLayoutLine;
    private RelativeLayout mNoteLayout;
    private TextView mApplyLayoutLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweal_personage_end);
        String id = getIntent().getStringExtra("id");
        initView();
        initData(id);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.commonweal_end_back);
        mBtn = (RippleView) findViewById(R.id.commonweal_end_btn);
        mBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.commonweal_end_name);
        mReleaseTime = (TextView) findViewById(R.id.commonweal_end_release);
        mStartTime = (TextView) findViewById(R.id.commonweal_end_start);
        mEndTime = (TextView) findViewById(R.id.commonweal_end_end);
        mSite = (TextView) findViewById(R.id.commonweal_end_site);
        mGist = (TextView) findViewById(R.id.commonweal_end_gist);
        mContent = (ExpandableTextView) findViewById(R.id.commonweal_end_content);
        mScale = (TextView) findViewById(R.id.commonweal_end_scale);
        mManager = (TextView) findViewById(R.id.commonweal_end_manger);
        mManagerTel = (TextView) findViewById(R.id.commonweal_end_manger_tel);
        mNote = (TextView) findViewById(R.id.commonweal_end_note);
        mApply = (TextView) findViewById(R.id.commonweal_end_apply);
        mBtnText = (TextView) findViewById(R.id.commonweal_end_btn_text);
        mScrollView = (ScrollView) findViewById(R.id.commonweal_end_scrollview);
        mBanner = (Banner) findViewById(R.id.commonweal_end_banner);
        mBanner.setIndicatorGravity(6|7);
        mBanner.setDelayTime(2000);
        mListView = (HorizontalListView) findViewById(R.id.commonweal_end_list);
        mLayout = (LinearLayout) findViewById(R.id.commonweal_end_layout);
        mApplyLayout = (LinearLayout) findViewById(R.id.commonweal_end_layout_apply);
        // While a finger is down or moving on the horizontal list, the ScrollView is told not to
        // intercept, so sideways swipes reach the list; ACTION_UP hands interception back.
        // Returning false lets the list handle the event itself.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        mExpand = (NestedExpandaleListView) findViewById(R.id.commonweal_end_expand);
        mLayoutLine = (TextView) findViewById(R.id.commonweal_end_layout_line);
        mApplyLayoutLine = (TextView) findViewById(R.id.commonweal_end_layout_apply_line);
        mNoteLayout = (RelativeLayout) findViewById(R.id.commonweal_end_note_layout);
    }

    /**
     * Every view update happens in the callback, so the screen shows the layout's defaults until
     * the response arrives, and stays that way if the code is not 200 or the request fails.
     */
    private void initData(String id) {
        Map<String,Object> map = new HashMap<>();
        map.put("pbId",id);
        String url = HttpUrl.url_root + HttpUrl.url_getpbinfo;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("huodong",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        JSONObject json = jsonObject.getJSONObject("data");
                        mActionId = json.getString("pbId");
                        mName.setText(json.getString("pbName"));
                        mActionName = json.getString("pbName");
                        // The three times come as numbers and each is converted with
                        // DateTime.getGMTUnixTime before formatting; release uses
                        // getMonthOfDayTime while start and end use getDateOfTime.
                        Double release = json.getDouble("pbPubTime");
                        double start = json.getDouble("pbTime");
                        double end = json.getDouble("pbDueTime");
                        long releases = DateTime.getGMTUnixTime(release);
                        long starts = DateTime.getGMTUnixTime(start);
                        long ends = DateTime.getGMTUnixTime(end);
                        mReleaseTime.setText(DateTime.getMonthOfDayTime(releases));
                        mStartTime.setText(DateTime.getDateOfTime(starts));
                        mEndTime.setText(DateTime.getDateOfTime(ends));
                        mSite.setText(json.getString("pbAddress"));
                        mGist.setText(json.getString("pbTarget"));
                        mContent.setText(json.getString("pbContent"));
                        // The scale gets "人" appended, so a pbScale of 30 shows as "30人".
                        mScale.setText(json.getString("pbScale")+"人");
                        mManager.setText(json.getString("pbManager"));
                        mManagerTel.setText(json.getString("pbManagerTel"));
                        int signNumber = json.getInt("pbSignNumber");
                        String note = json.getString("pbNote");
                        // org.json's getString turns a JSON null into the text "null", so that
                        // text is treated like an empty note and the whole note row is hidden.
                        if(!TextUtils.isEmpty(note) && !note.equals("null")){
                            mNote.setText(note);
                        }else {
                            mNoteLayout.setVisibility(View.GONE);
                        }
                        String imgPath = json.getString("imgPath");
                        List<String> path = new ArrayList<>();
                        // The banner always gets a one-element list holding the single imgPath.
                        path.add(imgPath);
                        mBanner.setImages(path)
                                .setImageLoader(new GlideImageLoader())
                                .start();
                        // joinedUser and comments are read only when signNumber is non-zero; at
                        // zero the applicant section, the comment section and both divider lines
                        // are hidden, and those arrays are never touched.
                        if(signNumber != 0){
                            JSONArray jsonUser = json.getJSONArray("joinedUser");
                            List<String> mUser = new ArrayList<>();
                            for (int i = 0; i <jsonUser.length(); i++) {
                                // Each joinedUser element is read as a plain string and handed to
                                // CommonwealPersonageApplyAdapter unchanged.
                                String userPeth = jsonUser.getString(i);
                                mUser.add(userPeth);
                            }
                            mApply.setText(signNumber+"人");
                            adapter = new CommonwealPersonageApplyAdapter(mContext,mUser);
                            mListView.setAdapter(adapter);
                            JSONArray jsonComment = json.getJSONArray("comments");
                            List<Map<String,Object>> list = new ArrayList<>();
                            // Each comment becomes a map with name, avaterPath, comment and a raw
                            // double commentTime. The same list object is appended to mChild once
                            // per comment, so with 3 comments mChild holds 3 references to one
                            // 3-entry list and group below is 3.
                            for(int i=0;i<jsonComment.length();i++){
                                JSONObject comment = jsonComment.getJSONObject(i);
                                Map<String,Object> childMap = new HashMap<>();
                                childMap.put("name",comment.getString("name"));
                                childMap.put("avaterPath",comment.getString("avaterPath"));
                                childMap.put("comment",comment.getString("comment"));
                                childMap.put("commentTime",comment.getDouble("commentTime"));
                                list.add(childMap);
                                mChild.add(list);
                            }
                            int group = mChild.size();
                            // The single group map carries "scale" equal to mChild's size; when
                            // there are no comments, the comment layout and its divider line are
                            // hidden instead of setting an adapter.
                            if(group != 0){
                                Map<String,Object> groupMap = new HashMap<>();
                                groupMap.put("scale",group);
                                mGroup.add(groupMap);
                                expandAdapter = new CommonwealPersonageEndAdapter(mContext,mGroup,mChild);
                                mExpand.setAdapter(expandAdapter);
                            }else {
                                mLayout.setVisibility(View.GONE);
                                mLayoutLine.setVisibility(View.GONE);
                            }
                        }else {
                            mApplyLayout.setVisibility(View.GONE);
                            mLayoutLine.setVisibility(View.GONE);
                            mApplyLayoutLine.setVisibility(View.GONE);
                            mLayout.setVisibility(View.GONE);
                        }
                        // pbIsSignedUp is read for every state but used only in state 2.
                        boolean isSingUP = json.getBoolean("pbIsSignedUp");
                        Integer state = json.getInt("pbState");
                        // States 1, 3 and 5 hide the button and show a status in mBtnText; states
                        // 2 and 4 show the button with a text that onClick compares; any other
                        // value leaves both as laid out.
                        switch (state){
                            case 1:
                                mBtn.setVisibility(View.GONE);
                                mBtnText.setText("进行中");
                                break;
                            case 2:
                                mBtn.setVisibility(View.VISIBLE);
                                if(isSingUP){
                                    // pbSignState is read only when the user has signed up; 0
                                    // leaves the button with whatever text it already had.
                                    Integer SignState = json.getInt("pbSignState");
                                    if(SignState == 0){
                                        break;
                                    }else{
                                        // The Chinese comments on these cases give each state's
                                        // meaning; an unlisted value again leaves the text
                                        // unchanged.
                                        switch (SignState){
                                            case 1://审核中
                                                mBtn.setText("报名审核中");
                                                break;
                                            case 2://未通过
                                                mBtn.setText("报名未通过");
                                                break;
                                            case 3://报名成功
                                                mBtn.setText("报名成功");
                                                break;
                                        }
                                    }
                                }else{
                                    mBtn.setText("立即报名");
                                }
                                break;
                            case 3://报名结束
                                mBtn.setVisibility(View.GONE);
                                mBtnText.setText("报名结束");
                                break;
                            case 4:
                                mBtn.setVisibility(View.VISIBLE);
                                mBtn.setText("活动评价");
                                break;
                            case 5://活动结束
                                mBtn.setVisibility(View.GONE);
                                mBtnText.setText("活动结束");
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type stops filling partway; views set before the
                    // failing key keep their new values, and the later ones keep the layout
                    // defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // The failure message is shown as a toast and the screen stays in its layout
                // state.
                showToast(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commonweal_end_back:
                this.finish();
                break;
            case R.id.commonweal_end_btn:
                // The button text is the state flag written by initData; the three checks below
                // are independent, and texts such as "报名审核中" or "报名未通过" match none of them, so
                // such a click does nothing.
                String btnText = mBtn.getText().toString().trim();
                if(btnText.equals("立即报名")){
                    // The DATA_BASE_ISPBUSER flag inherited from BaseActivity decides whether the
                    // request is sent; when false, only a dialog is shown.
                    if(DATA_BASE_ISPBUSER){
                        Map<String,Object> map = new HashMap<>();
                        map.put("pbId",mActionId);
                        String url = HttpUrl.url_root + HttpUrl.url_SignUpPublicActivity;
                        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.getInt("code");
                                    // As on the appraisal screen, code 200 with isSuccess true
                                    // shows a toast and closes; isSuccess false does nothing, and
                                    // other codes show the server's msg.
                                    if(code == 200){
                                        JSONObject json = jsonObject.getJSONObject("data");
                                        boolean isSuccess = json.getBoolean("isSuccess");
                                        if(isSuccess){
                                            showToast("报名申请提交成功！");
                                            finish();
                                        }
                                    }else {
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
                    }else{
                        showDialog(mContext,"提示","您还不是公益用户，请联系当地代理商");
                    }
                }
                if(btnText.equals("活动评价")){
                    // The extras match the keys that CommonwealPersonageAppraiseActivity reads in
                    // its onCreate; this screen finishes afterwards, so going back from the
                    // appraisal screen does not return here.
                    startActivity(new Intent(this,CommonwealPersonageAppraiseActivity.class).putExtra("actionId",mActionId)
                            .putExtra("actionName",mActionName));
                    this.finish();
                }
                if(btnText.equals("报名成功")){
                    // Signing up again is not offered; a click only repeats the confirmation as a
                    // toast.
                    showToast("你已报名成功");
                }
                break;
        }
    }
}
