/*
 * A list row for one health-circle post. The constructors inflate adapter_health_topic into this
 * LinearLayout and cache its child views. After that, initializeViews fills them from a
 * HealthTopic and wires the praise and comment buttons. Each bind replaces both click listeners
 * with new ones that capture that call's topic, so a reused view reports the topic it was last
 * bound to. Clicks go to the OnTopicListener given through setOnTopicListener; the view itself
 * sends no request and never changes the praise count or state.
 */
package com.valletia.mobile.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.common.widget.imageview.GridImageLayout;
import com.valletia.mobile.health.bean.HealthTopic;
import com.valletia.mobile.health.bean.HealthTopicImage;
import com.valletia.mobile.user.UserMember;

import java.util.ArrayList;
import java.util.List;

public class HealthTopicView extends LinearLayout {
    private CircleImageView adapterHealthTopicUserImg;
    private TextView adapterHealthTopicName;
    private TextView adapterHealthTopicTime;
    private TextView adapterHealthTopicContent;
    private GridImageLayout adapterHealthTopicGridImageLayout;
    private View adapterHealthTopicBottomLine;
    private TextView adapterHealthTopicPraise;
    private TextView adapterHealthTopicComment;
    private RelativeLayout adapterHealthTopicHeadRl;
    private Context mContext;
    private OnTopicListener onTopicListener;

    /**
     * Both shorter constructors chain to the three-argument one, so bindViews runs once whichever
     * constructor is used.
     */
    public HealthTopicView(Context context) {
        this(context, null);
    }

    public HealthTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The child views must be cached here before initializeViews or bottomLineGone can use
        // them.
        bindViews(context);
    }

    /**
     * The listener can be set before or after initializeViews, because the click handlers read
     * this field only when a click happens.
     */
    public void setOnTopicListener(OnTopicListener onTopicListener) {
        this.onTopicListener = onTopicListener;
    }

    private void bindViews(Context context) {
        // Inflating with this as root attaches the layout's views as children of this row.
        LayoutInflater.from(context).inflate(R.layout.adapter_health_topic, this);
        adapterHealthTopicHeadRl = (RelativeLayout) findViewById(R.id.adapter_health_topic_headRl);
        adapterHealthTopicUserImg = (CircleImageView) findViewById(R.id.adapter_health_topic_userImg);
        adapterHealthTopicName = (TextView) findViewById(R.id.adapter_health_topic_name);
        adapterHealthTopicTime = (TextView) findViewById(R.id.adapter_health_topic_time);
        adapterHealthTopicContent = (TextView) findViewById(R.id.adapter_health_topic_content);
        adapterHealthTopicGridImageLayout = (GridImageLayout) findViewById(R.id.adapter_health_topic_gridImageLayout);
        adapterHealthTopicPraise = (TextView) findViewById(R.id.adapter_health_information_praise);
        adapterHealthTopicComment = (TextView) findViewById(R.id.adapter_health_information_comment);
        adapterHealthTopicBottomLine = findViewById(R.id.adapter_health_topic_bottomLine);
    }

    /**
     * Only hides the divider; no method here makes it visible again.
     */
    public void bottomLineGone(){
        adapterHealthTopicBottomLine.setVisibility(GONE);
    }

    public void initializeViews(final HealthTopic topic) {
        UserMember appImMember = topic.getAppImMember();
        // When the post has no member, the avatar and name are left untouched and keep whatever
        // they last showed.
        if (appImMember != null) {
            // 头像
            if (!TextUtils.isEmpty(appImMember.getHeadPortrait())) {
                GlideClient.load(mContext, appImMember.getHeadPortrait(), adapterHealthTopicUserImg);
            } else {
                // A roleType of 1 gets the client placeholder; any other value gets the doctor
                // placeholder.
                if (topic.getRoleType() == 1) {
                    adapterHealthTopicUserImg.setImageResource(R.drawable.icon_default_client);
                } else {
                    adapterHealthTopicUserImg.setImageResource(R.drawable.icon_default_doctor);
                }
            }
            // 用户名
            adapterHealthTopicName.setText(appImMember.getNickname());
        }

        // 日期
        adapterHealthTopicTime.setText(TimeUtil.format(topic.getCreateDate(), "yyyy-MM-dd HH:mm", "MM月dd日"));
        // 内容
        adapterHealthTopicContent.setText(topic.getContent());

        // 图片
        List<HealthTopicImage> images = topic.getImages();
        // Two passes build parallel lists, so index i in both refers to the same image: for images
        // A and B the thumbnails are [A.thumb, B.thumb] and the sources are [A.src, B.src].
        List<String> thumbnailList = new ArrayList<>();
        for (int j = 0; j < images.size(); j++) {
            thumbnailList.add(images.get(j).getThumbnail());
        }
        List<String> sourceList = new ArrayList<>();
        for (int k = 0; k < images.size(); k++) {
            sourceList.add(images.get(k).getSource());
        }
        adapterHealthTopicGridImageLayout.initializeViews(thumbnailList, sourceList);
        // 评论数
        adapterHealthTopicComment.setText("" + topic.getArticleReviewNum());
        // 点赞数
        adapterHealthTopicPraise.setText("" + topic.getPraiseMemberNum());
        // 是否点赞
        if (topic.getIsPraise() != null) {
            // A praised post gets the pressed icon, an orange stroke and orange text; otherwise it
            // gets the plain icon, a white stroke and grey text.
            if (topic.getIsPraise()) {
                adapterHealthTopicPraise.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.praise_pressed_logo), null, null, null);
                adapterHealthTopicPraise.setBackgroundResource(R.drawable.selector_radius_default_stroke_orange);
                adapterHealthTopicPraise.setTextColor(getResources().getColor(R.color.color_orange_normal));
            } else {
                adapterHealthTopicPraise.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.praise_logo), null, null, null);
                adapterHealthTopicPraise.setBackgroundResource(R.drawable.selector_radius_white_stroke);
                adapterHealthTopicPraise.setTextColor(getResources().getColor(R.color.color_black_999));
            }
        }

        // The handler captures the final topic parameter, so the click reports the topic from this
        // bind.
        adapterHealthTopicComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored, so the row also works read-only.
                if (onTopicListener != null)
                    onTopicListener.onCommentClick(topic);
            }
        });

        adapterHealthTopicPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTopicListener != null)
                    onTopicListener.onPraiseClick(topic);
            }
        });
    }

    /**
     * Implemented by the row's owner to act on praise and comment taps; each callback receives the
     * bound topic.
     */
    public interface OnTopicListener {
        void onPraiseClick(HealthTopic topic);
        void onCommentClick(HealthTopic topic);
    }
}
