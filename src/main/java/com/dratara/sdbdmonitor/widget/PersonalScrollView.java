/*
 * Turns a downward drag at the scroll top into a taller header image, restores the image on
 * release and may fire the turn callback. onInterceptTouchEvent catches pulls that begin over a
 * child, and onTouchEvent handles the rest. Both go through startPull, updatePull and endPull,
 * while captureImage, stretchImage and restoreImage keep the image height in step with the pull.
 */
package com.dratara.sdbdmonitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 下拉放大头部图片的 ScrollView：在顶部下拉时头部图片变高，松手后恢复原高度；
 * 下拉距离超过 TURN_DISTANCE 后松手回调 onTurnListener.onTurn()（首页用来刷新天气）。
 */
public class PersonalScrollView extends ScrollView {

	/** 触发 onTurn 的手指下拉距离（px） */
	public static final int TURN_DISTANCE = 100;
	/** 阻尼：图片增高 = 下拉距离 / DAMPING */
	private static final float DAMPING = 2f;
	/** 图片最多增高原高度的一半 */
	private static final float MAX_STRETCH_RATIO = 0.5f;

	private ImageView imageView;// 头部图片，可为 null
	private onTurnListener turnListener;

	private int touchSlop;
	private float downY;// 按下位置
	private float lastY;// 上一次的位置
	private boolean pulling = false;// 是否正在顶部下拉
	private float pullStartY;// 开始下拉的位置
	private float pullDistance;// 下拉距离

	private int imageLpHeight;// 下拉前图片 LayoutParams 的高度（恢复用）
	private int imageBaseHeight;// 下拉前图片的实际高度（<=0 时不拉伸）

	public PersonalScrollView(Context context) {
		super(context);
		init(context);
	}

	public PersonalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 下拉由图片拉伸表现，不显示边缘光晕
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setImageView(ImageView imageView) {
		if (pulling) {
			restoreImage();
		}
		this.imageView = imageView;
		if (pulling) {
			captureImage();
			stretchImage();
		}
	}

	public void setTurnListener(onTurnListener turnListener) {
		this.turnListener = turnListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = super.onInterceptTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			resetTouch(ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// 在子 View 上开始的下拉也要算：在顶部往下移动超过 touchSlop 时拦截
			if (!pulling && getScrollY() == 0 && ev.getY() - downY > touchSlop) {
				startPull(downY);
				updatePull(ev.getY());
				lastY = ev.getY();
				return true;
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endPull();
			break;
		}
		// Once pulling, the rest of the gesture is kept from the child.
		return intercept || pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			resetTouch(ev.getY());
			super.onTouchEvent(ev);
			// 即使没有子 View 也接收后续事件，顶部下拉才能生效
			return true;
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			// Here the pull starts at lastY, so only movement after the top was reached counts: a
			// drag that reaches the top midway begins stretching from that point.
			if (!pulling && getScrollY() == 0 && y > lastY) {
				startPull(lastY);
			}
			lastY = y;
			if (pulling) {
				if (y <= pullStartY) {
					// 手指回到起点以上：结束下拉，交给 ScrollView 正常滚动
					pulling = false;
					pullDistance = 0;
					restoreImage();
				} else {
					updatePull(y);
					// 让 ScrollView 记住手指位置，往回推时不跳动；顶部时它不会再滚动
					super.onTouchEvent(ev);
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Read before endPull clears it, so an up event that ends a pull reports handled even
			// when ScrollView would not.
			boolean wasPulling = pulling;
			endPull();
			boolean handled = super.onTouchEvent(ev);
			return wasPulling || handled;
		}
		}
		return super.onTouchEvent(ev);
	}

	private void resetTouch(float y) {
		if (pulling) {
			pulling = false;
			restoreImage();
		}
		downY = y;
		lastY = y;
		pullDistance = 0;
	}

	private void startPull(float startY) {
		pulling = true;
		pullStartY = startY;
		pullDistance = 0;
		captureImage();
	}

	private void updatePull(float y) {
		// Clamped at zero, so a pull can never shrink the image below its captured height.
		pullDistance = Math.max(0, y - pullStartY);
		stretchImage();
	}

	// 松手：恢复图片高度，下拉足够远时回调一次
	private void endPull() {
		if (!pulling) {
			return;
		}
		pulling = false;
		restoreImage();
		// Judged on finger distance, not image growth, so the threshold still triggers when the
		// stretch is capped or no image is set.
		boolean turn = pullDistance >= TURN_DISTANCE;
		pullDistance = 0;
		if (turn && turnListener != null) {
			turnListener.onTurn();
		}
	}

	// 记录图片下拉前的高度
	private void captureImage() {
		imageLpHeight = 0;
		imageBaseHeight = 0;
		if (imageView == null || imageView.getLayoutParams() == null) {
			return;
		}
		imageLpHeight = imageView.getLayoutParams().height;
		// A fixed layout height is used directly. For MATCH_PARENT or WRAP_CONTENT, which are
		// negative, the measured height is used, and restoreImage puts the original value back so
		// the sizing mode survives. Before the first layout that height is 0, and stretching is
		// skipped.
		imageBaseHeight = imageLpHeight > 0 ? imageLpHeight : imageView.getHeight();
	}

	private void stretchImage() {
		if (imageView == null || imageBaseHeight <= 0) {
			return;
		}
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp == null) {
			return;
		}
		// Example: a base of 200 px and a pull of 150 px give min(75, 100) = 75, so the image
		// becomes 275 px. A 300 px pull reaches the 100 px cap.
		int extra = (int) Math.min(pullDistance / DAMPING, imageBaseHeight * MAX_STRETCH_RATIO);
		lp.height = imageBaseHeight + extra;
		imageView.setLayoutParams(lp);
	}

	private void restoreImage() {
		if (imageView == null || imageBaseHeight <= 0) {
			return;
		}
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp == null) {
			return;
		}
		lp.height = imageLpHeight;
		imageView.setLayoutParams(lp);
	}

	/** 下拉刷新回调 */
	public interface onTurnListener {
		void onTurn();
	}

}
