/*
 * Drives a sign-up screen that, after local form checks, chains three POST calls: a referral-code
 * check, account creation and a device verification, each started only from the previous call's
 * success callback. Every response is read as a JSON object with a data part holding a status
 * string and a headers part whose rendom value goes to SessionHelper before any branching. Status
 * 1 advances the chain, status 9 repeats or fails depending on the step, and any other status
 * stops with a toast. Values returned by the server are decrypted with MCrypt and saved through
 * AppPreferences, and the last step marks the user logged in and opens Dashboard. The progress
 * dialog created on the button tap is shared by all three steps and is dismissed on every path
 * that ends the chain.
 */
package com.dalvebex.rules.training.policy.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvebex.rules.training.policy.MCrypt;
import com.dalvebex.rules.training.policy.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.JsonObjectRequest;
import unnamed.NetworkUtils;
import unnamed.SessionHelper;

/**
 * State is shared through instance fields rather than passed between steps, so the fields set in
 * sendSignUpRequest are the ones verifyUser and the success callbacks later read.
 */
public class SignUpActivity extends AppCompatActivity {
    /**
     * Form inputs bound in onCreate. The click handler trims all four for its empty checks, but
     * sendSignUpRequest sends only the name trimmed.
     */
    public EditText nameField ,mobileField,passwordField,referralField;
    /**
     * All start empty. sendSignUpRequest overwrites them on each attempt, and verifyUser reads
     * uuid, so a verification that runs before any sign-up attempt sends an empty app_id.
     */
    public String imei="",token="",androidId="",uuid = "";
    /**
     * Request code passed with the permission request, so a permission result can be matched to
     * this request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1234;
    public String[] PERMISSION_STRING = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Created in onCreate and used by every success callback to decrypt server fields, so those
     * callbacks assume onCreate has already run.
     */
    public MCrypt crypt;
    public Button signUpButton;
    public TextView signInLink;
    /**
     * Created only when the sign-up button passes validation. All three network steps dismiss it
     * without a null check, so they must only run after that tap.
     */
    public ProgressDialog progressDialog;
    /**
     * Both values are sent unchanged as fbid and profile in the sign-up request.
     */
    public String facebookId = "YOUR_FACEBOOK_ID";
    public String profile = "testing";

    /**
     * Static forwarder to the instance method, for callers that hold only a reference to the
     * activity.
     */
    public static SSLSocketFactory sslSocketFactoryFor(SignUpActivity signUpActivity)
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException, KeyManagementException {
        return signUpActivity.getSslSocketFactory();
    }

    public static HostnameVerifier hostnameVerifierFor(SignUpActivity signUpActivity) {
        return signUpActivity.createHostnameVerifier();
    }

