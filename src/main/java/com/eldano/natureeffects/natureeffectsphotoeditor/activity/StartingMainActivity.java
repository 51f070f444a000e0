/*
 * The app's home screen. Its buttons open the gallery, camera and creations screens, and also
 * rate, share and more-apps links to the store. On creation it asks for camera and storage access,
 * loads a banner and an interstitial ad, and reports the install to a backend until the backend
 * confirms it. It then shows a four-column grid of promoted apps. The static allApps and
 * needsFetch fields let a later instance reuse a list already fetched instead of posting again. A
 * back press shows the interstitial if one is ready, then opens ExitActivity and closes this
 * screen.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartingMainActivity
        extends AppCompatActivity {

    private RecyclerView appsRecycler;
    private GridLayoutManager appsLayoutManager;

    InterstitialAd interstitialAd;
    ImageView galleryButton;
    ImageView cameraButton;
    ImageView myCreationButton;
    ImageView shareButton;
    ImageView rateButton;
    ImageView moreAppsButton;

    static Bitmap cachedBitmap;
    int screenWidth, screenHeight;
    /**
     * Static, so it outlives this activity. The fetch appends to it, and later instances build
     * their grid from it when needsFetch is false.
     */
    public static ArrayList<AppItem> allApps = new ArrayList<AppItem>();
    /**
     * Starts true for a new process. fetchApps clears it, and onDestroy sets it again only when a
     * fetch was cancelled unanswered.
     */
    public static Boolean needsFetch = true;
    public ArrayList<AppItem> fetchedApps;
    // The apps request while it is under way; null once it has been answered.
    StringRequest fetchRequest;

    AppsAdapter appsAdapter;

    String imageUrl, appTitle, appPackage;

    /**
     * JSON field names shared by both backend responses.
     */
    String successKey = "success", imageUrlKey = "img_url", titleKey = "title", packageKey = "package", responseKey = "response";

    private void initBannerAd() {
        MobileAds.initialize(this, this.getResources().getString(R.string.BANNER_TYPE));

        AdView mAdView = this.findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Asks only for the permissions not yet granted, under request code 1052. If both are already
     * granted, it returns without a request.
     */
    private void requestPermissions() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] results;
        if (!permissions.isEmpty()) {
            results = permissions.toArray(new String[permissions.size()]);
        } else {
            results = null;
        }
        if (results == null || results.length <= 0) {
            return;
        }
        ActivityCompat.requestPermissions(this, results, 1052);
    }

    /**
     * Needs interstitialAd to exist, so setupInterstitial has to run first. It is called again
     * after each ad closes so that another ad is ready.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The flag defaults to true and is cleared only by a successful updateInstall reply. Until
     * then, every launch posts the install again.
     */
    private void checkFirstRun() {

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("firstRun", true)) {
            updateInstall();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The interstitial is shown only if already loaded, and the exit screen is started either way.
     * The super call then finishes this activity.
     */
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        startActivity(new Intent(this, ExitActivity.class));
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainnnn);


        shareButton = findViewById(R.id.shareappbuton);
        rateButton = findViewById(R.id.btnrateus);
        moreAppsButton = findViewById(R.id.moreappsbutton);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's store page through a chooser, started as a new task.
                Intent i = Intent.createChooser(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName())), "Share via");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception while building or starting the share chooser is caught, and the
                // tap then does nothing.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    shareMessage = shareMessage
                            + "https://play.google.com/store/apps/details?id="
                            + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent,
                            "choose one"));
                } catch (Exception e) {
                }
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the developer's store listing built from FrameResources.developerId.
                intent.setData(Uri.parse( "https://play.google.com/store/apps/developer?id=" + FrameResources.developerId ));
                startActivity(intent);

            }
        });

        galleryButton = findViewById(R.id.gallerybutton);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three screen buttons calls LoadingHelper.onScreenOpen before
                // starting its activity.
                LoadingHelper.onScreenOpen(StartingMainActivity.this);
                Intent galleryIntent = new Intent(StartingMainActivity.this, MainActivity.class);
                startActivity(galleryIntent);

            }
        });

        cameraButton = findViewById(R.id.camerabutton);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingHelper.onScreenOpen(StartingMainActivity.this);
                Intent cameraIntent = new Intent(StartingMainActivity.this, CustomizedCameraActivity.class);
                startActivity(cameraIntent);
            }
        });
        myCreationButton = findViewById(R.id.btn_mycreationCS);
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingHelper.onScreenOpen(StartingMainActivity.this);
                Intent myCreationIntent = new Intent(getApplicationContext(),CreationActivity.class);
                startActivity(myCreationIntent);
            }
        });
        // setupInterstitial must come before loadAdRequest because it creates interstitialAd. It
        // also loads an ad itself, so two loads are issued here.
        requestPermissions();
        initBannerAd();
        setupInterstitial();
        loadAdRequest();
        // A fresh list for this instance only. It is filled alongside allApps while a fetch is
        // answered.
        fetchedApps = new ArrayList<AppItem>();
        appsRecycler = findViewById(R.id.rectrenapps);
        checkFirstRun();
        // When an earlier instance has already fetched, the grid is built at once from the static
        // allApps, with no network call.
        if (needsFetch) {
            fetchApps();
        } else {
            appsAdapter = new AppsAdapter(this, allApps);
            appsLayoutManager = new GridLayoutManager(this, 4);
            appsRecycler.setLayoutManager(appsLayoutManager);
            appsRecycler.setItemAnimator(new DefaultItemAnimator());
            appsRecycler.setAdapter(appsAdapter);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

    }

    /**
     * Posts the get_interad_apps task for this package. The reply fills the grid on the main
     * thread, through Volley's listener.
     */
    private void fetchApps() {
        // Cleared before the response arrives, so a failed or empty fetch is not repeated while
        // the process lives. onDestroy sets it again for a fetch that is still under way.
        needsFetch = false;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/admin/db_fun.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fetchRequest = null;
                Log.e("Response::", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("jObj_AppURL", String.valueOf(jsonObject));

                    // Any success value other than 1 leaves both lists and the grid untouched.
                    if (jsonObject.getInt(successKey) == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray(responseKey);
                        // Each element is appended to both the instance list and the static list.
                        // If one element lacks a key, the loop stops, and the items added before
                        // it stay.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            imageUrl = obj.getString(imageUrlKey);
                            appTitle = obj.getString(titleKey);
                            appPackage = obj.getString(packageKey);

                            AppItem appItem = new AppItem();
                            appItem.setImageUrl(imageUrl);
                            appItem.setTitle(appTitle);
                            appItem.setPackageName(appPackage);

                            fetchedApps.add(appItem);
                            allApps.add(appItem);

                            // The grid is rebuilt after each element, so after the loop it shows
                            // every item added. An empty array never sets an adapter.
                            appsAdapter = new AppsAdapter(StartingMainActivity.this, fetchedApps);
                            appsLayoutManager = new GridLayoutManager(StartingMainActivity.this, 4);
                            appsRecycler.setLayoutManager(appsLayoutManager);
                            appsRecycler.setItemAnimator(new DefaultItemAnimator());
                            appsRecycler.setAdapter(appsAdapter);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch clears the pending request but leaves needsFetch false. No new
                // fetch happens until the process restarts.
                fetchRequest = null;
                Log.e("erorr::", error.toString());
                Toast.makeText(StartingMainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("task", "get_interad_apps");
                param.put("package", getPackageName());
                return param;
            }
        };
        // The first attempt times out after 30 s. Volley's backoff multiplier of 1.0 then allows
        // one retry with a 60 s timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        fetchRequest = stringRequest;
        // A new request queue is created for each call.
        Volley.newRequestQueue(StartingMainActivity.this).add(stringRequest);

    }

    /**
     * Posts the update_install task. Only a reply with success equal to 1 records, through an
     * asynchronous apply, that the install was reported.
     */
    private void updateInstall() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/admin/db_fun.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response::", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("jObj_AppURL", String.valueOf(jsonObject));

                    if (jsonObject.getInt(successKey) == 1) {
                        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("firstRun", false);
                        editor.apply();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(StartingMainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("task", "update_install");
                param.put("package", getPackageName());
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        Volley.newRequestQueue(StartingMainActivity.this).add(stringRequest);

    }

    /**
     * A fetch still under way is cancelled and left to the next screen, such as the re-created
     * one, which would otherwise show the static list that its answer fills unseen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetchRequest != null) {
            fetchRequest.cancel();
            needsFetch = true;
        }
    }

    /**
     * Creates the interstitial and loads the first ad. The close listener loads the next one, so a
     * later back press can show an ad again.
     */
    public void setupInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        loadAdRequest();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdRequest();

            }
        });
    }

}
