/*
 * Shows the message list on a screen built from its own layout, reloading the first page from
 * HttpIndex.getMessage each time the activity resumes and replacing the adapter's contents with
 * the response. A placeholder image appears when the response is null and is hidden otherwise;
 * failures get only the callback's default handling.
 */
package com.valletia.mobile.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.RespCallback;
import com.valletia.common.widget.listview.CustomListView;
import com.valletia.mobile.index.adapter.NoticeAdapter;
import com.valletia.mobile.index.bean.RespMessage;
import com.valletia.mobile.index.http.HttpIndex;

import java.util.ArrayList;

/**
 * description:消息列表
 */
public class NoticeActivity extends BaseActivity {
    private CustomListView mListView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private NoticeAdapter noticeAdapter;

    private ImageView imgNoMessage;//没有消息图片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        getToolbar().setTitle("消息列表");
        mListView = (CustomListView) findViewById(R.id.index_sys_info);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.indexSysInfoPullToRefreshScrollView);
        imgNoMessage = (ImageView) findViewById(R.id.index_sys_info_nothing);

        // Starts empty; initData replaces its contents after each successful response.
        noticeAdapter = new NoticeAdapter(new ArrayList<>(), getBaseContext());
        mListView.setAdapter(noticeAdapter);


    }

    /**
     * Paging counter; getData is only called with a refresh here, so it stays at 0.
     */
    private int pageNumber = 0;

    private void getData(final boolean isRefresh) {

        if (isRefresh) {
            pageNumber = 0;
        } else {
            pageNumber++;
        }
        HttpIndex.getMessage(pageNumber, new RespCallback<RespMessage>(RespMessage.class) {
            @Override
            public void onProcessSuccess(RespMessage result) {
                if (result != null) {
                    imgNoMessage.setVisibility(View.GONE);
                    initData(result);
                } else {
                    imgNoMessage.setVisibility(View.VISIBLE);
                }
            }

        });


    }

    private void initData(RespMessage result) {
        // A response without a message list hides the placeholder but leaves the previous rows in
        // place.
        if (result.getAppMessages() != null) {
            noticeAdapter.refresh(result.getAppMessages());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list on first display and again after returning from
        // another screen.
        getData(true);
    }
}
