/*
 * Shows the home screen: a full-screen activity that posts the stored user identifiers to a
 * notifications endpoint and lists the items that come back. When a network is active it also
 * shows a Telegram join prompt, until the server has accepted a join, and loads a banner ad. Both
 * server calls go through Volley with a JSON request and read data.status and headers.rendom from
 * the reply. The rendom value is passed to SessionHelper before the code acts on the status. The
 * activity can also build an HTTPS socket factory that trusts only the certificate bundled as a
 * raw resource, and a hostname verifier that defers to the platform default.
 */
package com.dalvebex.rules.training.policy.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.JsonObjectRequest;
import unnamed.NetworkUtils;
import unnamed.NotificationListAdapter;
import unnamed.PromptClickListener;
import unnamed.PromptDialog;
import unnamed.PromptDialogBuilder;
import unnamed.SessionHelper;

public class Dashboard extends AppCompatActivity {

    /**
     * Private preference file named "demo"; it holds the "tele" flag that stops the Telegram
     * prompt from appearing again once the server has accepted a join.
     */
    public SharedPreferences preferences;

    /**
     * One editor is kept for the activity's lifetime; the Telegram reply handler uses it to write
     * and commit the flag.
     */
    public SharedPreferences.Editor preferencesEditor;

    public ListView listView;
    public Toolbar toolbar;
    public LinearLayout adContainer;

    public AdView adView;
    /**
     * Replaced on every loadNotifications call, so after a status "9" reload the field holds the
     * newest dialog; the error listeners of both requests dismiss whatever it holds.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_dashboard);

        preferences = getSharedPreferences("demo", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        listView = findViewById(R.id.listviewnotification);
        adContainer = findViewById(R.id.adtp);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        new MCrypt(this);


        new HurlStack() {

            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection urlConnection = (HttpsURLConnection) super.createConnection(url);

                try {
                    urlConnection.setSSLSocketFactory(getSslSocketFactory(Dashboard.this));

                    urlConnection.setHostnameVerifier(getHostnameVerifier(Dashboard.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return urlConnection;
            }
        };

        // Notifications are requested only when NetworkUtils reports the device online; otherwise
        // the user sees a toast and the list stays empty.
        if (NetworkUtils.isOnline(Dashboard.this)) {
            loadNotifications();
        } else {
            Toast.makeText(Dashboard.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // A second, local connectivity check gates the Telegram prompt and the banner, so with no
        // active network neither appears.
        if (isNetworkAvailable()) {

            new CountDownTimer(500, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {


                }
            }.start();

            // The key's presence decides, not its value: it is only ever written as true after a
            // status "1" reply, so the prompt returns on each launch until the server accepts a
            // join.
            if (!preferences.contains("tele")) {

                showTelegramPrompt(Dashboard.this);

            }

            // The banner is built in code and added to adContainer; its unit id comes from
            // AppPreferences.BANNER, with an empty string as the fallback.
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppPreferences.getString(Dashboard.this, AppPreferences.BANNER, ""));
            adView.setAdListener(new AdLeftListener());

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }
    }

    /**
     * Opens DrawerActivity without finishing this one, so Back returns to the dashboard.
     */
    public void Start(View v) {
        startActivity(new Intent(Dashboard.this, DrawerActivity.class));
    }

    public class AdLeftListener extends AdListener {

        @Override
        public void onAdLeftApplication() {

            super.onAdLeftApplication();
        }

    }

