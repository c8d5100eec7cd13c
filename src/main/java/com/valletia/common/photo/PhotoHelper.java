/*
 * Starts camera capture or gallery picking by adding a headless PhotoResultFragment to the
 * activity. The fragment launches the system Intent, turns the returned data into a photo Uri or a
 * PhotoItem list, removes itself, and hands the result to the activity's onActivityResult through
 * deliver. The request code and maximum count travel in the fragment's arguments Bundle, which
 * also holds the camera's reserved output Uri. Previews are a full-screen Dialog with a ViewPager
 * over a copy of the items. In delete mode the remaining list is delivered as PREVIEW when the
 * dialog closes after at least one removal.
 */
package com.valletia.common.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.utils.BitmapUtil;
import com.valletia.common.utils.ImageUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 拍照、相册选图、预览与删除。
 * <p>
 * 拍照和选图用系统的 Intent（MediaStore.ACTION_IMAGE_CAPTURE、Intent.ACTION_GET_CONTENT），由一个不显示的
 * Fragment 接收结果，整理后交给发起的 Activity 的 onActivityResult：
 * <ul>
 * <li>PhotoCode.CAMERA：data.getData() 是照片的 Uri（用 ImageUtil.getPath 取本地路径）；</li>
 * <li>PhotoCode.PHOTOALBUM：data 的 "imgs" 是 ArrayList&lt;PhotoItem&gt;（imgPath 为本地路径）；</li>
 * <li>PhotoCode.PREVIEW（sendPhotoDelete 删除过图片时）：data 的 "imgs" 是余下的 ArrayList&lt;PhotoItem&gt;。</li>
 * </ul>
 * resultCode 都是 Activity.RESULT_OK；取消时不投递。
 */
public class PhotoHelper {

    /**
     * Key under which album picks and preview leftovers are delivered as a Parcelable ArrayList of
     * PhotoItem.
     */
    public static final String EXTRA_IMGS = "imgs";

    /**
     * Each call to start adds a new fragment under this same tag rather than reusing an existing
     * one.
     */
    private static final String FRAGMENT_TAG = "com.valletia.common.photo.PhotoHelper";

    /** 拍照 */
    public static void sendCamera(FragmentActivity activity) {
        // The camera always passes a max of 1; only album picking reads the count.
        start(activity, PhotoUtil.PhotoCode.CAMERA.getCode(), 1);
    }

    /** 从相册选择，最多 maxCount 张（系统选择器不支持多选时为 1 张） */
    public static void sendPhoto(FragmentActivity activity, int maxCount) {
        // Zero or a negative count means the caller's limit is used up, so a toast is shown and no
        // picker opens.
        if (maxCount <= 0) {
            ToastUtil.show("最多只能选择这么多图片了");
            return;
        }
        start(activity, PhotoUtil.PhotoCode.PHOTOALBUM.getCode(), maxCount);
    }

    /** 全屏查看图片，从 position 开始，左右滑动切换，点击关闭 */
    public static void sendPhotoLook(Activity activity, ArrayList<PhotoItem> items, int position, View view, int imgType) {
        // View-only preview: nothing is delivered back when it closes.
        showPreview(activity, items, position, false);
    }

    /** 全屏查看图片并可删除；删除过图片时以 PhotoCode.PREVIEW 投递余下的图片 */
    public static void sendPhotoDelete(Activity activity, ArrayList<PhotoItem> items, int position) {
        showPreview(activity, items, position, true);
    }

    private static void start(FragmentActivity activity, int code, int maxCount) {
        PhotoResultFragment fragment = new PhotoResultFragment();
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putInt("max", maxCount);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getArguments, getActivity and
        // startActivityForResult work inside launch() right after this line.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.launch();
    }

