package org.milatec.httper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void urlFieldMovesSchemeAndEnablesSend() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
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
}
