/*
 * Adds a trip through the profile's trips screen and checks the form's validation and the listed
 * result. fillTrip chooses cities in the city list, sets both dates with pickDate and writes a
 * note. The test saves three times: with an empty form, with an end date before the start, and
 * correctly. It then reads the new row in the trips list.
 */
package com.renvirio.android.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.AddTripActivity;
import com.renvirio.android.CityListActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.ProfileTripsActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TripTest extends PlaceTestBase {

    /** Opens a date row's picker and picks the day. */
    static void pickDate(AddTripActivity a, int row, int year, int month, int day) {
        // The click shows a date dialog, and the latest dialog is taken to be that one.
        a.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, as in DatePicker, so 3 is the fourth month.
        dialog.updateDate(year, month, day);
        // The positive button hands the date to the screen. Idling the main looper lets that
        // callback update the row before the caller goes on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in the trip form: the cities from the city list, the dates and a note. */
    static void fillTrip(AddTripActivity add, String... cities) throws Exception {
        add.findViewById(R.id.lt_city).performClick();
        CityListActivity cityList = next(add);
        // Cities are clicked in this order, and the trip's title later joins them in the same
        // order with " - ".
        for (String city : cities) {
            clickRow(list(cityList, R.id.pd_list), city);
        }
        // The right title button confirms the chosen cities.
        cityList.findViewById(R.id.lt_right).performClick();
        back(add, cityList);
        pickDate(add, R.id.lt_date_start, 2031, 3, 2);
        pickDate(add, R.id.lt_date_end, 2031, 3, 9);
        ((EditText) add.findViewById(R.id.et_desc)).setText("Temples and markets");
    }

    @Test
    public void aTripAddedFromTheProfileIsListedThere() throws Exception {
        login("trip-maker", 0, "日本");
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("日本"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lt_profile).performClick();
        main.findViewById(R.id.item_trips).performClick();
        ProfileTripsActivity trips = next(main);
        trips.findViewById(R.id.lt_right).performClick();
        AddTripActivity add = next(trips);

        // Saving the empty form is refused with the prompt error.
        add.findViewById(R.id.lt_save).performClick();
        assertEquals(add.getString(R.string.add_trip_error_prompt), ShadowToast.getTextOfLatestToast());
        fillTrip(add, "东京", "京都");
        assertEquals("东京 - 京都", ((TextView) add.findViewById(R.id.tv_city_content)).getText().toString());
        // The end is moved to the day before the start, so saving is refused with the date error.
        pickDate(add, R.id.lt_date_end, 2031, 3, 1);
        add.findViewById(R.id.lt_save).performClick();
        assertEquals(add.getString(R.string.add_trip_error_date), ShadowToast.getTextOfLatestToast());
        pickDate(add, R.id.lt_date_end, 2031, 3, 9);
        add.findViewById(R.id.lt_save).performClick();
        // Saving does not finish the screen right away, so the test polls until it does.
        waitFor(add::isFinishing);

        back(trips, add);
        ListView list = list(trips, R.id.pd_list);
        rowView(list, "东京 - 京都");
        // The start date was picked with month 3 and shows with month 04: the zero-based month
        // plus one.
        assertTrue(shows(rowView(list, "东京 - 京都"), "2031-04-02"));
        assertTrue(shows(rowView(list, "东京 - 京都"), "Temples and markets"));
        // The row also names the trip's author, the logged-in user.
        assertTrue(shows(rowView(list, "东京 - 京都"), "trip-maker"));
    }
}
