/*
 * Stand-in for the time-picker library the app names (not served under this package): a dialog
 * with a wheel per field (year, month, day, and for Type.ALL hour and minute) that starts at the
 * current time given and answers the time picked, never earlier than the minimum, on 确定. The
 * wheels show the selector colour (from Android 10; a NumberPicker has one text colour).
 */
package com.timepickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.timepickerview.data.Type;
import com.timepickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Builder setters write straight into one TimePickerDialog instance, which build() returns as is.
 * onCreateDialog makes a bottom dialog with a cancel/confirm bar and three or five NumberPickers,
 * seeded from the later of the current and minimum times. The year wheel spans only that year to
 * ten years on. On confirm, picked() reads the wheels into a cleared Calendar, so YEAR_MONTH_DAY
 * gives midnight. A day past the month's end is cut to the last day, so 2023, 2, 31 gives 28
 * February 2023.
 */
public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    private boolean cyclic;
    private long minMillseconds;
    private long currentMillseconds;
    private int themeColor = Color.BLUE;
    private Type type = Type.ALL;
    private int selectorColor = Color.BLACK;
    private int textSize = 16;
    private NumberPicker[] fields;

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(themeColor);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, picked());
                }
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Math.max(currentMillseconds, minMillseconds));
        int year = now.get(Calendar.YEAR);
        LinearLayout wheels = new LinearLayout(getActivity());
        fields = new NumberPicker[type == Type.ALL ? 5 : 3];
        int[][] ranges = {{year, year + 10}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        int[] values = {year, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        for (int i = 0; i < fields.length; i++) {
            NumberPicker field = new NumberPicker(getActivity());
            field.setMinValue(ranges[i][0]);
            field.setMaxValue(ranges[i][1]);
            field.setValue(values[i]);
            field.setWrapSelectorWheel(cyclic);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                field.setTextColor(selectorColor);
                field.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
            }
            fields[i] = field;
            wheels.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(wheels);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /** The time on the wheels, at the minimum when it lies before it. */
    private long picked() {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, fields[0].getValue());
        time.set(Calendar.MONTH, fields[1].getValue() - 1);
        time.set(Calendar.DAY_OF_MONTH, Math.min(fields[2].getValue(), time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (fields.length == 5) {
            time.set(Calendar.HOUR_OF_DAY, fields[3].getValue());
            time.set(Calendar.MINUTE, fields[4].getValue());
        }
        return Math.max(time.getTimeInMillis(), minMillseconds);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(listener);
        return button;
    }
}
