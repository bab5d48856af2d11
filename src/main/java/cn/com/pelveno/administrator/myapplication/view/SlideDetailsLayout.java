/*
 * Stacks two full-size children one screen apart and switches between them by scrolling the whole
 * layout. onInterceptTouchEvent claims a vertical drag only past the touch slop and only when the
 * visible child cannot scroll further that way. onTouchEvent then follows the finger and on
 * release snaps open or closed, reporting any change. onLayout reapplies the scroll so a relayout
 * keeps the current page in view.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 两个子View上下排列：第一个滑到底后继续上拉打开第二个（详情），第二个在顶部下拉时收起
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {OPEN, CLOSE}

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;
    /**
     * The smallest drag, in pixels, that the layout claims, so taps and small jitters still reach
     * the children.
     */
    private final int mTouchSlop;
    private float mDownY;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child is measured to exactly the layout's own size, so each page fills the view.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i starts at i times the height. For a 1000-pixel-tall layout the second child
            // spans 1000 to 2000, just below the visible area.
            getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
        scrollTo(0, mStatus == Status.OPEN ? getHeight() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() == 2) {
            float dy = ev.getY() - mDownY;
            if (mStatus == Status.CLOSE) {
                // A negative dy is an upward drag. The first page hands over only once it cannot
                // scroll further down (direction 1).
                return dy < -mTouchSlop && !canScroll(getChildAt(0), 1);
            }
            return dy > mTouchSlop && !canScroll(getChildAt(1), -1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        int base = mStatus == Status.OPEN ? getHeight() : 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The scroll is clamped to 0..height. Closed with a 300-pixel upward drag gives
                // scrollY 300, and dragging past the height stops at the second page.
                scrollTo(0, (int) Math.max(0, Math.min(getHeight(), base - dy)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Status status = mStatus;
                // For example, in a 1200-pixel layout a drag longer than 200 pixels flips the
                // status. Shorter drags snap back to the current page.
                if (mStatus == Status.CLOSE && -dy > getHeight() / 6f) {
                    status = Status.OPEN;
                } else if (mStatus == Status.OPEN && dy > getHeight() / 6f) {
                    status = Status.CLOSE;
                }
                scrollTo(0, status == Status.OPEN ? getHeight() : 0);
                if (status != mStatus) {
                    mStatus = status;
                    if (mListener != null) mListener.onStatucChanged(status);
                }
                break;
        }
        return true;
    }

    /**
     * 该ViewGroup或其中可见的子ViewGroup能否再往direction方向滚动（不问单个View：比文字行还矮的TextView，如指示点，也会报告可滚动）
     */
    private static boolean canScroll(View view, int direction) {
        if (!(view instanceof ViewGroup)) return false;
        if (view.canScrollVertically(direction)) return true;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
        }
        return false;
    }
}
