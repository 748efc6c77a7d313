/*
 * Shows a refund-reason chooser. Picking any of the four radio buttons sends that button's label
 * to doConfirm and then calls doCancel, so one tap triggers both callbacks in that order. The exit
 * view calls doCancel alone and the rule view calls doRule. Views are found and wired in onCreate,
 * and the dialog never dismisses itself, which leaves that to the host's callbacks.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;

public class RefundOrderDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Used without a null check by both the radio group and the click handler, so it must be set
     * before the user can touch the dialog.
     */
    private ClickListenerInterface clickListenerInterface;
    private TextView mExit;
    private TextView mRule;
    private RadioGroup mRefundOrder;

    public interface ClickListenerInterface {

        void doCancel();

        void doConfirm(String select);

        void doRule();

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public RefundOrderDialog(@NonNull Context context) {
        super(context);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.item_refund_order);
        initView();
    }

    private void initView() {
        mExit = (TextView) findViewById(R.id.item_refund_order_exit);
        mRule = (TextView) findViewById(R.id.item_refund_order_rule);
        mExit.setOnClickListener(this);
        mRule.setOnClickListener(this);
        mRefundOrder = (RadioGroup) findViewById(R.id.item_refund_order);
        mRefundOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // The label comes from the group's checked button rather than from checkedId.
                // During a normal selection both name the same button, so select is the text of
                // the row just tapped.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                String select = rb.getText().toString();
                // Each of the four known ids runs the same pair of calls, doConfirm before
                // doCancel, so the host receives the choice first; an id outside these four sends
                // nothing.
                switch (checkedId) {
                    case R.id.item_refund_order_one:
                        clickListenerInterface.doConfirm(select);
                        clickListenerInterface.doCancel();
                        break;
                    case R.id.item_refund_order_two:
                        clickListenerInterface.doConfirm(select);
                        clickListenerInterface.doCancel();
                        break;
                    case R.id.item_refund_order_three:
                        clickListenerInterface.doConfirm(select);
                        clickListenerInterface.doCancel();
                        break;
                    case R.id.item_refund_order_four:
                        clickListenerInterface.doConfirm(select);
                        clickListenerInterface.doCancel();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_refund_order_exit:
                clickListenerInterface.doCancel();
                break;
            case R.id.item_refund_order_rule:
                clickListenerInterface.doRule();
                break;
        }
    }
}
