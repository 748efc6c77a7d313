/*
 * Stand-in for the wheel-picker library's wheel: a list of entries of which one is current. The
 * entry that comes to rest in the middle when the list stops scrolling, or the one tapped, becomes
 * current and is shown in the selected style.
 */
package com.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView extends ListView {

    /** Colours (ARGB) and sizes (sp) of the entries; selected* for the current one. */
    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int selectedTextSize = 20;
    }

    private WheelViewStyle mStyle = new WheelViewStyle();
    private BaseWheelAdapter mAdapter;
    private int mCurrentPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    select(pointToPosition(getWidth() / 2, getHeight() / 2));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
    }

    public WheelViewStyle getStyle() {
        return mStyle;
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        mAdapter = adapter;
        adapter.setWheel(this);
        setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        mCurrentPosition = 0;
        mAdapter.setData(data);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void select(int position) {
        if (position != INVALID_POSITION) {
            mCurrentPosition = position;
            mAdapter.notifyDataSetChanged();
        }
    }
}
