// Stand-in for the Tencent AV SDK view request: which source and size of a member's video.
package com.tencent.av.sdk;

public class AVView {
    public int videoSrcType;
    public int viewSizeType;
}
