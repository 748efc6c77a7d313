/*
 * Shows a ticket purchase form for one trip, built from a data map whose tel, startTime,
 * ticketsLeft, price, seats and scheduleId entries are read as strings. The layout is set up in
 * onCreate, so the map is read only when the dialog is first shown. The passenger count in mPeople
 * is shared by the count field's watcher, the AddSubtractButton listeners and the three fare
 * options. Those options are a per-person carpool total that follows the count and whole-car
 * totals of four or six fares. Confirm checks the phone number, then passes the trip id, the count
 * and the number to doConfirm. The dialog never dismisses itself, so the host's callbacks decide
 * that.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyTicketDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mColse;
    private EditText mContent;
    private AddSubtractButton mPeoples;
    private EditText mTel;
    private RippleView mBtn;
    /**
     * Called without a null check from onClick, so it must be set before the close or confirm view
     * can be clicked.
     */
    private ClickListenerInterface clickListenerInterface;
    private LinearLayout mCarpool;
    private LinearLayout mFiveSeat;
    private LinearLayout mSevenSeat;
    private TextView mCarMoney;
    private TextView mFiveMoney;
    private TextView mSevenMoney;
    /**
     * Per-person fare, parsed from the price entry; every total shown is a multiple of it.
     */
    private double mPrice;
    /**
     * Passenger count sent as scale on confirm; it starts at 1 to match the carpool total shown
     * first.
     */
    private int mPeople = 1;
    /**
     * Tickets left on this trip; the count field is capped at this value.
     */
    private int mTicket;
    /**
     * Vehicle seat count; the five-seat option works only when it is 5 and the seven-seat option
     * only when it is 7.
     */
    private int mSeats;
    private Map<String, Object> mData;
    private TextView mTime;


    public BuyTicketDialog(@NonNull Context context, Map<String, Object> data) {
        super(context);
        mContext = context;
        mData = data;
    }

    public interface ClickListenerInterface {

        void doCancel();

        void doConfirm(Map<String, Object> data);

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens, even though the form contains text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.item_buy_ticket_dialog);
        initView();
    }

    private void initView() {
        mColse = (TextView) findViewById(R.id.item_buy_ticket_colse);
        mColse.setFocusable(true);
        mColse.setFocusableInTouchMode(true);
        mTime = (TextView) findViewById(R.id.item_buy_ticket_time);
        mPeoples = (AddSubtractButton) findViewById(R.id.item_buy_ticket_peoples);
        mTel = (EditText) findViewById(R.id.item_buy_ticket_tel);
        mBtn = (RippleView) findViewById(R.id.item_buy_ticket_btn);
        mColse.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mCarpool = (LinearLayout) findViewById(R.id.item_buy_ticket_carpool);
        mFiveSeat = (LinearLayout) findViewById(R.id.item_buy_ticket_five);
        mSevenSeat = (LinearLayout) findViewById(R.id.item_buy_ticket_seven);
        mCarMoney = (TextView) findViewById(R.id.item_buy_ticket_carpool_money);
        mFiveMoney = (TextView) findViewById(R.id.item_buy_ticket_five_money);
        mSevenMoney = (TextView) findViewById(R.id.item_buy_ticket_seven_money);
        mCarpool.setOnClickListener(this);
        mFiveSeat.setOnClickListener(this);
        mSevenSeat.setOnClickListener(this);
        mTel.setOnClickListener(this);
        // Shared by every total below, so all of them show at most two decimals in the default
        // locale: a fare of 10.333 for 3 people gives 30.999, formatted as 31.
        final NumberFormat nf = NumberFormat.getNumberInstance();
//        保留两位小数
        nf.setMaximumFractionDigits(2);
        // The count field's watcher is added once, here, so it runs once for each change.
        mContent = (EditText) mPeoples.findViewById(R.id.content);
        editTextInputListener(mContent);
        // Both AddSubtractButton callbacks do the same work: they store the new count, recompute
        // the carpool total (fare 15 and count 3 give 45) and highlight that total over the two
        // whole-car ones.
        mPeoples.setOnContentChangeListener(new AddSubtractButton.OnContentChangeListener() {
            @Override
            public void onContentChange(View view, int currentValue) {
                mPeople = currentValue;
                mCarMoney.setText(nf.format(mPrice * mPeople));
                textViewSetColor(mCarMoney, mFiveMoney, mSevenMoney);
            }
        });
        mPeoples.setOnButtonClickListener(new AddSubtractButton.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view, int currentValue) {

                mPeople = currentValue;
                mCarMoney.setText(nf.format(mPrice * mPeople));
                textViewSetColor(mCarMoney, mFiveMoney, mSevenMoney);
            }
        });
        String tel = mData.get("tel").toString();
        Log.e("tel",tel);
        // An empty tel entry leaves the phone field blank for the user to fill in; any other value
        // is prefilled.
        if (!TextUtils.isEmpty(tel) && !tel.equals("")) {
            mTel.setText(tel);
        } else {
            mTel.setText("");
        }
        mTime.setText(mData.get("startTime").toString());
        // These parses throw NumberFormatException if an entry is not numeric text. They must run
        // before the totals below, which all depend on mPrice.
        mTicket = Integer.parseInt(mData.get("ticketsLeft").toString());
        mPrice = Double.parseDouble(mData.get("price").toString());
        mSeats = Integer.parseInt(mData.get("seats").toString());
        // The five-seat total is four fares and the seven-seat total is six, so a fare of 20 shows
        // 20, 80 and 120.
        mCarMoney.setText(nf.format(mPrice * mPeople));
        mFiveMoney.setText(nf.format(mPrice * 4));
        mSevenMoney.setText(nf.format(mPrice * 6));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_buy_ticket_colse:
                clickListenerInterface.doCancel();

                break;
            case R.id.item_buy_ticket_carpool:
                // Setting the field to 1 runs the count watcher, which also stores 1 in mPeople.
                // With no tickets left, the watcher resets the field to 0 and mPeople ends at 0.
                mPeople = 1;
                mContent = (EditText) findViewById(R.id.content);
                mContent.setText("1");
                textViewSetColor(mCarMoney, mFiveMoney, mSevenMoney);
                break;
            case R.id.item_buy_ticket_five:
                // This whole-car option needs a five-seat vehicle and at least four tickets left;
                // with 5 seats but 3 tickets the click does nothing, and the count and highlight
                // stay as they were.
                if (mSeats == 5 && mTicket >= 4) {
                    mPeople = 4;
                    mContent = (EditText) findViewById(R.id.content);
                    mContent.setText("4");
                    textViewSetColor(mFiveMoney, mCarMoney, mSevenMoney);
                }
                break;
            case R.id.item_buy_ticket_seven:
                if (mSeats == 7 && mTicket >= 6) {
                    mPeople = 6;
                    mContent = (EditText) findViewById(R.id.content);
                    mContent.setText("6");
                    textViewSetColor(mSevenMoney, mCarMoney, mFiveMoney);
                }
                break;
            case R.id.item_buy_ticket_btn:
                // A fresh map is built on each confirm click; scale goes in as a boxed Integer,
                // and the trip id and phone go in as Strings.
                Map<String, Object> map = new HashMap<>();
                String mShareClassId = mData.get("scheduleId").toString();
                String tel = mTel.getText().toString().trim();

                // A missing or invalid phone number only shows an error; doConfirm runs with a
                // valid one alone.
                if (TextUtils.isEmpty(tel)) {
                    BaseActivity.showDialog(mContext,"提示", "请输入手机号码！！！");
                } else if (!isPhoneNumberValid(tel)) {
                    BaseActivity.showDialog(mContext,"提示", "请输入正确的手机号码！！！");
                } else {
                    map.put("shareClassId", mShareClassId);
                    map.put("scale", mPeople);
                    map.put("contactTel", tel);
                    clickListenerInterface.doConfirm(map);
                }
                break;
        }
    }


    /**
     * Gives the first view the top_title color list and the other two text_normal, so exactly one
     * of the three totals stands out; if the color list comes back null, nothing changes.
     */
    private void textViewSetColor(TextView tvColor, TextView normal, TextView normals) {
        Resources resource = mContext.getResources();
        android.content.res.ColorStateList csl = resource.getColorStateList(R.color.top_title);
        if (csl != null) {
            tvColor.setTextColor(csl);
            normal.setTextColor(resource.getColor(R.color.text_normal));
            normals.setTextColor(resource.getColor(R.color.text_normal));
        }
    }

    /**
     * afterTextChanged parses the whole text as an int, so non-numeric text throws
     * NumberFormatException; empty text, while the user types a new count, is skipped. A count
     * above ticketsLeft is reset to ticketsLeft. That setText runs the watcher again, but the
     * value now fits, so it stops.
     */
    private void editTextInputListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                mPeople = Integer.parseInt(content);
                if (mPeople > mTicket) {
                    editText.setText(mTicket + "");
                    Toast.makeText(mContext, "此次班次人数超员！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Accepts exactly 11 digits: a leading 1, a second digit from 3, 4, 5, 7, 8 or 9, then nine
     * more. 13812345678 passes, while 12812345678 or any 10-digit number fails. The pattern is
     * compiled again on every call.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        /**
         * 判断手机号码是否符合要求
         */
        String phone = "^1[345789]\\d{9}$";
        Pattern pattern = Pattern.compile(phone);
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
