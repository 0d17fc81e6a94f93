// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves:
// a vertical layout around a scrolling view; dragging it down from its top and letting go fires a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener2<T> refreshListener;
	private OnPullEventListener<T> pullEventListener;
	private State state = State.RESET;
	private float downY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 12, 0, 12);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first row at its top edge. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setText(label);
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		pullEventListener = listener;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public final void onRefreshComplete() {
		setState(State.RESET);
	}

	private void setState(State s) {
		state = s;
		header.setVisibility(s == State.RESET ? GONE : VISIBLE);
		if (s != State.RESET && pullEventListener != null) {
			pullEventListener.onPullEvent(this, s, Mode.PULL_FROM_START);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = isReadyForPull() && !isRefreshing() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downY < 0) {
			return false;
		}
		float pulled = ev.getY() - downY;
		int threshold = (int) (60 * getResources().getDisplayMetrics().density);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			State next = pulled > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (next != state) {
				setState(next);
			}
			return true;
		case MotionEvent.ACTION_UP:
			downY = -1;
			if (state == State.RELEASE_TO_REFRESH || pulled > threshold) {
				setState(State.REFRESHING);
				if (refreshListener != null) {
					refreshListener.onPullDownToRefresh(this);
				}
			} else {
				setState(State.RESET);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			setState(State.RESET);
			return true;
		}
		return true;
	}
}
