/*
 * A vertical LinearLayout of TextViews, one per adapter step, that draws its own timeline in the
 * left padding. Every size comes from mNode, which is six density pixels: the padding is four
 * nodes wide, the line and circles sit two nodes in, and each circle's centre lies three nodes
 * below its text's top.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.LogisticsData;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.NodeProgressAdapter;

/**
 * 节点进度: the adapter's steps top to bottom, each its text and time beside a node on one line;
 * the first step is the current one and stands out.
 */
public class NodeProgressView extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mNode;

    public NodeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Layouts skip onDraw by default; this turns drawing on so the line and nodes get painted.
        setWillNotDraw(false);
        mNode = 6 * getResources().getDisplayMetrics().density;
        setPadding((int) (mNode * 4), 0, 0, 0);
    }

    public void setNodeProgressAdapter(NodeProgressAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LogisticsData step = adapter.getData().get(i);
            TextView text = new TextView(getContext());
            text.setText(step.getContext() + "\n" + step.getTime());
            text.setTextColor(getResources().getColor(i == 0 ? R.color.top_title : R.color.text_hint));
            // The cast comes before the multiply, so at density 1.5 (mNode 9.0) the padding is 18
            // pixels.
            text.setPadding(0, (int) mNode * 2, 0, (int) mNode * 2);
            addView(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = mNode * 2;
        // With only one step there is no line, just its node.
        if (getChildCount() > 1) {
            mPaint.setColor(getResources().getColor(R.color.text_hint));
            View last = getChildAt(getChildCount() - 1);
            // The line joins the first node's centre to the last one's; at density 2 a node has
            // radius 12, sits at x 24, and has its centre 36 below its text's top.
            canvas.drawLine(x, getChildAt(0).getTop() + mNode * 3, x, last.getTop() + mNode * 3, mPaint);
        }
        for (int i = 0; i < getChildCount(); i++) {
            mPaint.setColor(getResources().getColor(i == 0 ? R.color.top_title : R.color.text_hint));
            canvas.drawCircle(x, getChildAt(i).getTop() + mNode * 3, mNode, mPaint);
        }
    }
}
