package com.valletia.common.photo;

/**
 * 图片选择相关的常量
 */
public class PhotoUtil {

    /**
     * PhotoHelper 投递结果时使用的 requestCode
     */
    public enum PhotoCode {
        /** 拍照：结果 Intent 的 getData() 是照片的 Uri */
        CAMERA(0x301),
        /** 相册：结果 Intent 的 "imgs" 是 ArrayList&lt;PhotoItem&gt; */
        PHOTOALBUM(0x302),
        /** 预览/删除：结果 Intent 的 "imgs" 是删除后余下的 ArrayList&lt;PhotoItem&gt; */
        PREVIEW(0x303);

        private final int code;

        PhotoCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 预览图片的来源
     */
    public enum PhotoImgType {
        LOCAL(0),
        NETWORK(1);

        private final int value;

        PhotoImgType(int value) {
            this.value = value;
        }

        public int getIntVlue() {
            return value;
        }
    }
}
