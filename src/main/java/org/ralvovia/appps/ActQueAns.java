/*
 * Shows questions with their answers. An empty JSON body is posted to the questions endpoint via
 * ActList.load, and each returned object, nested answers included, becomes a QuestionsAnswersModel
 * for AdpAnsList.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ActQueAns extends ActList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Questions & Answers");
        load("https://backend.example/RestApi/get_questions.php", new JSONObject());
    }

    @Override
    RecyclerView.Adapter makeAdapter(JSONArray data) throws JSONException {
        ArrayList<QuestionsAnswersModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // QuestionsAnswersModel parses the nested answers itself.
            list.add(new QuestionsAnswersModel(data.getJSONObject(i)));
        }
        return new AdpAnsList(list, this);
    }
}
