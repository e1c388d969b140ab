/*
 * Holds a blog's title and description read from a JSON object; each is an empty string when its
 * key is absent.
 */
package org.ralvovia.appps;

import org.json.JSONObject;

public class BlogsModel {
    private String title, description;

    public BlogsModel(JSONObject object) {
        title = object.optString("title");
        description = object.optString("description");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