    /**
     * 把结果交给 activity 的 onActivityResult（在当前消息处理完之后）
     */
    static void deliver(final Activity activity, final int requestCode, final Intent data) {
        // Posting to the main looper defers the call until the current message, for example the
        // fragment's own result callback, has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onActivityResult is protected, so it is looked up on Activity and made
                    // accessible; invoke still dispatches to the activity subclass's override.
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    // resultCode is fixed at RESULT_OK because cancellations never reach deliver.
                    m.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    // A reflection failure is only logged, and the activity receives nothing.
                    LogUtil.e("PhotoHelper", "deliver result", e);
                }
            }
        });
    }

    private static void showPreview(final Activity activity, ArrayList<PhotoItem> items, int position, final boolean deletable) {
        // A null or empty list opens no dialog.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Works on a copy so deletions never touch the caller's list; this copy is what gets
        // delivered.
        final ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>(items);
        // A one-element array lets the anonymous listeners set the flag even though the captured
        // variable is final.
        final boolean[] changed = {false};
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView index = new TextView(activity);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        index.setPadding(30, 30, 30, 30);
        root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        final PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                PhotoItem item = photos.get(pos);
                // Prefers the full image path and falls back to the thumbnail when imgPath is
                // null.
                Glide.with(container.getContext()).load(item.getImgPath() != null ? item.getImgPath() : item.getThumbnailPath()).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the image closes the preview; in delete mode the
                        // dismissal also triggers delivery.
                        dialog.dismiss();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed
                // after a deletion shifts the items; otherwise the removed image's view could stay
                // on screen.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                index.setText((pos + 1) + "/" + photos.size());
            }
        });
        // Clamps the start index: position 7 with 3 photos gives min(7, 2) = 2, and -1 gives
        // max(0, -1) = 0.
        int start = Math.max(0, Math.min(position, photos.size() - 1));
        pager.setCurrentItem(start);
        // The label is also set here so it is correct before any page change is reported.
        index.setText((start + 1) + "/" + photos.size());

        if (deletable) {
            TextView delete = new TextView(activity);
            delete.setText("删除");
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(16);
            delete.setPadding(40, 30, 40, 30);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the page currently shown, using the pager's index into the copied
                    // list.
                    photos.remove(pager.getCurrentItem());
                    changed[0] = true;
                    // Deleting the last photo closes the preview, and the dismiss listener then
                    // delivers an empty list.
                    if (photos.isEmpty()) {
                        dialog.dismiss();
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    // Read after notifyDataSetChanged so the label uses the pager's index after
                    // the list shrank.
                    index.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
                }
            });
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            // On any dismissal, whether by back press, tap or deleting the last photo, the
            // leftover list is delivered only if something was removed.
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface d) {
                    if (changed[0]) {
                        deliver(activity, PhotoUtil.PhotoCode.PREVIEW.getCode(),
                                new Intent().putParcelableArrayListExtra(EXTRA_IMGS, photos));
                    }
                }
            });
        }
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * 不显示界面的 Fragment：启动系统拍照/相册，并把结果整理后交给所在的 Activity
     */
    public static class PhotoResultFragment extends Fragment {

        void launch() {
            // The arguments set in start() are the fragment's only state; the camera branch also
            // writes the reserved Uri back into them so onActivityResult can find it.
            int code = getArguments().getInt("code");
            Intent intent;
            if (code == PhotoUtil.PhotoCode.CAMERA.getCode()) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri output = newMediaUri();
                // Without EXTRA_OUTPUT the camera app chooses where the photo goes, and cameraUri
                // handles that case.
                if (output != null) {
                    getArguments().putParcelable("output", output);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Multi-select is requested only when more than one image is allowed; the picker
                // may ignore the request.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getArguments().getInt("max") > 1);
            }
            try {
                // The PhotoCode value doubles as the request code, which onActivityResult uses to
                // choose a branch.
                startActivityForResult(intent, code);
            } catch (android.content.ActivityNotFoundException e) {
                // When no app handles the Intent, the user gets a toast and the fragment removes
                // itself, so nothing is delivered.
                ToastUtil.show(code == PhotoUtil.PhotoCode.CAMERA.getCode() ? "没有可用的相机" : "没有可用的相册");
                remove();
            }
        }

        /** 相册里为照片预留的位置；没有权限写入时为 null，此时相机只回传缩略图 */
        private Uri newMediaUri() {
            try {
                ContentValues values = new ContentValues();
                // Timestamped display name; insert creates an empty image row and returns its Uri
                // for the camera to write into.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            // Read before the result check so a cancelled capture can delete the empty row
            // reserved in newMediaUri.
            Uri output = getArguments().getParcelable("output");
            // A detached fragment or any result other than OK ends here without delivery.
            if (activity == null || resultCode != Activity.RESULT_OK) {
                if (output != null && activity != null) {
                    // 取消拍照：删掉预留的空位置
                    activity.getContentResolver().delete(output, null, null);
                }
                remove();
                return;
            }
            Intent result = null;
            if (requestCode == PhotoUtil.PhotoCode.CAMERA.getCode()) {
                Uri uri = cameraUri(data);
                if (uri != null) {
                    result = new Intent().setData(uri);
                }
            } else if (requestCode == PhotoUtil.PhotoCode.PHOTOALBUM.getCode() && data != null) {
                result = new Intent().putParcelableArrayListExtra(EXTRA_IMGS, albumItems(data));
            }
            remove();
            // An album pick always delivers, even an empty list when no Uri resolved to a path; a
            // camera result is skipped only when no Uri could be found.
            if (result != null) {
                deliver(activity, requestCode, result);
            }
        }

        private Uri cameraUri(Intent data) {
            // Lookup order: the Uri in the returned Intent, then the reserved output Uri, then the
            // thumbnail Bitmap in the "data" extra written to the cache; otherwise null.
            if (data != null && data.getData() != null) {
                return data.getData();
            }
            Uri output = getArguments().getParcelable("output");
            if (output != null) {
                return output;
            }
            Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                // The thumbnail is saved as a JPEG at quality 100 under cache/images, and
                // saveImage creates that folder.
                File file = new File(getActivity().getCacheDir(), "images/camera_" + System.currentTimeMillis() + ".jpg");
                BitmapUtil.saveImage((Bitmap) thumbnail, file.getAbsolutePath(), 100, Bitmap.CompressFormat.JPEG);
                return Uri.fromFile(file);
            }
            return null;
        }

        private ArrayList<PhotoItem> albumItems(Intent data) {
            int max = getArguments().getInt("max");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // ClipData carries multiple picks, while a single pick comes through getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
            for (Uri uri : uris) {
                String path = ImageUtil.getPath(getActivity(), uri);
                // Uris without a readable path are skipped, and the list stops growing at max:
                // with max 3 and 5 picks, the first 3 that resolve are kept.
                if (path != null && items.size() < max) {
                    items.add(new PhotoItem(path));
                }
            }
            return items;
        }

        private void remove() {
            // The isAdded check lets both the launch failure path and onActivityResult call this,
            // and commitAllowingStateLoss still removes the fragment after the activity's state
            // was saved.
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
