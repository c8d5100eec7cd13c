/*
 * Shows the first-install walkthrough as three fullscreen pages in a ViewPager, with a dot
 * indicator. onCreate fills the page list first and then builds the pager, adapter and indicator
 * around it. A click on a page's next control moves one page forward. On the last page it instead
 * clears the first-install flag, opens LoginActivity with isFirst set and finishes.
 */
package com.valletia.mobile.main.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.widget.viewpager.CirclePageIndicator;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.version.CommPreferencesUtil;

import java.util.ArrayList;

/**
 * 引导页
 */
@SuppressLint("CutPasteId")
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	CirclePageIndicator indicator;
	private ArrayList<BeanGuide> arrayList;

	/**
	 * The order sets the pages, and the adapter shows its enter button only at position 2, the
	 * third entry, so reordering or adding entries changes which page can leave.
	 */
	private void initData() {
		arrayList = new ArrayList<BeanGuide>();
		arrayList.add(new BeanGuide(R.drawable.welcome1, "北京、上海、广州\n三甲医院  主任/副主任医师"));
		arrayList.add(new BeanGuide(R.drawable.welcome2, "足不出户，随时随地\n视频咨询看名医，省钱省时更省心"));
		arrayList.add(new BeanGuide(R.drawable.welcome3, "拥有三个专属私人医生\n随时随地咨询，提供就诊方便"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_new_guide);

		// Must run before initViewPager, which hands arrayList to the adapter; in the other order
		// the adapter would get null.
		initData();
		initViewPager();
	}

	@Override
	public void initToolbar() {
		hideToolBar();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(arrayList, this,
				new OnNextListener());
		viewPager.setAdapter(pagerAdapter);
		indicator = (CirclePageIndicator) findViewById(R.id.v_dot_list);
		indicator.setViewPager(viewPager);
		// Converts the dot radius from dp to pixels, e.g. a density of 2.0 gives an 8 px radius.
		final float density = getResources().getDisplayMetrics().density;
		indicator.setBackgroundColor(0x0);
		indicator.setRadius(4 * density);
		indicator.setPageColor(getResources().getColor(
				R.color.transparency_while_60));
		indicator.setFillColor(getResources().getColor(R.color.white));
		indicator.setStrokeWidth(0);
		indicator.setOnPageChangeListener(new GuidePageChangeListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * Guide点击进入按钮事件
	 */
	public class OnNextListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = viewPager.getCurrentItem();
			// With three pages the count is 3, so positions 0 and 1 step forward and position 2
			// takes the else branch.
			if (position < viewPager.getAdapter().getCount() - 1) {
				viewPager.setCurrentItem(position + 1);
			} else {
				// Cleared before leaving, so SplashActivity's first-install check skips the guide
				// on later starts.
				CommPreferencesUtil.setIsFirstInstall(false);
				startActivity(new Intent(GuideActivity.this,
						LoginActivity.class).putExtra("isFirst", true));
				finish();
			}
		}
	}
}
