/*
 * Wraps each subclass's content in a multi-state container that switches between loading, content,
 * error and empty views. onCreateView inflates the container and looks up the multi-state view. It
 * wires a tap on the error view to show loading and call onReload, and a tap on the empty view to
 * call onEmptyReload. It then adds the subclass content, from a layout ID or from getFragView when
 * the ID is 0. onViewCreated then passes the root to initView, and onActivityCreated calls
 * initData only on a fresh start, not on restore from saved state. The show methods work only
 * after onCreateView has run, because it fills the fields they write. onResume and onPause report
 * page start and end under the runtime class's simple name.
 */
package com.valletia.common.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.MApplication;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.MultiStateView;
import com.valletia.common.widget.MultiStateView.ViewState;

/**
 * Fragment基类
 * Fragment基类，该类实现了Fragment的基本功能，并支持多种视图状态：
 * 包含视图状态：ViewState.LOADING、ViewState.CONTENT、ViewState.ERROR、
 * ViewState.EMPTY，各种状态之间通过调用
 * setViewState(ViewState.LOADING);来设置。
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * log 统一标记
	 */
	public static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Assigned in onCreateView. showLoading checks it for null; the other show methods need
	 * onCreateView to have run first.
	 */
	protected MultiStateView mMultiStateView;
	/**
	 * Taken from getActivity() in onCreateView, so it stays null until the view is first created.
	 */
	public Context mContext;

	/**
	 * Filled by casting the result of onCreateContainerView. An override must therefore return a
	 * LinearLayout that holds the multi-state view ID.
	 */
	private LinearLayout mContainer;// fragment的根容器
	private TextView failureTextView;// 加载失败的时提示文本
	private TextView nodataTextView;// 加载无数据时提示文本
	private ImageView nodataImageView;

	/**
	 * 获取layoutResId 当前页面需要加载的xml布局资源<br>
	 * 返回0时使用 getFragView() 提供的视图
	 *
	 * @return xml布局资源ID
	 */
	protected abstract int getContentView();

	/**
	 * 初始化视图元素(组件)
	 */
	protected abstract void initView(View view);

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 加载失败时 点击重新加载
	 */
	public void onReload() {
	}

	/**
	 * 没有数据时 点击重新加载
	 */
	public void onEmptyReload() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container is built first because every lookup below searches inside it.
		mContainer = (LinearLayout) onCreateContainerView(inflater, container);
		mContext = getActivity();
		mMultiStateView = (MultiStateView) mContainer.findViewById(R.id.common_fragment_multiStateView_view);
		// Showing loading before onReload means a tap always leaves the error view, even when
		// onReload keeps its empty default.
		mMultiStateView.getView(ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				onReload();
			}
		});
		// No loading view is shown here; onEmptyReload decides what to display.
		mMultiStateView.getView(ViewState.EMPTY).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEmptyReload();
			}
		});
		// These lookups need the error and empty state layouts to contain these IDs. showError and
		// showEmpty write to the cached views.
		failureTextView = (TextView) mMultiStateView.getView(ViewState.ERROR).findViewById(R.id.common_errorview_fail);
		nodataTextView = (TextView) mMultiStateView.getView(ViewState.EMPTY).findViewById(R.id.common_emptyview_tv);
		nodataImageView = (ImageView) mMultiStateView.getView(ViewState.EMPTY).findViewById(R.id.common_emptyview_img);
		View contentView;
		// A non-zero layout ID is inflated with attachToRoot false, so addView below attaches it
		// once. An ID of 0 falls back to getFragView, which returns null unless overridden.
		if (getContentView() != 0) {
			contentView = inflater.inflate(getContentView(), container, false);
		} else {
			contentView = getFragView();
		}
		if (contentView != null) {
			mMultiStateView.addView(contentView,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			// With no content child, the container starts on the empty state instead of showing a
			// blank page.
			mMultiStateView.setViewState(ViewState.EMPTY);
		}
		return mContainer;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has returned, with the container as the root, so subclasses can
		// find their content's IDs through it.
		initView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null bundle means first creation. After a restore, initData is skipped, and a subclass
		// that needs fresh data must load it itself.
		if (savedInstanceState == null) {
			initData();
		}

	}

	/**
	 * Used only when getContentView returns 0. The default null leads to the empty state.
	 */
	protected View getFragView() {
		return null;
	}

    /**
     * 将视图添加到根容器的顶部
     *
     * @param view 头部视图
     */
    public void addHeadView(View view) {
        // Index 0 places the view above the multi-state view inside the root. This needs
        // onCreateView to have run.
        mContainer.addView(view, 0);
    }

    public BaseActivity getBaseActivity() {
        // Prefers the attached activity and falls back to the application's running activity when
        // detached. The result can be null, and a non-BaseActivity throws ClassCastException from
        // the cast.
        return (BaseActivity) (getActivity() != null ? getActivity()
                : (MApplication.getRunningActivity() != null ? MApplication
                .getRunningActivity() : null));
    }

    /**
     * 创建容器视图<br>
     *
     * @return 容器视图
     */
    protected View onCreateContainerView(LayoutInflater inflater,
                                         ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.comm_multistateview_frag,
                container, false);
        return view;
    }

    public MultiStateView getContainer() {
        return mMultiStateView;
    }

    /**
     * 显示正文
     */
    public void showContent() {
        mMultiStateView.setViewState(ViewState.CONTENT);
    }

    /**
     * 显示错误信息(请求失败)
     */
    public void showError() {
        // Resets the error text to a fixed retry prompt, which replaces any message set by
        // showError(String).
        failureTextView.setText("请求失败，点击重新加载");
        mMultiStateView.setViewState(ViewState.ERROR);
    }

    /**
     * 显示错误信息
     */
    public void showError(String errorStr) {
        failureTextView.setText(errorStr);
        mMultiStateView.setViewState(ViewState.ERROR);
    }

    /**
     * 无数据时的文本信息布局
     */
    public void showEmpty() {
        // Leaves the empty text and image as the last showEmpty call set them.
        mMultiStateView.setViewState(ViewState.EMPTY);
    }

    /**
     * 无数据时的文本信息
     */
    public void showEmpty(String emptyStr) {
        nodataTextView.setText(emptyStr);
        mMultiStateView.setViewState(ViewState.EMPTY);
    }

    /**
     * 无数据时的文本信息
     */
    public void showEmpty(String emptyStr, int imgid) {
        nodataTextView.setText(emptyStr);
        // setCompoundDrawables draws nothing unless bounds are set, so the image is fixed to a
        // 120dp square above the text. An invalid ID makes getDrawable throw.
        Drawable noData = getResources().getDrawable(imgid);
        if (noData != null) {
            noData.setBounds(0, 0, DeviceUtil.dip2px(120), DeviceUtil.dip2px(120));
            nodataTextView.setCompoundDrawables(null, noData, null, null);
        }
        mMultiStateView.setViewState(ViewState.EMPTY);

    }

    /**
     * Uses the drawable's intrinsic size with 30dp padding above the empty text. It does nothing
     * before onCreateView, and any exception is printed and swallowed.
     */
    public void setEmptyImageSource(Drawable drawable) {
        if (nodataTextView != null) {
            try {
                nodataTextView.setCompoundDrawablePadding(DeviceUtil.dip2px(30));
                nodataTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 显示加载中界面
     */
    public void showLoading() {
        // The null check lets subclasses call this before the view exists.
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(ViewState.LOADING);
        }
    }

    /**
     * 设置Activity 的title
     *
     * @param title
     */
    public void setTitle(String title) {
        getBaseActivity().setTitle(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Fragments switched by show/hide get no onResume from the framework, so calling it
            // here reports a page start each time the fragment becomes visible.
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the page end in onPause, keyed by the concrete subclass's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


}