    /**
     * Returns true only when ConnectivityManager reports an active network that is connected or
     * still connecting; a null active network counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null
                || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        } else
            return true;
    }

    /**
     * Shows a prompt with Join and Cancel buttons. Join posts the stored user_id, unique_id and
     * imei, plus the device ANDROID_ID as imei1, and dismisses the dialog at once without waiting
     * for the reply. Cancel only dismisses, so the flag stays unset and the prompt comes back on
     * the next onCreate.
     */
    public void showTelegramPrompt(final Context context) {

        PromptDialogBuilder builder = new PromptDialogBuilder(context);
        builder.setTitle("Join Telegram");
        builder.setMessage("Join Now Telegram and get 0.50 RS to 500 RS Paytm Cash!!!!");
        builder.setCancelable(false);
        builder.setCancelableOnTouchOutside(false);

        builder.setPositiveButton("Join", new PromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {

                final RequestQueue queue = Volley.newRequestQueue(Dashboard.this);
                String URLstring = ApiUrls.BASE_URL + ApiUrls.TELEGRAM_PATH;
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", AppPreferences.getString(Dashboard.this, AppPreferences.USER_ID, ""));
                params.put("unique_id", AppPreferences.getString(Dashboard.this, AppPreferences.UNIQUE_ID, ""));
                params.put("imei", AppPreferences.getString(Dashboard.this, AppPreferences.IMEI, ""));
                params.put("imei1", android_id.toString());

                // Both data.status and headers.rendom are read before any branching. A reply
                // missing either key throws JSONException, which is printed, and then neither the
                // flag is set nor the link opened.
                Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST, URLstring, params,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    String status = jsonObject.getString("status");

                                    JSONObject jsonObject_Headers = response.getJSONObject("headers");
                                    String rendom = jsonObject_Headers.getString("rendom");

                                    SessionHelper.storeRandomKey(rendom);

                                    // Status "1" commits the flag synchronously before leaving for
                                    // the link; statuses other than "1" and "0" get no response at
                                    // all.
                                    if (status.equals("1")) {

                                        preferencesEditor.putBoolean("tele", true);
                                        preferencesEditor.commit();

                                        String url = AppPreferences.getString(Dashboard.this, AppPreferences.TELEGRAM_URL, "");

                                        Uri uri = Uri.parse(url);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        // The first attempt carries NO_HISTORY, MULTIPLE_TASK and
                                        // NEW_DOCUMENT. If no activity resolves it, a plain
                                        // ACTION_VIEW of the same URL is tried, and a toast
                                        // appears only when that fails too.
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(url)));
                                            } catch (ActivityNotFoundException e1) {
                                                Toast.makeText(Dashboard.this, "No app can open the Telegram link", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                    if (status.equals("0")) {
                                        Toast.makeText(Dashboard.this, "You already get telegram earn!", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Dashboard.this, "Try Again...", Toast.LENGTH_SHORT).show();
                    }
                });

                // Caching is off so each tap reaches the server. With Volley's
                // DefaultRetryPolicy(5000, 1, 1.0f) the first attempt waits 5000 ms, and the
                // single retry waits 5000 + 5000 × 1.0 = 10000 ms before the error listener runs.
                req.setShouldCache(false);
                int socketTimeout = 5000;
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                        1.0f);
                req.setRetryPolicy(policy);
                queue.add(req);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new PromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    /**
     * Shows a progress dialog, posts the stored identifiers plus app_id, and fills listView from
     * the reply, using a fresh RequestQueue per call. Status "1" binds the data.data array to
     * NotificationListAdapter and sets lbldata as the empty view, so an empty array shows that
     * label. Status "9" calls refreshData, which runs this whole method again; any other status
     * shows a toast.
     */
    public final void loadNotifications() {
        final RequestQueue queue = Volley.newRequestQueue(Dashboard.this);
        String URLstring = ApiUrls.BASE_URL + ApiUrls.NOTIFICATIONS_PATH;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        params.put("user_id", AppPreferences.getString(Dashboard.this, AppPreferences.USER_ID, ""));
        params.put("unique_id", AppPreferences.getString(Dashboard.this, AppPreferences.UNIQUE_ID, ""));
        params.put("imei", AppPreferences.getString(Dashboard.this, AppPreferences.IMEI, ""));
        params.put("imei1", android_id.toString());
        params.put("app_id", AppPreferences.getString(Dashboard.this, AppPreferences.UUID_KEY, ""));


        Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST, URLstring, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first, so the dialog closes even when the parsing below
                        // throws.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = response.getJSONObject("data");
                            String status = jsonObject.getString("status");

                            JSONObject jsonObject_Headers = response.getJSONObject("headers");
                            String rendom = jsonObject_Headers.getString("rendom");

                            SessionHelper.storeRandomKey(rendom);

                            if (status.equals("1")) {
                                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                                listView.setAdapter(new NotificationListAdapter(Dashboard.this, jsonArrayData));
                                listView.setEmptyView(findViewById(R.id.lbldata));

                            } else if (status.equals("9")) {
                                refreshData(Dashboard.this);
                            } else {
                                Toast.makeText(Dashboard.this, "No Any Notification Found", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts included, only close the dialog; no message is shown
                // and the list keeps its previous contents.
                progressDialog.dismiss();

            }
        });

        // Same timing as the Telegram request: a 5000 ms first attempt and one retry at 10000 ms.
        req.setShouldCache(false);
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                1.0f);
        req.setRetryPolicy(policy);
        queue.add(req);
    }

    /**
     * Static forwarders to the instance factory methods, for code that holds a Dashboard
     * reference.
     */
    public static SSLSocketFactory getSslSocketFactory(Dashboard app)
            throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        return app.createSslSocketFactory();
    }


    public static HostnameVerifier getHostnameVerifier(Dashboard app) {
        return app.createHostnameVerifier();
    }

    /**
     * The returned verifier adds no rule of its own: each check is handed to HttpsURLConnection's
     * default verifier, fetched at call time.
     */
    public final HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            // checks the session against the requested host name
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(hostname, session);
            }
        };
    }

    /**
     * Re-enters loadNotifications on the given activity; called when the server answers status
     * "9".
     */
    public static void refreshData(Dashboard admin) {
        admin.loadNotifications();
    }


    /**
     * Builds a TLS socket factory whose trust store holds exactly one certificate, read from
     * R.raw.my_cert and stored under the alias "ca". The certificate is parsed with the "BC"
     * provider into an in-memory BKS store, which load(null, null) creates empty. Server chains
     * are accepted only if they lead to that certificate, after the leaf's date check in
     * wrapTrustManagers. Certificate, key store and I/O failures reach the caller as checked
     * exceptions.
     */
    public final SSLSocketFactory createSslSocketFactory() throws
            CertificateException, KeyStoreException,
            IOException, NoSuchAlgorithmException,
            KeyManagementException {

        // Load CAs from an InputStream
        CertificateFactory cf = null;

        try {
            cf = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }


        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca;

        ca = cf.generateCertificate(caInput);

        caInput.close();

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        TrustManager[] trustManagers = wrapTrustManagers(tmf.getTrustManagers());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, null);

        return context.getSocketFactory();
    }


    /**
     * Wraps the first manager from the factory and casts it to X509TrustManager, so the factory
     * must put an X.509 manager at index 0.
     */
    public final TrustManager[] wrapTrustManagers(TrustManager[] trustManagers)
    {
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
                    // Checks the leaf certificate's validity dates first, then runs the full chain
                    // check against the bundled CA. Either failure is logged under
                    // "checkServerTrusted" and rethrown, which aborts the handshake. A null or
                    // empty chain skips the date check and is left to the wrapped manager.
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            if (chain != null && chain.length > 0) {
                                chain[0].checkValidity();
                            }
                            originalTrustManager.checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Log.w("checkServerTrusted", e.toString());
                            throw e;
                        }
                    }

                    // Reports the wrapped manager's issuers, which come from the one-certificate
                    // key store.
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                }
        };
    }

}
