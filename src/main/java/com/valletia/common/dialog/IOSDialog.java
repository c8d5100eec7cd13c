/*
 * Shows one shared modal dialog with optional left and right title texts, optional cancel and
 * confirm buttons, and either a pager of message texts or a view supplied by the caller.
 * getInstance builds the dialog against the running activity, and dismiss clears the shared
 * reference so the next getInstance makes a new one. The alert methods store texts and the
 * callback in fields and then show. The first show runs onCreate, which inflates the layout and
 * applies the fields through refreshView; later message alerts apply them directly. Arrow, button
 * and title clicks all reach onClick, which moves the pager or forwards to the callback with the
 * current page index.
 */
package com.valletia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABasePagerAdapter;
import com.valletia.common.widget.viewpager.WrapContentHeightViewPager;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.index.bean.AppMessage;

import java.util.ArrayList;
import java.util.List;

public class IOSDialog extends Dialog implements
		View.OnClickListener {
	/**
	 * Shared dialog returned by getInstance; dismiss sets it back to null.
	 */
	private static IOSDialog instance = null;
	private Context context;
	private MyViewPagerAdapter myViewPagerAdapter;
	private ImageView dialog_ios_left;
	private ImageView dialog_ios_right;
	private TextView dialog_ios_title_center;
	private TextView dialog_ios_title_lift;
	private TextView dialog_ios_title_right;
	private TextView dialog_ios_cancel;
	private TextView dialog_ios_confirm;
	private WrapContentHeightViewPager dialog_ios_viewpager;
	private LinearLayout ll_content;
	private View dialog_line;

	private String title = "";
	private String title_lift = "";
	private String title_right = "";

	private View view = null;
	/**
	 * Messages shown one per pager page; their count drives the "n/N" counter and whether the
	 * arrows appear.
	 */
	private List<AppMessage> appMessage = new ArrayList<AppMessage>();
	private ADialogCallback callback;
	private String cancel = "";
	private String confirm = "";
	
	private final String INFORM = "1";
	private final String PROMPTING = "3";// 提示消息
	
	public IOSDialog(Context context) {

		super(context, R.style.no_title);
		this.context = context;
		// Touches outside the dialog do not close it.
		this.setCanceledOnTouchOutside(false);
	}

	public static synchronized IOSDialog getInstance() {
		// Returns null while no activity is running, so callers must check the result; otherwise
		// the dialog stays bound to whichever activity was running when it was first built.
		if (ClientApplication.getRunningActivity() == null) {
			return null;
		} else {
			if (instance == null) {
				instance = new IOSDialog(ClientApplication.getRunningActivity());
			}
			return instance;
		}

	}
	
	/**
	 * 弹出AlertDialog 有多个viewPager (消息通知)
	 * 
	 * @param appMessage
	 *            显示数据集合
	 * @param title_lift
	 *            左边的
	 * @param title_right
	 *            右边的
	 * @param cancel
	 *            取消按钮的名称 为空不显示
	 * @param confirm
	 *            确认按钮的名称 为空不显示
	 * @param callback
	 *            确认回调方法
	 */
	public void alert(List<AppMessage> appMessage, String title_lift,
			String title_right, String cancel, String confirm,ADialogCallback callback) {
		this.appMessage = appMessage;
		this.callback = callback;
		this.title_lift = title_lift;
		this.title_right = title_right;
		this.cancel = cancel;
		this.confirm = confirm;
		// Dialog.show() runs onCreate only the first time; once the views exist, these fields
		// are applied here.
		if (myViewPagerAdapter != null) {
			myViewPagerAdapter.updateData(appMessage);
			dialog_ios_viewpager.setCurrentItem(0);
			refreshView(1);
		}
		show();
	}

	/**
	 * 弹出AlertDialog
	 * 
	 * @param title_lift
	 *            左边的
	 * @param title_right
	 *            右边的
	 * @param view
	 *            填充的view 不包含标题 如果为空则默认弹出viewpager
	 * @param cancel
	 *            取消按钮的名称
	 * @param confirm
	 *            确认按钮的名称
	 * @param callback
	 *            确认回调方法
	 */
	public void alert(String title_lift, String title_right,
			View view, String cancel, String confirm, ADialogCallback callback) {
		// No refreshView call follows, so these values take effect through onCreate on the first
		// show or through the next call that refreshes the views.
		this.view = view;
		this.title_lift = title_lift;
		this.title_right = title_right;
		this.cancel = cancel;
		this.confirm = confirm;
		this.callback = callback;
        show();
	}

	/**
	 * 刷新调用
	 * 
	 * @param appMessage
	 */
	public void refreshData(List<AppMessage> appMessage) {
		// An empty list closes the shared dialog instead of updating it; a null list would throw
		// here.
		if (appMessage.size() == 0) {
			if (instance != null) {
				instance.dismiss();
			}

		} else {
			this.appMessage = appMessage;
			int currentItem = dialog_ios_viewpager.getCurrentItem();
			// If pages at or after the old index were removed, move to the new last page.
			// With 3 messages shown at index 2, a refresh to 2 messages moves to index 1.
			if (currentItem >= appMessage.size()) {
				currentItem = appMessage.size() - 1;
			}
			dialog_ios_viewpager.setCurrentItem(currentItem);
			myViewPagerAdapter.updateData(appMessage);
			// refreshView takes a 1-based index for the "n/N" counter in the left title.
			refreshView(currentItem + 1);
			if (!isShowing()) {
				this.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ios);
		initView();
	}

	private void initView() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		dialog_ios_title_center = (TextView) findViewById(R.id.dialog_ios_title_center);
		dialog_ios_title_lift = (TextView) findViewById(R.id.dialog_ios_title_lift);
		dialog_ios_title_right = (TextView) findViewById(R.id.dialog_ios_title_right);
		dialog_ios_left = (ImageView) findViewById(R.id.dialog_ios_left);
		dialog_ios_right = (ImageView) findViewById(R.id.dialog_ios_right);
		dialog_ios_viewpager = (WrapContentHeightViewPager) findViewById(R.id.dialog_ios_viewpager);
		dialog_ios_confirm = (TextView) findViewById(R.id.dialog_ios_confirm);
		dialog_ios_cancel = (TextView) findViewById(R.id.dialog_ios_cancel);
		dialog_line = findViewById(R.id.dialog_line);
		// Applies the stored texts before the pager is set up, with index 1 for the first page.
		refreshView(1);
		myViewPagerAdapter = new MyViewPagerAdapter(appMessage, context);
		dialog_ios_viewpager.setAdapter(myViewPagerAdapter);
		dialog_ios_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Example: with 3 messages, selecting position 1 shows the counter for message 2
				// as 2/3.
				dialog_ios_title_lift.setText("第" + (position + 1) + "条" + title_lift
						+ (position + 1) + "/" + appMessage.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 给控件赋值
	 */
	private void refreshView(int index) {
		// title 为空 则默认无
		if (TextUtils.isEmpty(title)) {
			dialog_ios_title_center.setVisibility(View.GONE);
		} else {
			dialog_ios_title_center.setText(title);
		}

		//标题左右文字
		if (TextUtils.isEmpty(title_lift)) {
			dialog_ios_title_lift.setVisibility(View.GONE);
			dialog_ios_title_right.setVisibility(View.GONE);
		} else {
			dialog_ios_title_lift.setVisibility(View.VISIBLE);
			// The counter form appears only with two or more messages; a single message shows the
			// plain left title.
			if(appMessage.size() > 1)
			dialog_ios_title_lift.setText("第"+index+"条" + title_lift +index+"/"+appMessage.size());
			else
			dialog_ios_title_lift.setText(title_lift);
			if (TextUtils.isEmpty(title_right)) {
				dialog_ios_title_right.setVisibility(View.GONE);
			} else {
				dialog_ios_title_right.setVisibility(View.VISIBLE);
				dialog_ios_title_right.setText(title_right);
				dialog_ios_title_right.setOnClickListener(this);
			}
		}
        //确认按钮
		if (TextUtils.isEmpty(confirm)) {
			dialog_ios_confirm.setVisibility(View.GONE);
			dialog_line.setVisibility(View.GONE);
		} else {
			dialog_ios_confirm.setVisibility(View.VISIBLE);
			dialog_line.setVisibility(View.VISIBLE);
			dialog_ios_confirm.setText(confirm);
			dialog_ios_confirm.setOnClickListener(this);
		}
		//取消按钮
		if (TextUtils.isEmpty(cancel)) {
			dialog_ios_cancel.setVisibility(View.GONE);
			dialog_line.setVisibility(View.GONE);
		} else {
			dialog_ios_cancel.setVisibility(View.VISIBLE);
			dialog_line.setVisibility(View.VISIBLE);
			dialog_ios_cancel.setText(cancel);
			dialog_ios_cancel.setOnClickListener(this);
		}
		//左右切换箭头
		if (appMessage.size() < 2) {
			dialog_ios_left.setVisibility(View.GONE);
			dialog_ios_right.setVisibility(View.GONE);
		} else {
			dialog_ios_left.setVisibility(View.VISIBLE);
			dialog_ios_right.setVisibility(View.VISIBLE);
			dialog_ios_left.setOnClickListener(this);
			dialog_ios_right.setOnClickListener(this);
		}
		//填充view 不包含标题 如果为空则默认弹出viewpager
		if (view != null) {
			ll_content.removeAllViews();
			ll_content.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		int currentItem = dialog_ios_viewpager.getCurrentItem();
		// The arrows wrap around: with 3 pages, left from page 0 goes to page 2, and right from
		// page 2 goes to page 0.
		int count = dialog_ios_viewpager.getAdapter().getCount();
		switch (v.getId()) {
		case R.id.dialog_ios_left:
			dialog_ios_viewpager.setCurrentItem(currentItem == 0 ? count - 1
					: currentItem - 1);
			break;
		case R.id.dialog_ios_right:
			dialog_ios_viewpager.setCurrentItem(currentItem == (count - 1) ? 0
					: currentItem + 1);
			break;
		case R.id.dialog_ios_confirm:
			// Both overloads fire in order, so a callback can override either the plain handler or
			// the one that takes the page index.
			callback.onRightBtnClick();
			callback.onRightBtnClick(currentItem);
			break;
		case R.id.dialog_ios_cancel:
			callback.onLeftBtnClick();
			callback.onLeftBtnClick(currentItem);
			break;
		case R.id.dialog_ios_title_right:
			callback.onRightTitleBtnClick();
			break;

		default:
			break;
		}

	}

	@Override
	public void dismiss() {
		// Clearing the shared reference makes the next getInstance build a fresh dialog for the
		// activity running at that time.
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}
	
	private class MyViewPagerAdapter extends ABasePagerAdapter<AppMessage> {
		public MyViewPagerAdapter(List<AppMessage> list, Context context) {
			super(list, context);
		}
		@Override
		public View initView(ViewGroup container, int position) {
			// Each page is a text view inflated with the dialog's context and filled with that
			// message's content.
			TextView textView = (TextView) View.inflate(context,R.layout.item_text_view, null);
			textView.setText(getItem(position).getContent());
			return textView;
		}
	}

}
