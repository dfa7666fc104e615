/*
 * Wraps every call the app makes to its platform server and to a few public map and weather
 * services behind one lazily created object. getInstance builds the single shared HttpUtils client
 * with UTF-8 response decoding and a preferences-backed cookie store. Every request method sends
 * through that static client, so getInstance must have run before any of them is used. Each method
 * packs its arguments into form parameters or a query string, sends the request asynchronously and
 * returns at once. The response text or the failure reaches the caller only through its
 * RequestCallBack.
 */
package com.dratara.sdbdmonitor.service;

import android.content.Context;

import com.dratara.sdbdmonitor.GPSMonitorApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 与服务器通信服务接口
 */
public class GPSAppService {
	// The platform server's address; the system property gps.base.url points it elsewhere.
	public static final String BASE_URL=System.getProperty("gps.base.url", "http://203.0.113.10:8020/gps/");
	public static final String LOCATION_URL="http://203.0.113.10:8020/weiapi/location.jsp";
	public static final String appName="WebGPSMonitor.apk";
	/**
	 * This is the same address that getVersion fetches; both rely on BASE_URL ending in a slash.
	 */
	public static String getVersionUrl(){		
		return BASE_URL + "version.json";
	}
	public static String getdownUrl(){
		return BASE_URL;
	}
	
	/**
	 * Singleton instance; null until the first getInstance call, which also fills the three static
	 * fields below.
	 */
	private static GPSAppService Service;
	/**
	 * Static, so every user of this service shares one set of stored cookies.
	 */
	private static PreferencesCookieStore preferencesCookieStore;
	private static Context mAppContext;
	/**
	 * The one HTTP client all request methods send through; null before getInstance has run.
	 */
	private static HttpUtils http;
	
	public static GPSAppService getInstance(){
		// The setup below runs only when no instance exists yet; later calls return the same
		// object and reuse its client and cookie store.
		if(Service==null)
		{
			Service=new GPSAppService();	
			// Reads GPSMonitorApp.mApp, so that field must already be set before the first call.
			mAppContext= GPSMonitorApp.mApp.getApplicationContext();
			preferencesCookieStore=new PreferencesCookieStore(mAppContext);
			// Seeds the store with a fixed cookie named test. Its domain and path are set here and
			// do not follow gps.base.url, so it is sent only to that one host and only for paths
			// under /gps.
			BasicClientCookie newCookie = new BasicClientCookie("test", "hello");       
			newCookie.setDomain("203.0.113.10");      
			newCookie.setPath("/gps");      
			preferencesCookieStore.addCookie(newCookie);
			http = new HttpUtils();
			// Response bodies handed to the String callbacks are decoded as UTF-8.
			http.configResponseTextCharset("UTF-8");
			// With the store attached, cookies set by any response are kept and sent out again on
			// later requests through this client.
			http.configCookieStore(preferencesCookieStore);
		}
		return Service;
	}
	
