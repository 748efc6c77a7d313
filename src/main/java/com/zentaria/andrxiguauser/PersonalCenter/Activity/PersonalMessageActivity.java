/*
 * Shows the user's notifications in a list with pull-to-refresh and load-more. initData fetches
 * the newest page of 20 and replaces the list. initLoadMore uses the time of the last item as a
 * cursor and appends the next 20 older items. Both refresh gestures wait 3 seconds, then start the
 * request and close the refresh indicator without waiting for the reply. mList holds all loaded
 * messages and is handed to the adapter after every successful reply.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.PersonalMessage;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalMessageAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;
import com.refresh.MaterialRefreshLayout;
import com.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {

	private RippleView mBack;
	private MaterialRefreshLayout mMaterialRefreshLayout;//刷新及加载更多
	private ListView mListView;
	private PersonalMessageAdapter mAdapter;
	/**
	 * The last element's time is the cursor for load-more, so the list's order must match the
	 * server's page order.
	 */
	private List<PersonalMessage> mList = new ArrayList<>();
	private RelativeLayout mDataLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_message);
		initView();
		initData();
	}

	private void initView() {
		mBack = (RippleView) findViewById(R.id.personal_message_back);
		mBack.setOnClickListener(this);
		mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.personal_message_list_layout);
		mMaterialRefreshLayout.setWaveColor(0xff97c934);//水波纹颜色
		mMaterialRefreshLayout.setIsOverLay(false);//默认fasle  true - 内容不会往下移动
		mMaterialRefreshLayout.setWaveShow(true);//默认的水波纹以及高斯模糊的显示与否
		mMaterialRefreshLayout.setShowProgressBg(true);//默认没有背景
		mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));//渐变色
		mMaterialRefreshLayout.setShowArrow(true);//显示箭头
		// Enables the pull-up gesture that leads to onRefreshLoadMore below.
		mMaterialRefreshLayout.setLoadMore(true);
		mListView = (ListView) findViewById(R.id.personal_message_list);
		mAdapter = new PersonalMessageAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mDataLayout = (RelativeLayout) findViewById(R.id.personal_message_data);

		mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
				//下拉刷新
				materialRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
                        initData();
						// The indicator closes right after the request is sent, so the list may
						// update later.
						mMaterialRefreshLayout.finishRefresh();
					}
				}, 3000);
			}

			@Override
			public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
				//加载更多
				materialRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// With nothing loaded there is no cursor, so the load-more gesture only
						// closes the indicator.
						if (!mList.isEmpty()) {
							PersonalMessage personalMessage = mList.get(mList.size()-1);
							// Example: with 20 messages loaded, the 20th message's time is sent as
							// timeInterval, with Before=true, to ask for the 20 before it.
							double time = personalMessage.getTime();
	                        initLoadMore(time);
						}
						mMaterialRefreshLayout.finishRefreshLoadMore();
					}
				}, 3000);
			}

		});
	}

	/**
	 * Loads the first page. It is called from onCreate and again on each pull-to-refresh.
	 */
	private void initData() {
		Map<String, Object> map = new HashMap<>();
		// A null timeInterval with Before=false asks for the newest page rather than one relative
		// to a loaded item.
		map.put("timeInterval",null);
		map.put("Pagesize",20);
		map.put("Before",false);
		String url = HttpUrl.url_root+HttpUrl.url_FetchNotificationList;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// The list is emptied before the status code is checked, so a non-200 reply
					// leaves an empty list and shows the empty-data layout.
					if (mList.size() != 0){
						mList.clear();
					}
					if (code == 200){
						String data = jsonObject.getString("data");
						// parseArray returns a new list, so mList is replaced rather than filled,
						// and setChangeData below hands the new list to the adapter.
						mList = JSON.parseArray(data,PersonalMessage.class);
						if (mList.size() == 0){
							mListView.setVisibility(View.GONE);
							mDataLayout.setVisibility(View.VISIBLE);
						}else {
							mListView.setVisibility(View.VISIBLE);
							mDataLayout.setVisibility(View.GONE);
						}
						mAdapter.setChangeData(mList);
					}else {
						// Any non-200 code is treated the same as an empty result.
						mListView.setVisibility(View.GONE);
						mDataLayout.setVisibility(View.VISIBLE);
						mAdapter.setChangeData(mList);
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

	/**
	 * Fetches the page of 20 messages before the given time and appends it. Non-200 replies and
	 * parse errors leave the list unchanged.
	 */
	private void initLoadMore(double time) {
		Map<String, Object> map = new HashMap<>();
		map.put("timeInterval",time);
		map.put("Pagesize",20);
		map.put("Before",true);
		String url = HttpUrl.url_root+HttpUrl.url_FetchNotificationList;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 200){
						String data = jsonObject.getString("data");
						List<PersonalMessage> list = JSON.parseArray(data,PersonalMessage.class);
						// An empty page means no older messages are left; the toast says
						// everything is loaded.
						if (list.size() == 0){
							showToast("全部加载完成");
						}else {
							// New items go after the existing ones, so the next load-more uses the
							// oldest message as its cursor.
							mList.addAll(list);
						}
						mAdapter.setChangeData(mList);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_message_back:
			finish();
			break;

		default:
			break;
		}
	}
}
