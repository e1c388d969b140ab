/*
 * Lists the diet plan PDFs bundled in the app's assets, with no network call, and hands their file
 * names to AdpFreeDiet.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

public class ActFreeDiet extends ActList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Free Diet Plans");
        try {
            JSONArray pdfList = new JSONArray();
            // list("") reads only the top asset folder. Any name containing "pdf" anywhere is
            // kept, in the order list returns them.
            for (String file : getAssets().list("")) {
                if (file.contains("pdf")) {
                    pdfList.put(file);
                }
            }
            // The adapter is set directly instead of through load, because the names are already
            // on the device.
            rvList.setAdapter(makeAdapter(pdfList));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    RecyclerView.Adapter makeAdapter(JSONArray data) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(data.getString(i));
        }
        return new AdpFreeDiet(list, this);
    }
}
