/*
 * Sends fixed-text SMS commands to one device's SIM number and reports progress through toasts.
 * The constructor takes the target number from the PointModel, builds send and delivery
 * PendingIntents for the two broadcast actions and registers receivers for both. Every
 * sendTextMessage call can therefore produce up to three toasts: one straight away, one when the
 * radio reports the send result, and one if a delivery report arrives. Commands that need input go
 * through openMsgSZBJHM or openMsgSZGLYHM, which open a dialog and put the typed text between a
 * fixed prefix and '#'. Commands this device type does not support send nothing and only show a
 * notice.
 */
package com.dratara.sdbdmonitor.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.sdbdmonitor.R;
import com.dratara.sdbdmonitor.models.PointModel;

@SuppressLint("InflateParams")
public class Order_HQ implements OrderInterface {

	LayoutInflater factory = null; // 创建左右对话框布局用
	View activity_order_dialog1 = null;
	View activity_order_dialog2 = null;

	TextView dialog1_text = null;
	TextView dialog1_text1 = null;

	TextView dialog2_text = null;
	TextView dialog2_text1 = null;
	TextView dialog2_text2 = null;

	AlertDialog alert = null;

	/**
	 * Every command in this class goes out through this single SmsManager instance.
	 */
	SmsManager sms = SmsManager.getDefault();
	/**
	 * Both PendingIntents are built once and reused for every message, so all sends report to the
	 * same two receivers.
	 */
	PendingIntent sendPI;
	PendingIntent deliveryPI;
	private Activity activity;// MainActivity主界面
	private String simNo;

	public Order_HQ(Activity activity, PointModel point) {
		// 创建PendingIntent，这个类用于封装目标Intent，当甚至回调后用该Intent通知目标程序发送完毕，
		Intent sendIntent = new Intent(ACTION_SMS_SEND);
		// 创建delivery intent
		Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
		// Request code 0 and flags 0 are used for both, but the two intents have different
		// actions, so they yield separate PendingIntents and send results reach a different
		// receiver from delivery results.
		sendPI = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
		deliveryPI = PendingIntent.getBroadcast(activity, 0, deliveryIntent, 0);

		this.activity = activity;
		// simNo is the destination of every SMS sent by this instance.
		this.simNo = point.SimNO;
		// Registering in the constructor means the result receivers exist before any opt_ method
		// can send.
		registerMsg();
	}

