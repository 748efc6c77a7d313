/*
 * Shows the user's phone number and avatar above menu rows, each of which opens a personal-centre
 * screen, plus a logout row. onActivityCreated binds the views and shows the inherited
 * DATA_BASE_USERPHONE and DATA_BASE_ICON. onResume calls initUserInfo and then shows both values
 * again, so they are refreshed each time the fragment resumes. Logout asks for confirmation, then
 * sends a logout request, clears the stored login, removes the push alias, stops two services and
 * finishes the host activity.
 */
package com.zentaria.andrxiguauser.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.JPush.MyMessageService;
import com.zentaria.andrxiguauser.Navi.MyNaviService;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalCommonwealActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalIdeaBackActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalIndentActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalMessageActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalVersionsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseFragment;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * 个人中心界面
 */

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mInfo;
    private CircleImageView mIcon;
    private TextView mTel;
    private LinearLayout mAbout;
    private LinearLayout mIdea;
    private LinearLayout mMessage;
    private LinearLayout mIdent;
    private LinearLayout mVersion;
    private LinearLayout mExit;
    private LinearLayout mCommonweal;
    /**
     * Set once the view exists; lazyLoad checks it but has no loading work of its own.
     */
    private boolean isPrepared;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_personal_center, null);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Keeps the shared lazy-load guard, but the method returns without doing anything in every
        // case.
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //个人基本信息
        mInfo = (RelativeLayout) view.findViewById(R.id.personal_layout_info);
        mIcon = (CircleImageView) view.findViewById(R.id.personal_icon);
        mTel = (TextView) view.findViewById(R.id.personal_tel);
        //关于我们
        mAbout = (LinearLayout) view.findViewById(R.id.personal_layout_about);
        mIdea = (LinearLayout) view.findViewById(R.id.personal_layout_idea);
        mMessage = (LinearLayout) view.findViewById(R.id.personal_layout_message);
        mIdent = (LinearLayout) view.findViewById(R.id.personal_layout_indent);
        mVersion = (LinearLayout) view.findViewById(R.id.personal_layout_version);
        mCommonweal = (LinearLayout) view.findViewById(R.id.personal_layout_commonweal);
        //退出
        mExit = (LinearLayout) view.findViewById(R.id.personal_layout_exit);
        //设置监听事件
        mExit.setOnClickListener(this);
        // All eight rows share this fragment as their listener, and onClick tells them apart by
        // view ID.
        mCommonweal.setOnClickListener(this);
        mVersion.setOnClickListener(this);
        mIdent.setOnClickListener(this);
        mIdea.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        //设置参数值
        mTel.setText(DATA_BASE_USERPHONE);
        // Glide receives the application context, so the load is not tied to this fragment's
        // lifecycle; a failed or missing icon shows default_image.
        Glide.with(mContext.getApplicationContext()).load(DATA_BASE_ICON)
                .priority(Priority.HIGH).crossFade().error(R.drawable.default_image).into(mIcon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initUserInfo runs before the two fields are read, so the screen shows their values as
        // they stand after that call.
        initUserInfo();
        mTel.setText(DATA_BASE_USERPHONE);
        Glide.with(mContext.getApplicationContext()).load(DATA_BASE_ICON)
                .priority(Priority.HIGH).crossFade().error(R.drawable.default_image).into(mIcon);
    }

    @Override
    public void onClick(View v) {
        // Any ID not listed falls to default and is ignored.
        switch (v.getId()) {
            case R.id.personal_layout_info:
                //个人信息
                startActivity(new Intent(mContext, PersonalInfoActivity.class));
                break;
            case R.id.personal_layout_commonweal:
                //我的公益预约
                startActivity(new Intent(mContext, PersonalCommonwealActivity.class));
                break;
            case R.id.personal_layout_indent:
                //我的订单
                startActivity(new Intent(mContext, PersonalIndentActivity.class));
                break;
            case R.id.personal_layout_idea:
                //意见反馈
                startActivity(new Intent(mContext, PersonalIdeaBackActivity.class));
                break;
            case R.id.personal_layout_message:
                //消息中心
                startActivity(new Intent(mContext, PersonalMessageActivity.class));
                break;
            case R.id.personal_layout_about:
                //关于我们
                startActivity(new Intent(mContext, PersonalAboutActivity.class));
                break;
            case R.id.personal_layout_version:
                //版本更新
                startActivity(new Intent(mContext, PersonalVersionsActivity.class));
                break;
            case R.id.personal_layout_exit:
                //退出
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("你确定要退出吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //极光推送退出登录
                                initJPushExit();
                                try {
                                    // If dbExit throws DbException, the alias deletion and both
                                    // service stops are skipped.
                                    DataBaseHelper.getInstance().dbExit(DATA_BASE_UID);
                                    // The 1 is the sequence number JPush reports back with the
                                    // result of this alias operation.
                                    JPushInterface.deleteAlias(mContext,1);
                                    Intent intent = new Intent(mContext, MyMessageService.class);
                                    mContext.stopService(intent);
                                    //退出时关闭导航服务
                                    Intent exitIntent = new Intent(mContext, MyNaviService.class);
                                    mContext.stopService(exitIntent);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // Closes the host activity even when the database step failed.
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
            default:
                break;

        }
    }

    //无论如何点击退出都提交到后台
    private void initJPushExit() {
        // Posted with an empty parameter map, and both callbacks are empty, so success and failure
        // look the same to the user.
        String url = HttpUrl.url_root + HttpUrl.url_logout;
        Map<String, Object> map = new HashMap<>();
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
