/*
 * Holds the app-wide Volley queue. onCreate publishes the Application object in the static
 * instance; the queue is created on first use and then reused for every request.
 */
package org.ralvovia.appps;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    public static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestqueue() {
        if (requestQueue == null) {
            // The queue is built on the application context, so it holds no Activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addRequestQueue(Request<T> request) {
        getRequestqueue().add(request);
    }
}
