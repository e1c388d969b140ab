/*
 * Signs a user in with mobile number and password against the backend login endpoint. A
 * forgot-password dialog checks the number and texts the stored password back. Login replies split
 * three ways: "1" saves the returned user in SharedPrefManager and opens Main2Activity; "2" texts
 * a returned OTP and opens OTP_Activity_NEw with the user id; anything else shows the server's
 * message. The progress bar is shown before the request and hidden on every outcome. All requests
 * use AppController's shared queue with a 10000 ms timeout and three retries.
 */
package org.ralvovia.appps;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralvovia.appps.Model.SharedPrefManager;
import org.ralvovia.appps.Model.User;

public class MyHealth_Login extends AppCompatActivity {
    EditText editTextUsername, editTextPassword;
    LinearLayout layout;
    ProgressBar progressBar;
    TextView tvForPass;
    /**
     * Static copy of the last OTP SMS URL built by this class's callOTP. It is separate from
     * MyHealthRegistration's field of the same name.
     */
    public static String urlforotpres = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health__login);
        // finish() does not end onCreate, so the views and listeners below are still set up before
        // the activity closes.
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
        }
        progressBar = findViewById(R.id.progressBar);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);
        tvForPass=findViewById(R.id.tvForPass);
         tvForPass.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 final  Dialog dialog=new Dialog(MyHealth_Login.this);
                 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialog.setContentView(R.layout.dlg_forgotpassword);
                 // Makes the dialog full width, with its height sized to the content.
                 dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                 // The mobile number is typed into the dialog's editTextOtp view.
                 final EditText editTextMobile = dialog.findViewById(R.id.editTextOtp);

                 AppCompatButton buttonConfirm = dialog.findViewById(R.id.buttonConfirm);
                 buttonConfirm.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Trimmed before the empty check, so spaces alone count as empty, unlike
                         // on the login form.
                         if(editTextMobile.getText().toString().trim().equals("")){
                             Toast.makeText(MyHealth_Login.this, "Please eneter your registered mobilenumber.", Toast.LENGTH_SHORT).show();
                         }else{
                             // The dialog is passed on so that checkNumber can close it only after
                             // the password has been sent.
                             checkNumber(editTextMobile.getText().toString().trim(),dialog);
                         }
                     }
                 });
                 dialog.show();

             }
         });






        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
        findViewById(R.id.textViewRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top, and this screen stays in the back stack.
                startActivity(new Intent(getApplicationContext(), MyHealthRegistration.class));
            }
        });



    }


    /**
     * Validates untrimmed input, mobile first and then password, and stops at the first empty
     * field. The mobile number is read from editTextUsername.
     */
    private void userLogin() {
        try {

            final String mobile = editTextUsername.getText().toString();
            final String pass = editTextPassword.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                editTextUsername.setError("Please enter your mobile number");
                editTextUsername.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(pass)) {
                editTextPassword.setError("Please enter your password");
                editTextPassword.requestFocus();
                return;
            }

            progressBar.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", pass);
            Log.w("BTAG", " URL " + "https://backend.example/RestApi/login.php");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/RestApi/login.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.w("BTAG", " Response==> " + response.optString("response"));
                        if (response.getString("response").equals("1")) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MyHealth_Login.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            JSONObject jsonObject_data = response.getJSONObject("data");
                            // The id arrives as a string and is parsed to int. The photo URL is
                            // the backend's profile path followed by the returned profile_photo
                            // name.
                            User user = new User(Integer.parseInt(jsonObject_data.getString("id")), jsonObject_data.getString("name"), jsonObject_data.getString("mobile"), "https://backend.example/RestApi/profile/" + jsonObject_data.getString("profile_photo"));
                            // Saved before Main2Activity starts, so that screen, and any later
                            // launch of this one, sees the user as logged in.
                            SharedPrefManager.getInstance(MyHealth_Login.this).userLogin(user);
                            Intent intent = new Intent(MyHealth_Login.this, Main2Activity.class);
                            startActivity(intent);
                            finish();
                        } else if (response.getString("response").equals("2")) {
                            progressBar.setVisibility(View.GONE);
                            // Called while the mobile box still holds the number, because callOTP
                            // reads it from editTextUsername.
                            callOTP(response.getString("otp"));
                            // This activity is not finished here, so Back from the OTP screen
                            // returns to the login form.
                            Intent intent = new Intent(MyHealth_Login.this, OTP_Activity_NEw.class);
                            intent.putExtra("user_id", response.getString("user_id"));
                            startActivity(intent);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MyHealth_Login.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Hidden here as well, so a reply missing response, message, data or any
                        // data field does not leave the spinner running.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                       progressBar.setVisibility(View.GONE);
                    Log.w("BTAG", "Error ==> "+error);
                    Toast.makeText(MyHealth_Login.this, error + "", Toast.LENGTH_LONG).show();

                }
            });
            // Three retries at the default backoff give timeouts of 10000, 20000, 40000 and 80000
            // ms. A login POST may therefore reach the server up to four times.
            int socketTimeout = 10000;//10 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            AppController.instance.
                    getRequestqueue().
                    add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same SMS as in registration, but takes the number from editTextUsername. The URL
     * is built twice, and both copies must match.
     */
    private void callOTP(String otp) {
        Log.w("BTAG", " URL " + "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+editTextUsername.getText().toString().trim());
        urlforotpres = "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+Uri.encode(editTextUsername.getText().toString().trim())+"&msg=hello%20%20your otp is "+otp+" . Please do not share it with anyone.&msg_type=TEXT&userid=YOUR_USER_ID&auth_scheme=plain&password=YOUR_PASSWORD&v=1.1&format=text";
        CustomRequestString stringRequest = new CustomRequestString(Request.Method.GET, "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+Uri.encode(editTextUsername.getText().toString().trim())+"&msg=hello%20%20your otp is "+otp+" . Please do not share it with anyone.&msg_type=TEXT&userid=YOUR_USER_ID&auth_scheme=plain&password=YOUR_PASSWORD&v=1.1&format=text", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("BTAG", "Error ==> "+error);
                Toast.makeText(MyHealth_Login.this, error + "", Toast.LENGTH_LONG).show();

            }
        });
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.instance.
                getRequestqueue().
                add(stringRequest);

    }
    /**
     * Posts the number to check_user. Replies "1" or "2" only show the server's message and leave
     * the dialog open. Any other reply must carry password, which is texted to mob before the
     * dialog closes.
     */
    private void checkNumber(final String mob, final Dialog dialog) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mob);
            Log.w("BTAG", " Params==> "+jsonObject+" URL "+"https://backend.example/RestApi/check_user.php");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/RestApi/check_user.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.w("BTAG", " Response==> "+response.optString("response"));
                        if(response.getString("response").equals("1")||response.getString("response").equals("2")) {
                            Toast.makeText(MyHealth_Login.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }else {
                            sendPassword(mob,response.getString("password"));
                            dialog.dismiss();
                            // Shown as soon as the SMS request is queued, before the gateway has
                            // answered.
                            Toast.makeText(MyHealth_Login.this, "Password sent to your mobile" , Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w("BTAG", "Error ==> "+error);
                    Toast.makeText(MyHealth_Login.this, error + "", Toast.LENGTH_LONG).show();

                }
            });int socketTimeout = 10000;//10 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            AppController.instance.
                    getRequestqueue().
                    add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike callOTP, this URL-encodes both phone and password, so characters such as & or spaces
     * in the password keep the query string intact. The gateway's reply body is ignored; only
     * failures are logged and toasted.
     */
    private void sendPassword(String phone, String password) {
        Log.w("BTAG", " URL " + "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+phone);
        CustomRequestString stringRequest = new CustomRequestString(Request.Method.GET, "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+Uri.encode(phone)+"&msg=hello%20%20your password is "+Uri.encode(password)+"&msg_type=TEXT&userid=YOUR_USER_ID&auth_scheme=plain&password=YOUR_PASSWORD&v=1.1&format=text", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("BTAG", "Error ==> "+error);
                Toast.makeText(MyHealth_Login.this, error + "", Toast.LENGTH_LONG).show();

            }
        });
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.instance.
                getRequestqueue().
                add(stringRequest);

    }
}
