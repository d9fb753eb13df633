/*
 * Shared helpers that let the place, trip and group tests move between screens the way the system
 * would. Intents are copied through a Parcel before another activity gets them, so extras arrive
 * newly unmarshalled and are not the sender's own objects; start, next and back all go through
 * that copy. Lists are reached inside their TListView wrappers. Lookups by country name, menu
 * label or row text fail the test with an AssertionError or wait until the item appears, and never
 * return nothing.
 */
package com.renvirio.android.place;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the place, trip and group screens as a user would. */
public abstract class PlaceTestBase extends ServerTest {

    /**
     * Matches on getCountryNameCn against the server's country list; a missing name fails the
     * test.
     */
    protected static Country country(String name) throws Exception {
        for (Country c : NetRequest.getCountries(RuntimeEnvironment.getApplication()).getList()) {
            if (name.equals(c.getCountryNameCn())) {
                return c;
            }
        }
        throw new AssertionError("no country " + name);
    }

    /** A copy of the intent as another activity receives it, through a parcel. */
    protected static Intent sent(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds so the read starts at the first byte written, and recycle then returns the
        // parcel to its pool.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        // The activity class comes from the intent's component, and the cast is unchecked, so a
        // wrong T fails only where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, sent(intent)).setup().get();
    }

    /** Starts the activity that a started last. */
    protected static <T extends Activity> T next(Activity a) throws Exception {
        // peekNextStartedActivity reads a started intent without removing it from the shadow's
        // queue.
        return start(shadowOf(a).peekNextStartedActivity());
    }

    /** Hands b's result back to a, which started b for it. */
    protected static void back(Activity a, Activity b) {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = shadowOf(b).getResultIntent();
        // A null result intent stays null, since sent cannot copy it. The request intent comes
        // from a's queue of activities started for a result.
        shadowOf(a).receiveResult(request, shadowOf(b).getResultCode(), data == null ? null : sent(data));
    }

    /** Logs the app in as the user, and the chat service too, as the sign-in screens do. */
    protected static UserInfo chat(UserInfo user) throws Exception {
        // Every chat() user gets 日本 as country, which the group tests' lists depend on.
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("日本"));
        return signIn(user);
    }

    /** Taps the entry of the home screen's publish ("+") menu. */
    protected static void publish(MainActivity main, int text) {
        main.findViewById(R.id.tv_main_publish).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matches on the entry's text and taps the first entry that shows it.
            if (shows(items.getChildAt(i), main.getString(text))) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + main.getString(text));
    }

    protected static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    protected static ListView list(View parent, int id) {
        // TListView wraps the real ListView, and its content view is the one rows and adapters are
        // read from.
        return (ListView) ((TListView) parent.findViewById(id)).getContentView();
    }

    protected static View rowView(ListView list, String text) throws Exception {
        // Rows arrive after background loads, so this waits. row(...) is then called again to
        // build a fresh view for the position it found.
        waitFor(() -> row(list, text) >= 0);
        return list.getAdapter().getView(row(list, text), null, list);
    }
}
