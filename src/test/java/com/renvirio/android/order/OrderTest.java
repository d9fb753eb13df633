/*
 * Helpers shared by the order tests: finding and tapping a row of a loaded list, tapping a menu
 * entry by its text, answering the prompt dialog, and checking the screen that was started last.
 * Lists and dialogs fill asynchronously, so the helpers poll with waitFor until what they need is
 * present, and only then click.
 */
package com.renvirio.android.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.model.Recharge;

import org.robolectric.shadows.ShadowDialog;

/** What the order tests share: switching the signed-in user, and tapping rows and menu items. */
abstract class OrderTest extends ServerTest {

    /** Taps the row of the service or order titled title, once the list of the screen holds it. */
    static void tapRow(Activity activity, String title) throws Exception {
        // Takes the first ListView child of pd_list.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.pd_list);
        ListView listView = null;
        for (int i = 0; listView == null; i++) {
            listView = list.getChildAt(i) instanceof ListView ? (ListView) list.getChildAt(i) : null;
        }
        final ListView lv = listView;
        // The list loads asynchronously, so the helper polls until the adapter holds a Recharge
        // with this title.
        waitFor(() -> find(lv.getAdapter(), title) >= 0);
        // The row is built fresh through getView and clicked, so the tap reaches only a listener
        // that getView sets on the row view itself.
        lv.getAdapter().getView(find(lv.getAdapter(), title), null, lv).performClick();
    }

    private static int find(ListAdapter adapter, String title) {
        // The adapter is null until the list is loaded. The search then returns -1, and waitFor
        // keeps polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows that are not Recharge items, or whose title differs, are skipped.
            if (adapter.getItem(i) instanceof Recharge && title.equals(((Recharge) adapter.getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the item of the dialog on top that reads text. */
    static void tapMenu(String text) {
        // Searches the whole window of the latest dialog for the TextView showing exactly this
        // text.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The click listener may sit on a container around the label, so the helper climbs parents
        // to the nearest view that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the string with the CharSequence the view holds, styled text
        // included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The prompt dialog (not a progress one) once it shows. */
    static Dialog prompt() throws Exception {
        // Progress dialogs also count as the latest dialog. Waiting until the latest one shows and
        // has tv_dialog_ok skips them.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps OK on the prompt dialog. */
    static void ok() throws Exception {
        prompt().findViewById(R.id.tv_dialog_ok).performClick();
    }

    /** The screen that activity started last, which must be of the class expected. */
    static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so a second call returns the intent started
        // after it, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
