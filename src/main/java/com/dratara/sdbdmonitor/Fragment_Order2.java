/*
 * Shows the same command layout as Fragment_Order but handles the buttons itself. Photo and video
 * buttons open CarMg_order_photo_Activity or CarMg_order_video_Activity with a push-down
 * animation. Control buttons send a command code for GPSMonitorApp.carModel.CarID through
 * GPSAppService.sendCommand, and sendCommandCallBack reports the result in a toast. The
 * alarm-number and admin-number buttons first open an input dialog that checks the length of the
 * entry. For JY devices, command replies are polled every 3 seconds between onResume and onPause
 * and shown in a shared AlertDialog.
 */
package com.dratara.sdbdmonitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.sdbdmonitor.protocol.OrderInterface;
import com.dratara.sdbdmonitor.protocol.Order_HQ;
import com.dratara.sdbdmonitor.protocol.Order_JY;
import com.dratara.sdbdmonitor.protocol.Order_LD;
import com.dratara.sdbdmonitor.protocol.Order_YG;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Order2 extends Fragment {
	@ViewInject(R.id.curr_carno_text)
	private TextView curr_carno_text;
	@ViewInject(R.id.btn_menu_more)
	private View btn_menu_more;

	OrderInterface orderif;

	View view;
	Handler handler = new Handler();
	/**
	 * Sends one poll per run and posts itself again after 3000 ms, so polling continues until
	 * onPause removes the callback.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			GPSAppService.getInstance().getCommandMsg(
					new getCommandMsgCallBack());

			handler.postDelayed(this, 3000);
		}
	};

	LayoutInflater factory = null;
	View activity_order_dialog1 = null;
	View activity_order_dialog2 = null;

	TextView dialog1_text = null;
	TextView dialog1_text1 = null;

	TextView dialog2_text = null;
	TextView dialog2_text1 = null;
	TextView dialog2_text2 = null;

	AlertDialog alert = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Expects GPSMonitorApp.pointModel and carModel to be set before the fragment resumes. JY
		// starts polling, HQ and JH map to Order_HQ, YG to Order_YG and LD to Order_LD. Any other
		// prefix leaves orderif as it was.
		if (GPSMonitorApp.pointModel.moduleId.startsWith("JY")) {
			handler.postDelayed(runnable, 3000);
			orderif = new Order_JY(getActivity(),
					GPSMonitorApp.pointModel);
		} else if (GPSMonitorApp.pointModel.moduleId.startsWith("HQ")) {
			orderif = new Order_HQ(getActivity(),
					GPSMonitorApp.pointModel);
		} else if (GPSMonitorApp.pointModel.moduleId.startsWith("JH")) {
			orderif = new Order_HQ(getActivity(),
					GPSMonitorApp.pointModel);
		} else if (GPSMonitorApp.pointModel.moduleId.startsWith("YG")) {
			orderif = new Order_YG(getActivity(),
					GPSMonitorApp.pointModel);
		} else if (GPSMonitorApp.pointModel.moduleId.startsWith("LD")) {
			orderif = new Order_LD(getActivity(),
					GPSMonitorApp.pointModel);
		}

		curr_carno_text.setText("当前车辆-" + GPSMonitorApp.carModel.CarNO);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Matches the onResume test, so the callback is removed only when it was posted.
		if (GPSMonitorApp.pointModel.moduleId.startsWith("JY")) {
			handler.removeCallbacks(runnable);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, container, false);
		// Binds the annotated view fields and click handlers; the @OnClick methods below are
		// reached only through this injection.
		ViewUtils.inject(this, view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Created once and shared by all poll replies; each new reply replaces the previous title
		// and message.
		alert = builder.create();

		return view;
	}

	@OnClick(R.id.btn_menu)
	public void bt_menuOnClick(View v) {
		((MainActivity) getActivity()).getSlidingPaneLayout().openPane();
	}

	@OnClick(R.id.order_car_chaxuncheqiantuxiang)
	public void order_car_chaxuncheqiantuxiang(View v) {
		startActivity(new Intent(getActivity(), CarMg_order_photo_Activity.class));
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@OnClick(R.id.order_car_chaxuncheneitupian)
	public void order_car_chaxuncheneitupian(View v) {
		startActivity(new Intent(getActivity(), CarMg_order_photo_Activity.class));
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.keep);

	}

	@OnClick(R.id.order_car_sheneiluxiang)
	public void order_car_sheneiluxiang(View v) {
		startActivity(new Intent(getActivity(), CarMg_order_video_Activity.class));
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.keep);

	}

	@OnClick(R.id.order_car_sheqianluxiang)
	public void order_car_sheqianluxiang(View v) {
		startActivity(new Intent(getActivity(), CarMg_order_video_Activity.class));
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@OnClick(R.id.order_car_duankaiyoudian)
	public void order_car_duankaiyoudian(View v) {
		// Every direct command passes "2" as the second argument and the command code as the
		// third. The parameter is empty here, while CXBJHM and SZSCBJHM pass "1".
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZDKYD", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_fuweimima)
	public void order_car_fuweimima(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZFWMM", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_chaxunbaojinghaoma)
	public void order_car_chaxunbaojinghaoma(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "CXBJHM", "1", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_huifuchuchangshezhi)
	public void order_car_huifuchuchangshezhi(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZHFCCSZ", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_huifuyoudian)
	public void order_car_huifuyoudian(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZHFYD", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_quxiaofangdao)
	public void order_car_quxiaofangdao(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZQXFD", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_shanchubaojinghaoma)
	public void order_car_shanchubaojinghaoma(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "SZSCBJHM", "1", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_shebeichongqi)
	public void order_car_shebeichongqi(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZSBCQ", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_shezhifangdao)
	public void order_car_shezhifangdao(View v) {
		GPSAppService.getInstance().sendCommand(GPSMonitorApp.carModel.CarID,
				"2", "KZSZFD", "", new sendCommandCallBack());
	}

	@OnClick(R.id.order_car_shezhibaojinghaoma)
	public void order_car_shezhibaojinghaoma(View v) {
		openMsgSZBJHM();
	}

	@OnClick(R.id.order_car_shezhiguanlihaoma)
	public void order_car_shezhiguanlihaoma(View v) {
		openMsgSZGLYHM();
	}
	
	@SuppressLint("InflateParams")
	public void openMsgSZBJHM() {
		// A fresh view is inflated on each open and stored in the field, so the send listener
		// reads the EditText of the dialog currently shown.
		activity_order_dialog1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_order_dialog1, null);
		dialog1_text = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text1);

		dialog1_text.setText("请输入12位报警号码,即11位手机号前面加0");
		dialog1_text1.setText("号码:");

		AlertDialog ad = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_menu_send)
				.setTitle("设置报警号码")
				.setView(activity_order_dialog1)
				.setPositiveButton("发送",
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText dialog1_edit1 = (EditText) activity_order_dialog1
										.findViewById(R.id.dialog1_edit1);

								String str = dialog1_edit1.getText().toString();
								// Only the length is checked, and it must be exactly 12
								// characters. A "1" is appended before sending, so an entry of
								// "012345678901" goes out as "0123456789011". Any other length
								// shows a format-error toast and sends nothing.
								if (str.length() == 12) {
									GPSAppService.getInstance().sendCommand(
											GPSMonitorApp.carModel.CarID,
											"2",
											"SZBJHM",
											str + "1",
											new sendCommandCallBack());
								} else {
									Toast.makeText(getActivity(),
											"输入的格式不对！", Toast.LENGTH_SHORT)
											.show();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// Left empty because the dialog button dismisses the dialog without
							// further action.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

		ad.show();
	}

	@SuppressLint("InflateParams")
	public void openMsgSZGLYHM() {
		activity_order_dialog1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_order_dialog1, null);
		dialog1_text = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text1);

		dialog1_text.setText("设置管理员号码 ,6位数字密码+12位号码");
		dialog1_text1.setText("参数:");

		AlertDialog ad = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_menu_send)
				.setTitle("设置管理员号码")
				.setView(activity_order_dialog1)
				.setPositiveButton("发送",
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText dialog1_edit1 = (EditText) activity_order_dialog1
										.findViewById(R.id.dialog1_edit1);
								String str = dialog1_edit1.getText().toString();
								// Requires exactly 18 characters, matching the prompt's 6-digit
								// password plus 12-digit number (6 + 12 = 18), and sends the text
								// unchanged. Other lengths only show the format-error toast.
								if (str.length() == 18) {
									GPSAppService.getInstance().sendCommand(
											GPSMonitorApp.carModel.CarID,
											"2",
											"SZGLYHM",
											str,
											new sendCommandCallBack());
								} else {
									Toast.makeText(getActivity(),
											"输入的格式不对！", Toast.LENGTH_SHORT)
											.show();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

		ad.show();
	}

	/**
	 * Handles polling replies with the same steps as in Fragment_Order: ignore "-1", strip the
	 * outer characters and backslashes, then list respCommands when res is true.
	 */
	private class getCommandMsgCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				if (!result.equals("-1")) {
					result = result.substring(1, result.length() - 1);
					result = result.replace("\\", "");

					JSONObject jsonObj = new JSONObject(result);
					boolean b = jsonObj.getBoolean("res");
					if (b) {
						alert.setTitle("信息");
						JSONObject jsonObjres = jsonObj
								.getJSONObject("result");
						JSONArray respCommands = jsonObjres
								.getJSONArray("respCommands");
						StringBuffer sbresult = new StringBuffer();
						for (int i = 0; i < respCommands.length(); i++) {
							sbresult.append(respCommands.get(i).toString());
							sbresult.append("\n");
						}
						// An empty respCommands array produces no dialog.
						if (sbresult.length() > 0) {
							alert.setMessage(sbresult);
							alert.show();
						}
					}
				}
			} catch (Exception e) {
				// A parse failure shows the exception message in the shared dialog under an error
				// title.
				alert.setTitle("错误");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns the reply to a sent command into a success or failure toast.
	 */
	private class sendCommandCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				// A null or "-1" reply shows no toast at all.
				if (result != null && !result.equals("-1")) {
					// Removes the outer characters and every backslash so the escaped body parses
					// as a JSON object.
					result = result.substring(1, result.length() - 1);
					result = result.replace("\\", "");

					JSONObject jsonObj = new JSONObject(result);
					// A missing res or malformed JSON throws into the catch, which shows the
					// failure toast.
					String b = jsonObj.getString("res");
					// res is read as a string, so only the exact text "true" counts as success;
					// any other value shows the failure toast.
					if ("true".equals(b)) {
						Toast.makeText(getActivity(), "发送成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "发送失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "发送失败！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Transport errors show a network-error toast and never reach the JSON parsing.
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
}
