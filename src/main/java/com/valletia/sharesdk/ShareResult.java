package com.valletia.sharesdk;

import cn.sharesdk.framework.Platform;

/**
 * Supplies the share content (per platform first, else the general one) and hears the outcome.
 */
public abstract class ShareResult {

    public abstract ShareParam getShareParam();

    public ShareParam getShareParam(Platform platform) {
        return null;
    }

    public void onShareSuccess(Platform platform) {
    }

    public void onShareError(Platform platform) {
    }

    public void onShareCancel(Platform platform) {
    }

    /** The "copy link" item. */
    public void onShareMore() {
    }
}
