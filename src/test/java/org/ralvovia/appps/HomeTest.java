/*
 * Robolectric tests for screens that need no server: the intro, the home screen and its buttons,
 * the BMI calculator, the health tracker form and the doctor details. Each test builds an
 * activity, clicks views by id, and then checks the activity that was started, the latest toast,
 * or the text of a TextView. The logged-in state is written straight through
 * SharedPrefManager.userLogin, so no login screen is involved.
 */
package org.ralvovia.appps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvovia.appps.Model.SharedPrefManager;
import org.ralvovia.appps.Model.User;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * getNextStartedActivity removes and returns the oldest started intent that has not yet been
     * read, so each call checks one start in order. It gives null when nothing was started, which
     * fails here. getShortClassName drops the package prefix, which is why the expected names
     * begin with a dot.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Throws ClassCastException when the id is not a TextView (an EditText counts as one), and
     * NullPointerException when the id is not in the current layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void introSkipGoesToLoginAndDoneToHomeOnceLoggedIn() {
        // Nothing is logged in yet, so skip is expected to open the login screen and finish the
        // intro.
        MyIntro intro = Robolectric.setupActivity(MyIntro.class);
        intro.findViewById(R.id.skip).performClick();
        assertEquals(".MyHealth_Login", next(intro));
        assertTrue(intro.isFinishing());

        // The stored login lasts for the rest of this test. The intro built next is therefore
        // expected to send done to the home screen rather than to login.
        SharedPrefManager.getInstance(intro).userLogin(new User(1, "Asha Rao", "9876500001", "https://backend.example/RestApi/profile/"));
        intro = Robolectric.setupActivity(MyIntro.class);
        intro.findViewById(R.id.done).performClick();
        assertEquals(".Main2Activity", next(intro));
    }

    @Test
    public void homeShowsTheUserAboutUsAndOpensEveryScreen() {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
                .userLogin(new User(1, "Asha Rao", "9876500001", "https://backend.example/RestApi/profile/"));
        Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
        assertEquals("Asha Rao", text(home, R.id.tvName));
        assertEquals("9876500001", text(home, R.id.tvMobile));

        // Each click is checked right after it, because next() consumes one started intent. A
        // click that starts nothing, or starts two activities, would throw off the pairing for
        // every later button.
        home.findViewById(R.id.enquiry).performClick();
        assertEquals(".Get__In_Touch", next(home));
        // buttons[i] pairs with screens[i] by index, so the two arrays must keep the same length
        // and order.
        int[] buttons = {R.id.btnProfile, R.id.btnBmi, R.id.btnTracker, R.id.btnDoctor, R.id.btnNewsletters,
                R.id.btnFreeDiet, R.id.btnBookings, R.id.btnConsultations, R.id.btnQueAns, R.id.btnBlogs};
        String[] screens = {".ActProfile", ".ActHEalt", ".ActHealthTracker", ".ActDocDetail", ".NewslettersActivity",
                ".ActFreeDiet", ".ActBookings", ".ActConsultants", ".ActQueAns", ".ActBlogs"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], next(home));
        }
    }

    @Test
    public void bmiFromKilogramsAndCentimetres() {
        // Both fields are still empty at this point, and the weight check is expected to come
        // first.
        ActHEalt bmi = Robolectric.setupActivity(ActHEalt.class);
        bmi.findViewById(R.id.button_booking).performClick();
        assertEquals("Please enter your weight", ShadowToast.getTextOfLatestToast());

        ((EditText) bmi.findViewById(R.id.weight)).setText("70");
        ((EditText) bmi.findViewById(R.id.height)).setText("175");
        bmi.findViewById(R.id.button_booking).performClick();
        // 70 / 1.75² = 70 / 3.0625 = 22.857…, so the height is expected in centimetres and divided
        // by 100. Only the prefix is compared, so the number of printed decimals does not matter.
        assertTrue(text(bmi, R.id.BMI).startsWith("22.857"));

        ((EditText) bmi.findViewById(R.id.weight)).setText(".");
        bmi.findViewById(R.id.button_booking).performClick();
        // A lone "." is not empty but cannot be parsed, so it is expected to give the
        // invalid-number toast while the height is still 175.
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void healthTrackerNeedsADateThenClearsTheForm() {
        ActHealthTracker tracker = Robolectric.setupActivity(ActHealthTracker.class);
        ((EditText) tracker.findViewById(R.id.etWeight)).setText("70");
        tracker.findViewById(R.id.button_booking).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());

        tracker.findViewById(R.id.tvDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January. The expected "5-1-2099" is
        // day-month-year, with the month shown one-based and no zero padding.
        picker.updateDate(2099, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click reaches its listener through a message on the main looper, so
        // the looper must be idled before tvDate is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5-1-2099", text(tracker, R.id.tvDate));
        tracker.findViewById(R.id.button_booking).performClick();
        assertEquals("Health record saved successfully", ShadowToast.getTextOfLatestToast());
        // A successful save is expected to clear the form, leaving both the date and the weight
        // empty.
        assertEquals("", text(tracker, R.id.tvDate));
        assertEquals("", text(tracker, R.id.etWeight));
    }

    @Test
    public void doctorDetailsOpen() {
        ActDocDetail doctor = Robolectric.setupActivity(ActDocDetail.class);
        // android.R.id.content holds the view given to setContentView. Its first child is expected
        // to be a TextView that starts with the doctor's name.
        ViewGroup content = doctor.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Dr. Meera Iyer"));
    }
}
