/*
 * Declares the command vocabulary shared by device-specific order classes: two broadcast action
 * strings for SMS send and delivery results, string keys for control, query and setting commands,
 * and one method per command. Order_HQ implements it, and for each method either texts a fixed
 * command, opens an input dialog, or only reports that the device lacks the feature.
 */
package com.dratara.sdbdmonitor.protocol;

public interface OrderInterface {

	/**
	 * Both actions are used as Intent actions for the send and delivery PendingIntents, and as the
	 * IntentFilter actions for the receivers that turn results into toasts.
	 */
	public final static String ACTION_SMS_SEND = "com.dratara.sdbdmonitor.MainActivity.send";
	public final static String ACTION_SMS_DELIVERY = "com.dratara.sdbdmonitor.MainActivity.delivery";
	// 控制
	public final static String KZDKYD = "KZDKYD";
	public final static String KZHFYD = "KZHFYD";
	public final static String KZSZFD = "KZSZFD";
	public final static String KZQXFD = "KZQXFD";
	public final static String KZSBCQ = "KZSBCQ";
	public final static String KZFWMM = "KZFWMM";
	public final static String KZHFCCSZ = "KZHFCCSZ";

	// 查询
	public final static String CXIPPORT = "CXIPPORT";
	public final static String CXSCJD = "CXSCJD";
	public final static String CXZDXH = "CXZDXH";
	public final static String CXBJHM = "CXBJHM";
	public final static String CXZDYE = "CXZDYE";
	public final static String CXLC = "CXLC";
	public final static String CXZDBB = "CXZDBB";

	// 设置（设置IP端口、设置生产基地、设置终端序列、设置报警号码、设置管理员号码、设置操作管理员密码、设置日期时间、设置链接间隔、设置终端断电报警）
	public final static String SZIPPORT = "SZIPPORT";// 设置IP端口
	public final static String SZSCJD = "SZSCJD";// 设置生产基地
	public final static String SZZDXH = "SZZDXH";// 设置终端序列
	public final static String SZBJHM = "SZBJHM";// 设置报警号码
	public final static String SZSCBJHM = "SZSCBJHM";// 清空报警号码
	public final static String SZGLYHM = "SZGLYHM";// 设置管理员号码
	public final static String SZXGGLYMM = "SZXGGLYMM";// 设置操作管理员密码
	public final static String SZRQSJ = "SZRQSJ";// 设置日期时间
	public final static String SZLXJG = "SZLXJG";// 设置链接间隔
	public final static String SZZFMS = "SZZFMS";// 设置终端断电报警
	public final static String SZDZWL = "SZDZWL";// 设置打招呼监控网络

	//查询设置项
	public final static String MDSP = "MDSP";
	public final static String MDPZ = "MDPZ";
	
	public final static String XFWZDH = "XFWZDH";
	public final static String XFXX = "XFXX";
	
	/**
	 * Each opt_ method carries out one command on the current device and returns nothing; any
	 * outcome reaches the user through the UI, not the caller. Some methods, such as opt_CXCQTP,
	 * opt_CXCQSP, opt_CXCNTP and opt_CXCNSP, have no matching key constant above.
	 */
	public void opt_KZDKYD();
	public void opt_KZHFYD();
	public void opt_KZSZFD();
	public void opt_KZQXFD();
	public void opt_KZSBCQ();
	public void opt_KZFWMM();
	public void opt_KZHFCCSZ();
	public void opt_CXIPPORT();
	public void opt_CXSCJD();
	public void opt_CXZDXH();
	public void opt_CXBJHM();
	public void opt_CXZDYE();
	public void opt_CXLC();
	public void opt_CXZDBB();
	public void opt_SZIPPORT();
	public void opt_SZSCJD();
	public void opt_SZZDXH();
	public void opt_SZBJHM();
	public void opt_SZSCBJHM();
	public void opt_SZGLYHM();
	public void opt_SZXGGLYMM();
	public void opt_SZRQSJ();
	public void opt_SZLXJG();
	public void opt_SZZFMS();
	public void opt_SZDZWL();
	public void opt_CXCQTP();
	public void opt_CXCQSP();
	public void opt_CXCNTP();
	public void opt_CXCNSP();
	/**
	 * Only these two methods take an argument, the text to send; Order_HQ ignores it in both.
	 */
	public void opt_XFWZDH(String msg);
	public void opt_XFXX(String msg);
}
