/*
 * Hosts a fixed menu fragment and a content area whose page is switched between two lazily created
 * fragments by the bottom buttons. currentFragment tracks what the content area shows, so a tab
 * press for the page already shown does nothing. After recreation, the fragments the system
 * restored are looked up by tag instead of being added again.
 */
package com.dratara.sdbdmonitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 主界面：左侧车辆菜单，右侧首页/指令两个页面，由底部按钮切换。
 */
public class MainActivity extends FragmentActivity {

	@ViewInject(R.id.sliding_pane_layout)
	private SlidingPaneLayout sliding_pane_layout;
	@ViewInject(R.id.btn_tab_home)
	View btn_tab_home;
	@ViewInject(R.id.btn_tab_order)
	View btn_tab_order;

	/**
	 * The tags are used both when adding or replacing fragments and when finding them again after
	 * recreation, so they must stay the same in both places.
	 */
	private static final String TAG_MENU = "menu";
	private static final String TAG_HOME = "home";
	private static final String TAG_ORDER = "order";

	// 每个页面只保留一个实例
	private Fragment_Home fragmentHome;
	private Fragment_Order fragmentOrder;
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);

		FragmentManager fm = getSupportFragmentManager();
		// Fragments are added only on a fresh start; on recreation the FragmentManager has already
		// restored them, and adding again would stack duplicates.
		if (savedInstanceState == null) {
			fragmentHome = new Fragment_Home();
			fm.beginTransaction()
					.add(R.id.menu_frame, new Main_MenuFragment(), TAG_MENU)
					.add(R.id.content_frame, fragmentHome, TAG_HOME)
					.commit();
			currentFragment = fragmentHome;
		} else {
			// 重建时取回系统恢复的页面
			fragmentHome = (Fragment_Home) fm.findFragmentByTag(TAG_HOME);
			// This is null after recreation if the order page was never shown; the tab handler
			// then creates it on demand.
			fragmentOrder = (Fragment_Order) fm.findFragmentByTag(TAG_ORDER);
			currentFragment = fm.findFragmentById(R.id.content_frame);
		}

		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Gives hosted fragments access to the sliding pane, for example to open or close the menu.
	 */
	public SlidingPaneLayout getSlidingPaneLayout() {
		return sliding_pane_layout;
	}

	// 首页
	@OnClick(R.id.btn_tab_home)
	public void btn_tab_homeOnClick(View view) {
		if (fragmentHome == null) {
			fragmentHome = new Fragment_Home();
		}
		showContent(fragmentHome, TAG_HOME);
	}

	// 指令
	@OnClick(R.id.btn_tab_order)
	public void btn_tab_orderOnClick(View view) {
		if (fragmentOrder == null) {
			fragmentOrder = new Fragment_Order();
		}
		showContent(fragmentOrder, TAG_ORDER);
	}

	// 替换右侧内容区
	private void showContent(Fragment fragment, String tag) {
		// Compares instances, not tags, so a press on the visible tab makes no transaction.
		if (fragment == currentFragment) {
			return;
		}
		// replace removes whatever fragment is in content_frame; the instance kept in its field is
		// reused on the next switch.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment, tag)
				.commit();
		currentFragment = fragment;
	}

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
