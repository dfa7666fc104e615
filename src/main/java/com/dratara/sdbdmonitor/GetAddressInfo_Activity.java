/*
 * Collects a city name and hands it back to the starting activity through the result intent. Blank
 * input is refused with a toast. Leaving by the back button returns without setting a result.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 类名：选择城市界面，城市名通过extra "city"返回
 * 
 */
public class GetAddressInfo_Activity extends Activity {

	@ViewInject(R.id.address_city_et)
	private EditText address_city_et;// 城市名
	@ViewInject(R.id.address_bt_ok)
	private Button address_bt_ok;// 确定按钮
	@ViewInject(R.id.tvback)
	View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getaddressinfo);
		ViewUtils.inject(this);// 注解依赖注入

		PushAgent.getInstance(this).onAppStart();
	}

	// 确定按键
	@OnClick(R.id.address_bt_ok)
	public void address_bt_okOnClick(View arg0) {
		String city = address_city_et.getText().toString().trim();
		// The text is trimmed first, so input of only spaces also counts as empty and keeps the
		// screen open.
		if ("".equals(city)) {
			Toast.makeText(GetAddressInfo_Activity.this, "请完善输入项", Toast.LENGTH_SHORT).show();
			return;
		}
		// 返回城市名
		setResult(RESULT_OK, new Intent().putExtra("city", city));
		finish();
	}

	// 返回按键
	@OnClick(R.id.tvback)
	public void tvbackOnClick(View arg0) {
		// No setResult is called here, so the caller receives RESULT_CANCELED and no "city" extra.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation plays on every way out, because both buttons end in finish.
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
