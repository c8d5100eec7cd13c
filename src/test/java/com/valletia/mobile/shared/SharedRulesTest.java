/*
 * Tests the edge cases of search and the pickers: a keyword with no match, a cleared box, the
 * login gate before applying for a slot, a city with no expert hospitals, the delayed hospital
 * keyword search, the all-departments row and choosing the whole country. Most tests reuse the
 * SharedJobsTest helpers, plus shows from IndexRulesTest. chooseHospital builds the hospital
 * picker the way the expert list does, with a named city or an empty one.
 */
package com.valletia.mobile.shared;

import static com.valletia.mobile.index.IndexRulesTest.shows;
import static com.valletia.mobile.shared.SharedJobsTest.find;
import static com.valletia.mobile.shared.SharedJobsTest.results;
import static com.valletia.mobile.shared.SharedJobsTest.row;
import static com.valletia.mobile.shared.SharedJobsTest.search;
import static com.valletia.mobile.shared.SharedJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.consultation.ApplyDoctorActivity;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.user.UserCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Rules, branches and error paths of search and the pickers. */
public class SharedRulesTest extends AppTest {

    /**
     * A null name leaves the CityHopsital unset, so the picker starts with no city; otherwise both
     * name and id are set.
     */
    static ChooseHospitalActivity chooseHospital(String cityName, long cityId) {
        CityHopsital city = new CityHopsital();
        if (cityName != null) {
            city.setName(cityName);
            city.setId(cityId);
        }
        return Robolectric.buildActivity(ChooseHospitalActivity.class, ChooseHospitalActivity.getChooseHospitalActivityIntent(
                RuntimeEnvironment.getApplication(), "ExpertToHospital", city)).setup().get();
    }

    @Test
    public void searchWithoutMatchShowsSorry() {
        SearchActivity search = search("没有这个词");
        // The sorry text shows only after the empty reply comes back.
        idleUntil(() -> shows(search.getWindow().getDecorView(), "很遗憾,未搜索到符合的结果"));
        assertTrue(shows(search.getWindow().getDecorView(), "很遗憾,未搜索到符合的结果"));
    }

