/*
 * Robolectric tests that drive the main screen through the Screen helpers and check the history
 * list, loading a record back, the body editor, the clear confirmation and the about screen. Each
 * test gets a fresh MainActivity from the field initialiser. The history screen is built by hand
 * from the Intent the main screen started, since Robolectric records started activities instead of
 * launching them. Results go back to the main screen through receiveResult.
 */
package org.milatec.httper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milatec.httper.entity.RequestRecord;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndMenuTest {

    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent historyIntent;

    /**
     * Call it only after a menu click starts the history screen. historyIntent is kept so
     * receiveResult can deliver a result against that same start.
     */
    RecyclerView openHistory() {
        Screen.menu(main, R.id.menuHistory);
        historyIntent = shadowOf(main).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(RequestHistoryActivity.class, historyIntent).setup().get();
        return (RecyclerView) history.findViewById(R.id.historyList);
    }

    static String rowText(RecyclerView list, int position, int id) {
        // Settles pending work first, so the list has laid out and the view holder at that
        // position exists.
        Screen.settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    String selected(int spinnerId) {
        return ((Spinner) main.findViewById(spinnerId)).getSelectedItem().toString();
    }

    @Test
    public void historyListsRequestsByDayNewestFirst() {
        // With no records the list holds no rows at all, not even a heading.
        assertEquals(0, openHistory().getAdapter().getItemCount());
        Screen.setUrl(main, "a.com");
        Screen.send(main);
        // The first request is moved back a day, as if it had been sent yesterday.
        RequestRecord first = Screen.records(main).loadAll().get(0);
        // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms, which puts the first record on the
        // previous formatted date.
        first.setTimestamp(first.getTimestamp() - 24 * 60 * 60 * 1000L);
        Screen.records(main).update(first);
        Screen.setUrl(main, "b.com");
        Screen.send(main);
        DateFormat format = android.text.format.DateFormat.getDateFormat(main);
        String firstDay = format.format(new Date(first.getTimestamp()));
        String secondDay = format.format(new Date(Screen.records(main).loadAll().get(1).getTimestamp()));

        RecyclerView list = openHistory();
        // Two days with one record each give four rows: newer day, b.com, older day, a.com.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(secondDay, rowText(list, 0, R.id.historyDate));
        assertEquals("http://b.com", rowText(list, 1, R.id.url));
        assertEquals(firstDay, rowText(list, 2, R.id.historyDate));
        assertEquals("GET", rowText(list, 3, R.id.method));
        assertEquals("http://a.com", rowText(list, 3, R.id.url));
    }

    @Test
    public void choosingARecordLoadsItBack() {
        ((Spinner) main.findViewById(R.id.spinnerMethods)).setSelection(1);
        Screen.setUrl(main, "https://b.com/x");
        Screen.type(main, 1, "H", "1");
        Screen.editBody(main, "the body", true);
        Screen.send(main);
        Screen.menu(main, R.id.menuClear);
        Screen.answer(true);

        openHistory();
        // Id 99 matches no stored record, and the screen stays cleared.
        shadowOf(main).receiveResult(historyIntent, Activity.RESULT_OK, new Intent().putExtra("requestRecordId", 99L));
        assertEquals("", Screen.text(main, R.id.editTextUrl));

        RecyclerView list = openHistory();
        // Position 1 is the first record, just under the heading at position 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity history = (Activity) list.getContext();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        shadowOf(main).receiveResult(historyIntent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        Screen.settle();
        assertEquals("POST", selected(R.id.spinnerMethods));
        assertEquals("https://", selected(R.id.spinnerHttp));
        assertEquals("b.com/x", Screen.text(main, R.id.editTextUrl));
        List<SectionItem> items = Screen.items(main);
        // The loaded record brings back its single header, H with value 1, and an empty row at
        // index 3, in a list of six rows.
        assertEquals(6, items.size());
        assertEquals("H", ((KeyValueItem) items.get(1)).getKey());
        assertEquals("1", ((KeyValueItem) items.get(1)).getValue());
        assertEquals("", ((KeyValueItem) items.get(3)).getKey());
        assertEquals("the body", Screen.editBody(main, "", false));
    }

    @Test
    public void bodyEditorHandsTextToSend() {
        Screen.setUrl(main, "a.com");
        // editBody returns the text the editor showed before typing, so an empty result means
        // there was no body yet. Cancelling in the next call leaves abc in place.
        assertEquals("", Screen.editBody(main, "abc", true));
        assertEquals("abc", Screen.editBody(main, "zzz", false));
        assertEquals("abc", Screen.send(main).getStringExtra("body"));
        assertEquals("abc", Screen.records(main).loadAll().get(0).getBody());
    }

    @Test
    public void clearAsksThenResetsTheScreen() {
        ((Spinner) main.findViewById(R.id.spinnerMethods)).setSelection(2);
        Screen.setUrl(main, "https://c.com");
        Screen.click(main, 0, R.id.imageButtonAdd);
        Screen.type(main, 1, "k", "v");
        Screen.editBody(main, "b", true);
        Screen.menu(main, R.id.menuClear);
        // Cancelling keeps everything, including the extra row added with the add button, for
        // seven rows in all.
        Screen.answer(false);
        assertEquals("c.com", Screen.text(main, R.id.editTextUrl));
        assertEquals(7, Screen.items(main).size());

        Screen.menu(main, R.id.menuClear);
        Screen.answer(true);
        assertEquals("GET", selected(R.id.spinnerMethods));
        assertEquals("http://", selected(R.id.spinnerHttp));
        assertEquals("", Screen.text(main, R.id.editTextUrl));
        // After reset the list is back to six rows, with empty key and value fields.
        assertEquals(6, Screen.items(main).size());
        assertEquals("", ((KeyValueItem) Screen.items(main).get(1)).getKey());
        assertEquals("", Screen.editBody(main, "", false));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Screen.menu(main, R.id.menuAbout);
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The first child of the content root's layout holds the app name.
        ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Httper", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("Version 1.0", Screen.text(about, R.id.textViewVersion));
    }
}
