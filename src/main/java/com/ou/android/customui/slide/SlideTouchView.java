/*
 * Hosts one content view that slides down out of its bounds and back by changing this layout's
 * scroll offset. A Scroller holds the target offset: every smooth scroll starts from its final
 * position, and computeScroll replays its frames through scrollTo. Touches are tracked in both
 * intercept and touch handling. A drag below the press point moves the content with the finger; on
 * release it hides past a quarter of the height or snaps back, and a downward fling also hides. An
 * animated hide finishes through a delayed handler task that show cancels.
 */
package com.ou.android.customui.slide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideTouchView extends FrameLayout {

	private GestureDetector gestureDetector;
	private SlideListener listener;
	/**
	 * True after show; set false only once a hide completes, which is after the scroll duration
	 * when animated.
	 */
	private boolean opened;
	private Handler handler = new Handler();
	private Scroller scroller;

	private int lastY = 0;
	private int downY = 0;
	
	private View contentView;

	/* Listener */

	public interface SlideListener {
		void onHidden();

		void onShown();
	}

	/* Gesture Listener */

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Positive velocityY is downward on screen; upward or slow flings do nothing, yet the
			// event is still reported as handled.
			if (velocityY > 5) {
				hide(true);
			}

			return true;
		}

	}

	/* Init */

	public SlideTouchView(Context context) {
		super(context);

		initHelpers();
	}

	public SlideTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initHelpers();
	}

	public SlideTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initHelpers();
	}

	private void initHelpers() {
		this.scroller = new Scroller(getContext());
		this.gestureDetector = new GestureDetector(getContext(),
				new GestureListener());
	}

	/* Handle touches */

	private void handleTouch(MotionEvent event) {
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;

		case MotionEvent.ACTION_UP:
			// Example: a height of 400 makes the threshold 100, so a release 150 px below the
			// press hides and one 80 px below snaps back.
			int diff = y - downY;

			if (diff > getHeight() / 4) {
				hide(true);
			} else {
				show(true);
			}

			downY = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			diff = y - lastY;

			// Content moves only while the finger is below the press point, by minus the step
			// since the last event, so it follows the finger downward.
			if (y > downY) {
				smoothScrollBy(0, -diff);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			show(true);
			downY = 0;
			break;
		}

		lastY = y;
	}

	/* Show/Hide */

	private void hide(Boolean animated) {
		final int x = (int) getX();
		final int newY = -getHeight();

		// Returns when the hidden offset is already the target, so a release and a fling in the
		// same gesture don't queue two completion tasks.
		if (newY == scroller.getFinalY()) {
			return;
		}

		if (animated) {
			smoothScrollTo(x, newY);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibility(View.GONE);
					opened = false;

					if (SlideTouchView.this.listener != null) {
						SlideTouchView.this.listener.onHidden();
					}
				}
			}, scroller.getDuration());

		} else {
			scrollTo(x, newY);
			invalidate();

			setVisibility(View.GONE);
			opened = false;

			if (this.listener != null) {
				this.listener.onHidden();
			}
		}
	}

	private void show(Boolean animated) {
		if (this.listener != null) {
			this.listener.onShown();
		}

		// Drops any pending hide completion so it can't set GONE after this show.
		handler.removeCallbacksAndMessages(null);
		setVisibility(View.VISIBLE);

		if (animated) {
			smoothScrollTo(0, 0);

		} else {
			scrollTo(0, 0);
			invalidate();
		}

		opened = true;
	}

	public void hideAnimated() {
		hide(true);
	}

	public void showAnimated() {
		show(true);
	}
	
	public boolean isOpened() {
		return this.opened;
	}

	/* Smooth Scroll */

	private void smoothScrollBy(int dx, int dy) {
		// Starts from the previous target rather than the current frame, so successive deltas add
		// up onto where the last scroll was heading.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
		invalidate();
	}

	private void smoothScrollTo(int x, int y) {
		int dx = x - scroller.getFinalX();
		int dy = y - scroller.getFinalY();

		smoothScrollBy(dx, dy);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}

		super.computeScroll();
	}

	/* Touches */

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		handleTouch(ev);

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		handleTouch(event);

		gestureDetector.onTouchEvent(event);

		// Returning true keeps the rest of each gesture coming here.
		return true;
	}

	/* Set Content */
	
	public void setContentView(View view) {
		
		if (this.contentView == view) {
			return;
		}
		
		// Remove existing view from previous parent (if any)
				
		if (this.contentView != null) {
			if (this.contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup)this.contentView.getParent();
				parent.removeView(this.contentView);
			}
		}

		this.contentView = view;
		
		// Let content draw outside the view's bounds while scrolled
		
		setClipChildren(false);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// A view may have only one parent, and addView fails on a view that still has one, so it
		// is detached first.
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup)view.getParent();
			parent.removeView(view);
		}
		
		// The hide that follows is skipped whenever the scroller already targets minus the current
		// height, for example a height of 0 with a fresh scroller; otherwise the content is hidden
		// at once and any listener already set gets onHidden.
		this.addView(view, params);
		
		// Hide content
		
		hide(false);
	}

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}
}
