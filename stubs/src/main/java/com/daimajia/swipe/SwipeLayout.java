/*
 * Stand-in for the swipe library com.daimajia.swipe (not served): a row layout whose last child
 * (the surface) is dragged sideways to pull in a view registered for the left or right edge.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The last child is the surface; the others are the drag views given to addDrag. A horizontal
 * drag moves the surface aside and pulls the drag view of that edge in beside it. Released past
 * half of that view's width the row opens, otherwise it closes. Top and bottom edges are kept
 * but never dragged (callers register them without a view).
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    /**
     * Told when the row settles open or closed.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final Map<DragEdge, View> mDragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    private DragEdge mOpenEdge;

    private final int mTouchSlop;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private int mOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
    }

    /**
     * Registers the view pulled in from an edge; null leaves the edge without one.
     */
    public void addDrag(DragEdge edge, View child) {
        View old = mDragViews.remove(edge);
        if (child != null) {
            mDragViews.put(edge, child);
        }
        if (old != child) {
            if (old != null) {
                old.setTranslationX(0);
            }
            requestLayout();
        }
    }

    public View getSurfaceView() {
        if (getChildCount() == 0) {
            return null;
        }
        return getChildAt(getChildCount() - 1);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * The edge whose view is shown, or null when closed.
     */
    public DragEdge getOpenEdge() {
        return mOpenEdge;
    }

    public void open(DragEdge edge) {
        boolean changed = mOpenEdge != edge;
        mOpenEdge = edge;
        mOffset = restingOffset();
        applyOffset();
        if (changed) {
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onOpen(this);
            }
        }
    }

    public void close() {
        close(true);
    }

    /**
     * Closes at once; this stand-in does not animate, so smooth changes nothing.
     */
    public void close(boolean smooth) {
        boolean changed = mOpenEdge != null;
        mOpenEdge = null;
        mOffset = 0;
        applyOffset();
        if (changed) {
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drag views wait just outside the row, beside the edge they come in from.
        View leftView = mDragViews.get(DragEdge.Left);
        if (leftView != null) {
            int l = getPaddingLeft() - leftView.getMeasuredWidth();
            leftView.layout(l, leftView.getTop(), l + leftView.getMeasuredWidth(), leftView.getBottom());
        }
        View rightView = mDragViews.get(DragEdge.Right);
        if (rightView != null) {
            int l = getWidth() - getPaddingRight();
            rightView.layout(l, rightView.getTop(), l + rightView.getMeasuredWidth(), rightView.getBottom());
        }
        if (!mDragging) {
            mOffset = restingOffset();
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return moveTouch(ev);
            default:
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTouch(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    moveTouch(ev);
                    mDragging = false;
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    /**
     * Starts the drag once the finger has gone sideways past the touch slop, then follows it.
     */
    private boolean moveTouch(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (mDragging) {
            int offset = mStartOffset + (int) dx;
            offset = Math.max(offset, -dragWidth(DragEdge.Right));
            offset = Math.min(offset, dragWidth(DragEdge.Left));
            mOffset = offset;
            applyOffset();
        }
        return mDragging;
    }

    private void settle() {
        if (mOffset < 0 && -mOffset * 2 > dragWidth(DragEdge.Right)) {
            open(DragEdge.Right);
        } else if (mOffset > 0 && mOffset * 2 > dragWidth(DragEdge.Left)) {
            open(DragEdge.Left);
        } else {
            close();
        }
    }

    private int dragWidth(DragEdge edge) {
        View view = mDragViews.get(edge);
        return view == null ? 0 : view.getWidth();
    }

    private int restingOffset() {
        if (mOpenEdge == DragEdge.Left) {
            return dragWidth(DragEdge.Left);
        }
        if (mOpenEdge == DragEdge.Right) {
            return -dragWidth(DragEdge.Right);
        }
        return 0;
    }

    /**
     * PullOut: the surface and the drag views move together, so the drag view sits beside the
     * surface; a drag view is visible only while it is pulled in.
     */
    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(mOffset);
        View left = mDragViews.get(DragEdge.Left);
        if (left != null && left != surface) {
            left.setTranslationX(mOffset);
            left.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        View right = mDragViews.get(DragEdge.Right);
        if (right != null && right != surface) {
            right.setTranslationX(mOffset);
            right.setVisibility(mOffset < 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
