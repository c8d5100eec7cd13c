/*
 * Shows one health topic as a list header above its paged comments. A logged-in user can praise
 * the topic or post a comment, and the topic can be shared. The topic arrives as a Parcelable
 * extra and is the shared state: the header, share parameters, comment posts and page requests all
 * read it. Praise, comment and load results write counts back into it before the header is
 * re-bound. initView looks up the layout views, adds the header and shows the loading panel;
 * onLoadData then fetches a page, updates the counts and either shows the reviews or switches to
 * the empty or error panel.
 */
package com.valletia.mobile.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.AContentView;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.health.adapter.TopicCommentAdapter;
import com.valletia.mobile.health.bean.AppArticle;
import com.valletia.mobile.health.bean.AppArticleReview;
import com.valletia.mobile.health.bean.ArticleResp;
import com.valletia.mobile.health.bean.HealthTopic;
import com.valletia.mobile.health.http.HttpHealthTopic;
import com.valletia.mobile.health.widget.HealthTopicView;
import com.valletia.mobile.index.CopyUrlHelper;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareParam;
import com.valletia.sharesdk.ShareResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 活贴详情activity
 */
public class HealthTopicDetailActivity extends BaseRefreshListActivity<AppArticleReview> implements
        OnClickListener {

    /**
     * Topic passed in the starting intent; its praise flag and counters are changed in place so
     * the header reflects actions without a reload.
     */
    private HealthTopic healthTopic;

    /**
     * Four state panels; each show* method below leaves exactly one of them visible.
     */
    private View detailView;
    private View loadingView;
    private View failView;
    private View emptyView;
    private TextView tv_fail;
    private TextView tv_no_data;

    private EditText activityTopicDetailEdit;
    private TopicCommentAdapter mReplyAdapter;
    private HealthTopicView topicDetailHeadTopicView;
    private SystemBarTintManager systemBarTintManager;
    private AsToolbar mAsToolbar;
    private Button sendCommentBtn;

    /**
     * 获取显示详情的intent
     *
     * @param context     activity
     * @param healthTopic 活贴实体
     * @return intent
     */
    public static Intent getHealthTopicDetailIntent(Context context, HealthTopic healthTopic) {
        // The extra key must match the one read in onCreate, and HealthTopic must be Parcelable
        // for it to be read back there.
        return new Intent(context, HealthTopicDetailActivity.class).putExtra("healthTopic", healthTopic);
    }

    /**
     * Shows only the content panel; refresh calls it after each page is handed to the adapter.
     */
    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }

    /**
     * Same as showError() but first puts the given message into the failure text.
     */
    @Override
    public void showError(String errorStr) {
        tv_fail.setText(errorStr);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
    }

    /**
     * Same as showEmpty() but first puts the given message into the empty view's text.
     */
    @Override
    public void showEmpty(String emptyStr) {
        tv_no_data.setText(emptyStr);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
    }

    /**
     * Shows only the loading panel; initView calls it once the layout is set up, so this is what
     * shows until the first page answers.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because initHeadView and onLoadData both dereference
        // healthTopic, and the base class's setup may reach them.
        healthTopic = getIntent().getParcelableExtra("healthTopic");
        super.onCreate(savedInstanceState);
        // Tints the status bar with the primary colour, since the base toolbar is hidden and the
        // layout's own toolbar is used instead.
        systemBarTintManager = new SystemBarTintManager(getContext());
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
        // Both calls use views that initView looks up (mAsToolbar, sendCommentBtn), so they must
        // run after super.onCreate.
        initToolView();
        initListener();
    }

    @Override
    protected void initToolbar() {
        // Hides the base class's toolbar; this screen uses the AsToolbar from its own layout,
        // filled by initToolView.
        hideToolBar();
    }

    /**
     * 初始化toolbar
     */
    private void initToolView() {


        //share按钮
        AsToolbarImage right = new AsToolbarImage(this);
        // Records an analytics event, then opens the share dialog.
        right.initializeViews(R.drawable.icon_share_btn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_topic_share");
                showShare();
            }
        });
        mAsToolbar.getToolbarRightLin().addView(right);

        //back按钮
        final AsToolbarImage backView = new AsToolbarImage(getContext());
        backView.initializeViews(R.drawable.icon_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the shared-element exit transition where the platform supports it,
                // otherwise with a plain finish.
                ActivityCompat.finishAfterTransition(HealthTopicDetailActivity.this);
            }
        });
        mAsToolbar.getToolbarLeftLin().addView(backView);

        mAsToolbar.setTitle("动态详情");

    }


    /**
     * 初始化事件
     */
    private void initListener() {
        sendCommentBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Guests are sent to the login screen instead of posting; the comment is not sent
                // after they log in.
                if (UserCache.getUser().isLogin()) {
                    sendComment();
                } else {
                    startActivity(new Intent(HealthTopicDetailActivity.this, LoginActivity.class));
                }

            }
        });

    }

    /**
     * 发布评论
     */
    private void sendComment() {
        // Hides the keyboard, then posts the text as typed, empty text included; commentInvitation
        // handles the reply.
        DeviceUtil.hideIme(HealthTopicDetailActivity.this);
        String comment = activityTopicDetailEdit.getText().toString();
        HttpHealthTopic.commentInvitation(healthTopic.getArticleIdString(), comment, new RespCallback<BaseResp>(BaseResp.class) {

            @Override
            public void onProcessSuccess(BaseResp result) {

                commentInvitation(result);

            }
        });
    }

    /**
     * Builds the header that shows the topic itself above the comment rows and binds its praise
     * and comment actions.
     */
    private void initHeadView() {

        // Inflated with no parent because the list adds it as a header view below.
        View headView = getLayoutInflater().inflate(R.layout.activity_topic_detail_head, null);

        topicDetailHeadTopicView = (HealthTopicView) headView.findViewById(R.id.topic_detail_head_topicView);
        topicDetailHeadTopicView.initializeViews(healthTopic);
        topicDetailHeadTopicView.bottomLineGone();
        topicDetailHeadTopicView.setOnTopicListener(new HealthTopicView.OnTopicListener() {

            @Override
            public void onPraiseClick(HealthTopic topic) {
                if (UserCache.getUser().isLogin()) {

                    // Acts on the activity's healthTopic rather than the callback's topic
                    // argument. The flag picks the action: a praised topic is un-praised,
                    // otherwise it is praised.
                    if (healthTopic.getIsPraise()) {
                        TopicHelper.cancelPraiseInvitation(getContext(), healthTopic.getArticleIdString(), new ResultCallback<Boolean>() {

                            @Override
                            public void onResult(Boolean result) {
                                super.onResult(result);

                                if (result) {
                                    healthTopic.setIsPraise(false);

                                    // Local state changes only on a successful result; e.g. 5
                                    // praises becomes 4, and the header is re-bound to show it.
                                    int praisenum = healthTopic.getPraiseMemberNum();
                                    healthTopic.setPraiseMemberNum(praisenum - 1);

                                    refreshView();
                                }

                            }
                        });
                    } else {
                        TopicHelper.praiseInvitation(getContext(), healthTopic.getArticleIdString(), new ResultCallback<Boolean>() {

                            @Override
                            public void onResult(Boolean result) {
                                super.onResult(result);

                                if (result) {
                                    healthTopic.setIsPraise(true);

                                    // Mirror of the cancel branch: 5 praises becomes 6 and the
                                    // flag turns on.
                                    int praisenum = healthTopic.getPraiseMemberNum();
                                    healthTopic.setPraiseMemberNum(praisenum + 1);

                                    refreshView();

                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(HealthTopicDetailActivity.this, LoginActivity.class));
                }

            }

            @Override
            public void onCommentClick(HealthTopic topic) {

                // Focuses the comment box and opens the keyboard instead of navigating away.
                activityTopicDetailEdit.requestFocus();
                DeviceUtil.showIme(HealthTopicDetailActivity.this);
            }


        });

        // Places the header above the review rows of the refreshable list.
        getRefreshEndlessListView().getRefreshableView().addHeaderView(headView);
    }


    /**
     * 显示share dialog
     */
    private void showShare() {
        // The dialog is shown first and addAll is called on it afterwards.
        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareResult() {
            @Override
            public ShareParam getShareParam() {
                ShareParam param = new ShareParam();
                param.setTitle("");
                param.setText(healthTopic.getContent());

                if (healthTopic.getImages() != null && healthTopic.getImages().size() > 0) {
                    param.setImageLocal(false);
                    param.setImageUrl(healthTopic.getImages().get(0).getThumbnail());
                } else {
                    param.setImageLocal(true);
                    param.setImageUrl(UserCache.getAppLogo());
                }
                param.setSite(healthTopic.getTitle());
                param.setTitleUrl(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                param.setSiteUrl(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                param.setToUrl(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                param.setText(healthTopic.getContent());
                return null;
            }

            // Builds per-platform parameters. The text is the topic content. The image is the
            // first attached image's thumbnail when there is one, else the local app logo. All
            // three link fields point to the share page for the article id.
            @Override
            public ShareParam getShareParam(Platform platform) {
                ShareParam param = new ShareParam();
                param.setTitle("健康示例");

                param.setText(healthTopic.getContent());
                if (healthTopic.getImages() != null && healthTopic.getImages().size() > 0) {
                    param.setImageLocal(false);
                    param.setImageUrl(healthTopic.getImages().get(0).getThumbnail());
                } else {
                    param.setImageLocal(true);
                    param.setImageUrl(UserCache.getAppLogo());
                }
                param.setSite(healthTopic.getTitle());
                param.setTitleUrl(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                param.setSiteUrl(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                param.setToUrl(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                // Sina Weibo gets the link appended to the text; e.g. content "abc" and id 42 give
                // "abc" followed by Config.SHARE + "htm/share.html?id=42". Empty content leaves
                // just the link.
                if (ShareHelper.SinaWeibo.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_weibo");
                    if (!TextUtils.isEmpty(healthTopic.getContent())) {
                        param.setText(healthTopic.getContent() + Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                    } else {
                        param.setText(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId());
                    }
                } else {
                    param.setText(healthTopic.getContent());
                }

                // One analytics event per recognised platform name; other platforms record none.
                if (ShareHelper.Wechat.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_wechat");
                }
                if (ShareHelper.WechatMoments.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_moments");
                }

                if (ShareHelper.QQ.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_qq");
                }

                if (ShareHelper.QQZone.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_qzone");
                }

                return param;
            }

            @Override
            public void onShareMore() {
                super.onShareMore();
                MobclickAgent.onEvent(getContext(), "click_share_copylink");
                // The copy-link action passes the same share-page URL to CopyUrlHelper after
                // logging its event.
                CopyUrlHelper.copy(Config.SHARE + "htm/share.html?id=" + healthTopic.getArticleId(), getBaseContext());
            }
        });
        shareDialog.show();
        shareDialog.addAll();
    }

    @Override
    public void onClick(View v) {
        // Only the comment box's id is handled: it takes focus and raises the keyboard.
        switch (v.getId()) {
            case R.id.activity_topic_detail_edit:
                activityTopicDetailEdit.requestFocus();
                DeviceUtil.showIme(HealthTopicDetailActivity.this);
                break;
        }
    }


    private void refreshView() {
        // Re-binds the header to the current healthTopic so changed counts and praise state are
        // redrawn.
        topicDetailHeadTopicView.initializeViews(healthTopic);
    }

    /**
     * 获取帖子详情
     *
     * @param result
     */
    private void getInvitationDetail(ArticleResp result) {

        // Copies the server's review and praise counts into the local topic; the header is
        // re-bound even when result is null.
        if (result != null) {

            AppArticle appArticle = result.getAppArticle();

            healthTopic.setArticleReviewNum(appArticle.getArticleReviewNum());
            healthTopic.setPraiseMemberNum(appArticle.getPraiseMemberNum());
        }

        refreshView();
    }


    /**
     * 评论帖子
     *
     * @param result
     */
    private void commentInvitation(BaseResp result) {

        // A non-null reply counts as success: the box is cleared, the local review count is bumped
        // if known, and the list is reloaded. A null reply shows a failure toast instead.
        if (result != null) {
            activityTopicDetailEdit.setText("");

            // A null review count is left as it is instead of being set to 1.
            if (healthTopic != null && healthTopic.getArticleReviewNum() != null) {
                healthTopic.setArticleReviewNum(healthTopic.getArticleReviewNum() + 1);
            }

            mRefreshData();

        } else {

            ToastUtil.show("评论失败");
        }
    }

    @Override
    protected ABaseAdapter<AppArticleReview> createAdapter() {
        // Starts empty; rows arrive through displayData.
        return new TopicCommentAdapter(new ArrayList<AppArticleReview>(), this);
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        // A refresh restarts at page 0 and each load-more asks for the next; e.g. a refresh then
        // two load-mores request "0", "1", "2". The index moves before the request answers.
        if (isRefresh) {
            listPage = 0;
        } else {
            listPage++;
        }

        HttpHealthTopic.getInvitationDetail(healthTopic.getArticleIdString(), listPage + "",
                new RespCallback<ArticleResp>(ArticleResp.class) {

                    @Override
                    public void onProcessSuccess(ArticleResp result) {

                        // A reply without article data switches to the empty panel and skips the
                        // list update.
                        if (result == null || result.getAppArticle() == null) {
                            showEmpty();
                            return;
                        }
                        // Counts are updated before the reviews are displayed, so the header and
                        // the list come from the same reply.
                        getInvitationDetail(result);
                        displayData(result.getAppArticle().getAppArticleReviews(), isRefresh);

                    }

                    @Override
                    public void onProcessFailure(ArticleResp result) {
                        super.onProcessFailure(result);
                        displayDataError(result, isRefresh);
                    }
                });

    }


    @Override
    protected void refresh(List<AppArticleReview> list, String emptyStr) {
        // Ends the pull-refresh and load-more indicators. A page shorter than
        // VolleyClient.DEFAULT_LIST_SIZE also marks loading as all complete. The list then goes to
        // the adapter and the content panel is shown.
        getRefreshEndlessListView().onRefreshComplete();
        getRefreshEndlessListView().getRefreshableView().loadingCompleted();
        if (list.size() < VolleyClient.DEFAULT_LIST_SIZE) {
            getRefreshEndlessListView().getRefreshableView().allLoadingComplete();
        }
        getAdapter().refresh(list);
        showContent();
    }

    @Override
    protected AContentView initContentView() {
        // Supplies the layout and list ids to the base class; initView looks up every view field
        // this activity uses.
        return new AContentView() {
            @Override
            public int getContentViewById() {
                return R.layout.activity_topic_detail;
            }

            @Override
            public int getByIdRefreshListView() {
                return R.id.activity_topic_detail_listview;
            }

            @Override
            public void initView() {

                activityTopicDetailEdit = (EditText) findViewById(R.id.activity_topic_detail_edit);
                mAsToolbar = (AsToolbar) findViewById(R.id.activity_topic_detail_asToolbar);

                sendCommentBtn = (Button) findViewById(R.id.btn_send_comment);

                loadingView = findViewById(R.id.activity_topic_detail_loadingView);
                emptyView = findViewById(R.id.activity_topic_detail_emptyView);
                failView = findViewById(R.id.activity_topic_detail_failView);
                detailView = findViewById(R.id.activity_topic_detail_content);

                tv_fail = (TextView) failView.findViewById(R.id.common_errorview_fail);
                tv_no_data = (TextView) emptyView.findViewById(R.id.common_emptyview_tv);
                // The header needs healthTopic, and showLoading needs the panels found just above,
                // so both calls come last.
                initHeadView();
                showLoading();
            }
        };
    }
}
