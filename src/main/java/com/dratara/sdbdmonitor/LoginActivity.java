/*
 * Login screen. When the stored login_type is 2 it fills in the saved name and password; otherwise
 * the fields start empty. On click it sends the entered values to GPSAppService.login.
 * LoginCallBack accepts only the exact body "\"1\"". On success it stores name, password and
 * login_type in the "user_files" preferences and then replaces this screen with MainActivity.
 * onCreate also asks Umeng to check for updates and enables push.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dratara.sdbdmonitor.service.GPSAppService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

public class LoginActivity extends Activity {
	
	@ViewInject(R.id.btnLogin) Button btnLogin;
	/**
	 * These hold the values of the latest login attempt. LoginCallBack saves these fields, not the
	 * text boxes.
	 */
	private String user_name,user_pwd;
	@ViewInject(R.id.txtUserName) EditText txtUserName;
	@ViewInject(R.id.txtpassword) EditText txtpassword;
	@ViewInject(R.id.btn_user_set) View btn_user_set;
	@ViewInject(R.id.tvback) View tvback;
	private SharedPreferences spreferences;
	/**
	 * Read from preferences, with 0 when absent. A click sets it to 1, so a login from this screen
	 * stores 1, while the prefill in onCreate runs only for a stored 2.
	 */
	int login_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		
		UmengUpdateAgent.update(this);
		
		// The back control is hidden, so tvbackOnClick cannot be reached while it stays hidden.
		tvback.setVisibility(View.GONE);
		
		spreferences = this.getSharedPreferences("user_files", Context.MODE_PRIVATE);
		user_name = spreferences.getString("user_name", "");
		user_pwd = spreferences.getString("user_pwd", "");
		login_type = spreferences.getInt("login_type", 0);
		if (login_type == 2) {
			txtUserName.setText(user_name);
			txtpassword.setText(user_pwd);
		}
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
        PushAgent.getInstance(this).onAppStart();
	}
	
	@OnClick(R.id.btnLogin)
	public void btnLoginOnClick(View view) {
		user_name = txtUserName.getText().toString();
		user_pwd = txtpassword.getText().toString();
		login_type = 1;
		
		// An empty name or password shows a toast and sends no request.
		if (user_name == null || "".equals(user_name) || user_pwd == null || "".equals(user_pwd)) {
			Toast.makeText(LoginActivity.this, "请完善输入项",Toast.LENGTH_SHORT).show();
			return;
		}
		
		//隐藏软键盘
		View v =  this.getWindow().peekDecorView(); 
		// The keyboard is hidden with the decor view's window token; this step is skipped if the
		// decor view has not been created yet.
		if(v != null) { 
		  InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		  inputmanger.hideSoftInputFromWindow(v.getWindowToken(),0); 
		}
		
		GPSAppService.getInstance().login(user_name, user_pwd, new LoginCallBack());
	}
	
	@OnClick(R.id.tvback)
	public void tvbackOnClick(View view) {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}
	
	@OnClick(R.id.btn_user_set)
	public void btn_user_setOnClick(View view) {
		Intent intent = new Intent(LoginActivity.this, UserRegActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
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
	
	private class LoginCallBack extends RequestCallBack<String> {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			
			// The comparison is exact, against the JSON-quoted string "1", so a bare 1 or extra
			// whitespace counts as a wrong password.
			if (result != null && "\"1\"".equals(result)) {
				//保存帐号密码
				spreferences.edit().putString("user_name", user_name).commit();
				// Each put gets its own commit, and commit writes to storage right away.
				spreferences.edit().putString("user_pwd", user_pwd).commit();
				spreferences.edit().putInt("login_type", login_type).commit();
				
				// finish() runs before startActivity so the login screen leaves the back stack.
				// The fade/hold call after it replaces the animation that finish() set.
				finish();
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				Toast.makeText(LoginActivity.this, "用户名密码错误",Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// Transport failure; nothing is saved and the screen stays open.
			Toast.makeText(LoginActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
		}
	}
}