    /**
     * requestPermissions is the platform Activity method, which is why the InlinedApi lint check
     * is suppressed here.
     */
    @SuppressLint("InlinedApi")
    public final void requestPhonePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Asks only when the permission is not yet granted. The call returns at once and the
            // user's answer arrives later, so code that follows cannot assume the permission is
            // held.
            requestPermissions(PERMISSION_STRING, REQUEST_READ_PHONE_STATE);
        }

    }

    /**
     * Third step, called after a successful sign-up. Sends the stored ids together with the
     * current uuid field. On status 1 it saves the decrypted ad settings, sets LOGGED_IN and
     * replaces this screen with Dashboard.
     */
    public final void verifyUser() {
        RequestQueue queue = Volley.newRequestQueue(SignUpActivity.this);
        final String url= ApiUrls.BASE_URL+ApiUrls.VERIFY_PATH;
        // This local shadows the imei field and holds the ANDROID_ID, which is sent as imei1. The
        // imei sent below is the value saved in preferences during sign-up.
        final String imei = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        Map<String,String> parms1 = new HashMap<>();
        // Read from preferences, so the sign-up success handler must store USER_ID, UNIQUE_ID and
        // IMEI before it calls this method.
        parms1.put("user_id",AppPreferences.getString(SignUpActivity.this,AppPreferences.USER_ID,""));
        parms1.put("unique_id",AppPreferences.getString(SignUpActivity.this,AppPreferences.UNIQUE_ID,""));
        parms1.put("imei",AppPreferences.getString(SignUpActivity.this,AppPreferences.IMEI,""));
        parms1.put("imei1",imei.toString());
        parms1.put("app_id",uuid.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, parms1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // data, data.status and headers.rendom are required. If any is
                            // missing, a JSONException is thrown and the catch only dismisses the
                            // dialog.
                            JSONObject dataObject = response.getJSONObject("data");
                            String status = dataObject.getString("status");
                            JSONObject headerObject = response.getJSONObject("headers");
                            SessionHelper.storeRandomKey(headerObject.getString("rendom"));
                            if (status.equals("1")) {
                                JSONObject userObject = dataObject.getJSONObject("ads");
                                // Each ad value arrives encrypted. The decrypted bytes go through
                                // new String with the platform default charset, and all eight keys
                                // under ads must be present or the generic catch ends the flow.
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.BANNER,""+new String(crypt.decrypt(userObject.getString("banner"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.BANNER2,""+new String(crypt.decrypt(userObject.getString("banner2"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.BANNER3,""+new String(crypt.decrypt(userObject.getString("banner3"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.INTERSTITIAL,""+new String(crypt.decrypt(userObject.getString("interstrial"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.MAX_SIZE,""+new String(crypt.decrypt(userObject.getString("max_size"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.FB_BANNER_ID,""+new String(crypt.decrypt(userObject.getString("fb_bannerid"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.FB_FULLSCREEN_ID,""+new String(crypt.decrypt(userObject.getString("fb_fullscreenid"))));
                                AppPreferences.putValue(SignUpActivity.this,AppPreferences.TELEGRAM_URL,""+new String(crypt.decrypt(userObject.getString("telegram"))));

                                // Dismissing before finish keeps the dialog from outliving the
                                // activity window it belongs to.
                                progressDialog.dismiss();
                                AppPreferences.putValue(SignUpActivity.this, AppPreferences.LOGGED_IN,true);
                                // Start Base Dashboard
                                Intent intent = new Intent(SignUpActivity.this,Dashboard.class);
                                startActivity(intent);
                                finish();
                                // Must follow startActivity and finish directly for the slide
                                // animation to replace the default transition.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                           else if (status.equals("9")) {
                                // Status 9 sends the same verification again with the current
                                // field values. Each repeat builds a new queue and request, and no
                                // count limits the repeats.
                                progressDialog.dismiss();
                                verifyUser();
                            }
                            else {
                                // Any other status leaves LOGGED_IN untouched, although the ids
                                // saved by sign-up stay in preferences.
                                progressDialog.dismiss();
                                Toast.makeText(SignUpActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Parse failures and any other exception, for example from decryption,
                            // end the flow silently apart from the stack trace.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached after Volley's retries are used up, or on an HTTP error status.
                        progressDialog.dismiss();
                        Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Caching is turned off so each POST, and each retry, reaches the server.
        request.setShouldCache(false);
        // A 5000 ms timeout, one retry and a backoff multiplier of 1. Volley grows the timeout by
        // timeout times multiplier, so the retry gets 10000 ms and a dead server reaches the error
        // listener after about 15 s.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        queue.add(request);
    }
    /**
     * Builds a TLS socket factory that trusts only the certificate bundled as R.raw.my_cert,
     * loaded into an in-memory keystore.
     */
    public final SSLSocketFactory getSslSocketFactory()
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException, KeyManagementException {

        CertificateFactory certificateFactory = null;
        try {
            // Requests the BC provider by name. If it is absent, the exception is only printed.
            certificateFactory = CertificateFactory.getInstance("X.509","BC");
        }catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }

        // The stream is closed right after the certificate is parsed. If parsing throws, the
        // exception propagates to the caller before the close.
        InputStream caInput = this.getResources().openRawResource(R.raw.my_cert);
        Certificate ca;
        ca = certificateFactory.generateCertificate(caInput);
        caInput.close();

        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with a null stream creates an empty keystore, and a keystore must be loaded
        // before setCertificateEntry accepts an entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca",ca);
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Because the keystore holds a single entry under alias ca, the resulting trust managers
        // accept only chains that lead to the bundled certificate.
        trustManagerFactory.init(keyStore);
        TrustManager[] wrappedTrustManagers = wrapTrustManagers(trustManagerFactory.getTrustManagers());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Passing null key managers means no client certificate is offered, and null for the
        // random source selects the default SecureRandom.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Defers each check to the platform default verifier, read from HttpsURLConnection at the
     * moment verify runs, so a later change to that default also applies here.
     */
    public final HostnameVerifier createHostnameVerifier()
    {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(hostname, sslSession);
            }
        };
    }

    public final TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        // Uses only the first trust manager and casts it. The default TrustManagerFactory
        // algorithm yields an X509TrustManager first, and the cast would throw for any other kind.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        try {
                            if (chain != null && chain.length > 0) {
                                chain[0].checkValidity();
                            } else {
                                originalTrustManager.checkClientTrusted(chain, authType);
                            }
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // Only chains trusted by the bundled certificate are accepted
                        originalTrustManager.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Reports the issuers of the wrapped manager, which here is just the
                        // bundled certificate.
                        return originalTrustManager.getAcceptedIssuers();
                    }
                }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);
        // Must run before any request can complete, because every success callback uses crypt.
        crypt = new MCrypt(this);

        // createConnection casts each connection to HttpsURLConnection and installs the
        // bundled-certificate socket factory and the hostname verifier. If either setup step
        // throws, the error is printed and the connection is returned with its defaults.
        new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) super.createConnection(url);
                try
                {
                    httpsUrlConnection.setSSLSocketFactory(getSslSocketFactory());
                    httpsUrlConnection.setHostnameVerifier(createHostnameVerifier());
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return httpsUrlConnection;
            }
        };
        // Asked on launch so that, if the user grants it here, sendSignUpRequest can read the
        // device id without detouring.
        requestPhonePermission();

        nameField = (EditText) findViewById(R.id.ed_name);
        mobileField = (EditText) findViewById(R.id.ed_mob);
        passwordField= (EditText) findViewById(R.id.ed_pass);
        referralField= (EditText) findViewById(R.id.ed_referal);
        signUpButton= (Button) findViewById(R.id.signup);
        signInLink = (TextView) findViewById(R.id.signin);
        // Finishing after starting MainActivity keeps Back from returning to this form.
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignUpActivity.this,MainActivity.class));
                finish();
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order name, mobile, password, referral. Only the first
                // empty one gets an error and focus, and input of only spaces counts as empty
                // because of the trim.
                if(nameField.getText().toString().trim().equals(""))
                {
                    nameField.setError("Please Enter Name");
                    nameField.requestFocus();
                }
                else if(mobileField.getText().toString().trim().equals(""))
                {
                    mobileField.setError("Please Enter Mobile number");
                    mobileField.requestFocus();
                }
                else if(passwordField.getText().toString().trim().equals(""))
                {
                    passwordField.setError("Please Enter Password");
                    passwordField.requestFocus();
                }
                else if(referralField.getText().toString().trim().equals(""))
                {
                    referralField.setError("Please Enter Refer code");
                    referralField.requestFocus();
                }
                else
                {
                    // Non-cancelable, and touches outside are ignored, so it stays until a
                    // callback dismisses it.
                    progressDialog=new ProgressDialog(SignUpActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Please Wait....");
                    progressDialog.show();
                    // With no connection, the dialog just shown is dismissed at once and no
                    // request is made.
                    if(NetworkUtils.isOnline(SignUpActivity.this)) {
                        validateReferral(SignUpActivity.this,referralField.getText().toString().trim());
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Toast.makeText(SignUpActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
    /**
     * Second step, reached after the referral is accepted. It needs READ_PHONE_STATE for the
     * device id. Without it, it asks for the permission, dismisses the dialog and sends nothing,
     * so the user must tap sign-up again, which repeats the referral check.
     */
    public final void sendSignUpRequest()
    {
        RequestQueue queue = Volley.newRequestQueue(SignUpActivity.this);
        final String url= ApiUrls.BASE_URL+ApiUrls.SIGNUP_PATH;
        // The instance token can be null when not yet available. That case is sent as an empty
        // token below.
        token = FirebaseInstanceId.getInstance().getToken();
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
            progressDialog.dismiss();

        }else {
            // getDeviceId can return null, which is normalized to an empty string before being
            // sent and saved.
            imei = mngr.getDeviceId();
            if (imei == null) imei = "";
            androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A fresh random id is generated on every attempt. The success handler stores it and
            // verifyUser sends it as app_id, so both use the same value.
            uuid= UUID.randomUUID().toString();
            Map<String, String> parms = new HashMap<>();
            // Referral, mobile and password are sent untrimmed, while the referral check used the
            // trimmed code. A code with spaces around it is therefore checked in one form and
            // submitted in another.
            parms.put("referral", referralField.getText().toString());
            parms.put("mobile", mobileField.getText().toString());
            parms.put("fbid", facebookId.toString());
            parms.put("uname", nameField.getText().toString().trim());
            parms.put("email", "");
            parms.put("password", passwordField.getText().toString());
            parms.put("imei", imei.toString());
            parms.put("profile", profile.toString());
            if (token != null)
                parms.put("token", token.toString());
            else {
                parms.put("token", "");
            }
            parms.put("imei1",androidId.toString());
            parms.put("app_id",uuid.toString());

            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, parms,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Same envelope as the other steps. A JSONException here means
                                // nothing was stored.
                                JSONObject dataObject = response.getJSONObject("data");
                                String status = dataObject.getString("status");
                                JSONObject headerObject = response.getJSONObject("headers");
                                SessionHelper.storeRandomKey(headerObject.getString("rendom"));
                                // message is read before status, so every response must carry it,
                                // including a successful one. Otherwise the catch dismisses the
                                // dialog and the user data is not saved.
                                String message = dataObject.getString("message");
                                if (status.equals("1")) {
                                    JSONObject userObject = dataObject.getJSONObject("user_data");
                                    // Each user_data field is decrypted before storing, and all
                                    // six keys must be present. If one fails partway, the earlier
                                    // ones stay saved.
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.USER_ID,""+new String(crypt.decrypt(userObject.getString("user_id"))));
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.UNIQUE_ID,""+new String(crypt.decrypt(userObject.getString("unique_id"))));
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.MOBILE,""+new String(crypt.decrypt(userObject.getString("mobile"))));
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.USERNAME,""+new String(crypt.decrypt(userObject.getString("username"))));
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.REFERRAL,""+new String(crypt.decrypt(userObject.getString("referral"))));
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.REFERRAL_KEY,""+new String(crypt.decrypt(userObject.getString("refferal_key"))));
                                    // uuid and imei are the plain values this method generated and
                                    // sent, not server values. verifyUser reads IMEI back from
                                    // preferences.
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.UUID_KEY,""+uuid);
                                    AppPreferences.putValue(SignUpActivity.this,AppPreferences.IMEI,""+imei);
                                    // The dialog stays up here because verifyUser dismisses it on
                                    // every outcome.
                                    verifyUser();
                                }
                                   else if (status.equals("9")) {
                                    // Unlike the other two steps, status 9 here is not repeated
                                    // but reported as a failure.
                                    progressDialog.dismiss();
                                    Toast.makeText(SignUpActivity.this, "Fail,Please Try Again", Toast.LENGTH_SHORT).show();

                                }
                                else {
                                    // Shows the server's own message text for any status other
                                    // than 1 or 9.
                                    progressDialog.dismiss();
                                    Toast.makeText(SignUpActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                            catch (Exception e)
                            {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // getMessage can be null, in which case the log shows "e-->null".
                            Log.i("error","e-->"+error.getMessage());
                            Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
            queue.add(request);
        }

    }
    /**
     * Static forwarder used by the click handler and by the status 9 retry in
     * requestReferralCheck.
     */
    public static void validateReferral(SignUpActivity signUpActivity, String s) {
          signUpActivity.requestReferralCheck(s);
    }
    /**
     * First step: posts the trimmed referral code and continues to sign-up only on status 1. Only
     * JSONException is caught here, unlike the later steps.
     */
    public final void requestReferralCheck(final String referral) {
        RequestQueue queue = Volley.newRequestQueue(SignUpActivity.this);
        final String url= ApiUrls.BASE_URL+ApiUrls.REFERRAL_PATH;
        Map<String,String> parms1 = new HashMap<>();
        parms1.put("referral",referral.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, parms1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject dataObject = response.getJSONObject("data");
                            String status = dataObject.getString("status");
                            JSONObject headerObject = response.getJSONObject("headers");
                            SessionHelper.storeRandomKey(headerObject.getString("rendom"));
                            if (status.equals("1")) {
                                // The dialog stays open and is handed on to sendSignUpRequest,
                                // which dismisses it on every path that ends.
                                proceedWithSignUp(SignUpActivity.this);
                            }
                            else if (status.equals("9")) {
                                // Status 9 repeats the check with the same code after dismissing
                                // the dialog, so the repeat runs with no dialog showing. The
                                // retries have no limit.
                                progressDialog.dismiss();
                                validateReferral(SignUpActivity.this,referral);

                            }
                            else {
                                progressDialog.dismiss();
                                Toast.makeText(SignUpActivity.this, "Enter Valid Referral Code", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stays as this default when the error matches none of the types below.
                        String message = "Try Again...";

                        // The types are tested in order and the first match wins. The message only
                        // changes the toast text, not what happens next.
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }
                        progressDialog.dismiss();
                        Toast.makeText(SignUpActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        queue.add(request);
    }
    /**
     * Static forwarder to sendSignUpRequest, called from the referral check's success path.
     */
    public static void proceedWithSignUp(SignUpActivity signUpActivity) {
        signUpActivity.sendSignUpRequest();
    }

    /**
     * Returns the id of the latest sign-up attempt, or an empty string before any attempt.
     */
    public static String getUuid(SignUpActivity signUpActivity) {
        return signUpActivity.uuid;
    }

    /**
     * Static forwarder that runs the verification step again with the current field values.
     */
    public static void reverifyUser(SignUpActivity signUpActivity) {
        signUpActivity.verifyUser();
    }
}
