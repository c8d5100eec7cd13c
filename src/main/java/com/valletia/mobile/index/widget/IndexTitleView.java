/*
 * Compound title bar for the index screen, with a search box, a scan button and a notice button.
 * Every constructor leads to the three-argument one, which inflates the layout into this view,
 * caches the child views and wires the three click targets. Getters expose the background, the
 * content row and the notice badge, so a host screen can restyle them or show a count without
 * knowing the layout ids. Scan always opens the scanner, notices open only for logged-in users,
 * and search opens with preset filters.
 */
package com.valletia.mobile.index.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.utils.ViewUtil;
import com.valletia.mobile.index.NewNoticeActivity;
import com.valletia.mobile.index.ScanActivity;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.shared.SearchActivity;
import com.valletia.mobile.user.UserCache;

public class IndexTitleView extends LinearLayout {
    private View titleSearchViewBgcolor;
    private RelativeLayout titleSearchViewContentRl;
    private RelativeLayout fragmentIndexTitleviewEditRela;
    private LinearLayout fragmentIndexTitleviewScanLin;
    private ImageView fragmentIndexTitleviewScan;
    private TextView titleSearchViewSearch;
    private RelativeLayout fragmentIndexTitleviewNoticeLin;
    /**
     * Each IndexTitleView holds its own red point. The getter returns the red point of this
     * instance.
     */
    private RelativeLayout indexTitleviewNoticeRedPoint;
    private TextView fragmentIndexTitleviewNoticeRedPointNum;
    private ImageView fragmentIndexTitleviewNotice;
    /**
     * The constructor's context, kept because all three click handlers start activities from it
     * without adding intent flags.
     */
    private Context mContext;

    public IndexTitleView(Context context) {
        this(context, null);
    }

    public IndexTitleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Inflation and listener wiring happen here once per instance, however the view is
     * constructed.
     */
    public IndexTitleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        bindViews(context);
    }

    private void bindViews(Context mContext) {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_index_titleview, this);
        titleSearchViewBgcolor = findViewById(R.id.title_search_view_bgcolor);
        titleSearchViewContentRl = (RelativeLayout) findViewById(R.id.title_search_view_contentRl);
        fragmentIndexTitleviewEditRela = (RelativeLayout) findViewById(R.id.fragment_index_titleview_editRela);
        fragmentIndexTitleviewScanLin = (LinearLayout) findViewById(R.id.fragment_index_titleview_scanLin);
        fragmentIndexTitleviewScan = (ImageView) findViewById(R.id.fragment_index_titleview_scan);
        titleSearchViewSearch = (TextView) findViewById(R.id.title_search_view_search);
        fragmentIndexTitleviewNoticeLin = (RelativeLayout) findViewById(R.id.fragment_index_titleview_noticeLin);
        indexTitleviewNoticeRedPoint = (RelativeLayout) findViewById(R.id.fragment_index_titleview_notice_redpoint);
        fragmentIndexTitleviewNoticeRedPointNum = (TextView) findViewById(R.id.fragment_index_titleview_notice_redpoint_num);
        fragmentIndexTitleviewNotice = (ImageView) findViewById(R.id.fragment_index_titleview_notice);
        // A layout transition on the notice container animates changes to its children, such as
        // the red point being shown or hidden.
        fragmentIndexTitleviewNoticeLin.setLayoutTransition(ViewUtil.getLayoutTransition());
        initData();
    }

    public View getTitleSearchViewBgcolor(){
        return titleSearchViewBgcolor;
    }

    public RelativeLayout getTitleSearchViewContentRl() {
        return titleSearchViewContentRl;
    }

    public RelativeLayout getFragmentIndexTitleviewNoticeRedPoint() {
        return indexTitleviewNoticeRedPoint;
    }

    public TextView getFragmentIndexTitleviewNoticeRedPointNum(){
        return fragmentIndexTitleviewNoticeRedPointNum;
    }

    /**
     * Public, and calling it again replaces each listener rather than adding a second one.
     */
    public void initData() {
        fragmentIndexTitleviewScanLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the scanner starts.
                MobclickAgent.onEvent(getContext(), "click_scan");
                mContext.startActivity(new Intent(mContext,ScanActivity.class));
            }
        });

        fragmentIndexTitleviewNoticeLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user who taps the notice button is sent to the login screen instead
                // of the notice list.
                if (UserCache.getLoginFlag()){
                    mContext.startActivity(new Intent(mContext,NewNoticeActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }
            }
        });

        fragmentIndexTitleviewEditRela.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens with the all flag and the expert/private-doctor item already
                // chosen.
                mContext.startActivity(SearchActivity.getSearshIntent(mContext, SearchActivity.FLAG_ALL, SearchActivity.SEARSHITEM_EXPERT_PRIVATE_DOCTOR));
            }
        });
    }
}
