/*
 * Lets the user change the account password. The submit handler requires both the old and the new
 * password, then sends changePwd. The callback strips the body's outer quotes and every backslash,
 * parses it as JSON and reads its success field. True, false, any other value, a parse error and a
 * network error are each reported through TaskGPSMonitor's failed() with their own text.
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

import org.json.JSONObject;

/**
 * 类名：修改密码界面
 * 
 */
public class ChgPwdActivity extends Activity {

	@ViewInject(R.id.chgpwd_et_oldpwd)
	private EditText chgpwd_et_oldpwd;// 原密码
	@ViewInject(R.id.chgpwd_et_newpwd)
	private EditText chgpwd_et_newpwd;// 新密码
	@ViewInject(R.id.chgpwd_bt_tj)
	private Button chgpwd_bt_tj;// 提交按钮
	@ViewInject(R.id.tvback)
	View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chgpwd);
		ViewUtils.inject(this);// 注解依赖注入

		PushAgent.getInstance(this).onAppStart();
	}

	// 提交按键
	@OnClick(R.id.chgpwd_bt_tj)
	public void chgpwd_bt_tjOnClick(View arg0) {
		// 加载动画
		TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).start("提交中...");

		// Validation runs after start, so an empty field is reported through failed() on the same
		// instance.
		String oldPwd = chgpwd_et_oldpwd.getText().toString();
		String newPwd = chgpwd_et_newpwd.getText().toString();

		if (oldPwd == null || oldPwd.equals("") || newPwd == null
				|| newPwd.equals("")) {
			TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).failed("请完善输入项");
		} else {
			GPSAppService.getInstance().changePwd( oldPwd,
					newPwd, new changePwdCallBack());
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

	private class changePwdCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;

			try {
				// 去掉双引号以及反斜杠
				String json = result.substring(1, result.length() - 1).replace(
						"\\", "");
				// Example: the body "{\"success\":true}" becomes {"success":true} before parsing.
				JSONObject jsonObj = new JSONObject(json);

				// get().toString() makes a boolean true and the string "true" compare the same; a
				// missing success key throws and falls into the catch.
				if ("true".equals(jsonObj.get("success").toString())) {
					TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).failed(
							"成功");
					return;
				} else if ("false".equals(jsonObj.get("success").toString())) {
					TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).failed(
							"失败");
					return;
				} else {
					// Reached when success holds anything other than true or false.
					TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).failed(
							"异常");
				}
			} catch (Exception e) {
				// Also catches a body shorter than two characters, which the substring call would
				// reject.
				TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).failed(
						"异常");
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Transport failures get their own message, separate from a bad reply.
			TaskGPSMonitor.getInstance(1, ChgPwdActivity.this).failed("网络异常");
		}
	}

}
