/*
 * Shows a chat group's members as a pinyin-sorted list with a letter sidebar, fetching them from
 * the server each time the screen resumes. Callers build the launch intent with getChatGroupData,
 * which carries the group id and the doctor's IM member. When the intent action is
 * "input_at_message", the current user is filtered out, and tapping a member returns it as the
 * activity result, which callers read back with getAppImMember. Otherwise, tapping the first row
 * opens the doctor's details. The doctor is not part of the fetched members: addDoctor prepends it
 * to both the member list and SourceDateList after sorting, so it heads the list.
 */
package com.valletia.mobile.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.inquiry.adapter.GroupMemeberAdapter;
import com.valletia.mobile.inquiry.bean.RespGroupMember;
import com.valletia.mobile.inquiry.bean.SortModel;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.inquiry.utils.PinyinComparator;
import com.valletia.mobile.inquiry.widget.SideBar;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.shared.citypicker.pinyinUtils.CharacterParser;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：群成员列表
 */

public class GroupMemberActivity extends BaseActivity {
    /**
     * Intent extra keys; CHATGROUPID is also the key used to hand the group id on to
     * SearchGroupMemberActivity.
     */
    public static final String DOCTORIMMEMBER = "doctorImMember";
    public static final String CHATGROUPID = "chatgroupid";
    private String chatgroupid;
    private ListView groupMemberList;
    private LinearLayout llSearchMember;
    private GroupMemeberAdapter mAdapter;
    private SideBar mSidebar;
    private TextView dialogTextView;
    private AppImMember doctorImMember;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Sorted display models, rebuilt on every load and then prefixed with the doctor row; the item
     * click handler indexes it by list position.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Set only in onCreate, from the intent action, and it decides both the self-filtering and
     * what a row tap does.
     */
    private boolean isAtList = false;//判断是否是@列表


