/*
 * A compound view inflated from view_add_subtract_button, where an EditText holds the count and
 * two buttons step it. Both a button tap and typing pass through the text watcher, which tells the
 * content listener about every non-empty change; a tap then also tells the button listener. The
 * value is always read back from the text, so it is whatever was typed, and empty text reads as 1.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentaria.andrxiguauser.R;

/**
 * 加减按钮: a count (from 1) between a minus and a plus button; the count can also be typed.
 */
public class AddSubtractButton extends LinearLayout implements View.OnClickListener {

    private final EditText mContent;
    private OnButtonClickListener mOnButtonClickListener;
    private OnContentChangeListener mOnContentChangeListener;

    public interface OnButtonClickListener {
        void onButtonClick(View view, int currentValue);
    }

    public interface OnContentChangeListener {
        void onContentChange(View view, int currentValue);
    }

    public AddSubtractButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_add_subtract_button, this);
        mContent = (EditText) findViewById(R.id.content);
        findViewById(R.id.add_subtract_minus).setOnClickListener(this);
        findViewById(R.id.add_subtract_plus).setOnClickListener(this);
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, as while a count is being cleared to type a new one, reports
                // nothing.
                if (mOnContentChangeListener != null && !TextUtils.isEmpty(s)) {
                    mOnContentChangeListener.onContentChange(AddSubtractButton.this, getValue());
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        mOnContentChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the plus button counts as minus.
        int value = getValue() + (v.getId() == R.id.add_subtract_plus ? 1 : -1);
        // The floor of 1 applies to taps only: at 1, a minus gives max(1, 0) = 1. Setting the text
        // fires the watcher first, so the content listener hears the new value before the button
        // listener below does.
        mContent.setText(String.valueOf(Math.max(1, value)));
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onButtonClick(this, getValue());
        }
    }

    private int getValue() {
        String text = mContent.getText().toString().trim();
        // Empty text reads as 1; any other text must be a whole number for parseInt.
        return TextUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
    }
}