	/**
	 * Plain concatenation: with the default BASE_URL ending in '/', "login/loginm" becomes
	 * BASE_URL followed by "login/loginm". A gps.base.url value without a trailing slash would run
	 * the two parts together.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}
	public HttpUtils getHttpUtils(){
		return http;
	}
	
	//用户登录
	public void login(String user,String pwd, RequestCallBack<String> requestStringComplete){
		// The password is sent exactly as passed, under the name pwdHashed; nothing is hashed
		// here.
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("username",user);
		rp.addBodyParameter("pwdHashed",pwd);
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("login/loginm"),rp,requestStringComplete);
	}
	//获取用户类型
	public void getUserTypem(RequestCallBack<String> requestStringComplete){
		// Empty body, so apart from the URL the request carries only the cookies kept in the
		// shared store.
		RequestParams rp=new RequestParams();
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("login/getUserTypem"),rp,requestStringComplete);
	}
	//修改密码
	public void changePwd(String oldpwd,String newpwd, RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		// The old password goes out as pwdHashed and the new one as code, both exactly as passed.
		rp.addBodyParameter("pwdHashed",oldpwd);
		rp.addBodyParameter("code",newpwd);
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("login/changePwdm"),rp,requestStringComplete);
	}
	//修改车辆用户信息
	public void changeCarUser(String carId,String carName,String simcardId,String moduleId, RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("carId",carId);
		rp.addBodyParameter("carName",carName);
		rp.addBodyParameter("simcardId",simcardId);
		rp.addBodyParameter("moduleId",moduleId);
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("login/updUserm"),rp,requestStringComplete);
	}
	//注册终端
	public void regCarm(String carName,String teamName,String simcardId,String moduleId,String XyType, RequestCallBack<String> requestStringComplete){
		// Posts to the same endpoint as the overload below, but without its six jz* fields.
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("carName", carName);
		rp.addBodyParameter("teamName", teamName);
		rp.addBodyParameter("simcardId", simcardId);
		rp.addBodyParameter("moduleId", moduleId);
		rp.addBodyParameter("xyType", XyType);
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("login/regCarm"), rp, requestStringComplete);
	}
	//注册终端
	public void regCarm(String carName,String teamName,String simcardId,String moduleId,String XyType,
			String jzname,String jzsr,String jzphone,String jzzy,String jzaddr,String jzuse, RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("carName", carName);
		rp.addBodyParameter("teamName", teamName);
		rp.addBodyParameter("simcardId", simcardId);
		rp.addBodyParameter("moduleId", moduleId);
		rp.addBodyParameter("xyType", XyType);
		rp.addBodyParameter("jzname", jzname);
		rp.addBodyParameter("jzsr", jzsr);
		rp.addBodyParameter("jzphone", jzphone);
		rp.addBodyParameter("jzzy", jzzy);
		rp.addBodyParameter("jzaddr", jzaddr);
		rp.addBodyParameter("jzuse", jzuse);
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("login/regCarm"), rp, requestStringComplete);
	}
	//获取所有车辆
	public void getAllCars(RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		// The current time in milliseconds since the epoch, as a decimal string; most platform
		// calls below add the same field.
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/track/listMyCars.action"), rp, requestStringComplete);
	}
	//获取最新的GPS数据
	public void getNewGPS(RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();	 
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/track/trackingCars.action"), rp, requestStringComplete);
	}
	//获取一个车辆最新的GPS数据
		public void getOneNewGPS(String deviceId,RequestCallBack<String> requestStringComplete){
			RequestParams rp=new RequestParams();
			// The device id is sent under the name id.
			rp.addBodyParameter("id", deviceId);
			rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
			http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/track/trackCarOn.action"), rp, requestStringComplete);
		}
	//发送指令
	public void sendCommand(String cid,String type,String param,String param2, RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("carId", cid);
		rp.addBodyParameter("commandType", type);
		rp.addBodyParameter("commandName", param);
		rp.addBodyParameter("commandValue", param2);
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("command/sendCmd"), rp, requestStringComplete);
	}
	
	//获取指令中心消息
		public void getCommandMsg(RequestCallBack<String> requestStringComplete){
			RequestParams rp=new RequestParams();
			rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
			http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("command/getRecMsg"), rp, requestStringComplete);
		}
	//发送指令中心消息
	public void sendCommandMsg(String cid,String str,RequestCallBack<String> requestStringComplete)
	{
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("id", cid);
		rp.addBodyParameter("carCommandMessage",str);
		// carCommandType is always "1" for messages sent through this method.
		rp.addBodyParameter("carCommandType", "1");
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/track/sendCommandMsg.action"), rp, requestStringComplete);
	}
	//发送拍照指令
	public void sendCaptureOrder(String cid,String CamID,String Quality,RequestCallBack<String> requestStringComplete)
	{
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("carId", cid);
		rp.addBodyParameter("cameraId",CamID);
		rp.addBodyParameter("captureSize", Quality);
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/photo/captureOne.action"), rp, requestStringComplete);
	}
	//传输拍照图片指令
	public void sendGetPhotoOrder(String cid,String CamID,String Seq,RequestCallBack<String> requestStringComplete)
	{
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("carId", cid);
		rp.addBodyParameter("cameraId",CamID);
		rp.addBodyParameter("picSeq", Seq);
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/photo/getPhoto.action"), rp, requestStringComplete);
	}
	//发送视频传输指令
	public void sendCarVideoCommand(String cid,String CamID,RequestCallBack<String> requestStringComplete)
	{
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("id", cid);
		// The command code is fixed; param joins the camera id and ".2", so CamID "3" gives "3.2".
		rp.addBodyParameter("command", "AL01");
		rp.addBodyParameter("param", CamID+".2");
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("track/track/sendCommand.action"), rp, requestStringComplete);
	}
	//接受车辆传输的视频
	public void sendGetVideoCommand(String did,String vid,RequestCallBack<String> requestStringComplete)
	{
				RequestParams rp = new RequestParams();
				// did is sent as dever_id, spelled that way, and vid as video_id.
				rp.addBodyParameter("dever_id", did);
				rp.addBodyParameter("video_id", vid);
				rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
				http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("car/carvideos/getvideo.action"), rp, requestStringComplete);
	}
	//获取OBD信息
	public void getObdInfo(String cid,RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("id", cid);
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("obd/obddiagnosis/getCarConditionsByCarId.action"), rp, requestStringComplete);
	}
	//获取OBD故障信息
	public void getObdFault(String cid,RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("id", cid);
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("obd/obdfault/getObdFaultByCarId.action"), rp, requestStringComplete);
	}
	//获取广告
	public void getAd(RequestCallBack<String> requestStringComplete){
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("sendAd/getJson.action"), rp, requestStringComplete);
	}
	//获取地址
	public void getAddress(String lon,String lat,RequestCallBack<String> requestStringComplete){
		// Only exceptions thrown while the request is being set up land in the catch below. The
		// outcome of the request itself reaches the callback.
		try{
			// The location value puts lat before lon, with an encoded space between them: lon
			// "116" and lat "39" give location=39,%20116.
			String Server_url="http://api.map.baidu.com/geocoder?output=xml&location="+lat+",%20"+lon+"&key=YOUR_BAIDU_MAP_KEY";
			// No RequestParams are passed; everything travels in the URL.
			http.send(HttpRequest.HttpMethod.POST,Server_url,requestStringComplete);
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	//获取地址
		public void getGoogleAddress(String lon,String lat,RequestCallBack<String> requestStringComplete){
			try{
				// Again lat comes first and lon second, here with no space; language asks for
				// results in Chinese.
				String Server_url="http://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lon+"&sensor=true&language=zh-CN";
				http.send(HttpRequest.HttpMethod.POST,Server_url,requestStringComplete);
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}
	//获取百度坐标
	public void getBaiduRPoint(String lon,String lat,RequestCallBack<String> requestStringComplete){
		try{
			// Here x takes lon and y takes lat.
			String Server_url="http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x="+lon+"&y="+lat;
			http.send(HttpRequest.HttpMethod.POST,Server_url,requestStringComplete);
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	//获取当前城市名称
	public void getCurrentCityName(String urlAsString,RequestCallBack<String> requestStringComplete){
		try{
			String Server_url="http://www.google.com/loc/json";
			http.send(HttpRequest.HttpMethod.GET,Server_url,requestStringComplete);
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	//获取当前城市气象信息
	public void getCurrentCityWeather(String urlAsString,RequestCallBack<String> requestStringComplete){
		try{
			// urlAsString is placed into the query without encoding, so callers must pass a value
			// that is already URL-safe.
			String Server_url="http://api.map.baidu.com/telematics/v3/weather?location="+urlAsString+"&output=json&ak=YOUR_BAIDU_AK";
			http.send(HttpRequest.HttpMethod.GET,Server_url,requestStringComplete);
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	//获取当前城市中心点
	public void getCurrentCityCenter(String urlAsString,RequestCallBack<String> requestStringComplete){
		try{
			// The same rule as the weather call applies: the address text must already be encoded.
			String Server_url="http://api.map.baidu.com/geocoder/v2/?address="+urlAsString+"&output=json&ak=YOUR_BAIDU_AK";
			http.send(HttpRequest.HttpMethod.GET,Server_url,requestStringComplete);
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	//提交故障报告
		public void tjFaultrep(String bt,String nr, RequestCallBack<String> requestStringComplete){
			RequestParams rp = new RequestParams();
			// bt and nr are sent under those names, with no timestamp, unlike most other platform
			// posts.
			rp.addBodyParameter("bt", bt);
			rp.addBodyParameter("nr", nr);
			http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("sys/tjFaultrep.action"), rp,requestStringComplete);
		}
	//提交意见建议
		public void tjComadvice(String bt,String nr, RequestCallBack<String> requestStringComplete){
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("bt", bt);
			rp.addBodyParameter("nr", nr);
			http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("sys/tjComadvice.action"), rp,requestStringComplete);
		}
	//获取最新版本	
	public void getVersion(RequestCallBack<String> requestStringComplete){
		RequestParams rp = new RequestParams();
		// GET to the same URL that getVersionUrl returns; the empty RequestParams add nothing to
		// the query.
		http.send(HttpRequest.HttpMethod.GET,getAbsoluteUrl("version.json"), rp,requestStringComplete);
	}
	
	
	//图片分享
	public void shareLvTu(String url,String txt,String io,String dtype,String phone,String sversion, RequestCallBack<String> requestStringComplete){
		RequestParams rp = new RequestParams(); 
		// Each argument maps to one LT_ field, in order: url, txt, io, dtype, phone, sversion.
		rp.addBodyParameter("LT_URL", url);
		rp.addBodyParameter("LT_SHAREINFO", txt);
		rp.addBodyParameter("LT_SHARETYPE", io);
		rp.addBodyParameter("LT_DEV_TYPE", dtype);
		rp.addBodyParameter("LT_DEV_PHONENO", phone);
		rp.addBodyParameter("LT_DEV_SYSVERSION", sversion);
		rp.addBodyParameter("timestamp", String.valueOf(new Date().getTime()));
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("lvtuShare/shareLvTu"), rp,requestStringComplete);
	}
	
	//图片查询
		public void queryLvTu(int curpage,RequestCallBack<String> requestStringComplete){
			RequestParams rp = new RequestParams();
			// The page number and timestamp are built into the query string, not RequestParams.
			// curpage 2 gives lvtuShare/queryLvTu?curpage=2&timestamp= followed by the current
			// milliseconds.
			http.send(HttpRequest.HttpMethod.GET,getAbsoluteUrl("lvtuShare/queryLvTu?curpage="+curpage+"&timestamp="+String.valueOf(new Date().getTime())), rp,requestStringComplete);
		}
	
}
