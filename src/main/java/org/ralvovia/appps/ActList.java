/*
 * Base for the app's list screens. onCreate binds a search field and a RecyclerView, and each
 * subclass then calls load, or sets an adapter itself, from its own onCreate after super.onCreate.
 * load posts a JSON body with Volley. When the reply's "response" is "1", its "data" array goes to
 * the subclass's makeAdapter; any other reply has its "message" shown instead. Each keystroke in
 * the search field goes to the current adapter's filter, so every adapter these screens build has
 * to implement Filterable.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list screen: a search field over a RecyclerView whose adapter filters itself.
 */
public abstract class ActList extends AppCompatActivity {
    /**
     * Both views are bound in onCreate, so subclasses may use them only after calling
     * super.onCreate.
     */
    EditText etSearch;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etSearch = findViewById(R.id.etSearch);
        rvList = findViewById(R.id.rvList);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before any adapter is set is ignored, and it is not applied again
                // when the adapter arrives later.
                if (rvList.getAdapter() != null) {
                    ((Filterable) rvList.getAdapter()).getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The adapter that shows these rows.
     */
    abstract RecyclerView.Adapter makeAdapter(JSONArray data) throws JSONException;

    /**
     * Posts to the endpoint and shows the rows of its "data".
     */
    void load(String url, JSONObject object) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws if "response" is missing, or "message" in the else
                            // branch. The catch only logs, so the screen stays as it was.
                            if (response.getString("response").equals("1")) {
                                rvList.setAdapter(makeAdapter(response.getJSONArray("data")));
                            } else {
                                Toast.makeText(ActList.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("BTAG", "Error ==> " + error);
                        Toast.makeText(ActList.this, error + "", Toast.LENGTH_LONG).show();
                    }
                });
        // Each try waits 10 s, and up to 3 retries follow with the default backoff multiplier, so
        // one POST may reach the server more than once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes through the app-wide queue held by AppController.instance.
        AppController.instance.addRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
