/*
 * Collects a user name, password and phone number, checks none is empty, and posts them as JSON to
 * the backend register endpoint through the application-wide request queue. When the backend
 * answers with response "1", the OTP it returned is sent to the entered phone by an SMS gateway
 * GET request. The user id is then handed to OTP_Activity and this screen closes. A second path,
 * register followed by confirmOtp, posts form fields to a separate demo service on this activity's
 * own queue and confirms the code in a dialog, reopening the dialog until the server says success.
 * The register button and the sign-up link both start userRegister.
 */
package org.ralvovia.appps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthRegistration extends AppCompatActivity implements View.OnClickListener {

    /**
     * editTextConfirmOtp is bound only when confirmOtp inflates its dialog. It is bound again on
     * every reopen, so it always points at the newest dialog's widget.
     */
    private EditText editTextUsername, editTextPassword, editTextPhone, editTextConfirmOtp;
    /**
     * buttonConfirm, like editTextConfirmOtp, comes from the newest confirm dialog and is null
     * until confirmOtp has run once.
     */
    private AppCompatButton buttonRegister, buttonConfirm;
    /**
     * Created in onCreate and used by register and confirmOtp. userRegister and callOTP go through
     * AppController's shared queue instead.
     */
    private RequestQueue requestQueue;
    TextView linkSignup;
    /**
     * register fills these from the text boxes, and getParams reads them later, when Volley builds
     * the request body. So confirmOtp sends whatever username register last stored.
     */
    private String username, password, phone;
    /**
     * Holds the full SMS gateway request URL last built by callOTP, including the OTP. It is
     * static, so it outlives this activity instance and is shared by all instances.
     */
    public static String urlforotpres = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myhealth_register);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextPhone = findViewById(R.id.editTextPhone);
        linkSignup = findViewById(R.id.linkSignup);


        buttonRegister = findViewById(R.id.buttonRegister);

        requestQueue = Volley.newRequestQueue(this);

        //attaching listener to button
        buttonRegister.setOnClickListener(this);
        // The sign-up link runs the same validation and request as the register button.
        linkSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userRegister();
            }
        });
    }

    /**
     * Shows a dialog asking for the code; its confirm button posts the code with the stored
     * username. Success opens when the reply body equals "success", ignoring case. Any other body
     * shows a toast and calls this method again, so a fresh dialog appears for each wrong attempt,
     * with no limit on attempts.
     */
    private void confirmOtp() throws JSONException {
        //creating a layout inflater object to inflate the view of our custom alertdialog layout
        LayoutInflater inflater = LayoutInflater.from(this);

        //getting the view
        View subView = inflater.inflate(R.layout.dialog_confirm, null);

        //initing the widgets
        buttonConfirm = subView.findViewById(R.id.buttonConfirm);
        editTextConfirmOtp = subView.findViewById(R.id.editTextOtp);

        //Displaying an alertdialog to get the confirmation code
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);

        //Creating the alert dialog
        final AlertDialog alertDialog = builder.create();

        //Displaying the alert dialog
        alertDialog.show();

        //Adding a click listener to the button to get the confirmation
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismissing the dialogue
                alertDialog.dismiss();

                //Displaying a progressbar
                final ProgressDialog loading = ProgressDialog.show(MyHealthRegistration.this, "Authenticating", "Please wait while we check the entered code", false, false);


                //Getting the user entered otp from edittext
                final String otp = editTextConfirmOtp.getText().toString().trim();


                //Creating an  request
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://otp-demo.example/AndroidOTP/confirm.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //if the server returned the string success
                                if (response.equalsIgnoreCase("success")) {
                                    //Dismissing the progress dialog
                                    loading.dismiss();

                                    //Starting the profile activity
                                    startActivity(new Intent(MyHealthRegistration.this, Success.class));
                                } else {
                                    // Dismissed before the dialog reopens, so the spinner does not
                                    // stay over the new prompt.
                                    loading.dismiss();
                                    //if the server response is not success
                                    //Displaying an error message on toast
                                    Toast.makeText(MyHealthRegistration.this, "Wrong OTP Please Try Again", Toast.LENGTH_LONG).show();
                                    try {
                                        confirmOtp();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                //Dismissing the progressbar on response
                                loading.dismiss();
                                //Showing toast
                                Toast.makeText(MyHealthRegistration.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<>();

                        //Adding parameters
                        params.put("otp", otp);
                        params.put("username", username);

                        //returning parameters
                        return params;
                    }
                };

                //Adding the request to the queue
                requestQueue.add(stringRequest);
            }
        });
    }

    /**
     * Trims the three inputs, stores them in the fields, then posts them form-encoded. A JSON
     * reply whose ErrorMessage equals "Success" (ignoring case) leads to confirmOtp; any other
     * value shows a toast. A reply that isn't JSON or lacks ErrorMessage throws JSONException,
     * which is only printed, so the user sees no message.
     */
    private void register() {
        //Displaying a progress dialog
        final ProgressDialog loading = ProgressDialog.show(this, "Registering", "Please wait...", false, false);

        //Getting user data


        username = editTextUsername.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        phone = editTextPhone.getText().toString().trim();



        //Again creating the string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://otp-demo.example/AndroidOTP/register.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Hiding the progressbar
                        loading.dismiss();
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);

                            //if no error in response
                            if (obj.getString("ErrorMessage").equalsIgnoreCase("Success")) {
                                //Calling method to get validation screen
                                confirmOtp();
                            } else {
                                //Displaying a toast
                                Toast.makeText(MyHealthRegistration.this, "Username or Phone number already registered", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progressbar
                        loading.dismiss();
                        //Displaying a toast
                        Toast.makeText(MyHealthRegistration.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();


                //Adding parameters
                params.put("username", username);
                params.put("password", password);
                params.put("phone", phone);

                //returning parameters
                return params;
            }
        };

        //Adding the request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        userRegister();
    }

    /**
     * Checks the raw, untrimmed text, so a field holding only spaces passes. Checks run in
     * username, password, phone order and stop at the first empty field, setting its error and
     * focusing it.
     */
    private void userRegister() {
        try {

            final String name = editTextUsername.getText().toString();
            final String pass = editTextPassword.getText().toString();
            final String mobile = editTextPhone.getText().toString();

            if (TextUtils.isEmpty(name)) {
                editTextUsername.setError("Please enter your user name");
                editTextUsername.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(pass)) {
                editTextPassword.setError("Please enter your password");
                editTextPassword.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(mobile)) {
                editTextPhone.setError("Please enter your phone");
                editTextPhone.requestFocus();
                return;
            }

            // The JSON keys are name, mobile and password, which differ from the form field names
            // register sends.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", pass);
            Log.w("BTAG", " URL " + "https://backend.example/RestApi/register.php");
            // Success means the response field equals the string "1". The JSON must then also hold
            // otp and user_id, or getString throws and the catch only prints the trace. Any other
            // value shows the server's message.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/RestApi/register.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.w("BTAG", " Response==> " + response.optString("response"));
                        if (response.getString("response").equals("1")) {
                            // Called before finish, because callOTP reads the phone from
                            // editTextPhone at the moment it runs.
                            callOTP(response.getString("otp"));
                            Intent intent = new Intent(MyHealthRegistration.this, OTP_Activity.class);
                            intent.putExtra("user_id", response.getString("user_id"));
                            // finish removes this screen, so Back from OTP_Activity does not
                            // return to the filled form.
                            startActivity(intent);finish();
                        } else {
                            Toast.makeText(MyHealthRegistration.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w("BTAG", "Error ==> "+error);
                    Toast.makeText(MyHealthRegistration.this, error + "", Toast.LENGTH_LONG).show();

                }
            });
            // With zero retries, DefaultRetryPolicy makes a single attempt that times out after
            // 10000 ms. The request is never resent, so a slow backend shows up at once as an
            // error toast.
            int socketTimeout = 10000;//10 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            AppController.instance.
                    getRequestqueue().
                    add(jsonObjectRequest);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the SMS gateway GET URL: a fixed prefix ending in 91, then the URL-encoded trimmed
     * phone, then a message embedding otp. It stores this URL in urlforotpres and queues it. The
     * same URL is written out twice, and both copies must change together. The success body is
     * ignored; only failures are logged and toasted.
     */
    private void callOTP(String otp) {
        // The logged URL uses the unencoded phone and stops before the message, so the log never
        // shows the OTP.
        Log.w("BTAG", " URL " + "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+editTextPhone.getText().toString().trim());
        urlforotpres = "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+Uri.encode(editTextPhone.getText().toString().trim())+"&msg=hello%20%20your otp is "+otp+" . Please do not share it with anyone.&msg_type=TEXT&userid=YOUR_USER_ID&auth_scheme=plain&password=YOUR_PASSWORD&v=1.1&format=text";
        CustomRequestString stringRequest = new CustomRequestString(Request.Method.GET, "https://enterprise.smsgupshup.com/GatewayAPI/rest?method=SendMessage&send_to=91"+Uri.encode(editTextPhone.getText().toString().trim())+"&msg=hello%20%20your otp is "+otp+" . Please do not share it with anyone.&msg_type=TEXT&userid=YOUR_USER_ID&auth_scheme=plain&password=YOUR_PASSWORD&v=1.1&format=text", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("BTAG", "Error ==> "+error);
                Toast.makeText(MyHealthRegistration.this, error + "", Toast.LENGTH_LONG).show();

            }
        });
        // Three retries with the default backoff multiplier of 1 double the timeout each time:
        // 10000, 20000, 40000, then 80000 ms. One failing send can therefore take 150 seconds
        // before the error toast appears.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.instance.
                getRequestqueue().
                add(stringRequest);

    }
}
