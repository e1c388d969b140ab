/*
 * Confirms a phone number with a one-time password. Confirm posts the user id from the launching
 * intent together with the typed code, and Resend sends a GET to the URL that resendUrl returns.
 * The server's message is always shown after a verify reply, but the screen closes only when
 * "response" is "1", so a wrong code leaves the user here to try again. Subclasses change only
 * where Resend points.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the OTP that registration sent by SMS; Resend sends that SMS again.
 */
public class OTP_Activity extends AppCompatActivity {
    EditText editTextOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_otp);
        editTextOtp = findViewById(R.id.editTextOtp);
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if (editTextOtp.getText().toString().trim().equals("")) {
                    Toast.makeText(OTP_Activity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp(editTextOtp.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.tvResend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null params means no form fields are sent, so everything the resend needs must
                // already be in the URL from resendUrl.
                AppController.instance.addRequestQueue(new CustomRequestString(Request.Method.GET, resendUrl(), null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Any successful reply counts as sent; the response body is never
                                // inspected.
                                Toast.makeText(OTP_Activity.this, "OTP sent again", Toast.LENGTH_SHORT).show();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(OTP_Activity.this, error + "", Toast.LENGTH_LONG).show();
                            }
                        }));
            }
        });
    }

    /**
     * Called on each click, so it returns whatever the static field holds at that moment.
     * OTP_Activity_NEw overrides it.
     */
    String resendUrl() {
        return MyHealthRegistration.urlforotpres;
    }

    private void verifyOtp(String otp) {
        try {
            JSONObject jsonObject = new JSONObject();
            // user_id comes from the intent's string extra. Without that extra, put with a null
            // value leaves no user_id key in the body at all.
            jsonObject.put("user_id", getIntent().getStringExtra("user_id"));
            jsonObject.put("otp", otp);
            AppController.instance.addRequestQueue(new JsonObjectRequest(Request.Method.POST,
                    "https://backend.example/RestApi/verify_otp.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Toast.makeText(OTP_Activity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        if (response.getString("response").equals("1")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w("BTAG", "Error ==> " + error);
                    Toast.makeText(OTP_Activity.this, error + "", Toast.LENGTH_LONG).show();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
