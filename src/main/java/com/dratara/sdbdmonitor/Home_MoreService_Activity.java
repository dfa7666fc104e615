/*
 * Shows a menu of nearby-service shortcuts, and each click handler opens NearbyBaidu_Activity with
 * a fixed search keyword in the "searchcontext" extra. The eleven handlers differ only in the
 * keyword they send. onCreate sets the layout and then calls ViewUtils.inject, which fills the
 * @ViewInject fields and wires the @OnClick methods, so that order is required. finish() plays the
 * reverse of the opening animation. onResume and onPause report the screen to Umeng analytics as a
 * pair.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class Home_MoreService_Activity extends Activity{
	@ViewInject(R.id.near_menu_4s) View near_menu_4s;
	@ViewInject(R.id.near_menu_jiayou) View near_menu_jiayou;
	@ViewInject(R.id.near_menu_yinhang) View near_menu_yinhang;
	@ViewInject(R.id.near_menu_jiaotongdui) View near_menu_jiaotongdui;
	@ViewInject(R.id.near_menu_jiudian) View near_menu_jiudian;
	@ViewInject(R.id.near_menu_tingchechang) View near_menu_tingchechang;
	@ViewInject(R.id.near_menu_xiche) View near_menu_xiche;
	@ViewInject(R.id.near_menu_xicheweixiu) View near_menu_xicheweixiu;
	@ViewInject(R.id.near_menu_xichemeizhuangshi) View near_menu_xichemeizhuangshi;
	@ViewInject(R.id.near_menu_xichegaizhuang) View near_menu_xichegaizhuang;
	@ViewInject(R.id.near_menu_xichemeirong) View near_menu_xichemeirong;
	
	/**
	 * Back control; its click goes to tvbackOnClick, which closes this screen through the
	 * overridden finish().
	 */
	@ViewInject(R.id.tvback) View tvback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_moreservice_activity);
		// inject looks each id up in the content view, so it must run after setContentView; if the
		// order were swapped, the lookups would find nothing.
		ViewUtils.inject(this);
		//友盟推送
        PushAgent.getInstance(this).onAppStart();
	}
	
	@OnClick(R.id.tvback)
	public void tvbackOnClick(View view) {
		finish();
	}
	
	/**
	 * Each handler builds an explicit intent and puts one keyword in a fresh Bundle under
	 * "searchcontext". That key is shared by all eleven handlers, so renaming it means changing
	 * every one of them.
	 */
	@OnClick(R.id.near_menu_jiayou)
	public void near_menu_jiayouOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题加油站
		Bundle myBund = new Bundle();
		// Sends the gas-station keyword.
		myBund.putString("searchcontext", "加油站");
		intent.putExtras(myBund);
		startActivity(intent);
		// This call has to come right after startActivity to affect that transition: the new
		// screen pushes down in while this one keeps its place.
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	@OnClick(R.id.near_menu_jiaotongdui)
	public void near_menu_jiaotongduiOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题交通队
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "交通队");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	@OnClick(R.id.near_menu_4s)
	public void near_menu_4sOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题4S
		Bundle myBund = new Bundle();
		// The keyword is the literal "4S", sent unchanged.
		myBund.putString("searchcontext", "4S");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	@OnClick(R.id.near_menu_jiudian)
	public void near_menu_jiudianOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题酒店
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "酒店");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	@OnClick(R.id.near_menu_yinhang)
	public void near_menu_yinhangOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题银行
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "银行");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	@OnClick(R.id.near_menu_tingchechang)
	public void near_menu_tingchechangOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题停车场
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "停车场");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	@OnClick(R.id.near_menu_xiche)
	public void near_menu_xicheOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题洗车
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "洗车");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	/**
	 * Despite the xiche prefix on the id, the keyword sent is car repair.
	 */
	@OnClick(R.id.near_menu_xicheweixiu)
	public void near_menu_xicheweixiuOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题汽车维修
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "汽车维修");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	/**
	 * Despite the xiche prefix on the id, the keyword sent is car decoration.
	 */
	@OnClick(R.id.near_menu_xichemeizhuangshi)
	public void near_menu_xichemeizhuangshiOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题汽车装饰
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "汽车装饰");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	/**
	 * Despite the xiche prefix on the id, the keyword sent is car modification.
	 */
	@OnClick(R.id.near_menu_xichegaizhuang)
	public void near_menu_xichegaizhuangOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题汽车改装
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "汽车改装");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	/**
	 * Despite the xiche prefix on the id, the keyword sent is car beauty care.
	 */
	@OnClick(R.id.near_menu_xichemeirong)
	public void near_menu_xichemeirongOnClick(View view) {
		Intent intent = new Intent(Home_MoreService_Activity.this,NearbyBaidu_Activity.class);
		// 传给默认的搜索主题汽车美容
		Bundle myBund = new Bundle();
		myBund.putString("searchcontext", "汽车美容");
		intent.putExtras(myBund);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}
	
	/**
	 * The animation is set after super.finish() so it applies to this close: the screen below
	 * keeps still while this one pushes down out.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}
	
	/**
	 * Umeng pairs onPause with onResume to measure time on the screen, so both overrides must call
	 * it.
	 */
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
}
