/*
 * Draws a progress line in three parts across its width: the reached line, the percentage text,
 * then the unreached line. setProgress clamps the value, redraws and tells the listener, while
 * onDraw lays everything out from the measured width of the text.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zentaria.andrxiguauser.R;

/**
 * 下载进度条: a bar, its reached part in the title colour, with the percentage written at its end.
 */
public class NumberProgressBar extends View {

    private final int mMax = 100;
    private int mProgress;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(getResources().getColor(R.color.top_title));
        mReachedPaint.setStrokeWidth(2 * density);
        mUnreachedPaint.setColor(getResources().getColor(R.color.text_hint));
        mUnreachedPaint.setStrokeWidth(density);
        mTextPaint.setColor(getResources().getColor(R.color.top_title));
        mTextPaint.setTextSize(12 * density);
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    public void setProgress(int progress) {
        // The value is clamped to 0..100, so 130 is kept as 100 and -5 as 0; the listener gets the
        // clamped value along with the max.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChange(mMax, mProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        // A quarter of the text width separates the text from the line on each side.
        float gap = textWidth / 4;
        float centerY = getHeight() / 2f;
        // Example: a width of 300 and a text 40 wide give a gap of 10 and 260 for the lines; at
        // 50% the reached line ends at 130, the text starts at 140, and the unreached line runs
        // from 190 to 300.
        float reachedEnd = (getWidth() - textWidth - 2 * gap) * mProgress / mMax;
        canvas.drawLine(0, centerY, reachedEnd, centerY, mReachedPaint);
        // Subtracting half of descent plus ascent puts the vertical middle of the text on centerY.
        canvas.drawText(text, reachedEnd + gap, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        canvas.drawLine(reachedEnd + textWidth + 2 * gap, centerY, getWidth(), centerY, mUnreachedPaint);
    }
}
