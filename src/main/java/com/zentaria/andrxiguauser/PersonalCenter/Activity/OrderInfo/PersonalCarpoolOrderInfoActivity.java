/*
 * Shows the details of one carpool order, fetched from the server by the id passed in the
 * launching intent, and lets the rider act on it according to its state. onCreate binds the views,
 * calls initData to request and render the order, and then registers a local receiver that reruns
 * initData when a refresh message arrives. initData stores the order state, price, driver phone
 * and coordinates in fields that onClick reads later. The single action button dispatches on its
 * own label, and initData sets that label for each state. The cancel, delete, arrival and refund
 * requests each post the order id and, on success, call refreshAllCarpoolOrderUI; all except the
 * refund then close the screen.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolCommentActivity;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolPaymentActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.CircleImageView;
import com.zentaria.andrxiguauser.view.RefundOrderDialog;
import com.zentaria.andrxiguauser.view.ReimburseDialog;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCarpoolOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private RippleView mBack;
	private RippleView mBtn;
	private TextView mStart, mEnd, mOrder, mOrderTime, mStartTime, mEndTime,
			mTimeRemaining;
	private TextView mScale, mMoney;
	private TextView mDriverCar, mDriverName, mDriverAddress;
	private TextView mState;
	private TextView mStartCar, mEndCar;
	private ImageView mPayMent, mDriverSex, mDriverTel, mLoction;
	private CircleImageView mDriverIcon;
	/**
	 * mTel holds the driver phone taken from the last successful load and is dialled by the
	 * driver-phone click handler.
	 */
	private String mAddress, mTel;
	private RelativeLayout mArriveLayout, mCancelLayout;
	private LinearLayout mDriverLayout,mAppraisaLaout;
	private TextView mLine,mCancel;
	// 评价
	private TextView mContent;
	private RatingBar mBar;

	/**
	 * Comes from the "orderId" intent extra and is sent unchanged by every request this screen
	 * makes.
	 */
	private String mOrderId;
	/**
	 * Both stay null until initData gets a successful response, so a location tap before that
	 * passes nulls to getNavi.
	 */
	private Double mLatitude,mLongitude;
	private CarpoolMessageReceiver mMessageReceiver;
	/**
	 * Kept as a field so a reload and onDestroy can cancel the running countdown.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_carpool_done);
		// Read before initData runs, because initData posts this id as its only parameter.
		mOrderId = getIntent().getStringExtra("orderId");
		initView();
		initData();

		mMessageReceiver = new CarpoolMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("ALL_CARPOOL_INFO_MESSAGE");
		// The receiver is registered after the first load has started; each matching broadcast
		// calls initData again and redraws the same views.
		LocalBroadcastManager.getInstance(PersonalCarpoolOrderInfoActivity.this).registerReceiver(mMessageReceiver, filter);
	}

	private void initView() {
		mBack = (RippleView) findViewById(R.id.carpool_done_back);
		mBtn = (RippleView) findViewById(R.id.carpool_done_btn);
		mStart = (TextView) findViewById(R.id.carpool_done_start);
		mEnd = (TextView) findViewById(R.id.carpool_done_end);
		mOrder = (TextView) findViewById(R.id.carpool_done_order);
		mOrderTime = (TextView) findViewById(R.id.carpool_done_order_time);
		mStartTime = (TextView) findViewById(R.id.carpool_done_start_time);
		mEndTime = (TextView) findViewById(R.id.carpool_done_end_time);
		mScale = (TextView) findViewById(R.id.carpool_done_scale);
		mMoney = (TextView) findViewById(R.id.carpool_done_money);
		mDriverCar = (TextView) findViewById(R.id.carpool_done_driver_car);
		mDriverName = (TextView) findViewById(R.id.carpool_done_driver_name);
		mDriverAddress = (TextView) findViewById(R.id.carpool_done_address);
		mState = (TextView) findViewById(R.id.carpool_done_state);
		mTimeRemaining = (TextView) findViewById(R.id.carpool_done_time_remaining);
		mStartCar = (TextView) findViewById(R.id.carpool_done_start_car);
		mEndCar = (TextView) findViewById(R.id.carpool_done_end_car);
		
		
		//评价
		mContent = (TextView) findViewById(R.id.personal_carpool_done_bar_content);
		mBar = (RatingBar) findViewById(R.id.personal_carpool_done_bar);
		
		mPayMent = (ImageView) findViewById(R.id.carpool_done_payment);
		mDriverIcon = (CircleImageView) findViewById(R.id.carpool_done_driver_icon);
		mDriverSex = (ImageView) findViewById(R.id.carpool_done_driver_sex);
		mDriverTel = (ImageView) findViewById(R.id.carpool_done_driver_tel);
		mLoction = (ImageView) findViewById(R.id.carpool_done_loction);
		mArriveLayout = (RelativeLayout) findViewById(R.id.carpool_done_layout);
		mCancelLayout = (RelativeLayout) findViewById(R.id.carpool_done_layout_cancel);
		mDriverLayout = (LinearLayout) findViewById(R.id.carpool_done_layout_driver);
		mAppraisaLaout= (LinearLayout) findViewById(R.id.personal_carpool_done_appraisa);
		mLine = (TextView) findViewById(R.id.carpool_done_line);
		mCancel = (TextView) findViewById(R.id.carpool_done_cancel);

		// All five views share this activity as listener, and onClick tells them apart by view id.
		mBack.setOnClickListener(this);
		mDriverTel.setOnClickListener(this);
		mLoction.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", mOrderId);
		// Posts the order id and renders the reply on the callback; failures only show the message
		// the HTTP helper passes to onFail.
		String url = HttpUrl.url_root + HttpUrl.url_getShareCarOrder;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onFail(String result) {
				showToast(result);
			}

			@Override
			public void onResponse(String result) {
				Log.e("carpool", result);
				Log.e("全部拼车详情", result);
				try {
					JSONObject jsObject = new JSONObject(result);
					int code = jsObject.getInt("code");

					// Only code 200 fills the screen; any other code leaves the views as they
					// were, with no message shown.
					if (code == 200) {
						JSONObject json = jsObject.getJSONObject("data");
						mStart.setText(json.getString("startPoint"));
						mEnd.setText(json.getString("endPoint"));
						mOrder.setText(json.getString("orderId"));
						// The server times arrive as numbers and are converted to Unix time by
						// DateTime before they are formatted as text.
						double orTime = json.getDouble("orderTime");
						double stTime = json.getDouble("startTime");
						double timeRemaining = json.getDouble("timeLeft");
						long oTime = DateTime.getGMTUnixTime(orTime);
						long sTime = DateTime.getGMTUnixTime(stTime);
						mOrderTime.setText(DateTime.getDateOfTime(oTime));
						mStartTime.setText(DateTime.getDateOfTime(sTime));
						// timeLeft is taken as seconds, because creatCountdown multiplies it by
						// 1000.
						creatCountdown(timeRemaining);
						int scale = json.getInt("scale");
						// price is kept in a field because the pay branch of onClick sends it as
						// the payment amount.
						price = json.getDouble("price");
						mScale.setText(scale + "人");
						mMoney.setText("¥" + price);
						mDriverCar.setText(json.getString("carNo"));
						mDriverName.setText(json.getString("driverName"));
						mAddress = json.getString("startAddress");
						mDriverAddress.setText(mAddress);
						mTel = json.getString("driverTel");
						if (json.getBoolean("driverGender")) {
							mDriverSex.setImageResource(R.drawable.img_man);
						} else {
							mDriverSex.setImageResource(R.drawable.img_woman);
						}
						// A JSON null in "payment" comes back from getString as the text "null",
						// and the icon is then skipped; codes other than 1 or 2 also leave the
						// icon unchanged.
						String pay = json.getString("payment");
						if (!pay.equals("null")) {
							int payment = json.getInt("payment");
							switch (payment) {
							case 1:
								mPayMent.setImageResource(R.drawable.img_zhifubao);
								break;
							case 2:
								mPayMent.setImageResource(R.drawable.img_weixin);
								break;
							}
						}
						String imgPath = json.getString("driverImgPath");
						// If the image cannot be loaded, Glide shows default_image instead.
						Glide.with(getApplicationContext()).load(imgPath)
								.priority(Priority.HIGH).crossFade()
								.error(R.drawable.default_image)
								.into(mDriverIcon);
						// The state is kept for onClick, which allows a driver call only in states
						// 5 to 7. Each case below sets the button label that onClick matches
						// exactly. For example, state 5 sets the refund label, so a tap opens the
						// refund dialog. An unknown state leaves the layout's default visibility.
						state = json.getInt("orderState");
						switch (state) {
						// State 1, awaiting payment: driver and arrival sections are hidden and
						// the cancel row is shown.
						case 1:
							mState.setText("待支付");
							mArriveLayout.setVisibility(View.GONE);
							mLine.setVisibility(View.GONE);
							mDriverLayout.setVisibility(View.GONE);
							mCancelLayout.setVisibility(View.VISIBLE);
							mBtn.setText("立即支付");
							break;
						// State 2, cancelled: only deletion is offered.
						case 2:
							mState.setText("已取消");
							mArriveLayout.setVisibility(View.GONE);
							mLine.setVisibility(View.GONE);
							mCancelLayout.setVisibility(View.GONE);
							mDriverLayout.setVisibility(View.GONE);
							mTimeRemaining.setVisibility(View.GONE);
							mBtn.setText("删除订单");
							break;
						// State 3, refund in progress: the action button is hidden, so no action
						// is possible.
						case 3:
							mState.setText("退款中");
							mDriverLayout.setVisibility(View.VISIBLE);
							mAppraisaLaout.setVisibility(View.GONE);
							mArriveLayout.setVisibility(View.GONE);
							mLine.setVisibility(View.GONE);
							mCancelLayout.setVisibility(View.GONE);
							mTimeRemaining.setVisibility(View.GONE);
							mBtn.setVisibility(View.GONE);
							break;
						case 4:
							mState.setText("已退款");
							mDriverLayout.setVisibility(View.VISIBLE);
							mAppraisaLaout.setVisibility(View.GONE);
							mArriveLayout.setVisibility(View.GONE);
							mLine.setVisibility(View.GONE);
							mCancelLayout.setVisibility(View.GONE);
							mTimeRemaining.setVisibility(View.GONE);
							mBtn.setText("删除订单");
							break;
						// State 5, waiting to board: the driver can be called and a refund
						// requested.
						case 5:
							mState.setText("待上车");
							mDriverLayout.setVisibility(View.VISIBLE);
							mAppraisaLaout.setVisibility(View.GONE);
							mArriveLayout.setVisibility(View.VISIBLE);
							mLine.setVisibility(View.VISIBLE);
							mCancelLayout.setVisibility(View.GONE);
							mEndCar.setText("未到站");
							mBtn.setText("立即退款");
							break;
						// State 6, in transit: the arrival time still reads as not arrived and the
						// button confirms arrival.
						case 6:
							mState.setText("行驶中");
							mDriverLayout.setVisibility(View.VISIBLE);
							mAppraisaLaout.setVisibility(View.GONE);
							mArriveLayout.setVisibility(View.VISIBLE);
							mLine.setVisibility(View.VISIBLE);
							mCancelLayout.setVisibility(View.GONE);
							mStartCar.setText("实际发车");
							mEndCar.setText("到站时间");
							mEndTime.setText("未到站");
							mBtn.setText("确认到达");
							break;
						case 7:
							mState.setText("待评价");
							mStartCar.setText("实际发车");
							mCancelLayout.setVisibility(View.GONE);
							mDriverLayout.setVisibility(View.VISIBLE);
							mAppraisaLaout.setVisibility(View.GONE);
							mArriveLayout.setVisibility(View.VISIBLE);
							mLine.setVisibility(View.VISIBLE);
							
							// avivalTime is read only in states 7 and 8, where the trip has ended.
							double time = json.getDouble("avivalTime");
							long eTime = DateTime.getGMTUnixTime(time);
							mEndTime.setText(DateTime.getDateOfTime(eTime));
							mBtn.setText("立即评价");
							break;
						// State 8, completed: the saved review text and star rating are shown, and
						// deletion is offered.
						case 8:
							mState.setText("已完成");
							mStartCar.setText("实际发车");
							mDriverLayout.setVisibility(View.VISIBLE);
							mAppraisaLaout.setVisibility(View.VISIBLE);
							mArriveLayout.setVisibility(View.VISIBLE);
							mLine.setVisibility(View.VISIBLE);
							mCancelLayout.setVisibility(View.GONE);
							
							double times = json.getDouble("avivalTime");
							long eTimes = DateTime.getGMTUnixTime(times);
							mEndTime.setText(DateTime.getDateOfTime(eTimes));
							
							mContent.setText(json.getString("evalueContent"));
							// The star count is read as an int, so the bar shows whole stars only.
							mBar.setRating(json.getInt("evalueStar"));
							
							
							mBtn.setText("删除订单");
							break;
						}
						// Read after the switch, so a missing field earlier in the reply throws
						// first and leaves the coordinates unset.
						mLatitude = json.getDouble("latitude");
						mLongitude = json.getDouble("longitude");
					}
				} catch (JSONException e) {
					// A parse error leaves the screen partly filled with whatever was set before
					// the failing field.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both are 0 before the first successful load. In that case the driver call is refused, and
	 * the pay branch would send 0.
	 */
	private int state;
	private double price;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_done_back:
			finish();
			break;
		case R.id.carpool_done_btn:
			// The label is trimmed and compared with each exact text that initData can set. At
			// most one of these branches matches.
			String str = mBtn.getText().toString().trim();
			if (str.equals("立即支付")) {
				// The pay map is wrapped in SerializableMap so it can travel in the Bundle. This
				// screen closes once payment starts.
				Map<String, Object> paymap = new HashMap<String, Object>();
				paymap.put("orderId", mOrderId);
				paymap.put("money", price);
				paymap.put("REFRESH_TYPE", "carpool");
				SerializableMap myMap=new SerializableMap();
				myMap.setMap(paymap);
				Bundle bundle=new Bundle();
				bundle.putSerializable("paymap", myMap);
				startActivity(new Intent(mContext, AlignmentCarpoolPaymentActivity.class).putExtras(bundle));
				this.finish();
			}
			if (str.equals("立即评价")) {
				// The review screen receives the order id plus a type marker, and this screen
				// closes.
				Intent comment = new Intent(mContext,AlignmentCarpoolCommentActivity.class);
				comment.putExtra("orderId", mOrderId);
				comment.putExtra("ALL_ORDER", "carpool");
				startActivity(comment);
				this.finish();
			}
			if (str.equals("删除订单")) {
				initDeleteOrder(mOrderId);
			}
			if (str.equals("取消订单")) {
				cancelIndent(mOrderId);
			}
			if(str.equals("确认到达")){
				finishIndent(mOrderId);
			}
			if(str.equals("立即退款")){
				// doConfirm starts the refund request with the typed reason but does not dismiss
				// this dialog itself.
				final RefundOrderDialog refund =new RefundOrderDialog(mContext);
				refund.setClicklistener(new RefundOrderDialog.ClickListenerInterface() {
					@Override
					public void doConfirm(String reson) {
						refundOrder(mOrderId, reson);
					}
					@Override
					public void doCancel() {
						refund.dismiss();
					}
					@Override
					public void doRule() {
						// Opens the refund rules page, passing the area code as a query parameter.
						String url=HttpUrl.url_root+HttpUrl.url_RefundNoti+"?areacode="+AREA_CODE;
						Intent intent =new Intent(mContext, PersonalAboutUsActivity.class);
						intent.putExtra("web", "退票规则");
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
				refund.show();
			}

			break;
		case R.id.carpool_done_driver_tel:
			// Calling the driver is allowed only while the order is waiting, in transit or
			// awaiting review; every other state shows a refusal toast.
			if (state == 5 || state == 6 || state == 7) {
				makeCall(mTel);
			} else {
				showToast("已结束的订单不可直接联系！！！");
			}
			break;
		case R.id.carpool_done_loction:
			// Passes the coordinates stored by the last load.
			getNavi(mLatitude, mLongitude);
			break;
		case R.id.carpool_done_cancel:
			cancelIndent(mOrderId);
			break;
		}
	}

	/**
	 * 拼车订单取消
	 * 
	 * @param orderId
	 */
	private void cancelIndent(String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// This request sends the id under the key "Orderid", unlike the other requests here.
		map.put("Orderid", orderId);
		String url = HttpUrl.url_root + HttpUrl.url_cancelOrder;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onFail(String result) {
				showToast(result);
			}

			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 200) {
						JSONObject json = jsonObject.getJSONObject("data");
						boolean isSuccess = json.getBoolean("isSuccess");
						// On success the list is refreshed and this screen closes; when isSuccess
						// is false, the server msg is shown, and other codes show nothing.
						if (isSuccess) {
							showToast("订单取消成功！");
							refreshAllCarpoolOrderUI();
							finish();
						} else {
							showToast(jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除订单
	 * 
	 * @param orderId
	 */
	private void initDeleteOrder(String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onFail(String result) {
				showToast(result);
			}

			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 200) {
						JSONObject json = jsonObject.getJSONObject("data");
						boolean isSuccess = json.getBoolean("isSuccess");
						if (isSuccess) {
							showToast("删除成功！");
							refreshAllCarpoolOrderUI();
							finish();
						} else {
							showToast(jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the order id and reason. On success it shows a ReimburseDialog with the money
	 * breakdown instead of closing the screen.
	 */
	private void refundOrder(String orderId, String reson) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		map.put("reson", reson);
		String url = HttpUrl.url_root + HttpUrl.utl_cancelShareOrder;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onFail(String result) {
				showToast(result);
			}

			@Override
			public void onResponse(String result) {
				Log.e("tuikuan",result);
				try {
					JSONObject jsonObject= new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code == 200){
						JSONObject json=jsonObject.getJSONObject("data");
						boolean isSuccess=json.getBoolean("isSuccess");
						if(isSuccess){
							Double serviceCharge=json.getDouble("serviceCharge");
							Double refundMoney=json.getDouble("refundMoney");
							// The total shown is the sum of both parts. For example, serviceCharge
							// 2.0 plus refundMoney 18.0 gives money 20.0.
							Double money=serviceCharge+refundMoney;
							
							Map<String ,Object> refundMap=new HashMap<>();
							
							refundMap.put("money", money);
							refundMap.put("serviceCharge", serviceCharge);
							refundMap.put("refundMoney", refundMoney);
							
							final ReimburseDialog dialog =new ReimburseDialog(mContext, refundMap);
							dialog.setClicklistener(new ReimburseDialog.ClickListenerInterface() {
								@Override
								public void doConfirm() {
									// Confirming updates the screen locally to refund in progress
									// and hides the button, without reloading from the server.
									mState.setText("退款中");
									mBtn.setVisibility(View.GONE);
									refreshAllCarpoolOrderUI();
									dialog.dismiss();
								}
								@Override
								public void doCancel() {
									dialog.dismiss();
								}
								@Override
								public void doRule() {
									String url=HttpUrl.url_root+HttpUrl.url_RefundNoti+"?areacode="+AREA_CODE;
									Intent intent =new Intent(mContext, PersonalAboutUsActivity.class);
									intent.putExtra("web", "退票规则");
									intent.putExtra("url", url);
									startActivity(intent);
								}
							});
							dialog.show();
						}
					}else{
						// Only non-200 codes show the server msg; a 200 reply with isSuccess false
						// shows nothing.
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Confirms arrival for the order; on success the list is refreshed and this screen closes,
	 * otherwise the server msg is shown.
	 */
	private void finishIndent(String orderId){
		Map<String,Object> map=new HashMap<>();
		map.put("orderId", orderId);
		String url=HttpUrl.url_root+HttpUrl.url_ShareCarOrderFinish;
		new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
			@Override
			public void onFail(String result) {
				showToast(result);
			}
			
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					int code=jsonObject.getInt("code");
					
					if(code==200){
						JSONObject json=jsonObject.getJSONObject("data");
						boolean isOk=json.getBoolean("isSuccess");
						
						if(isOk){
							showToast("确认到达！");
							refreshAllCarpoolOrderUI();
							finish();
						}else{
							showToast(jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	/***
	 * 倒计时
	 * 
	 * @param timeRemaining
	 */
	private void creatCountdown(double timeRemaining) {
		// Zero or negative values give 0, and fractions are cut off. For example, 90.7 becomes 90
		// seconds, or 90000 ms. With 0, the timer finishes at once and hides the label.
		long time = 0;
		if (timeRemaining <= 0) {
			time = 0;
		} else {
			time = (long) timeRemaining;
		}
		// A reload replaces the running countdown.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Ticks every second, and each tick rewrites the label with the remaining time formatted
		// by DateTimeHelper.getHour.
		countDownTimer = new CountDownTimer(time * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down; 89999 ms gives 89.
				long second = millisUntilFinished / 1000;
				String time = "距离发车时间还有："
						+ DateTimeHelper.getHour(second);
				mTimeRemaining.setText(time);
			}

			@Override
			public void onFinish() {
				// Hides the label once departure time is reached; only a new load with time left
				// sets the text again.
				mTimeRemaining.setVisibility(View.GONE);
			}
		};
		countDownTimer.start();
	}

	/**
	 * 注销广播接收器
	 */
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so no reload can be triggered after the screen
		// is gone.
		LocalBroadcastManager.getInstance(PersonalCarpoolOrderInfoActivity.this)
		.unregisterReceiver(mMessageReceiver);
		// Nor can a countdown tick.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Reloads the order only when the action matches and the "CARPOOL_INFO_MESSAGE" extra equals
	 * the refresh value. Any exception, such as one from a missing extra, is caught and ignored.
	 */
	public class CarpoolMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context,Intent intent) {
			try {
				if ("ALL_CARPOOL_INFO_MESSAGE".equals(intent.getAction())) {
					if (intent.getStringExtra("CARPOOL_INFO_MESSAGE").equals("CARPOOL_REFRESH_ORDER")) {
						initData();
					}
				}
			}catch (Exception e){
			}
		}
	}

}
