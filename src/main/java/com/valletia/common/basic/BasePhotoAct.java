/*
 * Routes picked or edited images back to the subclass from onActivityResult, choosing loadImg or
 * updateImg by request code.
 */
package com.valletia.common.basic;

import android.content.Intent;

import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.PhotoUtil;
import com.valletia.common.photo.bean.PhotoItem;

import java.util.ArrayList;

/**
 * 选择/预览图片的页面基类：相册返回的图片交给 loadImg（追加），预览/删除返回的图片交给 updateImg（替换）；
 * 两者都以 "imgs" 附带 ArrayList<PhotoItem>
 */
public abstract class BasePhotoAct extends BaseActivity {

	protected abstract void loadImg(ArrayList<PhotoItem> photoItems);

	protected abstract void updateImg(ArrayList<PhotoItem> photoItems);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and missing intents are ignored without any callback, and so is a
		// missing image list.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<PhotoItem> photoItems = data.getParcelableArrayListExtra(PhotoHelper.EXTRA_IMGS);
		if (photoItems == null) {
			return;
		}
		// Other request codes get no callback here.
		if (requestCode == PhotoUtil.PhotoCode.PHOTOALBUM.getCode()) {
			loadImg(photoItems);
		} else if (requestCode == PhotoUtil.PhotoCode.PREVIEW.getCode()) {
			updateImg(photoItems);
		}
	}

	/**
	 * 关闭上传进度对话框
	 */
	public void progressdismissDialog() {
		// Dismisses whatever loading dialog the DialogHelper is showing, the same as
		// dismissDialog().
		getDialogHelper().dismissDialog();
	}
}
