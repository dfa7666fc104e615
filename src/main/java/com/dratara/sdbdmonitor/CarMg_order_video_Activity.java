/*
 * Lets the user ask the current car to record a video and then plays the finished video. onCreate
 * sets up the camera-type spinner, the capture button and one shared error dialog. The button
 * sends an "MDSP" command through GPSAppService, and sendCommandCallBack reports the outcome in a
 * toast. While the screen is resumed, a Handler runnable polls getCommandMsg every 3 seconds.
 * getCommandMsgCallBack shows each command's description and loads a finished command's video into
 * the VideoView. The videoUrl field lets later polls skip a video that is already set.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class CarMg_order_video_Activity extends Activity {

	private TextView order_video_carinfo_text;
	private TextView order_video_title_text;
	/**
	 * Both model fields are read from the GPSMonitorApp statics once, in onCreate; the capture
	 * button reads GPSMonitorApp.carModel directly instead of this field.
	 */
	private CarModel carModel;
	private PointModel pointModel;
	private MediaController mediaco;
	private VideoView video;
	/**
	 * It starts as null, so the first finished command always loads, and later polls that list the
	 * same URL skip it.
	 */
	private String videoUrl;// 正在播放的视频地址
	private Spinner spinner_type;
	/**
	 * Built once in onCreate and reused by both callbacks, which retitle it and show any
	 * exception's message.
	 */
	AlertDialog alert = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carmg_order_video);
		ViewUtils.inject(this);

		this.carModel = GPSMonitorApp.carModel;
		this.pointModel = GPSMonitorApp.pointModel;

		// 赋值
		order_video_carinfo_text = (TextView) findViewById(R.id.order_video_carinfo_text);
		// Without a scrolling movement method, a description longer than the view would be cut off
		// instead of scrollable.
		order_video_carinfo_text
				.setMovementMethod(ScrollingMovementMethod.getInstance());

		video = (VideoView) findViewById(R.id.videoView);// 显示视频的控件
		// Created once here; it is attached to the VideoView only when a finished video arrives.
		mediaco = new MediaController(this);// 显示视频的控制面板
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息");
		alert = builder.create();

		// 实现视频拍摄按钮
		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Resources res = getResources();
				final String[] items_ids = res
						.getStringArray(R.array.cam_type_items_ids);
				// With ArrayAdapter the selected item id equals its position, so
				// cam_type_items_ids must match cam_type_items in order and length; for example,
				// picking the second entry gives id 1 and sends items_ids[1]. spinner_type is
				// assigned further down, but clicks only arrive after onCreate returns.
				String selected_id = items_ids[(int) spinner_type
						.getSelectedItemId()];

				// 发送命令
				GPSAppService.getInstance().sendCommand(
						GPSMonitorApp.carModel.CarID, "2", "MDSP",
						selected_id, new sendCommandCallBack());
			}
		});

		// 文本下拉选择框
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.cam_type_items,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner_type.setAdapter(adapter);
		spinner_type.setVisibility(View.VISIBLE);
		spinner_type
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					// Left empty on purpose: the selection is read only when the capture button is
					// clicked.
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
		// Returns at once; the reply is handled later in getCommandMsgCallBack.
		GPSAppService.getInstance().getCommandMsg(new getCommandMsgCallBack());
	}

	// 自动更新的流程
	Handler handler = new Handler();
	/**
	 * The runnable schedules itself again after each request, so polling repeats every 3 seconds
	 * until removed. A new poll is sent without waiting for the previous reply.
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
		// The first poll runs 3 seconds after resume. Without the matching removeCallbacks in
		// onPause, polling would go on after the screen is hidden.
		handler.postDelayed(runnable, 3000);
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 停止runnable对象，handler对象会自动停止
		handler.removeCallbacks(runnable);
		
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回按键
	@OnClick(R.id.tvback)
	public void tvbackOnClick(View arg0) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Activity's default back handling also goes through finish(), so every way of closing
		// plays the same exit animation.
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}

	private class sendCommandCallBack extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			// A null body or the "-1" body ends the callback with no message to the user.
			if (result != null) {
				try {
					// The body is a quoted JSON string with escaped quotes: "{\"res\":\"true\"}"
					// loses its outer quotes and backslashes and becomes {"res":"true"}. Every
					// backslash is removed, including any inside values.
					if (!result.equals("-1")) {
						// 去掉双引号以及反斜杠
						String json = result.substring(1, result.length() - 1)
								.replace("\\", "");

						JSONObject jsonObj = new JSONObject(json);

						// 解析Json
						String b = jsonObj.getString("res");
						// res is compared as text; org.json's getString also turns a boolean true
						// into "true", so both forms count as success.
						if ("true".equals(b)) {
							Toast.makeText(CarMg_order_video_Activity.this, "拍摄指令发送成功！", Toast.LENGTH_SHORT).show();
	
						} else {
							// A failure reply must carry desc. If it is missing, getString throws
							// and the message goes to the error dialog instead of a toast.
							String desc = jsonObj.getString("desc");
							Toast.makeText(CarMg_order_video_Activity.this,  "拍摄指令发送失败，" + desc + "!", Toast.LENGTH_SHORT).show();
						}
					}

				}

				catch (Exception e) {
					alert.setTitle("错误");
					alert.setMessage(e.getMessage());
					alert.show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(CarMg_order_video_Activity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 接收请求，并显示
	private class getCommandMsgCallBack extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			String result = arg0.result;

			try {
				// "-1" means there is nothing to show for this poll. The same quote and backslash
				// stripping as in sendCommandCallBack comes next.
				if (!result.equals("-1")) {
					// 去掉双引号以及反斜杠
					String json = result.substring(1, result.length() - 1)
							.replace("\\", "");
					JSONObject jsonObj = new JSONObject(json);

					// 解析Json
					boolean b = jsonObj.getBoolean("res");
					// getBoolean accepts either a JSON true or the string "true".
					if (b) {
						// 得到结果对象
						JSONObject resultObj = jsonObj.getJSONObject("result");
						// 得到主要对象
						JSONArray mediaCommands = resultObj
								.getJSONArray("mediaCommands");

						// 循环指令
						for (int i = 0; i < mediaCommands.length(); i++) {
							// 指令
							JSONObject command = mediaCommands.getJSONObject(i);
							// Each command overwrites the text, so after the loop the last
							// command's description is the one shown.
							order_video_carinfo_text.setText(command.getString("des"));// 描述
							

							// status=100,代表指令执行成功，表示在服务器上可以找到多媒体文件了
							if ("100".equals(command.getString("status"))) {
								// Example: "../../video/a.mp4" becomes BASE_URL + "video/a.mp4".
								String url = command.getString("url");
								// The url is relative. Every "../" is removed before it is
								// appended to the platform server's base URL.
								url = GPSAppService.BASE_URL + url.replace("../", "");
								// A finished command stays listed in later polls; its video is set only once.
								if (url.equals(videoUrl)) {
									continue;
								}
								// Recorded before loading, so the next 3-second poll matches this
								// URL and skips reloading it.
								videoUrl = url;

								// 准备进行VideoView电影回放
								video.setVideoPath(url);
								video.setMediaController(mediaco);// 这里必须先创建控制面板显示的MediaController对象，然后将他与视频播放空间绑定
								mediaco.setMediaPlayer(video);// 将控制面板与视频显示的VideoView相关联，这样可以通过控制面板的操作实现对视频的播放控制
								video.requestFocus();// 让VideoView获得焦点
							}
						}
					}
				}

			} catch (Exception e) {
				// A parse error on any poll opens the shared dialog, and the next poll may show it
				// again.
				alert.setTitle("错误");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Each failed poll shows its own toast, so a lasting outage gives one toast every 3
			// seconds.
			Toast.makeText(CarMg_order_video_Activity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}

	}

}
