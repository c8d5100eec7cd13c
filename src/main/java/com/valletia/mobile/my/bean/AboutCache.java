/*
 * Keeps one About object in memory, backed by the "about" preference store. getAbout rebuilds it
 * from the stored strings the first time it is read, and again after each write. setAbout writes
 * the fields and clears the memory copy so the next read reloads them. deleteAbout wipes the store
 * and both static references.
 */
package com.valletia.mobile.my.bean;

import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.consultation.bean.ShareInfo;

/**
 * @Package com.valletia.mobile.my.bean
 * 关于 缓存
 */

public class AboutCache {
    /**
     * volatile so that a thread taking the unlocked fast path in getAbout sees a fully built
     * About.
     */
    private static volatile About mAbout;
    private static String cacheName = "about";
    private static PreferenceUtil userPreference;
    /**
     * Guards only the creation of userPreference; getAbout and setAbout lock on the class instead.
     */
    private static Byte[] lock = new Byte[0];

    public static About getAbout() {
        if (mAbout != null) return mAbout;
        synchronized (AboutCache.class) {
            if (mAbout == null) {
                PreferenceUtil pu = getPreferenceUtil();
                String shareUrl = pu.get("shareUrl");
                String concatPhone = pu.get("concatPhone");
                String aboutUsUrl = pu.get("aboutUsUrl");
                String userHelpUrl = pu.get("userHelpUrl");
                String mainTitle = pu.get("mainTitle");
                String subTitle = pu.get("subTitle");
                // Reads the same "shareUrl" key as the About field above, so About's URL and the
                // share info's URL always come back equal.
                String ShareurlOne = pu.get("shareUrl");
                About about = new About();
                about.setShareUrl(shareUrl);
                about.setConcatPhone(concatPhone);
                about.setAboutUsUrl(aboutUsUrl);
                about.setUserHelpUrl(userHelpUrl);
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setMainTitle(mainTitle);
                shareInfo.setSubTitle(subTitle);
                shareInfo.setShareUrl(ShareurlOne);
                about.setShareInfo(shareInfo);
                mAbout = about;
            }
        }
        return mAbout;
    }

    public static void setAbout(About data) {
        if (data == null) return;

        synchronized (AboutCache.class) {
            // Clearing the memory copy inside the lock makes the next getAbout rebuild from the
            // values written here.
            mAbout = null;
            PreferenceUtil pu = getPreferenceUtil();
            pu.set("shareUrl", data.getShareUrl());
            pu.set("concatPhone", data.getConcatPhone());
            pu.set("aboutUsUrl", data.getAboutUsUrl());
            pu.set("userHelpUrl", data.getUserHelpUrl());
            // This second write to "shareUrl" replaces the About URL stored above, so the share
            // info's URL is the one kept.
            pu.set("shareUrl", data.getShareInfo().getShareUrl());
            pu.set("mainTitle", data.getShareInfo().getMainTitle());
            pu.set("subTitle", data.getShareInfo().getSubTitle());
        }
    }

    private static PreferenceUtil getPreferenceUtil() {
        if (userPreference == null) {
            synchronized (lock) {
                if (userPreference == null) {
                    userPreference = new PreferenceUtil(cacheName);
                }
            }
        }

        return userPreference;
    }

    public static void deleteAbout() {
        getPreferenceUtil().delete();
        mAbout = null;
        // With the reference cleared, the next access creates a new PreferenceUtil for the "about"
        // name.
        userPreference = null;
    }


}