	@Override
	public void opt_KZDKYD() {
		// ZE0018ROE#;
		sms.sendTextMessage(simNo, null, "ZE0018ROE#", sendPI, deliveryPI);
		// This toast only confirms that the text was handed to SmsManager; the real send outcome
		// arrives later in the ACTION_SMS_SEND receiver.
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZHFYD() {
		// ZE0017BOE#
		sms.sendTextMessage(simNo, null, "ZE0017BOE#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZSZFD() {
		// ZE0015SAT#
		sms.sendTextMessage(simNo, null, "ZE0015SAT#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void opt_KZQXFD() {
		// ZE0016CAT#
		sms.sendTextMessage(simNo, null, "ZE0016CAT#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZSBCQ() {
		// ZE0001CQ#
		sms.sendTextMessage(simNo, null, "ZE0001CQ#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZFWMM() {
		// ZE0002RSTP#
		sms.sendTextMessage(simNo, null, "ZE0002RSTP#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZHFCCSZ() {
		sms.sendTextMessage(simNo, null, "ZE0006RST#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Unsupported commands send no SMS, so neither result receiver fires and this toast is the
	 * only feedback.
	 */
	@Override
	public void opt_CXIPPORT() {
		// 查询设备的服务器和端口号
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXSCJD() {
		// 查询生产基地
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDXH() {
		// 查询终端序列号
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Among the methods for the CX query constants, this is the only one that sends an SMS.
	 */
	@Override
	public void opt_CXBJHM() {
		// CXBJHM
		sms.sendTextMessage(simNo, null, "ZE0004Q#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDYE() {
		// 查询终端余额指令
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXLC() {
		// 查询里程
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDBB() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZIPPORT() {
		// 设置IP端口，设备不支持
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZSCJD() {
		// 设置生产基地
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZZDXH() {
		// <SZZDXH>设置终端序列</SZZDXH>
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	/**
	 * No SMS leaves here; the message is sent only if the user presses the dialog's send button
	 * with long enough input.
	 */
	@Override
	public void opt_SZBJHM() {
		// ZE0003C号码# <SZBJHM>设置报警号码</SZBJHM>
		openMsgSZBJHM();
	}

	@Override
	public void opt_SZSCBJHM() {
		// ZE0019DN# 清空报警号码
		sms.sendTextMessage(simNo, null, "ZE0019DN#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZGLYHM() {
		// ZE0014SAN123456# <GLYHM>GLYHM:123456</GLYHM> <SZGLYHM>设置管理员号码</SZGLYHM>
		openMsgSZGLYHM();
	}

	@Override
	public void opt_SZXGGLYMM() {
		// <SZXGGLYMM>设置操作管理员密码</SZXGGLYMM>
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZRQSJ() {
		// <SZRQSJ>设置日期时间</SZRQSJ>
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZLXJG() {
		// 设置链接间隔
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZZFMS() {
		// 设置终端断电报警
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZDZWL() {
		// 设置终端打招呼监控网络
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCQTP() {
		// opt_CXCQTP and opt_CXCNTP send the same prefix and differ only in the 02/01 suffix.
		sms.sendTextMessage(simNo, null, "ZE0013QM02#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCNTP() {
		sms.sendTextMessage(simNo, null, "ZE0013QM01#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCQSP() {
		sms.sendTextMessage(simNo, null, "ZE0022VOUT#", sendPI, deliveryPI);
		Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCNSP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 发送短信反馈
	 */
	public void registerMsg(){
		// register the Broadcast Receivers
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				String msgSaveString = null;
				// The result code is set by the SMS system when it fires sendPI. Codes not listed
				// are failures too.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					msgSaveString = "指令发送成功";
					break;
				// RADIO_OFF and NULL_PDU show the same text as a generic failure; only NO_SERVICE
				// gets its own message.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					msgSaveString = "指令发送失败";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					msgSaveString = "指令发送失败";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					msgSaveString = "指令发送失败";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					msgSaveString = "手机无服务";
					break;
				default:
					msgSaveString = "指令发送失败";
					break;
				}
				Toast.makeText(activity, msgSaveString, Toast.LENGTH_SHORT)
				.show();
			}
		}, new IntentFilter(ACTION_SMS_SEND));
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				String msgSaveString = null;
				// This fires only if the network returns a delivery report for the message.
				// The report itself comes with RESULT_OK; whether the device got the text is in its
				// status: TP-Status 0x40 and up (GSM), or error class 3 in bits 25-24 (CDMA).
				SmsMessage report = SmsMessage.createFromPdu(_intent.getByteArrayExtra("pdu"));
				// A missing report maps to status 0, which counts as success, so the toast then
				// depends only on the result code.
				int status = report == null ? 0 : report.getStatus();
				// Worked cases: 0x00 is below 0x10000 and below 0x40, so not failed; 0x40 is
				// failed; 0x03000000 is at least 0x10000 and shifts to 3, so failed; 0x02000000
				// shifts to 2, so not failed.
				boolean failed = status < 0x10000 ? status >= 0x40 : status >> 24 == 3;
				// A failed status overrides the result code and selects the generic-failure
				// branch, so "1" is shown even though the report itself came with RESULT_OK.
				switch (failed ? SmsManager.RESULT_ERROR_GENERIC_FAILURE : getResultCode()) {
				case Activity.RESULT_OK:
					msgSaveString = "设备已经接收，请耐心等待应答！";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					msgSaveString = "设备接受失败 1！";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					msgSaveString = "设备接受失败 4！";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					msgSaveString = "设备接受失败 3！";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					msgSaveString = "设备接受失败 2！";
					break;
				default:
					break;
				}
				Toast.makeText(activity, msgSaveString, Toast.LENGTH_SHORT)
				.show();
			}
		}, new IntentFilter(ACTION_SMS_DELIVERY));
	}
	
	/**
	 * 设置报警号码
	 */
	public void openMsgSZBJHM() {
		// 设置报警号码 --定制一个窗口让用户输入号码
		activity_order_dialog1 = LayoutInflater.from(activity).inflate(
				R.layout.activity_order_dialog1, null);
		// The inflated view goes into a shared field that openMsgSZGLYHM also assigns. The click
		// handler reads that field when pressed rather than capturing this view, so it sees
		// whichever dialog was inflated most recently.
		dialog1_text = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text1);
		dialog1_text.setText("请输入报警号码(11位数的手机号码或12位数的座机号码)");
		dialog1_text1.setText("号码:");

		AlertDialog ad = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_menu_send)
				.setTitle("设置报警号码")
				.setView(activity_order_dialog1)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText dialog1_edit1 = (EditText) activity_order_dialog1
								.findViewById(R.id.dialog1_edit1);
						String input = dialog1_edit1.getText().toString();
						// Only a minimum length is checked, with no digit or upper-length test. An
						// 11-character "12345678901" is sent as "ZE0003C12345678901#". A
						// 10-character entry shows the error toast, and the dialog still closes,
						// since AlertDialog buttons dismiss it.
						if (input.length() < 11) {
							Toast.makeText(activity, "号码格式不正确",Toast.LENGTH_SHORT).show();
						} else {
							sms.sendTextMessage(simNo, null, "ZE0003C"
									+ input + "#", sendPI, deliveryPI);
							Toast.makeText(activity, "指令下发成功",Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// The empty listener is enough, because AlertDialog dismisses itself when a
					// button is pressed.
					public void onClick(DialogInterface dialog, int whichButton) {}
					}).create();
		ad.show();
	}

	/**
	 * 设置管理员号码
	 */
	public void openMsgSZGLYHM() {
		activity_order_dialog1 = LayoutInflater.from(activity).inflate(
				R.layout.activity_order_dialog1, null);
		dialog1_text = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1
				.findViewById(R.id.dialog1_text1);
		dialog1_text.setText("设置管理员号码，请直接输入六位数的管理员密码即可。");
		dialog1_text1.setText("密码:");

		AlertDialog ad = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_menu_send)
				.setTitle("设置管理员号码")
				.setView(activity_order_dialog1)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText dialog1_edit1 = (EditText) activity_order_dialog1
								.findViewById(R.id.dialog1_edit1);
						String input = dialog1_edit1.getText().toString();
						// A five-character entry is rejected. There is no upper bound, so
						// "1234567" is sent as "ZE0014SAN1234567#".
						if (input.length() < 6) {
							Toast.makeText(activity, "密码格式不正确",Toast.LENGTH_SHORT).show();
						} else {
							sms.sendTextMessage(simNo, null, "ZE0014SAN"
									+ input + "#", sendPI, deliveryPI);
							Toast.makeText(activity, "指令下发成功",Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
					}).create();
		ad.show();
	}

	@Override
	public void opt_XFXX(String msg) {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_XFWZDH(String msg) {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

}
