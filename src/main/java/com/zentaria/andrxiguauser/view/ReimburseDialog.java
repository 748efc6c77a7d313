/*
 * Shows a refund summary built from a data map and routes each of its three buttons to one
 * callback: cancel to doCancel, rule to doRule and confirm to doConfirm. The money, serviceCharge
 * and refundMoney entries are read in onCreate, so the map must hold all three by the time the
 * dialog is first shown. The dialog never dismisses itself; the host's callbacks decide that.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;

import java.util.Map;

public class ReimburseDialog extends AlertDialog implements View.OnClickListener {
    private ClickListenerInterface clickListenerInterface;
    private TextView mCancel;
    private TextView mConfirm;
    private TextView mRule;
    private Context mContext;
    private Map<String, Object> mData;
    private TextView mMoney;
    private TextView mServiceCharge;
    private TextView mRefundAmount;

    public interface ClickListenerInterface {

        void doCancel();

        void doConfirm();

        void doRule();

    }

    /**
     * Must be set before any of the three buttons is clicked, since onClick calls it without a
     * null check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public ReimburseDialog(@NonNull Context context, Map<String, Object> data) {
        super(context);
        mContext = context;
        mData = data;

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.item_reimburse_dialog);
        initView();
    }

    private void initView() {
        mCancel = (TextView) findViewById(R.id.item_reimburse_cancel);
        mConfirm = (TextView) findViewById(R.id.item_reimburse_confirm);
        mRule = (TextView) findViewById(R.id.item_reimburse_rule);
        mMoney = (TextView) findViewById(R.id.item_reimburse_money);
        mServiceCharge = (TextView) findViewById(R.id.item_reimburse_service_charge);
        mRefundAmount = (TextView) findViewById(R.id.item_reimburse_refund_amount);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRule.setOnClickListener(this);
        // Each amount is the entry's toString with 元 appended and no number formatting, so a
        // Double 25.0 shows as 25.0元 and a String 25 as 25元.
        mMoney.setText(mData.get("money").toString() + "元");
        mServiceCharge.setText(mData.get("serviceCharge").toString() + "元");
        mRefundAmount.setText(mData.get("refundMoney").toString() + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_reimburse_cancel:
                clickListenerInterface.doCancel();
                break;
            case R.id.item_reimburse_rule:
                clickListenerInterface.doRule();
                break;
            case R.id.item_reimburse_confirm:
                clickListenerInterface.doConfirm();
                break;
        }
    }
}
