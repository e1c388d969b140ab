/*
 * Home screen after login: it shows the kept user's name, mobile and photo, and each button opens
 * one feature screen. onCreate wires the buttons. onResume reloads the user from SharedPrefManager
 * every time the screen comes back to the front.
 */
package org.ralvovia.appps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.ralvovia.appps.Model.SharedPrefManager;
import org.ralvovia.appps.Model.User;

public class Main2Activity extends AppCompatActivity {
    TextView tvName, tvMobile;
    CircleImageView ivProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        ivProfile = findViewById(R.id.ivProfile);

        // buttons and screens are parallel arrays: the button at index i opens the screen at index
        // i. Both must keep the same length and order; for example, index 5 pairs btnFreeDiet with
        // ActFreeDiet.
        int[] buttons = {R.id.btnProfile, R.id.btnBmi, R.id.btnTracker, R.id.btnDoctor, R.id.btnNewsletters,
                R.id.btnFreeDiet, R.id.btnBookings, R.id.btnConsultations, R.id.btnQueAns, R.id.btnBlogs};
        Class[] screens = {ActProfile.class, ActHEalt.class, ActHealthTracker.class, ActDocDetail.class,
                NewslettersActivity.class, ActFreeDiet.class, ActBookings.class, ActConsultants.class,
                ActQueAns.class, ActBlogs.class};
        for (int i = 0; i < buttons.length; i++) {
            // The screen is copied into a final local because the anonymous listener may only
            // capture effectively final values, and each listener needs its own screen.
            final Class screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Main2Activity.this, screen));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile screen may have changed the kept photo.
        User user = SharedPrefManager.getInstance(this).getUser();
        tvName.setText(user.getName());
        tvMobile.setText(user.getMobile());
        // If the photo fails to load, the bundled image is shown instead.
        Picasso.with(this).load(user.getProfilePhoto()).error(R.mipmap.onlinepngtools).into(ivProfile);
    }
}
