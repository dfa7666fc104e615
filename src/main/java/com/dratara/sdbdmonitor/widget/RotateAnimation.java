/*
 * Serves only as the enclosing type for the listener and has no fields or methods of its own.
 */
package com.dratara.sdbdmonitor.widget;

/**
 * 旋转动画的回调接口容器；目前只用到 InterpolatedTimeListener。
 */
public class RotateAnimation {

	/** 动画进度回调，interpolatedTime 取值 0 到 1。 */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

}
