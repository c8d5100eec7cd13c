/*
 * Tests the search and picker flows, each screen built from the intent its caller starts: the home
 * search box, related hospitals, the expert list with its hospital and department filters, the
 * area picker and the recommended expert list. A pick is handed back with receiveResult for the
 * captured request intent, and the caller's labels are then checked. Lists load asynchronously, so
 * each test idles until an adapter has rows before it reads or taps them. The public helpers row,
 * search, results, find and tap are also imported by SharedRulesTest.
 */
package com.valletia.mobile.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.consultation.AppointmentExpertActivity;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.index.RelatedHospitalActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.common.callback.ResultCallback;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.common.location.ValletiaLocator;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The search and picker jobs (J31-J36), each started the way its caller starts it. */
public class SharedJobsTest extends AppTest {

    /** The row views the list shows, made by its adapter as the ListView does. */
    public static View row(ListAdapter adapter, ListView parent, int position) {
        // Passing a null convertView makes the adapter build a fresh row on each call; clicks on
        // that row's child views run the listeners the adapter set on them.
        return adapter.getView(position, null, parent);
    }

    public static SearchActivity search(String keyword) {
        // The search screen is reached from the home title bar, so the intent it is built from
        // carries the same extras as in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_index_titleview_editRela).performClick();
        Intent next = nextStarted(main);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        EditText box = (EditText) search.findViewById(R.id.activity_shared_search_edit);
        box.setText(keyword);
        // Sends the keyboard's search action, which starts the search on the text in the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    public static SearshFragment results(SearchActivity search) {
        SearshFragment f = (SearshFragment) search.getSupportFragmentManager().findFragmentById(R.id.searsh_fragment);
        // The condition only holds once results arrive, so this is used only for keywords that are
        // expected to match.
        idleUntil(() -> f.getAdapter().getCount() > 0);
        return f;
    }

