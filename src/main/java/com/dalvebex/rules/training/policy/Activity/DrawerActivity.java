/*
 * Hosts the signed-in area: a full-screen activity with a toolbar and a flowing side drawer. The
 * drawer entries switch fragments, open outside links, share a referral message or log the user
 * out. The drawer list is built from the parallel icons and titles arrays. A touch listener maps
 * the tapped row's position to a case in the switch below. Fragments replace one another in the
 * R.id.linear container, and for those entries the toolbar title follows the fragment shown.
 */
package com.dalvebex.rules.training.policy.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.dalvebex.rules.training.policy.R;

import unnamed.AppPreferences;
import unnamed.DrawerMenuAdapter;
import unnamed.GroupFragment;
import unnamed.ItemClickListener;
import unnamed.MyTaskFragment;
import unnamed.RecyclerTouchListener;
import unnamed.WalletFragment;

public class DrawerActivity extends AppCompatActivity {


    public FlowingDrawer drawer;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public DrawerMenuAdapter adapter;

    /**
     * Parallel to titles: index i gives the icon for titles[i], and the click switch relies on the
     * same order, so reordering one array means reordering the other and the cases.
     */
    public int icons[] = {R.drawable.home, R.drawable.recharge, R.drawable.ic_person_black_24dp, R.drawable.subscrib, R.drawable.telegram, R.drawable.ic_star_black_24dp, R.drawable.share, R.drawable.ic_security_black_24dp, R.drawable.ic_exit};
    public Toolbar toolbar;

    /**
     * Position 0 is also the start screen, which is why onCreate sets the same "My Task" title.
     */
    public String titles[] = {"My Task", "Wallet", "Group", "Subscribe", "Telegram", "Rate", "Share", "Policy", "Logout"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_drawer);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Task");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_sort_button_with_three_lines);

        drawer = findViewById(R.id.drawerlayout);
        drawer.setTouchMode(1);

        // The navigation icon set above opens the drawer; the click handler closes it after each
        // pick.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.openMenu();

            }
        });

        // MyTaskFragment is shown at start so the container is never empty. Here and in the menu
        // cases, replace is used without addToBackStack, so Back leaves the activity instead of
        // stepping through earlier fragments.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.linear, new MyTaskFragment());
        transaction.commit();

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DrawerMenuAdapter(this, icons, titles);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Positions 0–2 swap the fragment and retitle the toolbar; 3–7 leave the fragment
                // and title in place and start another app or a chooser.
                switch (position) {

                    case 0:
                        toolbar.setTitle("My Task");
                        FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.linear, new MyTaskFragment());
                        transaction.commit();

                        break;
                    case 1:
                        toolbar.setTitle("Wallet");
                        FragmentTransaction transaction1 = getSupportFragmentManager()
                                .beginTransaction();
                        transaction1.replace(R.id.linear, new WalletFragment());
                        transaction1.commit();

                        break;

                    case 2:
                        toolbar.setTitle("Group");
                        FragmentTransaction transaction2 = getSupportFragmentManager()
                                .beginTransaction();
                        transaction2.replace(R.id.linear, new GroupFragment());
                        transaction2.commit();
                        break;

                    case 3:
                            Uri uri = Uri.parse("https://t.me/sample_channel");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(intent);


                        break;
                    // The link comes from AppPreferences.TELEGRAM_URL. If the flagged intent finds
                    // no handler, a plain ACTION_VIEW is tried, and a toast appears only when both
                    // fail.
                    case 4:
                        String url = AppPreferences.getString(DrawerActivity.this, AppPreferences.TELEGRAM_URL, "");

                        Uri uri1 = Uri.parse(url);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri1);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                            } catch (ActivityNotFoundException e1) {
                                Toast.makeText(DrawerActivity.this, "No app can open the Telegram link", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    case 5:
                        // Opens this package's store listing through the market scheme; when
                        // nothing handles that scheme, the same listing opens over the web.
                        Uri uriMarket = Uri.parse("market://details?id=" + getPackageName());
                        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uriMarket);
                        gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(gotoMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                        break;

                    case 6:
                        // The share text embeds the stored referral code and a store link built
                        // from getPackageName; the chooser lets the user pick the target app.
                        String REFERRAL_CODE = AppPreferences.getString(DrawerActivity.this, AppPreferences.REFERRAL_KEY, "");

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by " + getString(R.string.app_name) + " app.\n\nHere is my Referral Code " + REFERRAL_CODE + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nTry it.");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                        break;


                    case 7:
                        Intent changeJson = new Intent(Intent.ACTION_VIEW);
                        changeJson.setData(Uri.parse("http://policy.example/"));
                        startActivity(changeJson);

                        break;
                    // Logout clears the LOGGED_IN flag, opens MainActivity and calls
                    // finishAffinity to close this activity and those below it in the task, so
                    // Back cannot return to the signed-in screens. The slide animation applies to
                    // that transition.
                    case 8:
                        AppPreferences.putValue(DrawerActivity.this, AppPreferences.LOGGED_IN, false);
                        startActivity(new Intent(DrawerActivity.this, MainActivity.class));
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        break;
                }

                // Runs after every case, including those that launched another app.
                drawer.closeMenu();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }
}
