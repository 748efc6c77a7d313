/*
 * A horizontal LinearLayout that builds one TextView per entry at construction and leaves the
 * meaning of a tap to its subclass. Each toggle's click calls onToggle with that toggle's fixed
 * position. The subclass then uses setChecked to restyle toggles and notifyChange to tell the
 * listener. Positions are child indices, so both methods expect values from 0 to the entry count
 * minus one.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;

/**
 * 切换开关的基类: a row of labelled toggles, one per entry of the layout's android:entries, in that
 * order (position 0 first). A tap on a toggle goes to onToggle; a checked toggle shows in the title
 * colour.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    private OnToggleSwitchChangeListener mListener;

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        // A layout without an entries attribute gives null here and an empty row.
        CharSequence[] labels = a.getTextArray(0);
        a.recycle();
        for (int i = 0; labels != null && i < labels.length; i++) {
            // The position is copied into a final local so that each click listener keeps its own
            // index.
            final int position = i;
            TextView toggle = new TextView(context);
            toggle.setText(labels[i]);
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(0, 16, 0, 16);
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggle(position);
                }
            });
            // Zero width with weight 1 gives every toggle an equal share of the row.
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Every toggle starts unchecked; a subclass can check one after this constructor
            // returns.
            setChecked(i, false);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        mListener = listener;
    }

    /**
     * What a tap on the toggle at the position does.
     */
    protected abstract void onToggle(int position);

    protected void setChecked(int position, boolean checked) {
        TextView toggle = (TextView) getChildAt(position);
        toggle.setSelected(checked);
        // A checked toggle gets a title-colour background with white text; an unchecked one gets
        // the background colour with normal text.
        toggle.setBackgroundResource(checked ? R.color.top_title : R.color.background);
        toggle.setTextColor(getResources().getColor(checked ? R.color.white : R.color.text_normal));
    }

    protected void notifyChange(int position, boolean checked) {
        if (mListener != null) {
            mListener.onToggleSwitchChangeListener(position, checked);
        }
    }
}
