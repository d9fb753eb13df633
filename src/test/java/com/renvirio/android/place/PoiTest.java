/*
 * Drives the place picker, place search, place detail and nearest-places screens under Robolectric
 * and checks which places come back to the caller. Each test builds a screen from an intent, taps
 * rows and check marks, then reads the result intent. Its "pois" list names the chosen places in
 * the order they were checked. setUp logs a user in and stores 日本 as the country before any screen
 * is built. shownTab finds the list of the tab the user sees, and names reads the picks back.
 */
package com.renvirio.android.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.CitySelectActivity;
import com.renvirio.android.PoiDetailActivity;
import com.renvirio.android.PoiListActivity;
import com.renvirio.android.PoiNearestListActivity;
import com.renvirio.android.R;
import com.renvirio.android.SearchActivity;
import com.renvirio.android.SearchPoiActivity;
import com.renvirio.android.model.City;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Poi;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PoiTest extends PlaceTestBase {

    @Before
    public void setUp() throws Exception {
        login("poi-picker", 0, "日本");
        // Matches the country extra that every picker intent below carries, so the stored country
        // and the intent agree.
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("日本"));
    }

    /** The picker as the blog composer opens it: the composer's country and first city. */
    private static PoiListActivity picker(boolean withCity, int maxCount) throws Exception {
        // max_count caps how many places may be checked. searchedPlacesArePickedUpToTheLimit
        // passes 1 and expects a toast on the second check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiListActivity.class)
                .putExtra("max_count", maxCount).putExtra("country", country("日本"));
        // Without withCity no city extra is sent, and the picker then opens the city list first,
        // as the first two tests rely on.
        if (withCity) {
            // Fetches the country's cities through NetRequest, so the extra is a City as the
            // server returns it. If no city is named 东京, the intent goes out without one.
            for (City c : NetRequest.getCities(RuntimeEnvironment.getApplication(), "日本").getList()) {
                if ("东京".equals(c.getCityNameCn())) {
                    intent.putExtra("city", c);
                }
            }
        }
        // setup() runs create, start and resume, so the views and the first tab exist when it
        // returns.
        return Robolectric.buildActivity(PoiListActivity.class, intent).setup().get();
    }

    /**
     * The tab shown is taken to be the one fragment that is not hidden.
     */
    private static ListView shownTab(PoiListActivity a) {
        // Runs pending main-looper work first, so the fragment change from a tab click just made
        // has taken effect before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return list(f.getView(), R.id.pd_list);
            }
        }
        // Reached when there are no fragments or every one is hidden.
        throw new AssertionError("no tab shown");
    }

    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        // getParcelableArrayListExtra gives null for a missing extra, and the loop would then
        // throw. A screen that picks nothing must still send an empty list.
        for (Poi p : shadowOf(a).getResultIntent().<Poi>getParcelableArrayListExtra("pois")) {
            names.add(p.getName());
        }
        return names;
    }

    @Test
    public void placesArePickedInTheCityFromTheStyleTabs() throws Exception {
        // No city and room for 9 picks, so opening the picker leads straight to the city list.
        PoiListActivity picker = picker(false, 9);
        CitySelectActivity cities = next(picker);
        clickRow(list(cities, R.id.pd_list), "东京");
        // Choosing a row closes the city list at once, before control returns to the picker.
        assertTrue(cities.isFinishing());
        back(picker, cities);
        TextView title = (TextView) picker.findViewById(R.id.tv_title);
        assertEquals("东京", title.getText().toString());
        // One check on the default tab and one on the scenic tab. Picks are kept across tabs, so
        // the count below reads 2, not 1.
        rowView(shownTab(picker), "筑地场外市场").findViewById(R.id.iv_check).performClick();
        picker.findViewById(R.id.lt_scenic).performClick();
        rowView(shownTab(picker), "浅草寺").findViewById(R.id.iv_check).performClick();
        // A place outside the chosen city is expected to be absent from the tab (row gives -1).
        assertEquals(-1, row(shownTab(picker), "伏见稻荷大社"));
        assertEquals("2", ((TextView) picker.findViewById(R.id.tv_select_num)).getText().toString());

        // Opens the selected-places panel, whose OK button sends the picks as the result.
        picker.findViewById(R.id.lt_select_area).performClick();
        picker.findViewById(R.id.lt_select_poi).findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The order of the result is the order of checking, across both tabs.
        assertEquals(List.of("筑地场外市场", "浅草寺"), names(picker));
    }

    @Test
    public void theCityAndPicksOutliveTheScreenBeingRecreated() throws Exception {
        // The controller is kept so the same activity can be rebuilt, as on a configuration
        // change.
        ActivityController<PoiListActivity> screen = Robolectric.buildActivity(PoiListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoiListActivity.class)
                        .putExtra("country", country("日本"))).setup();
        PoiListActivity picker = screen.get();
        CitySelectActivity cities = next(picker);
        clickRow(list(cities, R.id.pd_list), "东京");
        back(picker, cities);
        rowView(shownTab(picker), "筑地场外市场").findViewById(R.id.iv_check).performClick();
        picker.findViewById(R.id.lt_scenic).performClick();
        rowView(shownTab(picker), "浅草寺").findViewById(R.id.iv_check).performClick();

        // recreate() destroys the activity and rebuilds it from saved state. The intent carries no
        // city, so the title and the count can only come from that state.
        PoiListActivity again = screen.recreate().get();
        assertEquals("东京", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_select_num)).getText().toString());
        again.findViewById(R.id.lt_select_area).performClick();
        again.findViewById(R.id.lt_select_poi).findViewById(R.id.tv_ok).performClick();
        assertEquals(List.of("筑地场外市场", "浅草寺"), names(again));
    }

    @Test
    public void aPlaceSearchOpenedWithoutACityClosesWithNoPicks() throws Exception {
        // Started with no extras at all, so there is no city, and the search closes at once.
        SearchPoiActivity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchPoiActivity.class));
        assertTrue(search.isFinishing());
        // It still sets a result holding an empty pick list, because names() would fail on a
        // missing one.
        assertTrue(names(search).isEmpty());
    }

    @Test
    public void aPlaceDetailOffersTheNearestPlacesToPick() throws Exception {
        // withCity is true, so the city list is skipped and the picker opens in 东京.
        PoiListActivity picker = picker(true, 9);
        picker.findViewById(R.id.lt_scenic).performClick();
        // A tap on the row itself, not on its check mark, opens the detail screen.
        rowView(shownTab(picker), "浅草寺").performClick();
        PoiDetailActivity detail = next(picker);
        assertEquals("2-3-1 Asakusa, Taito, Tokyo",
                ((TextView) detail.findViewById(R.id.tv_address_detail)).getText().toString());
        assertEquals("06:00-17:00", ((TextView) detail.findViewById(R.id.tv_open_detail)).getText().toString());

        detail.findViewById(R.id.lt_nearest_food).performClick();
        PoiNearestListActivity nearest = next(detail);
        // The nearest list sits inside a TListView, the first child of the content view, and
        // getContentView gives the ListView within it.
        ListView food = (ListView) ((TListView) ((ViewGroup) nearest.findViewById(R.id.content))
                .getChildAt(0)).getContentView();
        rowView(food, "筑地场外市场");
        // Nearer places are listed first, so 筑地场外市场 must sit above 道顿堀.
        assertTrue(row(food, "筑地场外市场") < row(food, "道顿堀"));
        rowView(food, "筑地场外市场").findViewById(R.id.iv_check).performClick();
        nearest.findViewById(R.id.lt_select_poi).findViewById(R.id.tv_ok).performClick();

        back(detail, nearest);
        // Confirming in the nearest list also finishes the detail screen, so its picks go straight
        // back to the picker.
        assertTrue(detail.isFinishing());
        back(picker, detail);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of("筑地场外市场"), names(picker));
    }

    @Test
    public void searchedPlacesArePickedUpToTheLimit() throws Exception {
        // Room for a single pick.
        PoiListActivity picker = picker(true, 1);
        picker.findViewById(R.id.lt_right).performClick();
        SearchPoiActivity search = next(picker);
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("Market");
        // The search action on the editor runs the query, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = list(search, R.id.pd_list);
        rowView(found, "锦市场").findViewById(R.id.iv_check).performClick();
        // This second check would exceed max_count 1, so the toast formatted with 1 appears, and
        // only 锦市场 is returned.
        rowView(found, "筑地场外市场").findViewById(R.id.iv_check).performClick();
        assertEquals(search.getString(R.string.poi_max_selected, 1), ShadowToast.getTextOfLatestToast());
        // 浅草寺 does not match "Market", so it is not among the results.
        assertEquals(-1, row(found, "浅草寺"));
        search.findViewById(R.id.lt_bottom).findViewById(R.id.tv_ok).performClick();

        back(picker, search);
        // Returning from search with picks closes the picker too, which passes the picks on as its
        // own result.
        assertTrue(picker.isFinishing());
        assertEquals(List.of("锦市场"), names(picker));
    }

    @Test
    public void aPlaceFoundBySearchShowsItsDetails() throws Exception {
        // The general search, opened with no extras.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("Fushimi");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rowView(list(search, R.id.pd_list), "伏见稻荷大社").performClick();
        PoiDetailActivity detail = next(search);
        assertEquals("Thousands of vermilion torii gates up Mount Inari.",
                ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
        // Opened from the general search, the detail hides its nearest-places section, which it
        // offers when opened from the picker.
        assertEquals(View.GONE, detail.findViewById(R.id.lt_nearest).getVisibility());
    }
}
