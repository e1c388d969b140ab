/*
 * The same OTP screen, except that Resend uses the URL kept by MyHealth_Login.
 */
package org.ralvovia.appps;

/**
 * The OTP screen that login opens for an account not yet verified.
 */
public class OTP_Activity_NEw extends OTP_Activity {
    @Override
    String resendUrl() {
        return MyHealth_Login.urlforotpres;
    }
}
