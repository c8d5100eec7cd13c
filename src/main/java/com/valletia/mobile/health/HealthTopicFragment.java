/*
 * Shows a paged, pull-to-refresh list of health topics. createAdapter supplies the adapter, and
 * initData then attaches praise and comment handlers to it; onLoadData fetches pages by index and
 * hands them to displayData. A praise toggle calls the server and, on success, flips the topic's
 * flag and count in place and redraws the list. Comment taps and row taps both open
 * HealthTopicDetailActivity for that topic.
 */
package com.valletia.mobile.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.health.adapter.HealthTopicAdapter;
import com.valletia.mobile.health.bean.HealthTopic;
import com.valletia.mobile.health.bean.RespHealthTopic;
import com.valletia.mobile.health.http.HttpHealthTopic;
import com.valletia.mobile.health.widget.HealthTopicView;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;

/**
 * 动态顾客端fragment
 */
public class HealthTopicFragment extends BaseRefreshListFragment<HealthTopic> {


    private HealthTopicAdapter healthTopicAdapter;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static HealthTopicFragment newInstance() {
        HealthTopicFragment fragment = new HealthTopicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // super.initData runs first because getAdapter is read right after. The cast holds because
        // createAdapter returns a HealthTopicAdapter.
        super.initData();
        healthTopicAdapter = (HealthTopicAdapter) getAdapter();

        healthTopicAdapter.setOnTopicListener(new HealthTopicView.OnTopicListener() {

            @Override
            public void onPraiseClick(final HealthTopic topic) {

                if (UserCache.getUser().isLogin()) {

                    // Same toggle as the detail screen but on the tapped row's topic: success
                    // moves the count by one (e.g. 3 to 2 on cancel), and notifyDataSetChanged
                    // redraws the rows.
                    if (topic.getIsPraise()) {

                        TopicHelper.cancelPraiseInvitation(getBaseActivity(), topic.getArticleIdString(), new ResultCallback<Boolean>() {

                            @Override
                            public void onResult(Boolean result) {
                                super.onResult(result);

                                if (result) {
                                    topic.setIsPraise(false);

                                    int praisenum = topic.getPraiseMemberNum();
                                    topic.setPraiseMemberNum(praisenum - 1);

                                    healthTopicAdapter.notifyDataSetChanged();
                                }

                            }
                        });
                    } else {
                        TopicHelper.praiseInvitation(getBaseActivity(), topic.getArticleIdString(), new ResultCallback<Boolean>() {

                            @Override
                            public void onResult(Boolean result) {
                                super.onResult(result);

                                if (result) {
                                    topic.setIsPraise(true);

                                    int praisenum = topic.getPraiseMemberNum();
                                    topic.setPraiseMemberNum(praisenum + 1);

                                    healthTopicAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else {
                    // Guests go to the login screen instead of praising.
                    startActivity(new Intent(getBaseActivity(), LoginActivity.class));
                }

            }

            @Override
            public void onCommentClick(HealthTopic topic) {
                startActivity(HealthTopicDetailActivity.getHealthTopicDetailIntent(getBaseActivity(), topic));
            }
        });
    }


    @Override
    protected ABaseAdapter<HealthTopic> createAdapter() {
        return new HealthTopicAdapter(new ArrayList<HealthTopic>(), getActivity());
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        // A refresh restarts at page 0, and a load-more advances by one before the request
        // answers.
        if (isRefresh) {
            listPage = 0;
        } else {
            listPage++;
        }

        /**
         * 获取健康说
         */
        HttpHealthTopic.getTopicList(listPage + "",
                new RespCallback<RespHealthTopic>(RespHealthTopic.class) {
                    @Override
                    public void onProcessSuccess(RespHealthTopic result) {

                        // A null reply shows the error panel only on refresh; on load-more it
                        // leaves the current rows as they are.
                        if (result == null) {
                            if (isRefresh) {
                                showError();
                            }
                        } else {
                            displayData(result.getAppArticleLists(), isRefresh);
                            showContent();
                        }

                    }

                    @Override
                    public void onProcessFailure(RespHealthTopic result) {
                        super.onProcessFailure(result);
                        // Failures pass the no-data message and icon to the base class's error
                        // display.
                        displayDataError(result, isRefresh, "暂无数据,点击刷新", R.drawable.icon_no_message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        HealthTopic healthTopic = (HealthTopic) parent.getItemAtPosition(position);
        // The null check skips positions that hold no HealthTopic item.
        if (healthTopic != null) {
            startActivity(HealthTopicDetailActivity.getHealthTopicDetailIntent(getBaseActivity(), healthTopic));
        }

    }


}
