package org.milatec.httper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milatec.httper.entity.RequestRecord;
import org.milatec.httper.utils.KeyValue;
import org.milatec.httper.view.MyStickyHeader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();

    List<SectionItem> items() {
        return Screen.items(activity);
    }

    KeyValueItem kv(int position) {
        return (KeyValueItem) items().get(position);
    }

    MyStickyHeader stickyHeader() {
        return (MyStickyHeader) activity.findViewById(R.id.stickyHeader);
    }

    @Test
    public void urlFieldMovesSchemeAndEnablesSend() {
        EditText url = (EditText) activity.findViewById(R.id.editTextUrl);
        Spinner http = (Spinner) activity.findViewById(R.id.spinnerHttp);
        Button send = (Button) activity.findViewById(R.id.buttonSend);
        assertFalse(send.isEnabled());
        url.setText("https://example.com/a");
        assertEquals("https://", http.getSelectedItem());
        assertEquals("example.com/a", url.getText().toString());
        assertTrue(send.isEnabled());
        url.setText("exa mple");
        assertFalse(send.isEnabled());
    }

    @Test
    public void rowsAreAddedTypedAndRemoved() {
        // Titles at 0 (headers), 2 (parameters), 4 (body).
        Screen.type(activity, 3, "p", "v");
        Screen.click(activity, 2, R.id.imageButtonAdd);
        assertEquals(7, items().size());
        assertEquals("", kv(3).getKey());
        assertEquals("p", kv(4).getKey());

        stickyHeader().findViewById(R.id.imageButtonAdd).performClick();
        Screen.type(activity, 1, "a\nb", "c\r\nd");
        assertEquals("ab", kv(1).getKey());
        assertEquals("c d", kv(1).getValue());

        Screen.click(activity, 1, R.id.imageButtonRemove);
        assertEquals(7, items().size());
        Screen.type(activity, 1, "k", "v");
        Screen.click(activity, 1, R.id.imageButtonRemove);
        assertEquals(7, items().size());
        assertEquals("", kv(1).getKey());
        assertEquals("", kv(1).getValue());
    }

    @Test
    public void sendRefusesBadHeaderThenSavesAndOpensResponse() {
        Screen.setUrl(activity, "example.com/a");
        Screen.type(activity, 1, "X Id", "1");
        assertNull(Screen.send(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("X Id"));
        assertEquals(0, Screen.records(activity).count());

        Screen.type(activity, 1, "Accept", "text/plain");
        Screen.send(activity);
        Intent intent = Screen.send(activity);
        assertEquals(1, Screen.records(activity).count());
        RequestRecord record = Screen.records(activity).loadAll().get(0);
        assertEquals("example.com/a", record.getUrl());
        assertEquals(ResponseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("GET", intent.getStringExtra("method"));
        assertEquals("http://", intent.getStringExtra("http"));
        assertEquals("example.com/a", intent.getStringExtra("url"));
        assertEquals(Arrays.asList(new KeyValue("Accept", "text/plain")), intent.getSerializableExtra("header"));
        assertEquals(Collections.emptyList(), intent.getSerializableExtra("parameter"));
        assertEquals("", intent.getStringExtra("body"));
    }

    @Test
    public void sendFiltersRowsAndChecksValues() {
        Screen.setUrl(activity, "example.com");
        Screen.click(activity, 0, R.id.imageButtonAdd);
        Screen.type(activity, 1, "", "dropped");
        Screen.type(activity, 2, "Accept", "a\tb");
        Screen.type(activity, 4, "q", null);
        Intent intent = Screen.send(activity);
        assertEquals(Arrays.asList(new KeyValue("Accept", "a\tb")), intent.getSerializableExtra("header"));
        assertEquals(Arrays.asList(new KeyValue("q", "")), intent.getSerializableExtra("parameter"));

        Screen.type(activity, 2, "Accept", "a\u0001");
        assertNull(Screen.send(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("index 1"));
    }

    @Test
    public void recreationKeepsRowsBodyAndStickyHeader() {
        Screen.editBody(activity, "the body", true);
        for (int i = 0; i < 6; i++) {
            Screen.click(activity, 2, R.id.imageButtonAdd);
        }
        Screen.type(activity, 3, "q", "1");
        Screen.list(activity).scrollBy(0, 200);
        assertEquals(SectionItem.SectionType.parameter, stickyHeader().getType());

        controller.recreate();
        activity = controller.get();
        Screen.settle();
        assertEquals(12, items().size());
        assertEquals("q", kv(3).getKey());
        assertEquals(SectionItem.SectionType.parameter, stickyHeader().getType());
        assertEquals("the body", Screen.editBody(activity, "", false));
    }

    @Test
    public void scrollingShowsTheFirstVisibleSection() {
        for (int i = 0; i < 6; i++) {
            Screen.click(activity, 0, R.id.imageButtonAdd);
        }
        for (int i = 0; i < 6; i++) {
            Screen.click(activity, 8, R.id.imageButtonAdd);
        }
        Screen.list(activity).scrollToPosition(0);
        Screen.settle();
        Screen.list(activity).scrollBy(0, 200);
        assertEquals(SectionItem.SectionType.header, stickyHeader().getType());
        Screen.list(activity).scrollBy(0, 1000);
        assertEquals(SectionItem.SectionType.parameter, stickyHeader().getType());
        Screen.list(activity).scrollBy(0, -1000);
        assertEquals(SectionItem.SectionType.header, stickyHeader().getType());
    }
}
