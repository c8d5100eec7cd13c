/*
 * Vertical layout that lets the user pick WeChat or Alipay as the payment type. Two check boxes
 * act as a radio pair: checking one unchecks the other, stores its code in currentCode and reports
 * it through the callback, while unchecking the last checked box re-checks it. Tapping a row logs
 * an analytics event and checks that row's box. WeChat starts selected, and its row is hidden when
 * the com.tencent.mm package is not installed.
 */
package com.valletia.common.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.callback.ResultCallback;

import java.util.List;

/**
 * 支付类型选择
 */
public class PayView extends LinearLayout {


    private Context mContext;
	public static final int ZFBCODE = 1;
	public static final int WXCODE = 2;
	private float paddingValue;
	private int currentCode;
	private ResultCallback<Integer> callBack;
	private RelativeLayout commonPayWxRl;
	private RelativeLayout commonPayZfbRl;
	private View widgetCommonLine;
	/**
	 * Copies of the two constants that currentCode takes; the callback receives the constants
	 * directly.
	 */
	private int wxCode;
	private int zfbCode;

    public PayView(Context context) {
        this(context, null);
    }

    public PayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources r = getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        paddingValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingValue, dm);
        mContext = context;
        init();
    }

	public void setResultCode(ResultCallback<Integer> callBack) {
		this.callBack = callBack;
	}

	/**
	 * Looked up on every call rather than cached; both boxes come from the inflated
	 * widget_common_pay layout.
	 */
	private CheckBox getWidgetCommonPayzfb() {
		return (CheckBox) findViewById(R.id.widget_common_payzfb);
	}

	private CheckBox getWidgetCommonPaywx() {
		return (CheckBox) findViewById(R.id.widget_common_paywx);
	}

	private void init() {
		wxCode = WXCODE;
		zfbCode = ZFBCODE;
		LayoutInflater.from(mContext).inflate(R.layout.widget_common_pay, this);
		commonPayZfbRl = (RelativeLayout) findViewById(R.id.widget_common_pay_zfbRl);
		commonPayWxRl = (RelativeLayout) findViewById(R.id.widget_common_pay_wxRl);
		widgetCommonLine = findViewById(R.id.widget_common_line);
		if (!isWeixinAvilible(mContext)){
			commonPayWxRl.setVisibility(GONE);
		}
		setOrientation(LinearLayout.VERTICAL);
		getWidgetCommonPaywx().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Unchecking the other box fires its listener with isChecked false, and since
					// this box is already checked, that listener does nothing more.
					getWidgetCommonPayzfb().setChecked(false);
					currentCode = wxCode;
					if (callBack != null) {
						callBack.onResult(WXCODE);
					}
				} else {
					// Keeps one box always checked: unchecking the only checked box re-checks it,
					// which runs this listener again with isChecked true.
					if (!getWidgetCommonPayzfb().isChecked()) {
						getWidgetCommonPaywx().setChecked(true);
					}
				}
			}
		});
		getWidgetCommonPayzfb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getWidgetCommonPaywx().setChecked(false);
					currentCode = zfbCode;
					if (callBack != null) {
						callBack.onResult(ZFBCODE);
					}
				} else {
					if (!getWidgetCommonPaywx().isChecked()) {
						getWidgetCommonPayzfb().setChecked(true);
					}
				}
			}
		});
		commonPayWxRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(),"select_chat_wechat");
				// Checking WeChat already unchecks the Alipay box through the box listener, so the
				// next call changes nothing.
				getWidgetCommonPaywx().setChecked(true);
				getWidgetCommonPayzfb().setChecked(false);
			}
		});
		commonPayZfbRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(),"select_chat_alipay");
				getWidgetCommonPayzfb().setChecked(true);
				getWidgetCommonPaywx().setChecked(false);
			}
		});

		// Runs after the listeners are attached so they fire, but callBack is still null here and
		// nothing is reported; WeChat is the default even when its row was hidden above.
		getWidgetCommonPaywx().setChecked(true);
		currentCode = wxCode;
	}

	/**
	 * Scans every installed package for com.tencent.mm; a null list counts as not installed.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	public int getCurrentCode() {
		return currentCode;
	}

	/**
	 * Hides only the WeChat row and the divider line; currentCode and the checked box stay as they
	 * were.
	 */
	public void setOnlyBaiChuan() {
		commonPayWxRl.setVisibility(GONE);
		widgetCommonLine.setVisibility(GONE);
	}
}
