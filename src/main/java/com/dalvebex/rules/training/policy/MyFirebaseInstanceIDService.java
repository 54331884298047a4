/*
 * Keeps the server's copy of this device's push token current: each refreshed token is posted with
 * the stored user_id and unique_id. The reply's headers.rendom goes to SessionHelper, and a status
 * "9" answer makes the service post the same token again.
 */
package com.dalvebex.rules.training.policy;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.JsonObjectRequest;
import unnamed.SessionHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Sent even when getToken returned null; sendRegistrationToServer then posts an empty
        // token.
        sendRegistrationToServer(refreshedToken);
    }

    //Storing the token to the server for the logged-in user
    public final void sendRegistrationToServer(String token) {
        RequestQueue queue = Volley.newRequestQueue(MyFirebaseInstanceIDService.this);
        Map<String,String> parms = new HashMap<>();
        parms.put("user_id",AppPreferences.getString(MyFirebaseInstanceIDService.this,AppPreferences.USER_ID,""));
        parms.put("unique_id",AppPreferences.getString(MyFirebaseInstanceIDService.this,AppPreferences.UNIQUE_ID,""));
        parms.put("token",token != null ? token : "");
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, ApiUrls.BASE_URL+ApiUrls.TOKEN_PATH, parms,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getJSONObject("data").getString("status");
                            SessionHelper.storeRandomKey(response.getJSONObject("headers").getString("rendom"));
                            if (status.equals("9")) {
                                sendRegistrationToServer(token);
                            }
                            Log.d(TAG, "Token sent, status " + status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; no resend is scheduled here.
                        Log.w(TAG, "Token not sent: " + error);
                    }
                }
        );
        request.setShouldCache(false);
        queue.add(request);
    }
}
