/*
 * Each of four rows opens one settings sub-screen through a shared helper. That helper applies the
 * same slide-in transition each time. Closing this screen uses the matching slide-out transition.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 类名：系统帮助界面，进入修改密码、修改车辆信息、意见建议、故障报告
 * 
 */
public class SysHelpActivity extends Activity {

	@ViewInject(R.id.syshelp_chgpwd)
	View syshelp_chgpwd;// 修改密码
	@ViewInject(R.id.syshelp_chgcar)
	View syshelp_chgcar;// 修改车辆信息
	@ViewInject(R.id.syshelp_com)
	View syshelp_com;// 意见建议
	@ViewInject(R.id.syshelp_fau)
	View syshelp_fau;// 故障报告
	@ViewInject(R.id.tvback)
	View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_syshelp);
		ViewUtils.inject(this);// 注解依赖注入

		PushAgent.getInstance(this).onAppStart();
	}

	@OnClick(R.id.syshelp_chgpwd)
	public void syshelp_chgpwdOnClick(View arg0) {
		// All four handlers differ only in the target class, so a new entry needs just a view, a
		// click handler and an open call.
		open(ChgPwdActivity.class);
	}

	@OnClick(R.id.syshelp_chgcar)
	public void syshelp_chgcarOnClick(View arg0) {
		open(ChgCarActivity.class);
	}

	@OnClick(R.id.syshelp_com)
	public void syshelp_comOnClick(View arg0) {
		open(ComActivity.class);
	}

	@OnClick(R.id.syshelp_fau)
	public void syshelp_fauOnClick(View arg0) {
		open(FauActivity.class);
	}

	// 打开子界面
	private void open(Class<?> cls) {
		// Started without extras or a result request, so sub-screens report nothing back here.
		Intent intent = new Intent(SysHelpActivity.this, cls);
		startActivity(intent);
		// Must be called right after startActivity to take effect; the new screen slides in while
		// this one stays put, mirroring the exit animation in finish.
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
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
}
