/*
 * Shows the activity_newsletters layout; onCreate does nothing else, and no field declared here is
 * assigned in this code.
 */
package org.ralvovia.appps;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

public class NewslettersActivity extends AppCompatActivity {
    Button upload, submit;
    TextView Attachment;
    Uri imagePath;
    /**
     * REQUESCODE, PReqCode and PICK_IMAGE all hold 1.
     */
    static int REQUESCODE = 1;
    static int PReqCode = 1;
    private static int PICK_IMAGE = 1;
    TextView tvEventStart, txMinute;
    Handler handler;
    Runnable runnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletters);
    }
}
