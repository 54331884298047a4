/*
 * Serves as the sign-in screen. A stored logged-in flag skips straight to Dashboard; otherwise the
 * form checks that mobile and password are not blank, shows a blocking progress dialog and, if a
 * network is active, POSTs the credentials with the device's ANDROID_ID. The answer's "rendom"
 * header goes into SessionHelper before the status is acted on, so the next request carries it.
 * Status "1" stores the user fields, each run through crypt.decrypt, in AppPreferences, sets the
 * logged-in flag and opens Dashboard; status "9" sends the same request again; any other status
 * toasts the server's message.
 */
package com.dalvebex.rules.training.policy.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dalvebex.rules.training.policy.MCrypt;
import com.dalvebex.rules.training.policy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.JsonObjectRequest;
import unnamed.NetworkUtils;
import unnamed.SessionHelper;

public class MainActivity extends AppCompatActivity {
    public EditText mobileField,passwordField;
    public MCrypt crypt;
    public Button signInButton;
    public TextView signUpLink;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so a returning user never inflates this layout.
        // The finish and return keep this screen off the back stack and skip the view lookups
        // below, which would otherwise run on a finishing activity.
        if (AppPreferences.getBoolean(MainActivity.this, AppPreferences.LOGGED_IN, false)) {
            startActivity(new Intent(MainActivity.this, Dashboard.class));
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // crypt is built once per screen from this Context; the response handler below reuses it
        // for every user field.
        crypt = new MCrypt(this);

        mobileField = findViewById(R.id.ed_mob);
        passwordField = findViewById(R.id.ed_pass);
        signInButton = findViewById(R.id.signin);
        signUpLink = findViewById(R.id.signup);
        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,SignUpActivity.class));
                // Finishing here means Back on the sign-up screen does not return to this one.
                finish();
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of trim, input of only spaces counts as empty. The mobile field is
                // checked first, so only one error shows at a time and focus moves to that field.
                // The request below still sends the text untrimmed.
                if(mobileField.getText().toString().trim().equals(""))
                {
                    mobileField.setError("Please Enter Mobile number");
                    mobileField.requestFocus();
                }
                else if(passwordField.getText().toString().trim().equals(""))
                {
                    passwordField.setError("Please Enter Password");
                    passwordField.requestFocus();
                }
                else
                {
                    // A new dialog is made for each attempt, and the user can close it neither by
                    // Back nor by an outside tap, so every branch that ends an attempt has to
                    // dismiss it.
                    progressDialog=new ProgressDialog(MainActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Please Wait....");
                    progressDialog.show();
                    // Offline is detected before anything is queued, so the dialog is dismissed at
                    // once and no request is built.
                    if(NetworkUtils.isOnline(MainActivity.this)) {
                        sendSignInRequest();
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds and queues the POST. The result arrives later on the main thread through exactly one
     * of the two listeners below.
     */
    public final void sendSignInRequest()
    {
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        final String url= ApiUrls.BASE_URL+ApiUrls.LOGIN_PATH;
        Map<String, String> parms = new HashMap<>();
        parms.put("mobile", mobileField.getText().toString());
        parms.put("password", passwordField.getText().toString());
        // The "imei1" param carries Settings.Secure.ANDROID_ID, not a hardware identifier read
        // from telephony.
        parms.put("imei1", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, parms,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The response shape comes from JsonObjectRequest: "data" holds the
                            // parsed body and "headers" holds the answer's headers with
                            // lower-cased names, which is why "rendom" matches whatever case the
                            // server used.
                            JSONObject dataObject = response.getJSONObject("data");
                            String status = dataObject.getString("status");
                            JSONObject headerObject = response.getJSONObject("headers");
                            // The key is stored before the status check, so failed and "9" answers
                            // also replace the key that JsonObjectRequest.getHeaders sends next;
                            // the "9" retry therefore goes out with the fresh key.
                            SessionHelper.storeRandomKey(headerObject.getString("rendom"));
                            if (status.equals("1")) {
                                JSONObject userObject = dataObject.getJSONObject("user_data");
                                // Each field passes through crypt.decrypt and is turned into a
                                // String with the platform default charset. If any lookup or
                                // decrypt throws, the catch below leaves the fields already
                                // written in place and the logged-in flag unset.
                                AppPreferences.putValue(MainActivity.this,AppPreferences.USER_ID,new String(crypt.decrypt(userObject.getString("user_id"))));
                                AppPreferences.putValue(MainActivity.this,AppPreferences.UNIQUE_ID,new String(crypt.decrypt(userObject.getString("unique_id"))));
                                AppPreferences.putValue(MainActivity.this,AppPreferences.MOBILE,new String(crypt.decrypt(userObject.getString("mobile"))));
                                AppPreferences.putValue(MainActivity.this,AppPreferences.USERNAME,new String(crypt.decrypt(userObject.getString("username"))));
                                AppPreferences.putValue(MainActivity.this,AppPreferences.REFERRAL,new String(crypt.decrypt(userObject.getString("referral"))));
                                AppPreferences.putValue(MainActivity.this,AppPreferences.REFERRAL_KEY,new String(crypt.decrypt(userObject.getString("refferal_key"))));
                                progressDialog.dismiss();
                                // The flag is set only after all six fields are stored, so the
                                // shortcut in onCreate is taken only once the full user data is in
                                // place.
                                AppPreferences.putValue(MainActivity.this, AppPreferences.LOGGED_IN,true);
                                startActivity(new Intent(MainActivity.this,Dashboard.class));
                                finish();
                                // This comes right after startActivity and finish, so the slide
                                // animation applies to this transition.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                            else if (status.equals("9")) {
                                progressDialog.dismiss();
                                // Sends the same request again from the current field values.
                                sendSignInRequest();
                            }
                            else {
                                progressDialog.dismiss();
                                // Covers every other status, for example "0", by showing the
                                // server's "message" text.
                                Toast.makeText(MainActivity.this, dataObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on a timeout, on an HTTP error, or on a ParseError from
                        // JsonObjectRequest when the body is not a JSON object.
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // With caching off, every sign-in goes to the server.
        request.setShouldCache(false);
        // Allows 5000 ms for the first try and one retry. With a multiplier of 1f the retry's
        // timeout becomes 5000 + 5000 × 1 = 10000 ms, so the error listener can fire after about
        // 15 s.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        queue.add(request);
    }
}
