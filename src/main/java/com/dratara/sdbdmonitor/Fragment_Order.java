/*
 * Shows the vehicle command buttons and forwards each tap to an OrderInterface that onResume picks
 * from the prefix of GPSMonitorApp.pointModel.moduleId. The static pointModel and carModel from
 * GPSMonitorApp supply the device and the car number shown in the header. For JY devices a
 * self-rescheduling runnable asks GPSAppService for command replies every 3 seconds between
 * onResume and onPause. Each reply is shown in one shared AlertDialog that onCreateView builds.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Fragment_Order extends Fragment {
	@ViewInject(R.id.curr_carno_text)
	private TextView curr_carno_text;
	@ViewInject(R.id.btn_menu_more)
	private View btn_menu_more;

	/**
	 * Replaced on every onResume and read by every command click handler.
	 */
	OrderInterface orderif;

	View view;
	private Activity activity;

	Handler handler = new Handler();
	/**
	 * Each run issues one request and then posts itself again after 3000 ms, so a single post
	 * keeps polling until onPause removes it. It also creates an Order_JY if a point has since
	 * been selected and no handler exists yet.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			GPSAppService.getInstance().getCommandMsg(
					new getCommandMsgCallBack());
			if(GPSMonitorApp.pointModel!=null
					&&orderif==null){
				orderif  = new Order_JY(activity,
						GPSMonitorApp.pointModel);
			}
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

		// Prefixes map as JY to Order_JY with polling, HQ and JH to Order_HQ, YG to Order_YG, and
		// LD or any other prefix to Order_LD. For example, a moduleId of "JH01" gets Order_HQ.
		// Without a selected point nothing changes, including the car number text.
		if(GPSMonitorApp.pointModel!=null){
			if (GPSMonitorApp.pointModel.moduleId.startsWith("JY")) {
				handler.postDelayed(runnable, 3000);
				orderif = new Order_JY(activity,
						GPSMonitorApp.pointModel);
			} else if (GPSMonitorApp.pointModel.moduleId.startsWith("HQ")) {
				orderif = new Order_HQ(activity,
						GPSMonitorApp.pointModel);
			} else if (GPSMonitorApp.pointModel.moduleId.startsWith("JH")) {
				orderif = new Order_HQ(activity,
						GPSMonitorApp.pointModel);
			} else if (GPSMonitorApp.pointModel.moduleId.startsWith("YG")) {
				orderif = new Order_YG(activity,
						GPSMonitorApp.pointModel);
			} else if (GPSMonitorApp.pointModel.moduleId.startsWith("LD")) {
				orderif = new Order_LD(activity,
						GPSMonitorApp.pointModel);
			} else {
				orderif = new Order_LD(activity,
						GPSMonitorApp.pointModel);
			}
			
			curr_carno_text.setText("当前车辆-" + GPSMonitorApp.carModel.CarNO);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Uses the same JY test as onResume, so callbacks are removed exactly when polling was
		// started.
		if (GPSMonitorApp.pointModel != null
				&& GPSMonitorApp.pointModel.moduleId.startsWith("JY")) {
			handler.removeCallbacks(runnable);
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, container, false);
		// Binds the @ViewInject fields and @OnClick handlers, so the click methods below work only
		// after this call. The activity is kept here for the runnable, the protocol objects and
		// the callbacks.
		ViewUtils.inject(this, view);
		activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Built once and reused by every poll reply, so a new reply overwrites the title and
		// message of the previous one.
		alert = builder.create();

		return view;
	}

	@OnClick(R.id.btn_menu)
	public void bt_menuOnClick(View v) {
		((MainActivity) activity).getSlidingPaneLayout().openPane();
	}

	@OnClick(R.id.order_car_chaxuncheqiantuxiang)
	public void order_car_chaxuncheqiantuxiang(View v){
		orderif.opt_CXCQTP();
	}
	@OnClick(R.id.order_car_chaxuncheneitupian)
	public void order_car_chaxuncheneitupian(View v){
		orderif.opt_CXCNTP();
	}
	@OnClick(R.id.order_car_sheneiluxiang)
	public void order_car_sheneiluxiang(View v){
		orderif.opt_CXCNSP();
	}
	@OnClick(R.id.order_car_sheqianluxiang)
	public void order_car_sheqianluxiang(View v){
		orderif.opt_CXCQSP();
	}
	@OnClick(R.id.order_car_duankaiyoudian)
	public void order_car_duankaiyoudian(View v){
		orderif.opt_KZDKYD();
	}
	@OnClick(R.id.order_car_fuweimima)
	public void order_car_fuweimima(View v){
		orderif.opt_KZFWMM();
	}
	@OnClick(R.id.order_car_chaxunbaojinghaoma)
	public void order_car_chaxunbaojinghaoma(View v){
		orderif.opt_CXBJHM();
	}
	@OnClick(R.id.order_car_huifuchuchangshezhi)
	public void order_car_huifuchuchangshezhi(View v){
		orderif.opt_KZHFCCSZ();
	}
	@OnClick(R.id.order_car_huifuyoudian)
	public void order_car_huifuyoudian(View v){
		orderif.opt_KZHFYD();
	}
	@OnClick(R.id.order_car_quxiaofangdao)
	public void order_car_quxiaofangdao(View v){
		orderif.opt_KZQXFD();
	}
	@OnClick(R.id.order_car_shanchubaojinghaoma)
	public void order_car_shanchubaojinghaoma(View v){
		orderif.opt_SZSCBJHM();
	}
	@OnClick(R.id.order_car_shebeichongqi)
	public void order_car_shebeichongqi(View v){
		orderif.opt_KZSBCQ();
	}
	@OnClick(R.id.order_car_shezhifangdao)
	public void order_car_shezhifangdao(View v){
		orderif.opt_KZSZFD();
	}
	@OnClick(R.id.order_car_shezhibaojinghaoma)
	public void order_car_shezhibaojinghaoma(View v){
		orderif.opt_SZBJHM();
	}
	@OnClick(R.id.order_car_shezhiguanlihaoma)
	public void order_car_shezhiguanlihaoma(View v){
		orderif.opt_SZGLYHM();
	}
	@OnClick(R.id.order_car_XFXX)
	public void order_car_XFXX(View v){
		orderif.opt_XFXX("");
	}
	@OnClick(R.id.order_car_XFWZDH)
	public void order_car_XFWZDH(View v){
		orderif.opt_XFWZDH("");
	}

	/**
	 * Parses each polling reply and shows the respCommands entries, one per line.
	 */
	private class getCommandMsgCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				// A reply of exactly "-1" is ignored.
				if (!result.equals("-1")) {
					// Drops the first and last characters and every backslash, so a quoted,
					// escaped body such as "{\"res\":true}" becomes {"res":true} before parsing. A
					// reply shorter than two characters throws here and reaches the catch.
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
						// An empty respCommands array leaves the buffer empty, so no dialog
						// appears.
						if (sbresult.length() > 0) {
							alert.setMessage(sbresult);
							alert.show();
						}
					}
				}
			} catch (Exception e) {
				// Any parse or lookup failure is shown in the same dialog under an error title,
				// with the exception message as its text.
				alert.setTitle("错误");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
}
