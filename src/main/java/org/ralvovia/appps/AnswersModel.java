/*
 * Holds one answer read from a JSON object. optString turns a missing key into an empty string
 * rather than null, so the getters never return null.
 */
package org.ralvovia.appps;

import org.json.JSONObject;

public class AnswersModel {
    private String answer, answered_date, expert_name;

    public AnswersModel(JSONObject object) {
        answer = object.optString("answer");
        answered_date = object.optString("answered_date");
        expert_name = object.optString("expert_name");
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswered_date() {
        return answered_date;
    }

    public String getExpert_name() {
        return expert_name;
    }
}