    @Test
    public void clearedBoxSearchesNothing() {
        SearchActivity search = search("内科");
        SearshFragment f = results(search);
        EditText box = (EditText) search.findViewById(R.id.activity_shared_search_edit);
        // The clear button empties the box and then hides itself.
        search.findViewById(R.id.view_clear).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.view_clear).getVisibility());
        int shown = f.getAdapter().getCount();
        // Searching with the empty box must not replace the earlier results.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Wall-clock deadline: idling until it passes gives any request up to 300 ms to change the
        // list.
        long until = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(shown, f.getAdapter().getCount());
    }

    /** E1004 has no free slot: its row offers 申请加号, behind the login gate. */
    @Test
    public void applyForSlotNeedsLoginThenConfirms() {
        // Clears the login flag so that the slot button hits the login gate.
        UserCache.setLoginFlag(false);
        SearchActivity search = search("赵强");
        SearshFragment f = results(search);
        ListView list = f.getRefreshEndlessListView().getRefreshableView();
        // Row 0 is this doctor, whose row shows the apply button.
        View apply = row(f.getAdapter(), list, 0).findViewById(R.id.adapter_subscribe_expert_appointmented);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(search).getComponent().getClassName());

        // After logging in, a fresh search screen is opened, since the earlier one started
        // LoginActivity.
        login();
        SearchActivity again = search("赵强");
        SearshFragment g = results(again);
        row(g.getAdapter(), g.getRefreshEndlessListView().getRefreshableView(), 0)
                .findViewById(R.id.adapter_subscribe_expert_appointmented).performClick();
        // The dialog's negative button is the one that goes on to the slot application.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = nextStarted(again);
        assertEquals(ApplyDoctorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cityWithoutExpertHospitalsOffersAllOfThem() {
        // A city that has no expert hospitals in the backend's data, so the list comes back empty
        // with a hint to load all hospitals.
        ChooseHospitalActivity choose = chooseHospital("北京市", 110100);
        ChooseHospitalFragment f = (ChooseHospitalFragment) choose.getSupportFragmentManager().findFragmentByTag("322");
        idleUntil(() -> shows(choose.getWindow().getDecorView(), "当前城市没有数据 点击加载全部医院"));
        assertEquals(0, f.getAdapter().getCount());
        // Called directly instead of tapping the hint; it loads the hospitals of every city.
        f.onEmptyReload();
        idleUntil(() -> f.getAdapter().getCount() > 0);
        assertEquals(4, f.getAdapter().getCount());
    }

    @Test
    public void hospitalKeywordSearchesAfterTypingStopsAndReturnsTheHospital() {
        ChooseHospitalActivity choose = chooseHospital(null, 0);
        ((EditText) choose.findViewById(R.id.choose_hospital_edit)).setText("瑞金");
        ChooseHospitalSearshFragment f = (ChooseHospitalSearshFragment) choose.getSupportFragmentManager().findFragmentByTag("323");
        // Right after typing, the search fragment has not been added yet: the search waits for
        // typing to stop.
        assertNull(f);
        // Runs the main looper 500 ms ahead, which fires the delayed search and adds the search
        // fragment.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ChooseHospitalSearshFragment s = (ChooseHospitalSearshFragment) choose.getSupportFragmentManager().findFragmentByTag("323");
        idleUntil(() -> s.getAdapter().getCount() > 0);
        assertEquals(1, s.getAdapter().getCount());
        ListView list = s.getRefreshEndlessListView().getRefreshableView();
        // The first data row after the headers; id 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("上海瑞金医院", ChooseHospitalActivity.getIntentResult(shadowOf(choose).getResultIntent()).getName());
    }

    @Test
    public void firstFamilyRowReturnsAllDepartments() {
        ChooseRoomActivity room = Robolectric.buildActivity(ChooseRoomActivity.class,
                ChooseRoomActivity.getDepartIntent(RuntimeEnvironment.getApplication(), false, "")).setup().get();
        ListView families = (ListView) room.findViewById(R.id.shared_choose_room_familyList);
        idleUntil(() -> families.getAdapter().getCount() > 0);
        // Family row 0 returns at once with department id "0", without a room being chosen.
        families.performItemClick(null, 0, 0);
        assertEquals("0", ChooseRoomActivity.getRoomResult(shadowOf(room).getResultIntent()).getDepartmentIdString());
    }

    @Test
    public void choosingTheWholeCountryClearsTheCity() {
        ChooseHospitalActivity choose = chooseHospital("深圳市", 440300);
        ChooseLocationActivity location = null;
        Intent next = null;
        // the first open loads the areas from the server, the second reads them back from the cache; both list 全国
        for (int open = 0; open < 2; open++) {
            choose.getToolbar().getToolbarTitle().performClick();
            // Each pass captures its own request intent and picker; after the loop, next and
            // location refer to the second pass, whose result is delivered.
            next = nextStarted(choose);
            location = Robolectric.buildActivity(ChooseLocationActivity.class, next).setup().get();
            ListView areas = find(location.getWindow().getDecorView(), ListView.class);
            idleUntil(() -> areas.getAdapter().getCount() > 0);
            tap(areas, "全国");
        }
        shadowOf(choose).receiveResult(next, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        // The toolbar takes the whole-country name in place of the city.
        assertEquals("全国", choose.getToolbar().getToolbarTitle().getText().toString());
        ChooseHospitalFragment f = (ChooseHospitalFragment) choose.getSupportFragmentManager().findFragmentByTag("322");
        // With no city the list reloads all hospitals, the same 4 as the empty-city fallback.
        idleUntil(() -> f.getAdapter().getCount() == 4);
        assertEquals(4, f.getAdapter().getCount());
    }
}
