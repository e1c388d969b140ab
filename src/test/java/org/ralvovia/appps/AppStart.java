/*
 * Launches the activity the manifest marks as launcher and prints the text of every visible
 * TextView in its view tree. There are no assertions: the test passes once the server starts and
 * the activity builds, and the printed screen is only for reading.
 */
package org.ralvovia.appps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvovia.appps.stubs.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric against the stand-in servers in stubs/, launches the
 * activity that the manifest marks as launcher, and prints what its screen shows.
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and the next
        // line then fails with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and have on-screen rectangles to test.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + "; its screen shows:");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // A view that fails either check is skipped together with its whole subtree, because none
        // of its children can be shown either.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) { // hidden, or off the screen
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
