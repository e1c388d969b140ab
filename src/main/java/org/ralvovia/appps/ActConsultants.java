/*
 * Lists the logged-in user's consultations. The kept user id goes in the POST body to the
 * consultations endpoint through ActList.load, and each object in the reply's data array is
 * wrapped in a ConsultantModel for AdpConsultant.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralvovia.appps.Model.SharedPrefManager;

import java.util.ArrayList;

public class ActConsultants extends ActList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My Consultations");
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", SharedPrefManager.getInstance(this).getUser().getId());
            load("https://backend.example/RestApi/get_consultations.php", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    RecyclerView.Adapter makeAdapter(JSONArray data) throws JSONException {
        ArrayList<ConsultantModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(new ConsultantModel(data.getJSONObject(i)));
        }
        return new AdpConsultant(list, this);
    }
}
