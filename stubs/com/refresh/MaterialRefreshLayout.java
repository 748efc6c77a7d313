/*
 * Stand-in for the pull-to-refresh library the app names (not served under this package): a
 * layout around one scrolling child. Pulled down while the child is at its top, it shows a progress
 * bar at the top and asks its listener to refresh; pulled up while the child is at its end (with
 * load-more on), a progress bar at the bottom and asks it to load more. finishRefresh and
 * finishRefreshLoadMore take the bars away. The wave, arrow and overlay options only shape the
 * library's own drawing and are taken as given.
 */
package com.refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private final int mPullDistance;
    private MaterialRefreshListener mListener;
    private boolean mLoadMore;
    private boolean mBusy;
    private float mDownY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mHeader = bar(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFooter = bar(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar bar(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        bar.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        addView(bar, params);
        return bar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setProgressColors(int[] colors) {
        if (colors.length > 0) {
            mHeader.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
            mFooter.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setWaveColor(int color) {
        mHeader.setBackgroundColor(color);
    }

    public void setIsOverLay(boolean isOverLay) {
    }

    public void setWaveShow(boolean waveShow) {
    }

    public void setShowProgressBg(boolean showProgressBg) {
    }

    public void setShowArrow(boolean showArrow) {
    }

    public void finishRefresh() {
        mBusy = false;
        mHeader.setVisibility(GONE);
    }

    public void finishRefreshLoadMore() {
        mBusy = false;
        mFooter.setVisibility(GONE);
    }

    /** The scrolling child: the first one that is not a progress bar. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - mDownY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null && !mBusy) {
            int pull = pull(event.getY() - mDownY);
            if (pull > 0) {
                mBusy = true;
                mHeader.setVisibility(VISIBLE);
                mListener.onRefresh(this);
            } else if (pull < 0) {
                mBusy = true;
                mFooter.setVisibility(VISIBLE);
                mListener.onRefreshLoadMore(this);
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end (load-more on), else 0. */
    private int pull(float dy) {
        View content = content();
        if (dy > mPullDistance && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (mLoadMore && -dy > mPullDistance && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
