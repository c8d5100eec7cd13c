/*
 * Shows article reviews in a list with two row kinds: a review with a non-empty title is the
 * doctor kind bound by ViewHolder, and any other is the patient kind bound by ViewHolderP.
 * getItemViewType and getView apply the same title test, so the list only hands back a recycled
 * row of the matching kind and the tag cast in getView finds the holder class it expects. Both
 * kinds inflate adapter_topic_comment and fill avatar, name, date and content; the doctor kind
 * also shows title and hospital.
 */
package com.valletia.mobile.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.health.bean.AppArticleReview;
import com.valletia.mobile.user.UserMember;

import java.util.List;

public class TopicCommentAdapter extends ABaseAdapter<AppArticleReview> {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    private static final int doctor = 0;
    private static final int patient = 1;

    public TopicCommentAdapter(List<AppArticleReview> data, Context context) {
        super(data, context);

    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here doctor and
        // patient.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        AppArticleReview appArticleReview = getItem(position);
        // For example, a review whose title holds a post name gives 0, and one with a null or
        // empty title gives 1.
        return !TextUtils.isEmpty(appArticleReview.getTitle()) ? doctor : patient;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppArticleReview appArticleReview = getItem(position);
        // This is the same test as getItemViewType; if the two differed, a recycled row could
        // carry the other holder and the cast below would fail.
        if (!TextUtils.isEmpty(appArticleReview.getTitle())) {
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.adapter_topic_comment, null);
                // The tag ties the holder to this row so a recycled view of the same kind reuses
                // it.
                convertView.setTag(new ViewHolder(convertView));
            }
            ((ViewHolder) convertView.getTag()).initializeViews(getItem(position));

        } else {
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.adapter_topic_comment, null);
                convertView.setTag(new ViewHolderP(convertView));
            }
            ((ViewHolderP) convertView.getTag()).initializeViewsP(getItem(position));
        }
        return convertView;
    }

    /**
     * Binds the patient kind: avatar, nickname, formatted date and content; it leaves the post and
     * hospital views of the shared layout untouched.
     */
    protected class ViewHolderP {
        private CircleImageView adapterTopicCommentHeadImage;
        private TextView adapterTopicCommentName;
        private TextView adapterTopicCommentTime;
        private TextView adapterTopicCommentContent;

        public ViewHolderP(View view) {
            adapterTopicCommentHeadImage = (CircleImageView) view.findViewById(R.id.adapter_topic_comment_head_image);
            adapterTopicCommentName = (TextView) view.findViewById(R.id.adapter_topic_comment_name);
            adapterTopicCommentTime = (TextView) view.findViewById(R.id.adapter_topic_comment_time);
            adapterTopicCommentContent = (TextView) view.findViewById(R.id.adapter_topic_comment_content);
        }

        private void initializeViewsP(AppArticleReview object) {
            UserMember appImMember = object.getAppImMember();
            // Avatar and name come from the review's member, or are reset when it has none.
            if (appImMember != null) {
                if (!TextUtils.isEmpty(appImMember.getHeadPortrait())) {
                    GlideClient.load(getContext(), appImMember.getHeadPortrait(), adapterTopicCommentHeadImage);
                } else {
                    adapterTopicCommentHeadImage.setImageResource(R.drawable.icon_default_client);
                }
                adapterTopicCommentName.setText(appImMember.getNickname());
            } else {
                adapterTopicCommentHeadImage.setImageResource(R.drawable.icon_default_client);
                adapterTopicCommentName.setText("");
            }
            // TimeUtil.format receives the create date and two patterns, a full date-time one and
            // a month-day one; how they are applied is up to TimeUtil.
            adapterTopicCommentTime.setText(TimeUtil.format(object.getCreateDate(), "yyyy-MM-dd HH:mm", "MM月dd日"));
            adapterTopicCommentContent.setText(object.getContent());
        }
    }

    /**
     * Binds the doctor kind, which adds the review's title and hospital to the fields ViewHolderP
     * fills.
     */
    protected class ViewHolder {
        private CircleImageView adapterTopicCommentHeadImage;
        private TextView adapterTopicCommentName;
        private TextView adapterTopicCommentTime;
        private TextView adapterTopicCommentContent;
        private TextView adapterTopicCommentPost;

        private TextView adapterTopicCommentDoctorHospital;

        public ViewHolder(View view) {
            adapterTopicCommentHeadImage = (CircleImageView) view.findViewById(R.id.adapter_topic_comment_head_image);
            adapterTopicCommentName = (TextView) view.findViewById(R.id.adapter_topic_comment_name);
            adapterTopicCommentTime = (TextView) view.findViewById(R.id.adapter_topic_comment_time);
            adapterTopicCommentContent = (TextView) view.findViewById(R.id.adapter_topic_comment_content);
            adapterTopicCommentPost = (TextView) view.findViewById(R.id.adapter_topic_comment_post);
            adapterTopicCommentDoctorHospital = (TextView) view.findViewById(R.id.adapter_topic_comment_doctor_hospital);
        }

        private void initializeViews(AppArticleReview object) {
            UserMember appImMember = object.getAppImMember();
            if (appImMember != null) {
                if (!TextUtils.isEmpty(appImMember.getHeadPortrait())) {
                    // Doctor avatars load through loadHead, and a missing portrait or member falls
                    // back to the default doctor icon rather than the client one.
                    GlideClient.loadHead(getContext(), appImMember.getHeadPortrait(), adapterTopicCommentHeadImage);
                } else {
                    adapterTopicCommentHeadImage.setImageResource(R.drawable.icon_default_doctor);
                }
                adapterTopicCommentName.setText(appImMember.getNickname());
            } else {
                adapterTopicCommentHeadImage.setImageResource(R.drawable.icon_default_doctor);
                adapterTopicCommentName.setText("");
            }
            adapterTopicCommentTime.setText(TimeUtil.format(object.getCreateDate(), "yyyy-MM-dd HH:mm", "MM月dd日"));
            adapterTopicCommentContent.setText(object.getContent());
            // Rows reach this holder only when the title is non-empty, so the post view is shown
            // on every bind here.
            if (!TextUtils.isEmpty(object.getTitle())) {
                adapterTopicCommentPost.setText(object.getTitle());
                adapterTopicCommentPost.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.getHospital())) {
                adapterTopicCommentDoctorHospital.setText(object.getHospital());
                adapterTopicCommentDoctorHospital.setVisibility(View.VISIBLE);
            } else {
                // recycled rows must not keep a previous doctor's hospital
                adapterTopicCommentDoctorHospital.setVisibility(View.GONE);
            }
        }
    }
}
