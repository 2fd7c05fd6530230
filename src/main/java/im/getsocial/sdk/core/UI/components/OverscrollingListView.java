package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list that shows its before view when pulled down past its start and its after view when pulled
 * up past its end. Each tells how many pixels of it show and, on release, how many to keep showing
 * until its action is done.
 */
public class OverscrollingListView extends ListView {
    public interface OnOverscrollListener {
        void onVisiblePixelsChanged(int pixels);

        int onReleasedAt(int pixels, OnOverscrollActionDoneListener listener);
    }

    public interface OnOverscrollActionDoneListener {
        void onOverscrollActionDone();
    }

    private static final int BEFORE = 0;
    private static final int AFTER = 1;

    private Holder[] holders = new Holder[2];
    private OnOverscrollListener[] listeners = new OnOverscrollListener[2];
    /**
     * The side being pulled or kept open by a running action, -1 for none.
     */
    private int side = -1;
    private boolean dragging;
    private float lastY;
    private float pixels;

    public <T extends View & OnOverscrollListener> OverscrollingListView(Context context, T before, T after) {
        super(context);
        if (before != null) {
            addHeaderView(hold(BEFORE, before, before), null, false);
        }
        if (after != null) {
            addFooterView(hold(AFTER, after, after), null, false);
        }
    }

    private View hold(int side, View view, OnOverscrollListener listener) {
        listeners[side] = listener;
        holders[side] = new Holder(getContext());
        holders[side].setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        holders[side].addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return holders[side];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // a row that takes the press keeps it from onTouchEvent
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (side == -1) {
                    if (dy > 0 && listeners[BEFORE] != null && atStart()) {
                        side = BEFORE;
                    } else if (dy < 0 && listeners[AFTER] != null && atEnd()) {
                        side = AFTER;
                    }
                    dragging = side != -1;
                    pixels = 0;
                }
                if (dragging) {
                    pixels = Math.max(0, pixels + (side == BEFORE ? dy : -dy));
                    listeners[side].onVisiblePixelsChanged((int) pixels);
                    if (pixels > 0) {
                        show((int) pixels);
                    } else {
                        hide();
                        dragging = false;
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    // the list saw no move since the press, so it would take the release as a tap
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void release() {
        final int released = side;
        int keep = listeners[released].onReleasedAt((int) pixels, new OnOverscrollActionDoneListener() {
            @Override
            public void onOverscrollActionDone() {
                if (side == released) {
                    hide();
                }
            }
        });
        // the action may be done already
        if (side == released) {
            if (keep > 0) {
                show(keep);
            } else {
                hide();
            }
        }
    }

    /**
     * Closes the side without scrolling, so rows loaded meanwhile take its place.
     */
    private void hide() {
        holders[side].height = 0;
        holders[side].requestLayout();
        side = -1;
    }

    private void show(int pixels) {
        holders[side].height = pixels;
        holders[side].requestLayout();
        if (side == BEFORE) {
            setSelectionFromTop(0, getPaddingTop());
        } else {
            setSelectionFromTop(getCount() - 1, getHeight() - getPaddingBottom() - pixels);
        }
    }

    private boolean atStart() {
        View first = getChildAt(0);
        return first == null || getFirstVisiblePosition() <= 1 && first.getTop() >= getPaddingTop();
    }

    private boolean atEnd() {
        View last = getChildAt(getChildCount() - 1);
        return last == null || getLastVisiblePosition() >= getCount() - 2 && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    /**
     * Shows as many pixels of its view as asked, the rest is cut off.
     */
    private static class Holder extends FrameLayout {
        private int height;

        private Holder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
