/*
 * Keeps one loading dialog per Activity. getInstance finds or creates the instance in a weak map
 * keyed by that Activity, start opens or relabels the dialog, and success or failed closes it,
 * with failed also toasting its message. The Activity is held weakly, so each call returns quietly
 * once it is gone or finishing.
 */
package com.dratara.sdbdmonitor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 加载提示：start 显示进度框，success 关闭进度框，failed 关闭进度框并提示消息。
 * 每个 Activity 对应一个实例，回调里再次调用 getInstance 得到的是同一个实例。
 */
public class TaskGPSMonitor {

	// Activity 为弱引用键，Activity 销毁后实例随之回收
	private static final WeakHashMap<Activity, TaskGPSMonitor> instances = new WeakHashMap<Activity, TaskGPSMonitor>();

	private WeakReference<Activity> activityRef;
	private ProgressDialog progressDialog;

	private TaskGPSMonitor(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	// type: 任务类型，调用方都传 1
	public static synchronized TaskGPSMonitor getInstance(int type, Activity activity) {
		TaskGPSMonitor task = instances.get(activity);
		if (task == null) {
			task = new TaskGPSMonitor(activity);
			instances.put(activity, task);
		}
		return task;
	}

	// 显示进度框
	public void start(String message) {
		Activity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A second start while the dialog is up only changes its text, so nested loads never stack
		// two dialogs.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		// 点击外部不关闭；返回键仍可关闭（有的调用方不会结束进度框）
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	// 成功：关闭进度框
	public void success() {
		dismiss();
	}

	// 失败（或提示结果）：关闭进度框并提示消息
	public void failed(String message) {
		dismiss();
		Activity activity = activityRef.get();
		if (activity != null && message != null) {
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	private void dismiss() {
		// The field is cleared before dismissing, so a later success or failed finds nothing and
		// returns, even when dismiss throws.
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog == null) {
			return;
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// Activity 已结束，窗口已不在
		}
	}

}
