/*
 * Wraps a single LinearLayout row in a HorizontalScrollView and fills that row from an adapter.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表: the adapter's views side by side in a row that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        // Views are requested with no view to reuse, and all of them are built at once; the row
        // changes only when setAdapter is called again.
        mRow.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            mRow.addView(adapter.getView(i, null, mRow));
        }
    }
}
