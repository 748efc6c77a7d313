package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 单选切换开关: exactly one toggle is checked, position 0 at the start; a tap checks the toggle
 * tapped and tells the listener its position.
 */
public class ToggleSwitch extends BaseToggleSwitch {

    private int mChecked;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getChildCount() > 0) {
            setChecked(0, true);
        }
    }

    @Override
    protected void onToggle(int position) {
        setChecked(mChecked, false);
        mChecked = position;
        setChecked(position, true);
        notifyChange(position, true);
    }
}
