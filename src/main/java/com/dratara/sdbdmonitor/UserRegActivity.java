/*
 * Registers a vehicle terminal on the server from five text fields. Every field must be non-empty
 * after trimming before anything is sent. The keyboard is hidden and a progress indicator started
 * before regCarm runs asynchronously. The reply callback turns the quoted result code into a
 * message through the same progress object.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * 类名：用户（终端）注册界面
 * 
 */
public class UserRegActivity extends Activity {

	@ViewInject(R.id.reg_car_et)
	private EditText reg_car_et;// 车牌号
	@ViewInject(R.id.reg_team_et)
	private EditText reg_team_et;// 车队名称
	@ViewInject(R.id.reg_sim_et)
	private EditText reg_sim_et;// SIM卡号
	@ViewInject(R.id.reg_device_et)
	private EditText reg_device_et;// 终端号
	@ViewInject(R.id.reg_xytype_et)
	private EditText reg_xytype_et;// 协议类型
	@ViewInject(R.id.reg_bt_tj)
	private Button reg_bt_tj;// 注册按钮
	@ViewInject(R.id.tvback)
	View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userreg);
		ViewUtils.inject(this);// 注解依赖注入

		PushAgent.getInstance(this).onAppStart();
	}

	// 注册按键
	@OnClick(R.id.reg_bt_tj)
	public void reg_bt_tjOnClick(View arg0) {
		String car = reg_car_et.getText().toString().trim();
		String team = reg_team_et.getText().toString().trim();
		String sim = reg_sim_et.getText().toString().trim();
		String device = reg_device_et.getText().toString().trim();
		String xytype = reg_xytype_et.getText().toString().trim();

		// One blank field blocks the whole submission; no partial request is sent and the progress
		// indicator is not started.
		if ("".equals(car) || "".equals(team) || "".equals(sim)
				|| "".equals(device) || "".equals(xytype)) {
			Toast.makeText(UserRegActivity.this, "请完善输入项", Toast.LENGTH_SHORT).show();
			return;
		}

		// 隐藏软键盘
		View v = this.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

		// 加载动画
		TaskGPSMonitor.getInstance(1, UserRegActivity.this).start("提交中...");
		// The arguments go in field order car, team, sim, device, xytype; the call returns at once
		// and the reply arrives in regCarmCallBack.
		GPSAppService.getInstance().regCarm(car, team, sim, device, xytype,
				new regCarmCallBack());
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

	private class regCarmCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;

			// 返回带引号的代码："1"成功，"-2"车牌号重复，"-3"SIM卡重复
			if ("\"1\"".equals(result)) {
				// Every outcome, success included, is reported through failed with its own
				// message.
				TaskGPSMonitor.getInstance(1, UserRegActivity.this).failed("注册成功");
			} else if ("\"-2\"".equals(result)) {
				TaskGPSMonitor.getInstance(1, UserRegActivity.this).failed("车牌号已存在");
			} else if ("\"-3\"".equals(result)) {
				TaskGPSMonitor.getInstance(1, UserRegActivity.this).failed("SIM卡已经存在");
			} else {
				// Any unlisted code, an empty body or null falls here, since the comparisons are
				// written so that a null result never throws.
				TaskGPSMonitor.getInstance(1, UserRegActivity.this).failed("注册失败");
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A transport failure also goes through failed so the progress indicator is ended.
			TaskGPSMonitor.getInstance(1, UserRegActivity.this).failed("网络异常");
		}
	}

}
