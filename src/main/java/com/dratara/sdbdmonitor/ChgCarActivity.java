/*
 * Edits the plate, SIM and device numbers of the car held in GPSMonitorApp.carModel. onCreate
 * requests that car's latest record, and getUserCallBack fills the three inputs and stores the car
 * id. The submit button checks that all three are non-empty, then sends changeCarUser with the
 * stored id. changeUserCallBack turns the quoted result code into a message. Every outcome,
 * success included, is reported through TaskGPSMonitor's failed() with its own text; only a
 * successful load calls success().
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dratara.sdbdmonitor.models.PointModel;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.dratara.sdbdmonitor.task.TaskGPSMonitor;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 类名：修改车辆信息界面
 * 
 */
public class ChgCarActivity extends Activity {

	@ViewInject(R.id.chg_car_et)
	private EditText chg_car_et;// 车牌号输入框
	@ViewInject(R.id.chg_sim_et)
	private EditText chg_sim_et;// SIM卡号输入框
	@ViewInject(R.id.chg_device_et)
	private EditText chg_device_et;// 设备号输入框
	@ViewInject(R.id.chg_bt_tj)
	private Button chg_bt_tj;// 提交按钮
	@ViewInject(R.id.tvback)
	View tvback;

	/**
	 * Stays "0" until the load callback replaces it, so a submit before the load finishes sends
	 * "0" as the car id.
	 */
	private String carid = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chgcar);
		ViewUtils.inject(this);// 注解依赖注入

		// 加载车辆信息
		GPSAppService.getInstance().getOneNewGPS(GPSMonitorApp.carModel.CarID, new getUserCallBack());
		
		
		chg_bt_tj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// start is called before validation, so both the empty-input branch and the
				// request callbacks end with a call on the same TaskGPSMonitor instance.
				TaskGPSMonitor.getInstance(1, ChgCarActivity.this).start("加载中...");

				String car = chg_car_et.getText().toString();
				String sim = chg_sim_et.getText().toString();
				String device = chg_device_et.getText().toString();

				// All three fields are required. Only when they are filled does the request go
				// out, with the carid loaded in onCreate.
				if (car == null || car.equals("") || sim == null
						|| sim.equals("") || device == null
						|| device.equals("")) {
					TaskGPSMonitor.getInstance(1,
							ChgCarActivity.this).failed(
							"请完成输入项");
				} else {
				
					// 提交修改
					GPSAppService.getInstance().changeCarUser(carid, car,sim,device, new changeUserCallBack());
				}
			}
		});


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

	private class changeUserCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;

			try {
				// Codes are compared with their JSON quotes included: "-3" means the SIM exists,
				// "-2" the plate exists and "1" success. Any other body gives the generic failure
				// message.
				if ("\"-3\"".equals(result)) {
					TaskGPSMonitor.getInstance(1,
							ChgCarActivity.this)
							.failed("SIM卡已经存在");
					return;
				}
				if ("\"-2\"".equals(result)) {
					TaskGPSMonitor.getInstance(1,
							ChgCarActivity.this)
							.failed("车牌号已存在");
					return;
				}
				if ("\"1\"".equals(result)) {
					TaskGPSMonitor.getInstance(1,
							ChgCarActivity.this).failed(
							"提交成功");
					return;
				}
				if (result.length() > 10) {
					result = result.substring(0, 8);
				}
				TaskGPSMonitor.getInstance(1,
						ChgCarActivity.this).failed(
						"修改用户信息失败");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			TaskGPSMonitor.getInstance(1,
					ChgCarActivity.this).failed(
					"网络异常");
		}

	}
	
	private class getUserCallBack extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;

			try {
				// "-1" skips filling the fields and calls neither success nor failed.
				if (!result.equals("-1")) {
					// 去掉双引号以及反斜杠
					String json = result.substring(2, result.length() - 2)
							.replace("\\", "");
					JSONObject jsonObj = new JSONObject(json);
					PointModel pointmodel = new PointModel(jsonObj);
					
					// 填充输入框
					ChgCarActivity.this.carid = pointmodel.CarID;
					ChgCarActivity.this.chg_car_et.setText(pointmodel.CarNO);
					ChgCarActivity.this.chg_sim_et.setText(pointmodel.SimNO);
					ChgCarActivity.this.chg_device_et.setText(pointmodel.moduleId);
				
					TaskGPSMonitor.getInstance(1,
							ChgCarActivity.this).success();
				}
			}

			catch (Exception e) {
				// Any parse or model error, such as a body too short for the substring, is
				// reported as a load failure.
				TaskGPSMonitor.getInstance(1,
						ChgCarActivity.this).failed(
						"加载失败");
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			TaskGPSMonitor.getInstance(1,
					ChgCarActivity.this).failed(
					"网络异常");
		}
	}


}
