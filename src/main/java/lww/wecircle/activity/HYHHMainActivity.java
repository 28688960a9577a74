package lww.wecircle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.SerializableMap;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.fragment.FindFragment2;
import lww.wecircle.fragment.IndexMapFragment;
import lww.wecircle.fragment.MyCirclesFragment;
import lww.wecircle.fragment.PlazaFragment;
import lww.wecircle.utils.CommonUtils2;

/**
 * 主页面：左右滑动的四个页面（附近地图、我的圈子、圈子广场、发现），侧边栏和右上角的菜单。
 * 启动页、登录和引导页完成后都打开这里。
 */
public class HYHHMainActivity extends BaseActivity implements View.OnClickListener {

	/** 页面顺序：附近地图、我的圈子、广场、发现；我的圈子是第二页（MyCirclesFragment 的引导提示按第1项判断）。 */
	private static final int PAGE_CIRCLES = 1;
	/** 圈子广场：找圈子的页面（空聊天页的“通过圈子找朋友”广播 cn.wec.circle.findcir 打开它）。 */
	private static final int PAGE_PLAZA = 2;
	/** 我的圈子超过这个时间没刷新，回到主页面时重新加载。 */
	private static final long REFRESH_INTERVAL = 10 * 60 * 1000L;

	public DrawerLayout drawerLayout;
	private ViewPager viewPager;
	private ViewGroup scrollContainer;
	private TextView[] tabViews;
	private PopupWindow mainMenu;

	private IndexMapFragment mapFragment;
	private MyCirclesFragment circleFragment;
	private PlazaFragment plazaFragment;
	private FindFragment2 findFragment;

	private long lastRefreshTime;

	private final BroadcastReceiver findCircleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			viewPager.setCurrentItem(PAGE_PLAZA);
			startActivity(new Intent(context, HYHHMainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	};

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
		unregisterReceiver(findCircleReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyhhmain);
		setTitleBarVisible(false);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		scrollContainer = (ViewGroup) findViewById(R.id.main_content);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);

		mapFragment = new IndexMapFragment();
		circleFragment = new MyCirclesFragment();
		plazaFragment = new PlazaFragment();
		findFragment = new FindFragment2();
		final Fragment[] pages = { mapFragment, circleFragment, plazaFragment, findFragment };

		viewPager.setOffscreenPageLimit(pages.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		tabViews = new TextView[] { (TextView) findViewById(R.id.main_tab_map),
				(TextView) findViewById(R.id.main_tab_circles), (TextView) findViewById(R.id.main_tab_plaza),
				(TextView) findViewById(R.id.main_tab_find) };
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setTag(i);
			tabViews[i].setOnClickListener(this);
		}
		findViewById(R.id.main_iv_drawer).setOnClickListener(this);
		findViewById(R.id.main_iv_menu).setOnClickListener(this);
		findViewById(R.id.drawer_settings).setOnClickListener(this);
		findViewById(R.id.drawer_wallet).setOnClickListener(this);
		findViewById(R.id.drawer_friends).setOnClickListener(this);
		findViewById(R.id.drawer_messages).setOnClickListener(this);
		findViewById(R.id.drawer_chats).setOnClickListener(this);

		viewPager.setCurrentItem(PAGE_CIRCLES);
		selectTab(PAGE_CIRCLES);
		registerReceiver(findCircleReceiver, new IntentFilter("cn.wec.circle.findcir"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.drawer_tv_name)).setText(UserInfo.getInstance().nick_name);
		if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL) {
			circleFragment.refresh();
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == position);
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** 页面左右滑动的控件：发现页里横向滑动的卡片用它拦截触摸。 */
	public ViewGroup getScrollView() {
		return viewPager;
	}

	/** 放页面和标签栏的容器（在侧边栏之内）。 */
	public ViewGroup getScrollContainer() {
		return scrollContainer;
	}

	public MyCirclesFragment getCircleFragment() {
		return circleFragment;
	}

	/** 我的圈子最近一次从服务器刷新的时间。 */
	public void setLastRefreshTime(long time) {
		lastRefreshTime = time;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101：发现页打开的搜索页返回，带回在搜索结果里点开过的圈子组
		if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<CircleDataItem> clicked = data.getParcelableArrayListExtra("clickCirgroup");
			circleFragment.setClickedGroups(clicked);
		}
		// 10004：从我的圈子打开的圈子动态返回，带回各圈子已读的动态数
		if (requestCode == 10004 && resultCode == Activity.RESULT_OK && data != null) {
			circleFragment.updateUnreadCounts((SerializableMap) data.getSerializableExtra("cir_news_num_map"));
		}
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_map:
		case R.id.main_tab_circles:
		case R.id.main_tab_plaza:
		case R.id.main_tab_find:
			viewPager.setCurrentItem((Integer) v.getTag());
			break;
		case R.id.main_iv_drawer:
			drawerLayout.openDrawer(GravityCompat.START);
			break;
		case R.id.main_iv_menu:
			if (mainMenu == null) {
				mainMenu = CommonUtils2.showMainMenu2(this, this);
				mainMenu.setOutsideTouchable(true);
			}
			togglePopupAsDropDown(mainMenu, R.id.main_iv_menu, 0, 0);
			break;
		// 菜单：个人中心、消息中心、聊天、我的应用（钱包）
		case R.id.fl_top:
			mainMenu.dismiss();
			startActivityOf(UserInfoCenterActivity.class);
			break;
		case R.id.msg_center:
			mainMenu.dismiss();
			startActivity(new Intent(this, PMessageCenterActivity.class).putExtra("model", 1));
			break;
		case R.id.chat:
			mainMenu.dismiss();
			startActivityOf(ChatCenterActivity.class);
			break;
		case R.id.my_app_fl:
			mainMenu.dismiss();
			startActivityOf(WalletActivity.class);
			break;
		// 侧边栏
		case R.id.drawer_settings:
			drawerLayout.closeDrawers();
			startActivityOf(MySettingActivity.class);
			break;
		case R.id.drawer_wallet:
			drawerLayout.closeDrawers();
			startActivityOf(WalletActivity.class);
			break;
		case R.id.drawer_friends:
			drawerLayout.closeDrawers();
			startActivityOf(MyFCMembersActivity.class);
			break;
		case R.id.drawer_messages:
			drawerLayout.closeDrawers();
			startActivity(new Intent(this, PMessageCenterActivity.class).putExtra("model", 1));
			break;
		case R.id.drawer_chats:
			drawerLayout.closeDrawers();
			startActivity(new Intent(this, ChatRecordsActivity.class).putExtra("buttomtitleHeight", 0));
			break;
		default:
			break;
		}
	}
}
