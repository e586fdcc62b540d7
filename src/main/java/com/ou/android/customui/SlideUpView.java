/*
 * Bottom panel that slides down out of view and back up. setRootView adds a mask and this view to
 * a RelativeLayout, aligned to the bottom, and starts hidden. Each move runs through a Scroller
 * whose final position is the target, and computeScroll applies every step. A drag pulls the panel
 * down; on release it hides when dragged past half its height or after a downward fling, otherwise
 * it snaps back. A tap on the mask also hides it. show and hide use the mask, so setRootView comes
 * first.
 */
package com.ou.android.customui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 底部滑动菜单 只实现了上滑 可根据提供的RootView自适应
 */
public class SlideUpView extends FrameLayout {
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private RelativeLayout rootView;
	private View maskView;
	private SlideListener listener;
	/**
	 * Delayed hide steps are posted here; showView removes them so a late one cannot undo a show.
	 */
	private Handler handler = new Handler();
	/**
	 * lastTouchY is the previous event's Y, for step-by-step drag deltas; touchDownY is where the
	 * press started.
	 */
	private int lastTouchY = 0, touchDownY = 0;
	private boolean shown;
	/**
	 * If the panel is shown.
	 */
	public boolean isPanelShown() {
		return shown;
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
			// A positive velocityY is downward, so any downward fling faster than 10 px/s hides
			// the panel.
			if (velocityY > 10)
				hideView(true);
			return true;
		}
	}

	/**
	 * Hide the panel if it's open.
	 */
	public void hide() {
		this.hideView(true);
	}

	/**
	 * Show the panel.
	 */
	public void show() {
		this.showView(true);
	}

	public SlideUpView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.scroller = new Scroller(this.getContext());
		this.gestureDetector = new GestureDetector(this.getContext(), new FlingListener());
	}

	private void handleTouch(MotionEvent event) {
		int top = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = top;
			break;
		case MotionEvent.ACTION_MOVE:
			// While the finger is below its start, each step shifts the scroll target by the
			// opposite of the move; 5 px lower lowers the target y by 5, so the content follows
			// the finger.
			int offsetY = top - lastTouchY;
			if (top > touchDownY)
				startScroll(0, -offsetY);
			break;
		case MotionEvent.ACTION_CANCEL:
			showView(true);
			touchDownY = 0;
			break;
		case MotionEvent.ACTION_UP:
			// A 400 px panel, for example, hides when released more than 200 px below the press
			// point.
			if (top - touchDownY > this.getHeight() / 2)
				hideView(true);
			else
				showView(true);
			touchDownY = 0;
			break;
		}
		lastTouchY = top;
	}

	private void hideView(Boolean animate) {
		int x = (int) this.getX();
		int y = -this.getHeight();
		// When an animated hide already targets the hidden position, it is not restarted and the
		// listener is not told again.
		if (animate && y == scroller.getFinalY())
			return;
		if (animate) {
			smoothScrollTo(x, y);
			// The view and mask go GONE only after the scroller's duration, so the slide stays
			// visible.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SlideUpView.this.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
				}
			}, scroller.getDuration());
		} else {
			// Without animation the panel jumps to the hidden position and disappears at once.
			this.scrollTo(x, y);
			invalidate();
			this.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
		}
		shown = false;
		if (listener != null)
			listener.onHidden();
	}

	private void showView(Boolean animate) {
		// Drops any delayed GONE still pending from an earlier animated hide.
		handler.removeCallbacksAndMessages(null);
		if (listener != null)
			listener.onShown();
		this.setVisibility(View.VISIBLE);
		maskView.setVisibility(View.VISIBLE);
		if (animate)
			smoothScrollTo(0, 0);
		else {
			this.scrollTo(0, 0);
			invalidate();
		}
		shown = true;
	}

	private void startScroll(int dx, int dy) {
		// Starts from the scroller's final position rather than the current one, so a new scroll
		// chains onto the target of the one still running.
		int sx = scroller.getFinalX();
		int sy = scroller.getFinalY();
		scroller.startScroll(sx, sy, dx, dy);
		invalidate();
	}

	private void smoothScrollTo(int x, int y) {
		// Turns an absolute target into a delta from the scroller's final position.
		int dx = x - scroller.getFinalX();
		int dy = y - scroller.getFinalY();
		startScroll(dx, dy);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; each step scrolls and asks for another frame.
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		this.handleTouch(ev);
		// The gesture is tracked on the intercept pass too, while interception itself is left to
		// FrameLayout.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.handleTouch(event);
		gestureDetector.onTouchEvent(event);
		// Consumes every event so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * Attach a listener to know when the panel is shown or hidden.
	 *
	 * @param listener
	 *            The listener.
	 */
	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	/**
	 * Set root view
	 *
	 * @param view
	 *            root view.
	 */
	public void setRootView(RelativeLayout view) {
		this.rootView = view;
		this.rootView.setClipChildren(false);
		// The mask is created once and reused.
		if (maskView == null) {
			maskView = new View(getContext());
			maskView.setBackgroundColor(0x55555555);
			maskView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the release hides the panel, and returning true keeps every touch from
					// the views under the mask.
					if (event.getAction() == MotionEvent.ACTION_UP)
						hideView(true);
					return true;
				}
			});
		}
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The mask is added first so the panel, added after it, draws on top.
		this.rootView.addView(maskView, rlParam);
		rlParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		this.rootView.addView(this, rlParam);
		// Starts hidden without animation, which also reports onHidden to any listener already
		// set.
		hideView(false);
	}

	public SlideUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideUpView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public interface SlideListener {
		void onShown();

		void onHidden();
	}
}
