/*
 * A camera position chosen in the spinner is turned into a camera id and sent with a fixed command
 * for the car held in GPSMonitorApp.carModel. The send reply is only reported in a toast. The
 * 3-second poll chain is what updates the screen: getCommandMsgCallBack writes the description and
 * calls loadPhoto, and loadPhoto downloads on its own thread. photoUrl is shared by the poll
 * callback and that thread.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.sdbdmonitor.models.CarModel;
import com.dratara.sdbdmonitor.models.PointModel;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a camera photo command for the current car and, while resumed, polls the command results
 * every 3 seconds to show their description and the finished picture.
 */
public class CarMg_order_photo_Activity extends Activity {

	private TextView order_photo_carinfo_text;
	private CarModel carModel;
	private PointModel pointModel;
	private ImageView photo_imageView;
	private Spinner spinner_type;
	/**
	 * One dialog is built here and reused by both callbacks for parse errors; its title starts as
	 * 消息 and is switched to 错误 on the first error.
	 */
	AlertDialog alert = null;

	// 正在显示（或正在加载）的图片地址，相同地址不重复下载
	private volatile String photoUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carmg_order_photo);
		ViewUtils.inject(this);

		// These fields are copied once at creation, so later changes to the app-wide values are
		// not seen through them; the send handler reads GPSMonitorApp.carModel again at click
		// time.
		this.carModel = GPSMonitorApp.carModel;
		this.pointModel = GPSMonitorApp.pointModel;

		// 赋值
		order_photo_carinfo_text = (TextView) findViewById(R.id.order_photo_carinfo_text);
		// Lets a long command description scroll inside the TextView instead of being cut off.
		order_photo_carinfo_text
				.setMovementMethod(ScrollingMovementMethod.getInstance());

		photo_imageView = (ImageView) findViewById(R.id.photo_imageView);// 显示图片的控件

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息");
		alert = builder.create();

		// 拍照按钮
		Button button = (Button) findViewById(R.id.button);
		// spinner_type is read only when the button is clicked, after onCreate has assigned it
		// below; e.g. spinner position 1 sends the second entry of cam_type_items_ids.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Resources res = getResources();
				final String[] items_ids = res
						.getStringArray(R.array.cam_type_items_ids);
				// cam_type_items_ids 与 cam_type_items 顺序一致，按位置取摄像头编号
				String selected_id = items_ids[spinner_type
						.getSelectedItemPosition()];

				// 发送命令
				GPSAppService.getInstance().sendCommand(
						GPSMonitorApp.carModel.CarID, "2", "MDPZ",
						selected_id, new sendCommandCallBack());
			}
		});

		// 文本下拉选择框
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.cam_type_items,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_type.setAdapter(adapter);
		spinner_type.setVisibility(View.VISIBLE);
		// Both handlers are empty because the selection is read only when the button is pressed.
		spinner_type
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {

					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		PushAgent.getInstance(this).onAppStart();
	}

	// 查询命令接口
	public void getRecMssage() {
		// Starts one asynchronous query and returns at once; the reply arrives in
		// getCommandMsgCallBack.
		GPSAppService.getInstance().getCommandMsg(new getCommandMsgCallBack());
	}

	// 自动更新的流程
	Handler handler = new Handler();
	/**
	 * Reposts itself, so polling continues every 3 seconds until onPause removes the pending run.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 接收消息
			getRecMssage();

			handler.postDelayed(this, 3000);// 3秒后再执行
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The first poll runs 3 seconds after resuming, not at once. Because onPause always
		// removes the runnable before the next resume posts it, at most one poll chain runs at a
		// time.
		handler.postDelayed(runnable, 3000);

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 停止runnable对象
		handler.removeCallbacks(runnable);

		MobclickAgent.onPause(this);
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

	// 后台线程下载图片，主线程显示
	private void loadPhoto(final String url) {
		// photoUrl is set before the thread starts, so a poll 3 seconds later sees the address as
		// taken even while the download is still running and does not start a second one.
		if (url.equals(photoUrl)) {
			return;
		}
		photoUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// The 10-second connect and read limits bound how long one download can hold
					// its thread.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream is = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// decodeStream gives null when the bytes are not an image; clearing photoUrl
					// lets the next poll retry the same address.
					if (bitmap == null) {
						photoUrl = null;// 下次轮询再试
						return;
					}
					// The ImageView may only be touched on the UI thread, so the decoded bitmap is
					// handed over through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							photo_imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					photoUrl = null;// 下次轮询再试
				} finally {
					// Runs on success, on null bitmap and on exception alike, so the connection is
					// always released.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private class sendCommandCallBack extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			if (result != null) {
				try {
					// "-1" means nothing to report; other replies are quoted, escaped JSON.
					if (!result.equals("-1")) {
						// 去掉双引号以及反斜杠
						String json = result.substring(1, result.length() - 1)
								.replace("\\", "");

						// Example: the body "{\"res\":\"true\"}" loses its outer quotes and all
						// backslashes and is parsed as {"res":"true"}.
						JSONObject jsonObj = new JSONObject(json);

						// 解析Json
						String b = jsonObj.getString("res");
						// Here res is read as a string and compared with "true"; any other value
						// adds desc to the failure toast.
						if ("true".equals(b)) {
							Toast.makeText(CarMg_order_photo_Activity.this, "拍照指令发送成功！", Toast.LENGTH_SHORT).show();
						} else {
							String desc = jsonObj.getString("desc");
							Toast.makeText(CarMg_order_photo_Activity.this, "拍照指令发送失败，" + desc + "!", Toast.LENGTH_SHORT).show();
						}
					}
				}

				catch (Exception e) {
					// Any parse failure ends here, such as a body shorter than two characters or a
					// missing key. The exception message is shown in the shared dialog.
					alert.setTitle("错误");
					alert.setMessage(e.getMessage());
					alert.show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(CarMg_order_photo_Activity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 接收请求，并显示
	private class getCommandMsgCallBack extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			String result = arg0.result;

			try {
				if (!result.equals("-1")) {
					// 去掉双引号以及反斜杠
					String json = result.substring(1, result.length() - 1)
							.replace("\\", "");
					JSONObject jsonObj = new JSONObject(json);

					// 解析Json
					boolean b = jsonObj.getBoolean("res");
					// When res is false nothing on screen changes for this poll.
					if (b) {
						// 得到结果对象
						JSONObject resultObj = jsonObj.getJSONObject("result");
						// 得到主要对象
						JSONArray mediaCommands = resultObj
								.getJSONArray("mediaCommands");

						// url keeps the last status-100 command in array order, e.g. statuses
						// [100, 50, 100] load the third command's picture.
						String url = null;
						// 循环指令
						for (int i = 0; i < mediaCommands.length(); i++) {
							// 指令
							JSONObject command = mediaCommands.getJSONObject(i);
							// 只保留最后一条指令的描述
							order_photo_carinfo_text.setText(command.getString("des"));// 描述

							// status=100,代表指令执行成功，服务器上可以找到图片了
							if ("100".equals(command.getString("status"))) {
								// Every "../" in the stored path is removed before it is appended
								// to BASE_URL; e.g. "../pic/a.jpg" becomes BASE_URL + "pic/a.jpg".
								url = GPSAppService.BASE_URL
										+ command.getString("url").replace("../", "");
							}
						}
						// 显示最后一张完成的图片
						if (url != null) {
							// Repeated polls that return the same finished command pass the same
							// address, and loadPhoto returns without downloading again.
							loadPhoto(url);
						}
					}
				}

			} catch (Exception e) {
				// This callback runs on every 3-second poll, so a reply that keeps failing to
				// parse shows this dialog again each time.
				alert.setTitle("错误");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(CarMg_order_photo_Activity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}

	}

}
