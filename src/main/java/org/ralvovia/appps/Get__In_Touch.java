/*
 * Shows the static get-in-touch layout; it has no logic beyond inflating it.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Get__In_Touch extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_get_in_touch);
    }
}
