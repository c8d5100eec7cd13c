/*
 * Lists the user's messages in a refreshable, paged list whose pages come from
 * HttpIndex.getMessage and are tracked by pageNumber. Tapping a message acts on its type: types 1
 * and 3 reopen MainActivity with the "inquiry_doctor" action and close this screen, while type 2
 * fetches pending video data only if the message has not yet expired. A long press opens a confirm
 * dialog whose callback deletes the message on the server and, on success, removes it from the
 * adapter's list. The error view's reload path comes back through onLoadData with a refresh.
 */
package com.valletia.mobile.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.common.HttpCommon;
import com.valletia.mobile.index.adapter.NoticeAdapter;
import com.valletia.mobile.index.bean.AppMessage;
import com.valletia.mobile.index.bean.RespMessage;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.index.http.HttpIndex;
import com.valletia.mobile.login.bean.RespLogin;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description:消息列表
 */
public class NewNoticeActivity extends BaseRefreshListActivity<AppMessage> {

    private List<com.valletia.mobile.index.bean.AppMessage> appMessages;
    /**
     * Zero-based index of the last page requested; reset to 0 on refresh and moved forward by one
     * for each load-more.
     */
    private int pageNumber = 0;


    @Override
    protected ABaseAdapter createAdapter() {
        return new NoticeAdapter(new ArrayList(), getContext());
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 0;
        } else {
            pageNumber++;
        }
        HttpIndex.getMessage(pageNumber, new RespCallback<RespMessage>(RespMessage.class) {
            @Override
            public void onProcessSuccess(RespMessage result) {
                // A null result on refresh shows the empty state; on a load-more it is ignored and
                // the list stays as it was.
                if (result != null) {
                    displayData(result.getAppMessages(), isRefresh);
                } else {
                    if (isRefresh) {
                        showEmpty("暂无消息", R.drawable.icon_no_message);
                    }
                }
            }

            @Override
            public void onProcessFailure(RespMessage result) {
                super.onProcessFailure(result);
                if (!isRefresh) {
                    // Undoes the increment so the next load-more asks for the same page again,
                    // e.g. with pages 0 and 1 shown, a failed request for page 2 leaves pageNumber
                    // at 1 and the retry asks for 2 again.
                    pageNumber--;
                }
                // Only a refresh changes the screen: a non-null failure result shows the empty
                // state, and a null one shows the error view, whose reload returns through
                // onReload.
                if (result != null) {
                    if (isRefresh) {
                        showEmpty("暂无消息", R.drawable.icon_no_message);
                    }
                } else {
                    if (isRefresh) {
                        showError();
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息列表");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        super.onItemClick(parent, view, position, id);
        Intent intent = null;
        // The adapter index is the list position less the list's header rows.
        AppMessage appMessage = getAdapter().getItem(position - getRefreshEndlessListView().getRefreshableView().getHeaderViewsCount());
        // The switch unboxes this Integer, so a message with a null type throws here; type 4 and
        // types with no case do nothing.
        Integer messageType = appMessage.getMessageType();
        switch (messageType) {
            case 1:
                // 跳转首页
               intent=new Intent(NewNoticeActivity.this, MainActivity.class).setAction("inquiry_doctor");
                startActivity(intent);
                finish();
                break;
            case 2:
                Long now = new Date().getTime();
                // expireTime is compared with the current time in epoch milliseconds, e.g. now
                // 1,000,000 and expire 1,060,000 is still valid, so video data is fetched; a time
                // already past does nothing.
                Long expire = Long.valueOf(appMessage.getExpireTime());
                if (expire > now) {
                    getVideoData();
                }

                break;
            case 3:
                // 跳转首页
               intent=new Intent(NewNoticeActivity.this, MainActivity.class).setAction("inquiry_doctor");
                startActivity(intent);
                finish();
                break;
            case 4:

                break;
        }
    }

    /**
     * If the response carries a member, its countdown parsed to a Long, doctor name, work photo
     * and title go to the shared VideoHintHelper to show the hint view; failures get only the
     * callback's default handling.
     */
    public void getVideoData() {
        HttpCommon.willVideo(new RespCallback<RespLogin>(RespLogin.class) {
            @Override
            public void onProcessSuccess(RespLogin result) {
                if (result != null && result.getAppMember() != null) {
                    User user = result.getAppMember();

                    VideoHintHelper.getInstance().showHintVideoView(Long.valueOf(user.getCountdownTime()), user.getDoctorRealName(), user.getDoctorWorkPhoto(), user.getTitle(), true);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The delete request is sent from the dialog's negative-click callback; the positive
        // callback does nothing.
        alert("提示", "是否删除消息?", "取消", "确定", new IDialogListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {
                // The item is looked up when the dialog callback runs, using the position captured
                // at long-press time and the same header offset as onItemClick.
                AppMessage appMessage = getAdapter().getItem(position - getRefreshEndlessListView().getRefreshableView().getHeaderViewsCount());
                HttpIndex.deleteMessage(appMessage.getMessageId(), new RespCallback<BaseResp>(BaseResp.class) {
                    @Override
                    public void onProcessSuccess(BaseResp result) {
                        ToastUtil.show("删除成功");
                        List<AppMessage> appMessages = getAdapter().getData();
                        // Removes the item from the adapter's own data list by object match, then
                        // notifies so the row disappears without a reload.
                        appMessages.remove(appMessage);
                        getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onProcessFailure(BaseResp result) {
                        super.onProcessFailure(result);
                        ToastUtil.show("删除失败");
                    }
                });
            }
        });


        // Returning true consumes the long press so a normal item click is not also fired.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReload() {
        super.onReload();
        // A reload from the error view starts over from page 0.
        onLoadData(true);
    }
}
