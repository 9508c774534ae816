/*
 * Slides a header view and a content view down together when the user drags downward while the
 * content is already at its top. mPull holds the drag distance, clamped between 0 and
 * TOP_SHOW_HEIGHT, and setPull applies it as a translation on both children. Crossing the header
 * height fires onPullOut or onPullIn. On release the layout either snaps to the header height or
 * hides the header again.
 */
package com.ixvevio.jlzz.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：第一个子视图为头部（进度、箭头、提示、时间），第二个为内容（列表）。
 * 内容在顶部时向下拖动，内容随之下移并露出头部；超过头部高度为拉出状态，松开后停在头部位置。
 */
public class PullRefreshLayout extends FrameLayout {
	/** 最大下拉距离（像素） */
	public static int TOP_SHOW_HEIGHT;

	public interface OnPullStateListener {
		void onPullOut();

		void onPullIn();
	}

	public interface OnPullListener {
		void onSnapToTop();

		void onShow();

		void onHide();
	}

	private OnPullStateListener mStateListener;
	private OnPullListener mPullListener;
	private boolean mEnableStopInActionView = false;
	private boolean mPullOut = false;
	private boolean mDragging = false;
	private int mPull = 0;// 当前下拉距离
	private float mDownY;
	private float mLastY;
	private final int mTouchSlop;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPullStateChangeListener(OnPullStateListener listener) {
		mStateListener = listener;
	}

	public void setOnActionPullListener(OnPullListener listener) {
		mPullListener = listener;
	}

	/** true：松开后停在头部，直到 hideActionView() */
	public void setEnableStopInActionView(boolean enable) {
		mEnableStopInActionView = enable;
	}

	/** 收起头部 */
	public void hideActionView() {
		setPull(0);
	}

	/** 下拉是否超过头部高度 */
	public boolean isPullOut() {
		return mPullOut;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// After each layout the translation is applied again, because the header height is known
		// only then and the header must sit above the top at pull 0.
		setPull(mPull);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag is taken over only when it moves down by more than the touch slop and the
			// content cannot scroll up any further.
			if (ev.getY() - mDownY > mTouchSlop && !getChildAt(1).canScrollVertically(-1)) {
				mDragging = true;
				mLastY = ev.getY();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// Only whole pixels are taken; the fraction carries over to the next move.
				int step = (int) (ev.getY() - mLastY);
				// For example, with mPull 40, mLastY 100 and an event at y 112.7, the step is 12,
				// mPull becomes 52 and mLastY becomes 112. The pull stays at 0 while
				// TOP_SHOW_HEIGHT keeps its default of 0.
				setPull(Math.max(0, Math.min(TOP_SHOW_HEIGHT, mPull + step)));
				mLastY += step;
				// The listener fires only when the out state actually changes, not on every move.
				boolean out = mPull >= headerHeight();
				if (out != mPullOut) {
					mPullOut = out;
					if (mStateListener != null) {
						if (out)
							mStateListener.onPullOut();
						else
							mStateListener.onPullIn();
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// When the drag was out, the header snaps to its full height and onSnapToTop fires;
			// the header then hides at once unless stopping in the action view is enabled.
			if (mPullOut) {
				setPull(headerHeight());
				if (mPullListener != null)
					mPullListener.onSnapToTop();
				if (!mEnableStopInActionView)
					hideActionView();
			} else {
				hideActionView();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private int headerHeight() {
		return getChildAt(0).getHeight();
	}

	/** 移动头部与内容，并在头部出现与收起时通知 */
	private void setPull(int pull) {
		// onShow fires only when the pull leaves 0, and onHide only when it returns to 0, which
		// also clears the out state.
		if (pull > 0 && mPull == 0 && mPullListener != null)
			mPullListener.onShow();
		if (pull == 0 && mPull > 0) {
			mPullOut = false;
			if (mPullListener != null)
				mPullListener.onHide();
		}
		mPull = pull;
		View header = getChildAt(0);
		// The header moves to pull minus its height, so it is fully hidden at 0 and fully shown at
		// its own height.
		header.setTranslationY(pull - header.getHeight());
		getChildAt(1).setTranslationY(pull);
	}
}