    /**
     * The doctor member travels as a Parcelable extra and is read back with getParcelableExtra in
     * onCreate.
     */
    public static Intent getChatGroupData(Context context, AppImMember doctorImMember, String chatgroupid) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra(CHATGROUPID, chatgroupid);
        intent.putExtra(DOCTORIMMEMBER, doctorImMember);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // Only the extras are read here; the network load waits for onResume.
        chatgroupid = getIntent().getStringExtra(CHATGROUPID);
        doctorImMember = getIntent().getParcelableExtra(DOCTORIMMEMBER);
        if ("input_at_message".equals(getIntent().getAction())) {
            isAtList = true;
        }
        initView();
    }


    private void initView() {
        llSearchMember = (LinearLayout) findViewById(R.id.ll_search_member);
        groupMemberList = (ListView) findViewById(R.id.group_member_list);
        dialogTextView = (TextView) findViewById(R.id.dialog);
        mSidebar = (SideBar) findViewById(R.id.sidebar_p);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mSidebar.setTextView(dialogTextView);
        llSearchMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchGroupMemberActivity.class).putExtra(CHATGROUPID, chatgroupid));
            }
        });
    }

    /**
     * With a null or empty group id no request is made and the list stays empty.
     */
    private void getData() {
        if (!TextUtils.isEmpty(chatgroupid)) {
            HttpInquiry.getGroupMemberList(chatgroupid, new RespCallback<RespGroupMember>(RespGroupMember.class) {
                // Set only when a failure carries a result, so onFinish does not replace the shown
                // error with the content view.
                private boolean errorShown;


                @Override
                public void onProcessSuccess(RespGroupMember result) {
                    // Self is matched by nickname against the cached user, so any member sharing
                    // that nickname is dropped too. The result is changed before initPatientList,
                    // so the title count and the list both exclude self.
                    if (isAtList) {//@列表，过滤自己
                        List<AppImMember> appImMembers = result.getAppMemberGroup().getAppImMembers();
                        List<AppImMember> imMembersAt = new ArrayList<>();
                        for (AppImMember appImMember : appImMembers) {
                            if (!appImMember.getNickname().equals(UserCache.getUser().getNickname())) {
                                imMembersAt.add(appImMember);
                            }
                        }
                        result.getAppMemberGroup().setAppImMembers(imMembersAt);
                    }
                    initPatientList(result);
                    showContent();
                }

                @Override
                public void onProcessFailure(RespGroupMember result) {
                    super.onProcessFailure(result);
                    // A null failure result shows no message and leaves errorShown false, so
                    // onFinish still shows the content view.
                    if (result != null) {
                        errorShown = true;
                        showError(result.getMsg());
                    }
                }


                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!errorShown) {
                        showContent();
                    }
                }

            });
        }

    }

    /**
     * Does nothing when the member list is null, leaving the previous list, title and listeners in
     * place.
     */
    private void initPatientList(final RespGroupMember result) {
        if (result.getAppMemberGroup().getAppImMembers() != null) {
            // The +1 counts the doctor that addDoctor adds later; for example, 4 fetched members
            // give the title "全部群成员(5)".
            setTitle("全部群成员(" + (result.getAppMemberGroup().getAppImMembers().size() + 1) + ")");
            // nicknames and iconUrl are parallel arrays: index i holds one member's nickname and avatar.
            String[] nicknames = new String[result.getAppMemberGroup().getAppImMembers().size()];
            for (int i = 0; i < result.getAppMemberGroup().getAppImMembers().size(); i++) {
                nicknames[i] = result.getAppMemberGroup().getAppImMembers().get(i).getNickname();
            }
            String[] iconUrl = new String[result.getAppMemberGroup().getAppImMembers().size()];
            for (int i = 0; i < result.getAppMemberGroup().getAppImMembers().size(); i++) {
                iconUrl[i] = result.getAppMemberGroup().getAppImMembers().get(i).getHeadPortrait();
            }

            // filledData pairs names and icons by index, so both arrays must have the member count
            // as their length.
            SourceDateList = filledData(nicknames, iconUrl);
            Collections.sort(SourceDateList, pinyinComparator);
            List<String> alphas = new ArrayList<String>();
            //获得存在的分组
            for (int i = 0; i < SourceDateList.size(); i++) {
                if (!SourceDateList.contains(SourceDateList.get(i).getSortLetters())) {
                    alphas.add(SourceDateList.get(i).getSortLetters());
                }
            }
            // Removes repeated letters while keeping first-seen order, and because the list is
            // already sorted the sidebar follows the sort order: A, A, B, # becomes A, B, #. The
            // doctor's "1" is not among them because addDoctor runs afterwards.
            List<String> retain = new ArrayList<String>();
            for (int i = 0; i < alphas.size(); i++) {
                if (!retain.contains(alphas.get(i))) {
                    retain.add(alphas.get(i));
                }
            }
            String letters[] = new String[retain.size()];
            for (int i = 0; i < letters.length; i++) {
                letters[i] = retain.get(i);
            }
            mSidebar.setLetters(letters);
            // addDoctor inserts into the result's own list, so the at-list lookup in the click
            // handler also sees the doctor at index 0.
            List<AppImMember> appImMembers = addDoctor(result.getAppMemberGroup().getAppImMembers());
            // The adapter takes SourceDateList for section lookup and gets its rows from refresh
            // with the member list.
            mAdapter = new GroupMemeberAdapter(new ArrayList<>(), this, SourceDateList);
            groupMemberList.setAdapter(mAdapter);
            mAdapter.refresh(appImMembers);
            mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // Only the first character of the touched letter is used; -1 means no row
                    // starts that section, so the list stays where it is.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        groupMemberList.setSelection(position);
                    }
                }
            });
            groupMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isAtList) {
                        for (int i = 0; i < result.getAppMemberGroup().getAppImMembers().size(); i++) {
                            // Looks up the member whose nickname equals the clicked row's name and
                            // returns it with RESULT_OK.
                            if (result.getAppMemberGroup().getAppImMembers().get(i).getNickname().equals(SourceDateList.get(position).getName())) {
                                Intent intent = new Intent();
                                intent.putExtra("appImMember", result.getAppMemberGroup().getAppImMembers().get(i));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } else {
                        // Index 0 is the doctor row that addDoctor prepended.
                        if (position == 0) {
                            Intent DoctorDetails = DoctorDetailsActivity.getExpertDetailIntent(GroupMemberActivity.this, String.valueOf(doctorImMember.getId()));
                            DoctorDetails.putExtra("jumpSource", "GroupMemberActivity");
                            startActivity(DoctorDetails);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the doctor row from doctorImMember and prepends it to both lists so they stay aligned
     * at index 0.
     */
    private List<AppImMember> addDoctor(List<AppImMember> appImMembers) {
        AppImMember appImMember = new AppImMember();
        appImMember.setNickname(doctorImMember.getNickname());
        appImMember.setHeadPortrait(doctorImMember.getHeadPortrait());
        appImMember.setUsername(doctorImMember.getUsername());
        appImMember.setImUsername(doctorImMember.getImUsername());
        appImMembers.add(0, appImMember);

        SortModel sortModel = new SortModel();
        sortModel.setName(doctorImMember.getNickname());
        sortModel.setIconUrl(doctorImMember.getHeadPortrait());
        sortModel.setPhoneNumber(doctorImMember.getUsername());
        // "1" is neither A-Z nor "#". The row is inserted after sorting, so it is never re-sorted
        // into a group.
        sortModel.setSortLetters("1");
        SourceDateList.add(0, sortModel);
        return appImMembers;
    }

    public static AppImMember getAppImMember(Intent data) {
        return data.getParcelableExtra("appImMember");
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] names, String[] iconUrl) {
        // Produces one SortModel per name, grouped by the first letter of its pinyin.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < names.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(names[i]);
            //汉字转换成拼音
            String selling = characterParser.getSelling(names[i]);
            // An empty pinyin string goes under "#". Otherwise its first character, uppercased, picks the group;
            // anything outside A-Z is grouped under "#".
            String sortString = TextUtils.isEmpty(selling) ? "#" : selling.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // If getSelling returned "zhangsan", sortString is "Z" and is stored. A result of
                // "3abc" gives "3", which fails the pattern and is stored as "#".
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            // The icon comes from the same index as the name.
            sortModel.setIconUrl(iconUrl[i]);
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from search or doctor details, and
        // each load rebuilds the adapter and its listeners.
        getData();
    }
}
