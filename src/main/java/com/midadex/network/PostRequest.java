/*
 * Volley string request sent with method 1, which Volley defines as POST. It supplies the stored
 * map as form parameters, reports HIGH priority by default and sends no extra headers.
 */
package com.midadex.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PostRequest extends StringRequest {

    public Map<String, String> params;

    /**
     * Public and mutable, so a caller can change the priority before queueing the request.
     */
    public Request.Priority priority = Request.Priority.HIGH;

    public PostRequest(String url, Map<String, String> params,
                       Response.Listener<String> reponseListener, Response.ErrorListener errorListener) {
        // 1 = POST
        super(1, url, reponseListener, errorListener);
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<String, String>();
    }

}
