/*
 * A Volley string request that also carries a map of form parameters. getParams returns the map
 * given to the constructor, and Volley encodes that map into the body of POST or PUT requests.
 */
package org.ralvovia.appps;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class CustomRequestString extends StringRequest {
    private Map<String, String> params;

    public CustomRequestString(int method, String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
