/*
 * A wheel adapter that draws each entry as a centred TextView showing the entry's name.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wheelview.adapter.BaseWheelAdapter;
import com.wheelview.common.WheelData;

/**
 * 底部选择框的滚轮: one line per entry, its name.
 */
public class CarPopAdapter extends BaseWheelAdapter<WheelData> {

    private Context mContext;

    public CarPopAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when one is given, and otherwise creates a new one.
        TextView name = convertView == null ? new TextView(mContext) : (TextView) convertView;
        // Converts 10dp to pixels. At density 2.0 this gives 20px of padding above and below each
        // line.
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        name.setPadding(0, padding, 0, padding);
        name.setGravity(Gravity.CENTER);
        name.setText(mList.get(position).getName());
        return name;
    }
}
