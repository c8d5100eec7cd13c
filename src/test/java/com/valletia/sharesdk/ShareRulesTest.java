/*
 * Checks that clicking the ShareView's cancel view, reached through getCancle, closes the share
 * panel of expert E1002.
 */
package com.valletia.sharesdk;

import static com.valletia.sharesdk.ShareJobsTest.find;
import static com.valletia.sharesdk.ShareJobsTest.sharePanelOfExpert;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valletia.AppTest;
import com.valletia.sharesdk.widget.ShareView;

import org.junit.Test;

/** The share panel's other way out. */
public class ShareRulesTest extends AppTest {

    @Test
    public void cancelClosesTheSharePanel() {
        Dialog panel = sharePanelOfExpert("E1002");
        find(panel.getWindow().getDecorView(), ShareView.class).getCancle().performClick();
        assertTrue(!panel.isShowing());
    }
}
