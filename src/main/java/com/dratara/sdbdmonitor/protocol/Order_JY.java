/*
 * Adapts every operation of OrderInterface to one device's command set for the car whose CarID is
 * read from the PointModel. Supported control, query and setting operations call
 * GPSAppService.getInstance().sendCommand with a fixed command code. Unsupported ones only show a
 * "设备不支持" toast, and the photo and video queries open separate activities instead. Three
 * operations first collect a parameter in an AlertDialog built from the activity_order_dialog1
 * layout and check its length before sending. Each send gets a new sendCommandCallBack, which
 * parses the server reply and reports the outcome by toast on the same activity.
 */
package com.dratara.sdbdmonitor.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.sdbdmonitor.CarMg_order_photo_Activity;
import com.dratara.sdbdmonitor.CarMg_order_video_Activity;
import com.dratara.sdbdmonitor.R;
import com.dratara.sdbdmonitor.XFWZbyBaidu_Activity;
import com.dratara.sdbdmonitor.models.PointModel;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class Order_JY implements OrderInterface {
	/**
	 * Context for every toast, inflated dialog and started activity, so it must stay a live
	 * Activity while dialogs or requests are pending.
	 */
	private Activity activity;
	/**
	 * Read once in the constructor; every command built by this object targets this car.
	 */
	private String CarID;
	/*
	 * 信息:
	 * openMsgXFXX 初始化以及弹出下发信息对话框提示窗口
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
	
	
	public Order_JY(Activity activity,PointModel point){
		// point must be non-null because its CarID is read immediately; nothing else from it is
		// kept.
		this.activity = activity;
		this.CarID = point.CarID;
	}
	
	@Override
	public void opt_KZDKYD() {
		// Control commands take no parameter, so the fourth argument is empty; the second argument
		// "2" is the same for every command this class sends.
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZDKYD", "", new sendCommandCallBack());
	}

	@Override
	public void opt_KZHFYD() {
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZHFYD", "", new sendCommandCallBack());
	}

	@Override
	public void opt_KZSZFD() {
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZSZFD", "", new sendCommandCallBack());
	}

	@Override
	public void opt_KZQXFD() {
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZQXFD", "", new sendCommandCallBack());
	}

	@Override
	public void opt_KZSBCQ() {
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZSBCQ", "", new sendCommandCallBack());
	}

	@Override
	public void opt_KZFWMM() {
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZFWMM", "", new sendCommandCallBack());
	}

	@Override
	public void opt_KZHFCCSZ() {
		GPSAppService.getInstance().sendCommand(CarID, "2", "KZHFCCSZ", "", new sendCommandCallBack());
	}

	@Override
	public void opt_CXIPPORT() {
		// Unsupported operations send nothing and return right after the toast, so no callback
		// ever runs for them.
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
		// Unlike the control commands, this query passes the fixed parameter "1", as does SZSCBJHM
		// below.
		GPSAppService.getInstance().sendCommand(CarID, "2", "CXBJHM", "1", new sendCommandCallBack());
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
		/*
		 * 弹出设置报警号码对话框
		 */
		openMsgSZBJHM();
	}

	@Override
	public void opt_SZSCBJHM() {
		// Sent directly with parameter "1"; unlike setting the alarm number, no dialog or
		// confirmation precedes it.
		GPSAppService.getInstance().sendCommand(CarID, "2", "SZSCBJHM", "1", new sendCommandCallBack());
	}

	@Override
	public void opt_SZGLYHM() {
		// Nothing is sent here; the command goes out only if the user presses 发送 with an
		// 18-character entry.
		openMsgSZGLYHM();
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
		// The Intent carries no extras, so CXCQTP and CXCNTP open the identical photo screen.
		activity.startActivity(new Intent(activity,CarMg_order_photo_Activity.class));
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@Override
	public void opt_CXCNTP() {
		activity.startActivity(new Intent(activity,CarMg_order_photo_Activity.class));
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@Override
	public void opt_CXCQSP() {
		// Likewise, CXCQSP and CXCNSP open the same video screen with no extras.
		activity.startActivity(new Intent(activity,CarMg_order_video_Activity.class));
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@Override
	public void opt_CXCNSP() {
		activity.startActivity(new Intent(activity,CarMg_order_video_Activity.class));
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	
	//弹出设置报警号码操作框
	LayoutInflater factory = null;
	/**
	 * Shared by all three dialog methods: each one re-inflates the layout into this field, and the
	 * 发送 listeners look up the EditText through it at click time, so they read whichever dialog
	 * view was inflated last.
	 */
	View activity_order_dialog1 = null;
	View activity_order_dialog2 = null;
	TextView dialog1_text = null; 
	TextView dialog1_text1 = null;
	TextView dialog2_text = null; 
	TextView dialog2_text1 = null;
	TextView dialog2_text2 = null;
	AlertDialog alert = null;
	@SuppressLint("InflateParams")
	public void openMsgSZBJHM() {
		// Inflated with a null parent because AlertDialog attaches the view itself, which is why
		// the InflateParams lint warning is suppressed.
		activity_order_dialog1 = LayoutInflater.from(activity).inflate(R.layout.activity_order_dialog1,null);
		dialog1_text = (TextView) activity_order_dialog1.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1.findViewById(R.id.dialog1_text1);
		dialog1_text.setText("请输入12位报警号码,即11位手机号前面加0");
		dialog1_text1.setText("号码:");
		
		AlertDialog ad = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_menu_send)//设置标题的图片 
        .setTitle("设置报警号码")//设置对话框的标题 
       	.setView(activity_order_dialog1)
        .setPositiveButton("发送", //设置对话框的确定按钮 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    	//发送SZBJHM
                    	EditText dialog1_edit1 =(EditText)activity_order_dialog1.findViewById(R.id.dialog1_edit1);
						String str = dialog1_edit1.getText().toString();
						// Only the length is checked, not the characters. For example, "0"
						// followed by 11 digits is 12 characters and passes; 11 or 13 characters
						// get the format-error toast and nothing is sent.
						if(str.length()==12){
							// A "1" is prepended, so a 12-character entry goes out as a
							// 13-character parameter.
							GPSAppService.getInstance().sendCommand(CarID, "2", "SZBJHM", "1"+str,new sendCommandCallBack());
						}else{
							Toast.makeText(activity, "输入的格式不对！", Toast.LENGTH_SHORT).show();
						}
                    } 
                }) 
        .setNegativeButton("取消", //设置对话框的取消按钮 
                new DialogInterface.OnClickListener() { 
                    // An empty listener still closes the dialog, because AlertDialog buttons
                    // dismiss it by default.
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    } 
                }).create();//创建AlertDialog对象    
		//显示对话框
		ad.show(); 
	}
	
	//弹出设置管理员号码操作框
	@SuppressLint("InflateParams")
	public void openMsgSZGLYHM() {
		activity_order_dialog1 = LayoutInflater.from(activity).inflate(R.layout.activity_order_dialog1,null);
		dialog1_text = (TextView) activity_order_dialog1.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1.findViewById(R.id.dialog1_text1);
		dialog1_text.setText("设置管理员号码 ,6位数字密码+12位号码");
		dialog1_text1.setText("参数:");
		
		AlertDialog ad = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_menu_send)//设置标题的图片 
        .setTitle("设置管理员号码")//设置对话框的标题 
       	.setView(activity_order_dialog1)
        .setPositiveButton("发送", //设置对话框的确定按钮 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    	//发送SZGLYHM
                    	EditText dialog1_edit1 =(EditText)activity_order_dialog1.findViewById(R.id.dialog1_edit1);
						String str = dialog1_edit1.getText().toString();
						// 18 is the 6-digit password plus the 12-digit number from the prompt; the
						// entry is sent unchanged, without the "1" prefix used for SZBJHM.
						if(str.length()==18){
							GPSAppService.getInstance().sendCommand(CarID, "2", "SZGLYHM", str,new sendCommandCallBack());
						}else{
							Toast.makeText(activity, "输入的格式不对！", Toast.LENGTH_SHORT).show();
						}
                    } 
                }) 
        .setNegativeButton("取消", //设置对话框的取消按钮 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    } 
                }).create();//创建AlertDialog对象    
		//显示对话框
		ad.show(); 
	}
	
	/**
	 * The msg argument is ignored; the text always comes from the dialog.
	 */
	@Override
	public void opt_XFXX(String msg) {
		/*
		 * 弹出发送文本信息对话框
		 */
		openMsgXFXX();
	}

	@Override
	public void opt_XFWZDH(String msg) {
		// An empty or null msg opens the location picker screen instead of sending; any other
		// value is forwarded unchanged as the XFWZDH parameter.
		if(msg==null || "".equals(msg)){
			/*
			 * 跳到百度获取经纬度界面
			 */
			Intent intent = new Intent(activity,XFWZbyBaidu_Activity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
		}else{
			/*
			 * 已获取到经纬度
			 */
			GPSAppService.getInstance().sendCommand(CarID, "2", "XFWZDH", msg, new sendCommandCallBack());
		}
	}
	
	//弹出下发文本信息对话框
	@SuppressLint("InflateParams")
	public void openMsgXFXX() {
		activity_order_dialog1 = LayoutInflater.from(activity).inflate(R.layout.activity_order_dialog1,null);
		dialog1_text = (TextView) activity_order_dialog1.findViewById(R.id.dialog1_text);
		dialog1_text1 = (TextView) activity_order_dialog1.findViewById(R.id.dialog1_text1);
		dialog1_text.setText("请输入下发的文本消息");
		dialog1_text1.setText("内容:");
		
		AlertDialog ad = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_menu_send)//设置标题的图片 
        .setTitle("下发信息")//设置对话框的标题 
       	.setView(activity_order_dialog1)
        .setPositiveButton("发送", //设置对话框的确定按钮 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    	
                    	//隐藏输入法
                    	View view = activity.getWindow().peekDecorView();
                    	if(view != null){
                    		InputMethodManager inputmanger = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    		inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                    	}
                    	
                    	//发送XFXX
                    	EditText dialog1_edit1 =(EditText)activity_order_dialog1.findViewById(R.id.dialog1_edit1);
						String str = dialog1_edit1.getText().toString();
						// Strictly under 250 characters: 249 is sent, 250 is rejected, and an
						// empty entry is still sent.
						if(str.length()<250){
							GPSAppService.getInstance().sendCommand(CarID, "2", "XFXX", str,new sendCommandCallBack());
						}else{
							Toast.makeText(activity, "输入的格式不对！", Toast.LENGTH_SHORT).show();
						}
                    } 
                }) 
        .setNegativeButton("取消", //设置对话框的取消按钮 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    } 
                }).create();//创建AlertDialog对象    
		//显示对话框
		ad.show(); 
	}
	
	/*
	 * 发送控制回调函数 
	 */
	private class sendCommandCallBack extends RequestCallBack<String>{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// A body shorter than two characters, invalid JSON or a missing "res" key throws and
			// shows the failure toast below.
			try{
				// A null body or exactly "-1" is skipped with no toast at all. Any other body is
				// treated as an escaped JSON string: for example "{\"res\":\"true\"}" including
				// its outer quotes loses its first and last characters, then every backslash,
				// leaving {"res":"true"}.
				if(result!=null && !result.equals("-1")){
					//格式化字符串
					result= result.substring(1, result.length()-1);
					result= result.replace("\\", "");
					org.json.JSONObject jsonObject= new org.json.JSONObject(result);
					String res= jsonObject.getString("res");
					
					// Only a "res" value of exactly "true" counts as success; any other value
					// shows the failure toast.
					if("true".equals(res)){
						Toast.makeText(activity, "发送成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity, "发送失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				Toast.makeText(activity, "发送失败！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			// Reached on HTTP or connection errors, before any body is parsed.
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
		
	}

}
