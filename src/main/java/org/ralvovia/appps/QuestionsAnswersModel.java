/*
 * Holds one question, its type and its answers, all parsed from a JSON object.
 */
package org.ralvovia.appps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class QuestionsAnswersModel {
    private String question, question_type;
    private ArrayList<AnswersModel> answersModels = new ArrayList<>();

    public QuestionsAnswersModel(JSONObject object) {
        question = object.optString("question");
        question_type = object.optString("question_type");
        JSONArray answers = object.optJSONArray("answers");
        // A missing or non-array "answers" value leaves the list empty. The null check sits in the
        // loop condition, so no separate branch is needed.
        for (int i = 0; answers != null && i < answers.length(); i++) {
            answersModels.add(new AnswersModel(answers.optJSONObject(i)));
        }
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion_type() {
        return question_type;
    }

    /**
     * Returns the live list, so a caller's changes show up in this model.
     */
    public ArrayList<AnswersModel> getAnswersModels() {
        return answersModels;
    }
}
