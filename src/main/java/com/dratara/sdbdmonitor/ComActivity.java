/*
 * Sends a titled comment or suggestion to the server. The submit handler requires both a title and
 * content before calling tjComadvice. The callback compares the raw body to the quoted codes "0"
 * (failure) and "1" (success) and reports each through TaskGPSMonitor's failed() with different
 * text. Any other body leads to no TaskGPSMonitor call after start.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dratara.sdbdmonitor.service.GPSAppService;
import com.dratara.sdbdmonitor.task.TaskGPSMonitor;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 类名：意见建议界面
 * 
 */
public class ComActivity extends Activity {

	@ViewInject(R.id.fau_et_bt)
	private EditText fau_et_bt;// 标题
	@ViewInject(R.id.fau_et_nr)
	private EditText fau_et_nr;// 内容
	@ViewInject(R.id.fau_bt_tj)
	private Button fau_bt_tj;// 提交按钮
	@ViewInject(R.id.tvback)
	View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comadvice);
		ViewUtils.inject(this);// 注解依赖注入
		PushAgent.getInstance(this).onAppStart();
	}

	// 提交按键
	@OnClick(R.id.fau_bt_tj)
	public void fau_bt_tjOnClick(View arg0) {
		// 加载动画
		TaskGPSMonitor.getInstance(1, ComActivity.this).start("提交中...");

		// Both values must be non-empty; the check runs after start so its failure message goes to
		// the same instance.
		String title = fau_et_bt.getText().toString();
		String content = fau_et_nr.getText().toString();

		if (title == null || title.equals("") || content == null
				|| content.equals("")) {
			TaskGPSMonitor.getInstance(1, ComActivity.this).failed("请完善输入项");
		} else {
			// 提交意见
			GPSAppService.getInstance().tjComadvice(title, content,
					new tjComadviceCallBack());
		}
	}

	// 返回按键
	@OnClick(R.id.tvback)
	public void tvbackOnClick(View arg0) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	private class tjComadviceCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			// The quotes are part of the compared text, so a bare 0 or 1 body would match neither
			// branch.
			if ("\"0\"".equals(result)) {
				TaskGPSMonitor.getInstance(1, ComActivity.this).failed("提交失败");
				return;
			} else if ("\"1\"".equals(result)) {
				TaskGPSMonitor.getInstance(1, ComActivity.this).failed("提交成功");
				return;
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Network errors are reported apart from a server "0", which shows the submit-failed
			// message.
			TaskGPSMonitor.getInstance(1, ComActivity.this).failed("网络异常");
		}

	}

}
