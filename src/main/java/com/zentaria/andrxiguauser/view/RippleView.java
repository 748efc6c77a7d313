/*
 * A clickable TextView that records each touch point and, while pressed, paints a circle there
 * over its text.
 */
package com.zentaria.andrxiguauser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 水波纹按钮: a clickable text that shows a ripple from the point touched while it is pressed.
 */
public class RippleView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setColor(0x33000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mX = event.getX();
        // Every touch event moves the centre and redraws, so the circle follows the finger and
        // disappears once the release clears the pressed state.
        mY = event.getY();
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            // The radius is half the longer side, so a 200 by 80 view gets a radius of 100.
            canvas.drawCircle(mX, mY, Math.max(getWidth(), getHeight()) / 2f, mPaint);
        }
    }
}