    /** J31 */
    @Test
    public void searchFromHomeListsDepartmentsAndDoctorsAndOpensADoctor() {
        SearchActivity search = search("内科");
        SearshFragment f = results(search);
        ListView list = f.getRefreshEndlessListView().getRefreshableView();
        View first = row(f.getAdapter(), list, 0);
        // Row 0 heads the departments section with its count and the first department found.
        assertEquals("相关科室(4)", ((TextView) first.findViewById(R.id.adapter_shared_searsh_hospital_title)).getText().toString());
        assertEquals("内科", ((TextView) first.findViewById(R.id.adapter_shared_searsh_hospital_name)).getText().toString());
        // Row 3 is the first doctor row, after the department rows.
        View doctor = row(f.getAdapter(), list, 3);
        assertEquals("张明", ((TextView) doctor.findViewById(R.id.adapter_subscribe_expert_name)).getText().toString());
        // The doctor row's details button starts the doctor's page.
        doctor.findViewById(R.id.adapter_subscribe_expert_details).performClick();
        Intent next = nextStarted(search);
        assertEquals(DoctorInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J32 */
    @Test
    public void moreHospitalsListsAllRelatedHospitals() {
        SearchActivity search = search("医院");
        SearshFragment f = results(search);
        ListView list = f.getRefreshEndlessListView().getRefreshableView();
        View third = row(f.getAdapter(), list, 2);
        TextView more = (TextView) third.findViewById(R.id.adapter_shared_searsh_hospital_more);
        // The more link is shown on this row for a hospital keyword.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent next = nextStarted(search);
        assertEquals(RelatedHospitalActivity.class.getName(), next.getComponent().getClassName());
        RelatedHospitalActivity related = Robolectric.buildActivity(RelatedHospitalActivity.class, next).setup().get();
        idleUntil(() -> related.getAdapter().getCount() > 0);
        // The related hospitals list holds five hospitals for this keyword.
        assertEquals(5, related.getAdapter().getCount());
        // Tapping the fifth hospital's content opens that hospital's expert list.
        row(related.getAdapter(), related.getRefreshEndlessListView().getRefreshableView(), 4)
                .findViewById(R.id.adapter_shared_searsh_hospital_content).performClick();
        assertEquals(AppointmentExpertActivity.class.getName(), nextStarted(related).getComponent().getClassName());
    }

    /** The expert list as a search department row opens it; its hospital and department filters are J33-J35's callers. */
    static AppointmentExpertActivity experts() {
        return Robolectric.buildActivity(AppointmentExpertActivity.class, AppointmentExpertActivity.getAppointmentExpertIntent(
                RuntimeEnvironment.getApplication(), true, "", "", "", 1, "内科", "1", -1)).setup().get();
    }

    /** J33: the city comes from the location (SplashActivity starts it; the stand-in places the user in 深圳市). */
    @Test
    public void chooseHospitalOfTheLocatedCityRelabelsTheExpertList() {
        boolean[] listed = {false};
        // The anonymous callback cannot assign a local variable, so it sets the single element of
        // an array to signal that the city list has loaded.
        CityManager.getCityList(new ResultCallback<List<ChooseCity>>() {
            @Override
            public void onResult(List<ChooseCity> result) {
                listed[0] = true;
            }
        });
        idleUntil(() -> listed[0]);
        // Starts locating only after the city list is in, and the next line waits until the
        // located city is set.
        ValletiaLocator.getInstance().startLocation(RuntimeEnvironment.getApplication());
        idleUntil(() -> CityManager.getLocationCity() != null);
        AppointmentExpertActivity experts = experts();
        experts.findViewById(R.id.rl_title_hospital).performClick();
        Intent next = nextStarted(experts);
        ChooseHospitalActivity choose = Robolectric.buildActivity(ChooseHospitalActivity.class, next).setup().get();
        // The picker's hospital list fragment is found by its tag.
        ChooseHospitalFragment f = (ChooseHospitalFragment) choose.getSupportFragmentManager().findFragmentByTag("322");
        idleUntil(() -> f.getAdapter().getCount() > 0);
        // The picker's title is the located city.
        assertEquals("深圳市", choose.getToolbar().getToolbarTitle().getText().toString());
        assertEquals(2, f.getAdapter().getCount());
        ListView list = f.getRefreshEndlessListView().getRefreshableView();
        // With h header views this is position 1 + h - 1 = h, the first data row; with one header
        // it is position 1.
        list.performItemClick(null, 1 + list.getHeaderViewsCount() - 1, 0);
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        shadowOf(experts).receiveResult(next, Activity.RESULT_OK, result);
        // The expert list's hospital label takes the name of the hospital in the result.
        assertEquals(ChooseHospitalActivity.getIntentResult(result).getName(),
                ((TextView) experts.findViewById(R.id.tv_title_hispitol)).getText().toString());
    }

    /** J34 */
    @Test
    public void chooseDepartmentChildRelabelsTheExpertList() {
        AppointmentExpertActivity experts = experts();
        experts.findViewById(R.id.rl_title_keshi).performClick();
        Intent next = nextStarted(experts);
        ChooseRoomActivity room = Robolectric.buildActivity(ChooseRoomActivity.class, next).setup().get();
        ListView families = (ListView) room.findViewById(R.id.shared_choose_room_familyList);
        ListView rooms = (ListView) room.findViewById(R.id.shared_choose_room_roomList);
        idleUntil(() -> families.getAdapter().getCount() > 0);
        assertEquals(5, families.getAdapter().getCount());
        // Tapping family row 2 loads that family's rooms into the second list.
        families.performItemClick(null, 2, 2);
        // The test waits until this family's one room has loaded.
        idleUntil(() -> rooms.getAdapter().getCount() == 1);
        rooms.performItemClick(null, 0, 0);
        Intent result = shadowOf(room).getResultIntent();
        // The room result can be read before it is delivered, straight from the picker's result
        // intent.
        assertEquals("骨科", ChooseRoomActivity.getRoomResult(result).getName());
        shadowOf(experts).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals("骨科", ((TextView) experts.findViewById(R.id.et_department)).getText().toString());
    }

    /** The first view of the type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, checking the root before its children; returns null when no view of the
        // type is in the tree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row whose text starts with the name. */
    public static void tap(ListView list, String name) {
        // Prefix match on each item's String.valueOf; the first match is tapped with position and
        // id both set to its index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails the test with the name it looked for, instead of tapping nothing.
        throw new AssertionError(name + " not listed");
    }

    /** J35 */
    @Test
    public void chooseAreaFromTheHospitalPickerReloadsItsHospitals() {
        ChooseHospitalActivity choose = Robolectric.buildActivity(ChooseHospitalActivity.class,
                ChooseHospitalActivity.getChooseHospitalActivityIntent(RuntimeEnvironment.getApplication(),
                        "ExpertToHospital", new CityHopsital())).setup().get();
        // Tapping the toolbar title opens the area picker.
        choose.getToolbar().getToolbarTitle().performClick();
        Intent next = nextStarted(choose);
        ChooseLocationActivity location = Robolectric.buildActivity(ChooseLocationActivity.class, next).setup().get();
        ListView areas = find(location.getWindow().getDecorView(), ListView.class);
        idleUntil(() -> areas.getAdapter().getCount() > 0);
        // There is no wait between taps, so each tap has to list the next level at once or tap
        // throws.
        tap(areas, "广东省");
        tap(areas, "深圳市");
        tap(areas, "福田区");
        Intent result = shadowOf(location).getResultIntent();
        assertEquals("福田区", ChooseLocationActivity.getIntentResultArea(result).getName());
        // Delivering the area result makes the picker retitle itself and reload its hospitals.
        shadowOf(choose).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals("福田区", choose.getToolbar().getToolbarTitle().getText().toString());
        ChooseHospitalFragment f = (ChooseHospitalFragment) choose.getSupportFragmentManager().findFragmentByTag("322");
        // The reload for this district gives exactly one hospital.
        idleUntil(() -> f.getAdapter().getCount() == 1);
        assertEquals("北京大学深圳医院", f.getAdapter().getItem(0).getName());
    }

    /** J36: no screen starts it; a caller would start it for a result. */
    @Test
    public void recommendedExpertIsReturnedToTheCaller() {
        login();
        // Built directly because nothing starts it; a login is needed for its list to load.
        RecommedExpertActivity recommend = Robolectric.buildActivity(RecommedExpertActivity.class).setup().get();
        idleUntil(() -> recommend.getAdapter().getCount() > 0);
        assertEquals(5, recommend.getAdapter().getCount());
        row(recommend.getAdapter(), recommend.getRefreshEndlessListView().getRefreshableView(), 0)
                .findViewById(R.id.adapter_recommed_expertBtn).performClick();
        assertTrue(recommend.isFinishing());
        assertEquals("E1001", RecommedExpertActivity.getAppDoctorList(shadowOf(recommend).getResultIntent()).getSn());
    }
}
