/*
 * An address typed by the user is geocoded through the service. The coordinates from a successful
 * reply are sent to the current car as a navigation target with Order_JY. Blank input is refused
 * before any request. A failed geocode, an unexpected reply or a parse error shows a toast, and in
 * those cases nothing is sent.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dratara.sdbdmonitor.protocol.Order_JY;
import com.dratara.sdbdmonitor.service.GPSAppService;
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
 * 类名：下发位置导航界面，输入地址经百度解析为经纬度后下发给当前车辆
 * 
 */
public class XFWZbyBaidu_Activity extends Activity {

	@ViewInject(R.id.xfwz_address_et)
	private EditText xfwz_address_et;// 地址
	@ViewInject(R.id.xfwz_bt_send)
	private Button xfwz_bt_send;// 发送按钮
	@ViewInject(R.id.tvback)
	View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xfwz_baidu);
		ViewUtils.inject(this);// 注解依赖注入

		PushAgent.getInstance(this).onAppStart();
	}

	// 发送按键
	@OnClick(R.id.xfwz_bt_send)
	public void xfwz_bt_sendOnClick(View arg0) {
		String address = xfwz_address_et.getText().toString().trim();
		// The text is trimmed, so input of only spaces is refused like empty input.
		if ("".equals(address)) {
			Toast.makeText(XFWZbyBaidu_Activity.this, "请完善输入项", Toast.LENGTH_SHORT).show();
			return;
		}
		// 地址解析为经纬度
		GPSAppService.getInstance().getCurrentCityCenter(address, new getCurrentCityCenterCallBack());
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

	private class getCurrentCityCenterCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			try {
				// A null or empty body skips parsing and falls through to the failure toast.
				if (result != null && !"".equals(result)) {
					JSONObject jsonObj = new JSONObject(result);
					// Only status 0 leads to sending; any other status falls through to the
					// failure toast.
					if (jsonObj.getInt("status") == 0) {
						jsonObj = jsonObj.getJSONObject("result").getJSONObject("location");
						// 经度在前，如 116.404,39.915
						String lnglat = jsonObj.getDouble("lng") + "," + jsonObj.getDouble("lat");
						// 下发位置，结果由Order_JY提示
						new Order_JY(XFWZbyBaidu_Activity.this, GPSMonitorApp.pointModel)
								.opt_XFWZDH(lnglat);
						// Returning here is what skips the failure toast below after a successful
						// send.
						return;
					}
				}
				Toast.makeText(XFWZbyBaidu_Activity.this, "定位失败", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// A missing result, location, lng or lat key throws and shows the same message as
				// a non-zero status.
				Toast.makeText(XFWZbyBaidu_Activity.this, "定位失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(XFWZbyBaidu_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
}
