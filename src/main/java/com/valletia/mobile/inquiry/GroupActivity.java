/*
 * Shows a doctor's group chat settings: the member grid, a per-group notification switch, a
 * clear-history action and an invite entry that opens a share dialog. onCreate reads the launch
 * extras first, because the doctor request and the preference lookup need the doctor and group
 * ids. getDoctorData fills shareInfo and workPhoto for sharing. getData reloads the members on
 * every resume. initPatientList puts the doctor first and an invite entry last, and the grid's
 * click handler reads that list to tell the entries apart. The switch state lives in the default
 * SharedPreferences under the group id.
 */
package com.valletia.mobile.inquiry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.listview.CustomGridView;
import com.valletia.common.widget.switchbutton.SwitchButton;
import com.valletia.easeui.ui.EaseChatFragment;
import com.valletia.mobile.consultation.bean.ShareInfo;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.index.CopyUrlHelper;
import com.valletia.mobile.inquiry.adapter.GroupAdapter;
import com.valletia.mobile.inquiry.bean.RespGroupMember;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.my.bean.AboutCache;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.shared.bean.RespDoctorDetail;
import com.valletia.mobile.user.UserCache;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareParam;
import com.valletia.sharesdk.ShareResult;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity {
    private CustomGridView activityGroupMembers;
    private TextView activityGroupName;
    private TextView activityGroupMemberTv;
    private SwitchButton activityGroupSwitchBtn;
    private TextView activityGroupClear;
    /**
     * Filled from the launch extras by initIntentData; chatgroupid is both the member request key
     * and the preference key.
     */
    private String chatgroupid, headPortrait, nickname;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * The full displayed list, with the doctor first and the invite entry last; grid clicks look
     * up entries here by position.
     */
    List<AppImMember> list = new ArrayList<>();
    private static String ownerGroupid;
    private GroupAdapter mGroupAdapter;
    private ShareInfo shareInfo;
    private String workPhoto;
    private String doctorId;

    /**
     * Keys must match those read in initIntentData.
     */
    public static Intent getGroupIntent(Context context, String chatGroupId, String headPortrait, String nickName, String doctorId) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("groupId", chatGroupId);
        intent.putExtra("headPortrait", headPortrait);
        intent.putExtra("nickName", nickName);
        intent.putExtra("doctorId", doctorId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        // These two calls must run first: getDoctorData sends doctorId, and the preference lookup
        // below uses chatgroupid as its key.
        initIntentData();
        getDoctorData();
        activityGroupMembers = (CustomGridView) findViewById(R.id.activity_groupMembers);
        activityGroupName = (TextView) findViewById(R.id.activity_groupName);
        activityGroupMemberTv = (TextView) findViewById(R.id.activity_groupMemberTv);
        activityGroupSwitchBtn = (SwitchButton) findViewById(R.id.activity_groupSwitchBtn);
        activityGroupClear = (TextView) findViewById(R.id.activity_groupClear);

        // The grid starts empty and is filled by initPatientList once getData returns.
        mGroupAdapter = new GroupAdapter(new ArrayList<AppImMember>(), this);
        activityGroupMembers.setAdapter(mGroupAdapter);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A non-empty stored value means the switch is on; a missing key or an empty string means
        // off.
        String acceptStatus = sharedPreferences.getString(chatgroupid, "");
        Log.d("GroupActivity", chatgroupid + "+++++++++");
        if (!TextUtils.isEmpty(acceptStatus)) {
            activityGroupSwitchBtn.setChecked(true);
        } else {
            activityGroupSwitchBtn.setChecked(false);
        }
        editor = sharedPreferences.edit();

        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not write it back.
        activityGroupSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                              @Override
                                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                  if (isChecked) {
                                                                      // On stores the group id as its own value and off
                                                                      // stores an empty string; both match the non-empty
                                                                      // check used when reading.
                                                                      editor.putString(chatgroupid, chatgroupid);
                                                                  } else {
                                                                      editor.putString(chatgroupid, "");
                                                                  }
                                                                  // commit writes synchronously, so the value is saved
                                                                  // before the screen can be left.
                                                                  editor.commit();
                                                              }
                                                          }

        );
        activityGroupClear.setOnClickListener(new View.OnClickListener()

                                              {
                                                  @Override
                                                  public void onClick(View v) {
                                                      alert("提示",
                                                              "确定清空聊天记录", "取消", "确定", new IDialogListener() {
                                                                  @Override
                                                                  public void onPositiveClick() {

                                                                  }

                                                                  @Override
                                                                  public void onNegativeClick() {
                                                                      // History is cleared only from the negative-button
                                                                      // callback; the positive callback does nothing.
                                                                      EaseChatFragment.conversation.clearAllMessages();
                                                                  }
                                                              });
                                                  }
                                              }

        );
        activityGroupMemberTv.setOnClickListener(new View.OnClickListener()

                                                 {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // Builds a member entry for the doctor from the
                                                         // launch extras; Long.valueOf throws
                                                         // NumberFormatException if doctorId is null or not
                                                         // numeric.
                                                         AppImMember appImMember = new AppImMember();
                                                         appImMember.setNickname(nickname);
                                                         appImMember.setHeadPortrait(headPortrait);
                                                         appImMember.setId(Long.valueOf(doctorId));
                                                         startActivity(GroupMemberActivity.getChatGroupData(getContext(), appImMember, chatgroupid));
                                                     }
                                                 }

        );
        // The loading state is replaced when getData's callbacks show content or an error.
        showLoading();

    }


    private void initIntentData() {
        chatgroupid = getIntent().getStringExtra("groupId");
        headPortrait = getIntent().getStringExtra("headPortrait");
        nickname = getIntent().getStringExtra("nickName");
        doctorId = getIntent().getStringExtra("doctorId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members are reloaded on each resume, so changes made on the member screen show up on
        // return.
        getData();
    }

    private void getData() {
        // With no group id no request is sent and the loading state remains.
        if (!TextUtils.isEmpty(chatgroupid)) {
            HttpInquiry.getGroupMemberList(chatgroupid, new RespCallback<RespGroupMember>(RespGroupMember.class) {
                // Records whether a server error message was shown, so that onFinish does not
                // cover it with the content view.
                private boolean errorShown;

                @Override
                public void onProcessSuccess(RespGroupMember result) {
                    initPatientList(result);
                    showContent();
                }

                @Override
                public void onProcessFailure(RespGroupMember result) {
                    super.onProcessFailure(result);
                    if (result != null) {
                        errorShown = true;
                        showError(result.getMsg());
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // A failure with a null body sets no flag, so the content view is still shown.
                    if (!errorShown) {
                        showContent();
                    }
                }
            });
        }
    }

    private void initPatientList(RespGroupMember result) {
        // Only a non-null member list rebuilds the grid; otherwise the previous list and click
        // handler stay as they were.
        if (result.getAppMemberGroup().getAppImMembers() != null) {
            list = result.getAppMemberGroup().getAppImMembers();
            //给groupList添加头部 医生头像
            AppImMember appImMember = new AppImMember();
            appImMember.setNickname(nickname);
            appImMember.setHeadPortrait(headPortrait);
            list.add(0, appImMember);
            AppImMember appImMember2 = new AppImMember();
            // The "addIcon" portrait marks the invite entry; the click handler checks for this
            // value instead of a position.
            appImMember2.setHeadPortrait("addIcon");
            appImMember2.setNickname("邀请");
            list.add(appImMember2);
            // The count leaves out only the invite entry; for example 3 members give a list of 5
            // and a title count of 4.
            setTitle("群成员" + "(" + (list.size() - 1) + ")");
            activityGroupMemberTv.setText("全部群成员" + "(" + (list.size() - 1) + ")");
            // More than 16 entries show the first 15 plus a new invite entry, so the grid never
            // has more than 16 cells; with 20 members the list has 22 entries and the grid shows
            // the doctor, 14 members and the invite cell.
            if (list.size() > 16) {
                List<AppImMember> appImMembers = new ArrayList<>();
                appImMembers = list.subList(0, 15);
                AppImMember menMember = new AppImMember();
                menMember.setHeadPortrait("addIcon");
                menMember.setNickname("邀请");
                appImMembers.add(menMember);
                mGroupAdapter.refresh(appImMembers);
            } else {
                mGroupAdapter.refresh(list);
            }
            if (!TextUtils.isEmpty(nickname)) {
                activityGroupName.setText(nickname + "医生的健康咨询工作室");
            }

            activityGroupMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if ("addIcon".equals(list.get(position).getHeadPortrait())) {
                        // shareInfo stays null until getDoctorData succeeds, so sharing is refused
                        // while it is missing.
                        if (shareInfo == null) {
                            ToastUtil.show("未查询到该私人医生，请重试");
                        } else {

                            showShare();
                        }
                    } else {
                        // Position 0 is always the doctor entry added in initPatientList, which
                        // opens the doctor's detail page.
                        if (position == 0) {
                            Intent detailIntent = DoctorDetailsActivity.getExpertDetailIntent(GroupActivity.this, doctorId);
                            detailIntent.putExtra("jumpSource", "GroupMemberActivity");
                            startActivity(detailIntent);
                        }
                    }

                }
            });
        }
    }

    /**
     * Runs once from onCreate and fills workPhoto and shareInfo, which showShare needs later; a
     * failure shows a toast and the error view.
     */
    public void getDoctorData() {
        HttpInquiry.getPrivateDoctorDetail(doctorId, new RespCallback<RespDoctorDetail>(RespDoctorDetail.class) {
            @Override
            public void onProcessSuccess(RespDoctorDetail result) {
                // Assumes the reply includes the private doctor view with its doctor record.
                workPhoto = result.getAppDoctorPrivateView().getAppDoctorPrivateList().getWorkPhoto();
                shareInfo = result.getAppDoctorPrivateView().getShareInfo();
            }

            @Override
            public void onProcessFailure(RespDoctorDetail result) {
                super.onProcessFailure(result);
                showToast(result);
                showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    private void showShare() {
        // The dialog asks for parameters per platform, so each share target gets its own text and
        // analytics event.
        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareResult() {
            @Override
            public ShareParam getShareParam() {
                // Only the per-platform overload below supplies parameters.
                return null;
            }

            @Override
            public ShareParam getShareParam(Platform platform) {
                ShareParam shareParam = new ShareParam();
                shareParam.setTitle(shareInfo.getMainTitle());
                if (ShareHelper.SinaWeibo.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_weibo");
                    // Weibo gets the link added to its text; the other platforms get the subtitle
                    // alone.
                    shareParam.setText(shareInfo.getSubTitle() + shareInfo.getShareUrl());
                } else {
                    shareParam.setText(shareInfo.getSubTitle());
                }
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
                // A remote work photo is used when present; otherwise the cached doctor icon is
                // passed as a local image.
                if (!TextUtils.isEmpty(workPhoto)) {
                    shareParam.setImageLocal(false);
                    shareParam.setImageUrl(workPhoto);
                } else {
                    shareParam.setImageLocal(true);
                    shareParam.setImageUrl(UserCache.getDoctorIcon());
                }
                // The same share URL is used as the title, site and target link.
                shareParam.setTitleUrl(shareInfo.getShareUrl());
                shareParam.setSite(shareInfo.getMainTitle());
                shareParam.setSiteUrl(shareInfo.getShareUrl());
                shareParam.setToUrl(shareInfo.getShareUrl());
                return shareParam;
            }

            @Override
            public void onShareMore() {
                super.onShareMore();
                MobclickAgent.onEvent(getContext(), "click_share_copylink");
                // Copy-link takes the URL from the cached about info, not from this doctor's
                // shareInfo.
                CopyUrlHelper.copy(AboutCache.getAbout().getShareInfo().getShareUrl(), getBaseContext());
            }
        });
        shareDialog.show();

        // The platform list is filled after the dialog is shown.
        shareDialog.addAll();
    }
}
