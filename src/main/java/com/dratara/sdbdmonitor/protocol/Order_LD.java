/*
 * Implements OrderInterface for a device type that supports none of the operations. Each method,
 * including the two that take a msg, only shows a short "设备不支持" toast on the given activity and
 * returns. None of them calls GPSAppService, opens a dialog or starts another screen, so no
 * request or callback ever results from this class.
 */
package com.dratara.sdbdmonitor.protocol;

import android.app.Activity;
import android.widget.Toast;

import com.dratara.sdbdmonitor.models.PointModel;

public class Order_LD implements OrderInterface {
	/**
	 * Used only as the Context for the toasts.
	 */
	private Activity activity;
	private String simNo;
	/*
	 * 信息:
	 * opt_XFXX 下发文本消息
	 * opt_XFWZDH 下发位置
	 * 
	 * 控制:
	 * opt_KZDKYD 执行控制断开油电
	 * opt_KZHFYD 执行控制恢复油电
	 * opt_KZSZFD 设置防盗:布防 
	 * opt_KZQXFD 设置防盗:撤防 
	 * opt_KZSBCQ 执行控制设备重启
	 * opt_KZFWMM 执行控制服务密码
	 * opt_KZHFCCSZ 执行控制恢复出厂设置
	 * 查询:
	 * opt_CXIPPORT 查询IP端口号
	 * opt_CXSCJD 查询上传精度
	 * opt_CXZDXH 查询终端心跳间隔
	 * opt_CXBJHM 查询报警号码
	 * opt_CXZDYE 查询终端余额
	 * opt_CXLC 查询里程
	 * opt_CXZDBB 查询终端版本
	 * 查询（拍照视频）:
	 * opt_CXCQTP 查询拍照:车前拍照
	 * opt_CXCNTP 查询拍照:车内拍照
	 * opt_CXCQSP 查询视频:车前视频
	 * opt_CXCNSP 查询视频:车内视频
	 * 设置:
	 * opt_SZIPPORT 设置主服务器IP端口号
	 * opt_SZSCJD 设置上传精度
	 * opt_SZZDXH 设置终端心跳间隔
	 * opt_SZBJHM 设置报警号码
	 * opt_SZSCBJHM 删除报警号码
	 * opt_SZGLYHM 设置管理员号码
	 * opt_SZXGGLYMM 修改管理员号码密码
	 * opt_SZRQSJ 设置日期时间
	 * opt_SZLXJG 设置连续回传时间间隔
	 * opt_SZZFMS
	 * opt_SZDZWL 设置电子围栏
	 */
	public Order_LD(Activity activity,PointModel point){
		// point must be non-null, since its SimNO is read here.
		this.activity = activity;
		this.simNo = point.SimNO;	
	}
	
	@Override
	public void opt_KZDKYD() {
		// Control operations send nothing here, unlike Order_JY, which forwards them to the
		// server.
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZHFYD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZSZFD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZQXFD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZSBCQ() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZFWMM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZHFCCSZ() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXIPPORT() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXSCJD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDXH() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXBJHM() {
		// Alarm-number queries and settings are all refused here, including the ones that open
		// dialogs in Order_JY.
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDYE() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXLC() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDBB() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZIPPORT() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZSCJD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZZDXH() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZBJHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZSCBJHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZGLYHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZXGGLYMM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZRQSJ() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZLXJG() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZZFMS() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZDZWL() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCQTP() {
		// Photo and video queries start no activity here; they only show the toast.
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCNTP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCQSP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCNSP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_XFXX(String msg) {
		// The msg argument is ignored, whatever its value.
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_XFWZDH(String msg) {
		// Unlike Order_JY, an empty msg does not open the location picker, and a non-empty one is
		// not sent.
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

}
