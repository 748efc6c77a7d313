/*
 * Stand-in for the wheel-picker library's adapter base: the wheel's entries; an entry's view comes
 * from the subclass and is shown in the wheel's style, the current one in the selected style.
 */
package com.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<T>();
    private WheelView mWheel;

    public void setWheel(WheelView wheel) {
        mWheel = wheel;
    }

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(position, convertView, parent);
        if (view instanceof TextView && mWheel != null) {
            WheelView.WheelViewStyle style = mWheel.getStyle();
            boolean selected = position == mWheel.getCurrentPosition();
            ((TextView) view).setTextColor(selected ? style.selectedTextColor : style.textColor);
            ((TextView) view).setTextSize(selected ? style.selectedTextSize : style.textSize);
        }
        return view;
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
