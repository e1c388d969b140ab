/*
 * Shows the blog list: it posts an empty JSON body to the blogs endpoint through ActList.load. It
 * then turns each returned object into a BlogsModel row for AdpBlogsList.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ActBlogs extends ActList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Blogs");
        load("https://backend.example/RestApi/get_blogs.php", new JSONObject());
    }

    @Override
    RecyclerView.Adapter makeAdapter(JSONArray data) throws JSONException {
        // ActList calls this only when the reply's response is "1", and rows keep the order the
        // server sent.
        ArrayList<BlogsModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(new BlogsModel(data.getJSONObject(i)));
        }
        return new AdpBlogsList(list, this);
    }
}
