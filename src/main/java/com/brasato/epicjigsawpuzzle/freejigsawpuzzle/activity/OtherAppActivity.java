/*
 * Shows a list of other apps fetched from a remote JSON service and opens the chosen one in the
 * Play Store, while also running the banner and interstitial ad flow. onCreate builds the request
 * URL from string resources and calls fetchJSON, which shows the progress dialog and posts the
 * request on a background AsyncTask. The result comes back on the UI thread to onTaskCompleted,
 * which uses isSuccess, getInfo and getErrorCode to fill the ListView or show an error toast.
 * Ads_Handling steps the static click counter on AdvertiseHandling and, on the trigger count,
 * covers the screen with a countdown popup while an interstitial is requested.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.AdvertiseHandling;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.DetectConnection;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp.HttpRequest;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp.OtherAppAdapter;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp.OtherAppModel;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppActivity extends Activity {

    private Context mContext;
    private ListView listView;
    private OtherAppAdapter otherAdapter;

    String ad_status;
    AdvertiseHandling ads_handling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_otherapp);
        mContext = this;

        listView = findViewById(R.id.lv);
        String kode = mContext.getResources().getString(R.string.other_app_kategori);
        // The query asks for the app collection of the category in the other_app_kategori
        // resource, limited to the nama, deskripsi, link and logo fields that getInfo reads;
        // jsonURL must be set before fetchJSON because the background task reads it.
        jsonURL = mContext.getResources().getString(R.string.other_app_url) + "?proses=Getkoleksi_aplikasi&kode_kategori="+kode+"&field=nama,deskripsi,link,logo";
        fetchJSON();

        // Admob
        ads_handling = new AdvertiseHandling(this, mContext);
        ad_status =getResources().getString(R.string.ad_status);

        AdvertiseHandling.footer=findViewById(R.id.footer);
        ads_handling.internet = DetectConnection.cekInet(this);

        // The flag is tested a second time instead of using else, so if seting_banner_iklan sets
        // it to 1 the banner is displayed in this same pass.
        if(AdvertiseHandling.banner_ads_aktif==0) {
            AdvertiseHandling.seting_banner_iklan(ads_handling.internet, ad_status);
        }
        if(AdvertiseHandling.banner_ads_aktif==1) {
            AdvertiseHandling.display_banner_iklan();
        }
        if(ads_handling.internet) {
            Ads_Handling(3, 6);
        }

    }

    /**
     * Countdown number shown in the popup; both ways out of the tick reset it to 1 so the next
     * popup counts from 1 again.
     */
    int waitCounter=1;
    /**
     * Advances the static AdvertiseHandling.count_click once per call and fires the popup and
     * interstitial when it equals triggerClick. Starting at 1 with triggerClick 3 and maxClick 6,
     * the counter goes 1, 2, 3 (popup, then 4), 5, 6, and a call at 6 resets it to 1, so the popup
     * appears once in every six calls. Being static, the count carries over between instances of
     * this activity.
     */
    void Ads_Handling(int triggerClick, int maxClick){
        //Ads Handling
        final RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
        final RelativeLayout bottom_container_view = findViewById(R.id.bottom_container_view);
        final TextView text_iklan = findViewById(R.id.text_iklan);
        if (AdvertiseHandling.count_click == triggerClick) {
            // onBackPressed reads this same visibility, so back navigation is ignored while the
            // popup is showing.
            advertise_notif_layout.setVisibility(View.VISIBLE);
            bottom_container_view.setVisibility(View.INVISIBLE);

            final Handler handler = new Handler(); // Handler for the popup notification
            // The first tick comes after 1 s. Each tick either ends early or shows "Please Wait
            // waitCounter". With waitCounter running 1..10, the popup hides at the latest about
            // 11 s after it appears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A status_iklan of 1 ends the wait early; it is put back to 0 so the next
                    // popup waits again.
                    if (AdvertiseHandling.status_iklan == 1) {
                        waitCounter = 1;
                        AdvertiseHandling.status_iklan = 0;

                        advertise_notif_layout.setVisibility(View.INVISIBLE);
                        text_iklan.setText("Please Wait..");
                        bottom_container_view.setVisibility(View.VISIBLE);

                    } else {
                        // count up once per second, then hide the popup
                        if (waitCounter <= 10) {
                            // Re-posting this same Runnable is what keeps the countdown going; not
                            // re-posting stops it.
                            handler.postDelayed(this, 1000);
                            text_iklan.setText("Please Wait " + waitCounter);
                            waitCounter++;
                        } else {
                            waitCounter = 1;
                            AdvertiseHandling.status_iklan = 0;

                            advertise_notif_layout.setVisibility(View.INVISIBLE);
                            text_iklan.setText("Please Wait..");
                            bottom_container_view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 1000);
            // After the interstitial request the counter moves past triggerClick, so the next call
            // takes the else branch.
            ads_handling.RequestInterstitialAdmob();

            AdvertiseHandling.count_click++;
        } else {
            if (AdvertiseHandling.count_click >= maxClick) {
                AdvertiseHandling.count_click = 1;
            } else {
                AdvertiseHandling.count_click++;
            }
        }
    }

    /* JSON CODE */
    ArrayList<OtherAppModel> otherAppModelArrayList;

    private String jsonURL;

    /**
     * Shows the non-cancelable dialog, then posts to jsonURL with an empty form map; whatever
     * string comes back, JSON or an error message, reaches onTaskCompleted on the UI thread, whose
     * success and error branches both remove the dialog.
     */
    private void fetchJSON() {

        showSimpleProgressDialog(this, "Loading...", "Get Data..", false);
        new AsyncTask<Void, Void, String>() {

            @Override protected String doInBackground(Void... v) {
                HashMap<String,String> data = new HashMap<>();
                // add data if needed
                String json;
                try {
                    json = new HttpRequest( jsonURL )
                            .prepare(HttpRequest.Method.POST)
                            .withData(data)
                            .sendAndReadString();
                }
                catch (Exception error) {
                    // On failure the exception message, or "null" when it has none, is returned
                    // in place of JSON. isSuccess then cannot parse it and the error branch runs.
                    json = String.valueOf(error.getMessage());
                }
                return json;
            }

            @Override protected void onPostExecute(String json) {
                Log.d("newwwss", json);
                onTaskCompleted(json,jsoncode);
            }

        }.execute();
    }

    /**
     * Compile-time constant, which the switch in onTaskCompleted needs for its case label.
     */
    private final int jsoncode =1;

    /**
     * A response whose status is "true" replaces the list with the parsed apps and sets up item
     * clicks; any other response shows the server's message, or "No data" when it has none, as a
     * toast. Exceptions while building the list are only logged.
     */
    public void onTaskCompleted(String response, int serviceCode) {
        Log.d("responsejson", response.toString());
        switch (serviceCode) {
            case jsoncode:
                try {
                    if (isSuccess(response)) {
                        removeSimpleProgressDialog();
                        otherAppModelArrayList = getInfo(response);
                        otherAdapter = new OtherAppAdapter(this, otherAppModelArrayList);
                        listView.setAdapter(otherAdapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {


                                AppUtils.showToast(getApplicationContext(), "Index" + position);

                                // The link field holds the package id; the market URI opens the
                                // Play Store app, and when no activity can handle it the same id
                                // is opened on the Play Store website.
                                final String appPackageName = otherAppModelArrayList.get(position).getLinkApp(); // package name of the app
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });
                    } else {
                        Toast.makeText(this, getErrorCode(response), Toast.LENGTH_SHORT).show();
                        removeSimpleProgressDialog();
                    }

                } catch (Exception ex) {
                    Log.d("JSON ERROR","INFO ERROR :"+ex);
                }
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        removeSimpleProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
        // super is not called, so back does not finish this screen; it starts HomeActivity only
        // while the ad popup is hidden.
        if(advertise_notif_layout.getVisibility()==View.INVISIBLE){
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Returns an empty list unless status is "true", including when status is missing, since
     * getString then throws. Each entry needs all four keys; a missing one throws JSONException,
     * which is caught, so the list holds only the entries parsed before it.
     */
    public ArrayList<OtherAppModel> getInfo(String response) {
        //creating a new arraylist to store all our app entries
        ArrayList<OtherAppModel> appList = new ArrayList<>();

        try {
            //getting the whole json object from the response
            JSONObject obj = new JSONObject(response);

            if(obj.getString("status").equals("true")){

                //the app entries are in the "data" array
                JSONArray appArray = obj.getJSONArray("data");
                //now looping through all the elements of the json array
                for (int i = 0; i < appArray.length(); i++) {
                    //getting the json object of the particular index inside the array

                    OtherAppModel otherAppModel = new OtherAppModel();
                    JSONObject appObject = appArray.getJSONObject(i);

                    otherAppModel.setNama(appObject.getString("nama"));
                    otherAppModel.setDeskripsi(appObject.getString("deskripsi"));
                    otherAppModel.setLinkApp(appObject.getString("link"));
                    otherAppModel.setLogo(appObject.getString("logo"));
                    appList.add(otherAppModel);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //returning the filled arraylist from the datas
        return appList;
    }

    /**
     * A missing status gives "" from optString, and a non-JSON body such as the error message from
     * fetchJSON throws and is caught; both give false.
     */
    public boolean isSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String success = jsonObject.optString("status");

            if (success.equals("true")) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getErrorCode(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.getString("message");
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
            return "No data";
        }
    }

    /**
     * One dialog for the whole class: show creates it only while this is null, and remove clears
     * it only after dismissing a showing dialog, so a hidden dialog stays here and is shown again
     * by the next show call.
     */
    private static ProgressDialog mProgressDialog;

    public static void removeSimpleProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();

        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Title and message are used only when the dialog is first created; later calls while the
     * field is set just show the existing dialog if it is hidden.
     */
    public static void showSimpleProgressDialog(Context context, String title,
                                                String msg, boolean isCancelable) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(context, title, msg);
                mProgressDialog.setCancelable(isCancelable);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
