/*
 * Robolectric test of sharing an expert from the doctor page's share panel, with view-search
 * helpers that ShareRulesTest reuses. sharePanelOfExpert opens the page for an sn, waits for the
 * name, clicks the toolbar share image and returns the ShareDialog. cell then finds a platform
 * cell in that dialog by its label, using the recursive find.
 */
package com.valletia.sharesdk;

import static com.valletia.mobile.video.VideoJobsTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.sharesdk.widget.ShareItemView;
import com.valletia.sharesdk.widget.ShareView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J78: share an expert to a platform, or copy the link, from the share panel. */
public class ShareJobsTest extends AppTest {

    /** The first view of that type under v. */
    static <T extends View> T find(View v, Class<T> type) {
        // Pre-order depth-first search: v itself is tested before its children, so find(root,
        // ViewGroup.class) returns root; null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The share cell that shows this name. */
    static View cell(Dialog panel, String name) {
        // The grid is the parent of the first ShareItemView found; a panel without one makes find
        // return null and getParent throw NullPointerException.
        ViewGroup grid = (ViewGroup) find(panel.getWindow().getDecorView(), ShareItemView.class).getParent();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = find(grid.getChildAt(i), TextView.class);
            // The first TextView in each cell is taken as its label; contentEquals compares it as
            // a CharSequence.
            if (label != null && name.contentEquals(label.getText())) return grid.getChildAt(i);
        }
        return null;
    }

    /** The expert's page, loaded, with its share panel open. */
    static Dialog sharePanelOfExpert(String sn) {
        member();
        DoctorInfoActivity doctor = Robolectric.buildActivity(DoctorInfoActivity.class,
                DoctorInfoActivity.getDoctorInfoIntent(RuntimeEnvironment.getApplication(), sn)).setup().get();
        AsToolbarImage share = find(doctor.getWindow().getDecorView(), AsToolbarImage.class);
        TextView name = (TextView) doctor.findViewById(R.id.activity_doctor_info_name);
        // The filled-in expert name marks the page as loaded before the share click.
        idleUntil(() -> name.getText().length() > 0);
        ((ViewGroup) share).getChildAt(0).performClick();
        // The click went to the first child of the AsToolbarImage, and the dialog it opened is the
        // latest one.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ShareDialog);
        return panel;
    }

    @Test
    public void j78ShareAnExpertToWechatAndCopyItsLink() {
        Dialog panel = sharePanelOfExpert("E1001");
        String[] names = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "复制链接"};
        for (String name : names) assertNotNull(name, cell(panel, name));
        cell(panel, "微信").performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        cell(panel, "复制链接").performClick();
        // No wait here: the copy toast is expected as soon as the click returns.
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("E1001"));
    }
}
