/*
 * Gives tests one place to drive the request screen and read its results. Every action is followed
 * by settle so that layout and posted work finish before the next step. Rows are reached by
 * adapter position: row scrolls the list there and settles so a view holder is bound, and click,
 * type and editBody then act on that row's views.
 */
package org.milatec.httper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.time.Duration;
import java.util.List;

import org.milatec.httper.entity.RequestRecordDao;
import org.milatec.httper.utils.MyApp;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app's screens as a user would, for the tests.
 */
class Screen {

    /** Lets pending layout passes and posted work run. */
    static void settle() {
        // Advances the paused main looper's clock by 100 ms and runs everything due in that
        // window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<SectionItem> items(Activity activity) {
        return ((FastItemAdapter<SectionItem>) list(activity).getAdapter()).getAdapterItems();
    }

    static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll and settle must come first or the itemView access throws.
        list(activity).scrollToPosition(position);
        settle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(Activity activity, int position, int buttonId) {
        row(activity, position).findViewById(buttonId).performClick();
        settle();
    }

    static void type(Activity activity, int position, String key, String value) {
        View row = row(activity, position);
        ((EditText) row.findViewById(R.id.textViewKey)).setText(key);
        ((EditText) row.findViewById(R.id.textViewValue)).setText(value);
    }

    static void setUrl(Activity activity, String url) {
        ((EditText) activity.findViewById(R.id.editTextUrl)).setText(url);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the body editor from the body row, types the text, and presses OK or Cancel. */
    static String editBody(Activity activity, String text, boolean ok) {
        // Treats the adapter's last item as the body row.
        row(activity, list(activity).getAdapter().getItemCount() - 1).performClick();
        settle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.editTextBody);
        // Read before setText, so callers get the body the editor opened with; the recreation test
        // relies on this by passing empty text and Cancel.
        String shown = input.getText().toString();
        input.setText(text);
        answer(ok);
        return shown;
    }

    /**
     * Works on the most recent dialog, which must be a support AlertDialog; true presses the
     * positive button and false the negative one.
     */
    static void answer(boolean ok) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        settle();
    }

    static void menu(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Presses Send and returns the intent it started, or null. */
    static Intent send(Activity activity) {
        activity.findViewById(R.id.buttonSend).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call to send returns
        // the intent from that press. Null means the press started nothing, as when a header was
        // rejected.
        return shadowOf(activity).getNextStartedActivity();
    }

    static RequestRecordDao records(Activity activity) {
        return ((MyApp) activity.getApplication()).getDaoSession().getRequestRecordDao();
    }
}
