/*
 * Stand-in for the pull-to-refresh library's base view: a LinearLayout holding the refreshable view.
 * A pull (finger moved over 48dp) that starts with the view at its top calls onPullDownToRefresh
 * (Mode.BOTH), one that starts at its end calls onPullUpToRefresh (BOTH, PULL_FROM_END); no new call
 * until onRefreshComplete().
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, BOTH, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.DISABLED;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mStartReady, mEndReady;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mStartReady = isReadyForPullStart();
            mEndReady = isReadyForPullEnd();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null && !mRefreshing) {
            float pull = (ev.getY() - mDownY) / getResources().getDisplayMetrics().density;
            if (pull > 48 && mStartReady && mMode == Mode.BOTH) {
                mRefreshing = true;
                mListener.onPullDownToRefresh(this);
            } else if (pull < -48 && mEndReady && mMode != Mode.DISABLED) {
                mRefreshing = true;
                mListener.onPullUpToRefresh(this);
            }
        }
        return handled;
    }
}
