/*
 * Keeps one process-wide helper that owns at most one VideoHintView over the currently running
 * activity. showHintVideoView creates the view only when time is positive, showing is allowed and
 * no view already exists. Showing is allowed when isNeedShow is set or the call forces it.
 * stopVideoHintView removes the view and clears the reference, which lets a later call create a
 * new one.
 */
package com.valletia.mobile.index.helper;

import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.LogUtil;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.videochat.VideoHintView;

/**
 * 视频提示框辅助类:单例
 */
public class VideoHintHelper {
    private static String TAG = VideoHintHelper.class.getSimpleName();
    private static VideoHintHelper instance = null;
    public VideoHintView videoHintWindow = null;
    /**
     * 是否需要显示
     */
    private boolean isNeedShow = true;

    private VideoHintHelper() {
    }

    /**
     * 单例
     */
    public static synchronized VideoHintHelper getInstance() {
        // The method is synchronized, so two threads cannot both see null and each build a helper.
        if (instance == null) {
            instance = new VideoHintHelper();
        }
        return instance;
    }

    /**
     * 显示视频提示框
     */
    public void showHintVideoView(long time, String userName, String headImgUrl, String title) {
        showHintVideoView(time, userName, headImgUrl, title, false);
    }

    /**
     * 显示视频提示框
     */
    public void showHintVideoView(long time, String userName, String headImgUrl, String title, boolean isForceShow) {
        LogUtil.i(TAG, "Try show hint video view .[" + "time:" + time + " | isNeedShow:" + isNeedShow + "isWindowExist:" + (videoHintWindow != null) + "]");
        //强制显示或者需要显示时才显示
        boolean isShow = !isForceShow ? isNeedShow : true;
        // Requiring videoHintWindow to be null stops a second view from stacking. A call made
        // while a view exists is ignored, and its new time and names are dropped.
        if (time > 0 && isShow && videoHintWindow == null) {
            BaseActivity runningActivity = ClientApplication.getRunningActivity();
            // With no running activity nothing is created and videoHintWindow stays null, so a
            // later call can try again.
            if (runningActivity != null) {
                videoHintWindow = new VideoHintView(runningActivity.getContext(), runningActivity);
                videoHintWindow.setData(time, userName, headImgUrl, title);
            }
        }
    }

    /**
     * 取消视频提示框
     */
    public void stopVideoHintView() {
        if (videoHintWindow != null) {
            videoHintWindow.removeHintVideoView();
            // Clearing the reference is what allows the next showHintVideoView call to build a
            // fresh view.
            videoHintWindow = null;
        }
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setIsNeedShow(boolean isNeedShow) {
        this.isNeedShow = isNeedShow;
    }


}
