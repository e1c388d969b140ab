/*
 * Profile screen that loads the signed-in user's details from the server on open, lets the user
 * pick a gallery photo, and posts edited fields back. Both requests take the user id from
 * SharedPrefManager and share one progress dialog. The dialog is shown before sending and
 * dismissed in both the success and error listeners. A "response" value of "0" counts as success.
 * A picked photo is kept as base64 JPEG in encodedPhoto until the next update. A successful update
 * calls getProfile again, so the view reflects the server's copy.
 */
package org.ralvovia.appps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralvovia.appps.Model.SharedPrefManager;

public class ActProfile extends AppCompatActivity {
    TextView tvMobile, tvName;
    EditText tvName_bottom, tvEmail, tvAge;
    CircleImageView ivProfile;
    ImageView ivEdit;
    Button btnUpdate;
    RadioButton rbMale,rbFMale;
    /**
     * Shared by getProfile and updateProfile; a successful update dismisses it and the getProfile
     * reload then shows it again.
     */
    ProgressDialog dialog;
    /**
     * Base64 of the last picked photo as JPEG; it stays null until a photo is picked and is
     * assigned only in onActivityResult, so later updates resend the same photo.
     */
    String encodedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait ...");
        ivProfile = findViewById(R.id.ivProfile);
        ivEdit = findViewById(R.id.ivEdit);
        tvName_bottom = findViewById(R.id.tvName_bottom);
        tvEmail = findViewById(R.id.tvEmail);
        tvAge = findViewById(R.id.tvAge);
        tvMobile = findViewById(R.id.tvMobile);
        tvName = findViewById(R.id.tvName);
        btnUpdate = findViewById(R.id.btnUpdate);
        rbMale = findViewById(R.id.rbMale);
        rbFMale = findViewById(R.id.rbFMale);
        // Male is the default, so an update carries a sex value even when the server returns
        // neither Male nor Female.
        rbMale.setChecked(true);

        // The response arrives later on the main thread and overwrites whatever the fields hold at
        // that moment.
        getProfile();

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 100 is the value onActivityResult matches to recognise the returned
                // gallery pick.
                startActivityForResult(galleryIntent, 100);

            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, email and age must be non-blank after trimming; the first empty one is
                // reported and no request is sent. Mobile is shown read-only and is not sent.
                if (tvName_bottom.getText().toString().trim().equals("")){
                    Toast.makeText(ActProfile.this, "Please enter name", Toast.LENGTH_SHORT).show();
                }else if (tvEmail.getText().toString().trim().equals("")){
                    Toast.makeText(ActProfile.this, "Please enter email", Toast.LENGTH_SHORT).show();
                }else if (tvAge.getText().toString().trim().equals("")){
                    Toast.makeText(ActProfile.this, "Please enter age", Toast.LENGTH_SHORT).show();
                }else {
                    updateProfile();
                }
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data is handled; a cancelled pick leaves the current image
        // and encodedPhoto unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri contentURI = data.getData();
                    try {
                        // Loads the full-size bitmap, shows it at once, then encodes it for
                        // upload; a read failure keeps the previous encodedPhoto.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                        ivProfile.setImageBitmap(bitmap);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // JPEG at quality 60 keeps the upload smaller than a full-quality
                        // encoding.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);

                        byte[] imageArray = bytes.toByteArray();
                        // NO_WRAP yields one unbroken base64 line with no newline characters
                        // inside the JSON value.
                        encodedPhoto = Base64.encodeToString(imageArray, Base64.NO_WRAP);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ActProfile.this, "Could not read the picked photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void getProfile() {
        try {
            dialog.show();
            JSONObject object = new JSONObject();
            object.put("user_id", SharedPrefManager.getInstance(this).getUser().getId());


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://clinic-portal.example/RestApi/get_profile.php",
                    object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            Log.w("BTAG", "Response " + response);
                            try {
                                // Any value other than "0" counts as failure and the server's
                                // message is shown; a missing key throws JSONException, which is
                                // only logged.
                                if (response.getString("response").equals("0")) {
                                    // A sex value other than Male or Female leaves the current
                                    // radio selection as it is.
                                    if (response.getString("sex").equals("Male")){
                                        rbMale.setChecked(true);
                                    }else if (response.getString("sex").equals("Female")){
                                        rbFMale.setChecked(true);
                                    }
                                    // profile_photo is a file name appended to the profile
                                    // directory URL. The full URL is saved through updateprof and
                                    // loaded here with Picasso, which falls back to the
                                    // onlinepngtools mipmap if loading fails.
                                    SharedPrefManager.getInstance(ActProfile.this).updateprof("https://clinic-portal.example/RestApi/profile/"+
                                           response.getString("profile_photo"));
                                    Picasso.with(ActProfile.this).load("https://clinic-portal.example/RestApi/profile/"+
                                            response.getString("profile_photo"))
                                            .error(R.mipmap.onlinepngtools)
                                            .into(ivProfile);
                                    // These fields are filled after the photo load is started; a
                                    // missing key throws and stops the rest, so later fields keep
                                    // their old text.
                                    tvMobile.setText(response.getString("mobile"));
                                    tvAge.setText(response.getString("age"));
                                    tvEmail.setText(response.getString("email"));
                                    tvName_bottom.setText(response.getString("name"));
                                    tvName.setText(response.getString("name"));
                                } else {
                                    Toast.makeText(ActProfile.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or timeout errors only close the dialog; no message is shown
                            // and the fields keep their values.
                            dialog.dismiss();
                        }
                    });
            // Sets a 10-second timeout with up to 3 retries, using the default backoff multiplier,
            // before the error listener runs.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued through AppController's shared instance; the call returns at once and the
            // results arrive through the listeners.
            AppController.instance.addRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    private void updateProfile() {
        try {
            dialog.show();
            JSONObject object = new JSONObject();
            object.put("user_id", SharedPrefManager.getInstance(this).getUser().getId());
            object.put("name", tvName_bottom.getText().toString().trim());
            object.put("email", tvEmail.getText().toString().trim());
            // If neither radio button is checked, the sex key is left out of the body.
            if (rbMale.isChecked()){
                object.put("sex", "Male");
            }else if (rbFMale.isChecked()){
                object.put("sex", "Female");
            }
            object.put("age", tvAge.getText().toString().trim());
            // While encodedPhoto is still null, org.json drops the profile_photo key instead of
            // sending a value.
            object.put("profile_photo", encodedPhoto);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://clinic-portal.example/RestApi/save_profile.php",
                    object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            Log.w("BTAG", "Response " + response);
                            try {
                                if (response.getString("response").equals("0")) {
                                    // Sets the header name right away, then getProfile reloads
                                    // every field and the stored photo URL from the server.
                                    tvName.setText(tvName_bottom.getText().toString().trim());
                                    getProfile();
                                    Toast.makeText(ActProfile.this, response.getString
                                            ("message"), Toast.LENGTH_SHORT).show();


                                } else {
                                    Toast.makeText(ActProfile.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed save only dismisses the dialog; the edited fields remain,
                            // so the user can press update again.
                            dialog.dismiss();
                        }
                    });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.instance.addRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
        }
    }
}
