/*
 * Runs a seven-slide introduction and then routes the user. If SharedPrefManager reports a
 * logged-in user it opens Main2Activity, otherwise MyHealth_Login. Skip and Done share this
 * routing, and both finish the intro, so Back does not return to the slides.
 */
package org.ralvovia.appps;

import android.content.Intent;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;

import org.ralvovia.appps.Model.SharedPrefManager;

public class MyIntro extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {

        // Slides appear in this order, one layout each.
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen1));
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen2));
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen3));
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen4));
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen5));
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen6));
        addSlide(AppIntroSampleSlider.newInstance(R.layout.intro_screen7));

        showStatusBar(false);
        showSkipButton(true);
        // Each tap vibrates at intensity 30, and the status bar stays hidden during the intro.
        setVibrate(true);
        setVibrateIntensity(30);
        setDepthAnimation();
    }

    @Override
    public void onSkipPressed() {
        // Do something when users tap on Skip button.
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, Main2Activity.class));
            finish();
        } else {
            startActivity(new Intent(this, MyHealth_Login.class));
            finish();
        }
    }

    @Override
    public void onDonePressed() {
        // Do something when users tap on Done button.
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, Main2Activity.class));
            finish();
        } else {
            startActivity(new Intent(this, MyHealth_Login.class));
            finish();
        }
    }

    /**
     * Left empty: changing slides and pressing Next need no extra handling.
     */
    @Override
    public void onSlideChanged() {
    }

    @Override
    public void onNextPressed() {

    }
}
