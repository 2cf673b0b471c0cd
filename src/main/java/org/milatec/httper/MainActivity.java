package org.milatec.httper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The start screen: it holds the request composer, MainFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager puts the existing fragment back itself.
        if (savedInstanceState == null) {
            // android.R.id.content puts the fragment straight into the activity's root view, so no
            // layout file is needed.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment())
                    .commit();
        }
    }
}
