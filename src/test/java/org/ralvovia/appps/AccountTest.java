/*
 * Robolectric tests that drive the account screens end to end against a stub server: registration,
 * OTP checking and resending, login, forgotten password and profile editing. Each test clicks real
 * views, then waits for the resulting toast, started activity or recorded text message, because
 * replies arrive asynchronously. StubServer.outbox holds the sent messages as JSON objects with
 * send_to and msg. The static helpers find messages there and pull codes out of them.
 */
package org.ralvovia.appps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvovia.appps.Model.SharedPrefManager;
import org.ralvovia.appps.Model.User;
import org.ralvovia.appps.stubs.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServers() throws Exception {
        StubServer.start();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a comparison with a message
     * fails clearly instead of throwing.
     */
    static String error(Activity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    /**
     * Waits until the activity has queued a start, then takes that intent off the queue, so a
     * second call looks at the next start.
     */
    static Intent started(Activity activity) throws InterruptedException {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the latest toast has exactly this text; earlier toasts do not count.
     */
    static void toast(String text) throws InterruptedException {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last SMS sent to 91 + mobile, once it is there. */
    static String sms(String mobile, String containing) throws InterruptedException {
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final. The loop never breaks, so the latest matching message wins.
        JSONObject[] found = new JSONObject[1];
        Wait.until(() -> {
            for (JSONObject sms : StubServer.outbox) {
                // Numbers are matched with the 91 prefix; for example, mobile 9111100001 must
                // appear as 919111100001.
                if (sms.optString("send_to").equals("91" + mobile) && sms.optString("msg").contains(containing)) {
                    found[0] = sms;
                }
            }
            return found[0] != null;
        });
        return found[0].optString("msg");
    }

    static String otpIn(String msg) {
        // The pattern needs a space after the digits, so a code at the very end of a message is
        // not found. The assertion then reports the whole message.
        Matcher otp = Pattern.compile("your otp is (\\d+) ").matcher(msg);
        assertTrue(msg, otp.find());
        return otp.group(1);
    }

    /** Fills in and sends the registration screen. */
    static MyHealthRegistration register(String mobile) {
        // setupActivity takes the activity through create, start and resume, so its views exist
        // before any typing.
        MyHealthRegistration registration = Robolectric.setupActivity(MyHealthRegistration.class);
        type(registration, R.id.editTextUsername, "Neha Joshi");
        type(registration, R.id.editTextPassword, "neha123");
        type(registration, R.id.editTextPhone, mobile);
        registration.findViewById(R.id.buttonRegister).performClick();
        return registration;
    }

    @Test
    public void registerChecksEachFieldSendsTheOtpAndOpensTheOtpScreen() throws Exception {
        MyHealthRegistration registration = Robolectric.setupActivity(MyHealthRegistration.class);
        // Clicking with empty fields and filling them one by one checks that user name, password
        // and phone are reported in that order.
        registration.findViewById(R.id.buttonRegister).performClick();
        assertEquals("Please enter your user name", error(registration, R.id.editTextUsername));
        type(registration, R.id.editTextUsername, "Neha Joshi");
        registration.findViewById(R.id.buttonRegister).performClick();
        assertEquals("Please enter your password", error(registration, R.id.editTextPassword));
        type(registration, R.id.editTextPassword, "neha123");
        registration.findViewById(R.id.buttonRegister).performClick();
        assertEquals("Please enter your phone", error(registration, R.id.editTextPhone));

        type(registration, R.id.editTextPhone, "9111100001");
        registration.findViewById(R.id.buttonRegister).performClick();
        // A complete form opens OTP_Activity and sends a message that carries the code.
        Intent otpScreen = started(registration);
        assertEquals(".OTP_Activity", otpScreen.getComponent().getShortClassName());
        otpIn(sms("9111100001", "your otp is"));

        // Registering the same number a second time is refused with a toast.
        register("9111100001");
        toast("Mobile number already registered");
    }

    @Test
    public void otpAfterRegisteringVerifiesTheAccountAndCanBeResent() throws Exception {
        Intent intent = started(register("9111100002"));
        String otp = otpIn(sms("9111100002", "your otp is"));
        // The OTP screen is built from the exact intent that registration started, so it receives
        // the user id registration put there.
        OTP_Activity screen = Robolectric.buildActivity(OTP_Activity.class, intent).setup().get();

        screen.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        // Picks a wrong code that can never equal the real one: if the real code is 1000 it types
        // 1001, otherwise 1000.
        type(screen, R.id.editTextOtp, otp.equals("1000") ? "1001" : "1000");
        screen.findViewById(R.id.buttonConfirm).performClick();
        toast("Invalid OTP");
        // A rejected code must leave the screen open for another try.
        assertFalse(screen.isFinishing());

        // The outbox size before the click marks the index where the resent message will land.
        int sent = StubServer.outbox.size();
        screen.findViewById(R.id.tvResend).performClick();
        toast("OTP sent again");
        assertEquals(sms("9111100002", "your otp is"), StubServer.outbox.get(sent).optString("msg"));
        // The resend URL kept by registration must contain the code from the first message.
        assertTrue(MyHealthRegistration.urlforotpres.contains(otp));

        type(screen, R.id.editTextOtp, otp);
        screen.findViewById(R.id.buttonConfirm).performClick();
        toast("Your mobile number is verified, please login");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginKeepsAVerifiedUserAndSendsAnOtpToAnUnverifiedOne() throws Exception {
        MyHealth_Login login = Robolectric.setupActivity(MyHealth_Login.class);
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Please enter your mobile number", error(login, R.id.editTextUsername));
        type(login, R.id.editTextUsername, "9876500001");
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Please enter your password", error(login, R.id.editTextPassword));

        type(login, R.id.editTextPassword, "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        toast("Invalid mobile number or password");

        type(login, R.id.editTextPassword, "asha123");
        login.findViewById(R.id.buttonLogin).performClick();
        // A verified account with the right password opens the home screen and keeps id 1 and the
        // returned name in SharedPrefManager.
        assertEquals(".Main2Activity", started(login).getComponent().getShortClassName());
        User user = SharedPrefManager.getInstance(login).getUser();
        assertEquals(1, user.getId());
        assertEquals("Asha Rao", user.getName());

        // started both waits for registration to finish and consumes its OTP-screen intent,
        // leaving this number registered but unverified.
        started(register("9111100003"));
        login = Robolectric.setupActivity(MyHealth_Login.class);
        type(login, R.id.editTextUsername, "9111100003");
        type(login, R.id.editTextPassword, "neha123");
        login.findViewById(R.id.buttonLogin).performClick();
        Intent otpScreen = started(login);
        // An unverified account is sent to OTP_Activity_NEw instead of the home screen.
        assertEquals(".OTP_Activity_NEw", otpScreen.getComponent().getShortClassName());
        String otp = otpIn(sms("9111100003", "your otp is"));
        // The code read here is the latest one sent to this number, and MyHealth_Login's resend
        // URL must contain it.
        assertTrue(MyHealth_Login.urlforotpres.contains(otp));

        OTP_Activity screen = Robolectric.buildActivity(OTP_Activity_NEw.class, otpScreen).setup().get();
        int sent = StubServer.outbox.size();
        screen.findViewById(R.id.tvResend).performClick();
        // Waits for the outbox to grow by one, then checks that the new message carries the same
        // code.
        Wait.until(() -> StubServer.outbox.size() == sent + 1);
        assertTrue(StubServer.outbox.get(sent).optString("msg").contains(otp));
    }

    @Test
    public void forgotPasswordSendsThePasswordByTextMessage() throws Exception {
        MyHealth_Login login = Robolectric.setupActivity(MyHealth_Login.class);
        login.findViewById(R.id.tvForPass).performClick();
        // The forgotten-password dialog reuses the ids editTextOtp and buttonConfirm for its
        // number field and send button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonConfirm).performClick();
        // The empty-number toast appears at once, so it is checked without waiting.
        assertEquals("Please eneter your registered mobilenumber.", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.editTextOtp)).setText("9000000000");
        dialog.findViewById(R.id.buttonConfirm).performClick();
        toast("Mobile number not registered");

        ((EditText) dialog.findViewById(R.id.editTextOtp)).setText("9876500002");
        dialog.findViewById(R.id.buttonConfirm).performClick();
        toast("Password sent to your mobile");
        // A successful send closes the dialog.
        assertFalse(dialog.isShowing());
        sms("9876500002", "your password is ravi123");

        // A second account's password containing &, + and # must come back intact at the end of
        // the message, which checks that those characters survive the round trip.
        login.findViewById(R.id.tvForPass).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextOtp)).setText("9876500003");
        dialog.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(sms("9876500003", "your password is").endsWith("your password is meena&1+2#3"));
    }

    @Test
    public void profileLoadsAndSavesTheDetailsAndAPickedPhoto() throws Exception {
        // Stores a logged-in user directly instead of logging in, so the profile screen has an id
        // to load details for.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
                .userLogin(new User(2, "Ravi Kumar", "9876500002", "https://backend.example/RestApi/profile/"));
        ActProfile profile = Robolectric.setupActivity(ActProfile.class);
        // The name is filled in only after the server replies, so the test waits for it before
        // reading the other fields.
        Wait.until(() -> HomeTest.text(profile, R.id.tvName).equals("Ravi Kumar"));
        assertEquals("9876500002", HomeTest.text(profile, R.id.tvMobile));
        assertEquals("ravi@example.com", HomeTest.text(profile, R.id.tvEmail));
        assertEquals("41", HomeTest.text(profile, R.id.tvAge));

        // Each update with one empty field is refused with a toast, checked in the order name,
        // email, age.
        type(profile, R.id.tvName_bottom, "");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.tvName_bottom, "Ravi K");
        type(profile, R.id.tvEmail, "");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.tvEmail, "ravi.k@example.com");
        type(profile, R.id.tvAge, "");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter age", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.tvAge, "42");

        profile.findViewById(R.id.ivEdit).performClick();
        // The edit icon starts a picker for a result, and the test answers that request itself
        // instead of opening a real picker.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver is given the tiny PNG for that URI, so the screen reads real image
        // bytes.
        shadowOf(profile.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(java.util.Base64.getDecoder().decode(PNG)));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        profile.findViewById(R.id.btnUpdate).performClick();
        toast("Profile updated successfully");
        // The kept photo must change to the address of the newly uploaded file for user 2, which
        // shows the stored photo was replaced.
        Wait.until(() -> SharedPrefManager.getInstance(profile).getUser().getProfilePhoto()
                .startsWith("https://clinic-portal.example/RestApi/profile/user2_"));
        assertEquals("Ravi K", HomeTest.text(profile, R.id.tvName));

        // A fresh screen showing the new values shows the edits were kept, not only shown in the
        // first screen's views.
        ActProfile reopened = Robolectric.setupActivity(ActProfile.class);
        Wait.until(() -> HomeTest.text(reopened, R.id.tvName).equals("Ravi K"));
        assertEquals("ravi.k@example.com", HomeTest.text(reopened, R.id.tvEmail));
        assertEquals("42", HomeTest.text(reopened, R.id.tvAge));
    }

    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
}
