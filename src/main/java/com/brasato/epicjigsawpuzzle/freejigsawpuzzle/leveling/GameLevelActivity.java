/*
 * Shows the grid of puzzle images for a level, with a shared banner ad and, every few visits, an
 * interstitial ad. onCreate sets up the banner, reads the level name from the intent or from saved
 * state, loads the saved value of each image from SettingLevel and builds the grid. Tapping an
 * image opens the puzzle, shows a locked message, or opens the wallpaper screen when the image's
 * saved value is non-zero. The camera and gallery buttons start a puzzle from the user's own
 * photo; they ask for storage permission first and run again once it is granted.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.BaseActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.GameWallpaperActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.HomeActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.ImageAdapter;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.AdvertiseHandling;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.DetectConnection;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.SettingsPreferences;

import java.io.File;
import java.io.IOException;

public class GameLevelActivity extends BaseActivity {

    private static final int REQUEST_IMAGE_CAPTURE=1 ;
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE=2;
    static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE=3;
    static final int REQUEST_IMAGE_GALLERY=4;
    /**
     * Sum of the non-zero saved values of all images, filled by get_Data_Level; the click handler
     * compares grid positions with it to decide which images are open.
     */
    int sum_i=0;
    private View contents_view;
    private Context mContext;
    private TextView error_textview;
    String stringLevel;
    String mCurrentPhotoPath;
    private GridView grid_view;
    String ad_status;
    /**
     * One saved value per image, indexed by grid position; a non-zero value sends a tap to the
     * wallpaper screen.
     */
    int[] get_data_level;
    String[] get_time_level;
    /**
     * Counts seconds in the interstitial wait loop of Ads_Handling and is reset to 1 when the wait
     * ends.
     */
    int waitCounter=1;
    AdvertiseHandling ads_handling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_level_game);

        ads_handling = new AdvertiseHandling(this,this);
        ad_status=getResources().getString(R.string.ad_status);
        // footer must be assigned before display_banner_iklan runs, because that method adds the
        // AdView into it.
        AdvertiseHandling.footer = findViewById(R.id.footer);
        ads_handling.internet= DetectConnection.cekInet(GameLevelActivity.this);
        // The banner flag is static, so a banner built by an earlier activity is not rebuilt here;
        // it is only moved into this footer.
        if(AdvertiseHandling.banner_ads_aktif==0) {
            AdvertiseHandling.seting_banner_iklan(ads_handling.internet,ad_status);
        }
        if (AdvertiseHandling.banner_ads_aktif == 1) {
            AdvertiseHandling.display_banner_iklan();
        }
        setResult(RESULT_CANCELED);
        mContext = this;
        // On recreation "LVL" comes from savedInstanceState, on first launch from the intent
        // extras. stringLevel must be non-null, since get_Data_Level switches on it.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                stringLevel= null;
            } else {
                stringLevel= extras.getString("LVL");
            }
        } else {
            stringLevel= (String) savedInstanceState.getSerializable("LVL");
        }

        // get_Data_Level must run before initViews, because the adapter and the click handler read
        // get_data_level and sum_i.
        get_Data_Level();
        initViews();
    }

    /**
     * The photo goes to one fixed file through a FileProvider URI, so each capture replaces the
     * previous one. When write permission is missing, createImageFile asks for it and returns
     * null, and nothing is launched until the permission callback calls this method again.
     */
    public void onImageFromCameraClick(View view) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // The message is shown and photoFile stays null, so the camera is not launched.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".provider", and it must match a
                // FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName()+".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Returns null without creating anything when write permission is not yet granted, after
     * starting the permission request. Otherwise it returns a File for a fixed name in the
     * directory from AppUtils.checkDirectori and records its absolute path in mCurrentPhotoPath
     * for onActivityResult.
     */
    private File createImageFile() throws IOException {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            return null;
        }
        String path=AppUtils.checkDirectori(mContext)+"/PUZZLE_CAMERA_IMAGES"+".jpg";
        File image=new File(path);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A granted write request reruns the camera flow, a granted read request the
            // gallery pick.
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A throwaway View is passed because neither click handler reads its argument.
                    onImageFromCameraClick(new View(this));
                }
                break;
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onImageFromGalleryClick(new View(this));
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the level name so onCreate can restore it when the activity is recreated.
        outState.putSerializable("LVL", stringLevel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera wrote to the file chosen in createImageFile, so that path is passed on, not
        // anything from data.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Intent intent= new Intent(GameLevelActivity.this, PuzzleActivity.class);
            intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);
            AppUtils.playSound(mContext, R.raw.newgame, 1, false);
            startActivity(intent);
        }
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == Activity.RESULT_OK) {
            // The gallery returns a content URI, passed as a string under a different extra key
            // from the camera path.
            Uri pickedImage = data.getData();

            Intent intent= new Intent(GameLevelActivity.this, PuzzleActivity.class);
            intent.putExtra("mCurrentPhotoUri", pickedImage.toString());
            AppUtils.playSound(mContext, R.raw.newgame, 1, false);
            startActivity(intent);
        }
    }

    public void onImageFromGalleryClick(View view){
        // Without read permission it only asks; onRequestPermissionsResult calls this method again
        // once the permission is granted.
        int check=ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
        if(check!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        }else{
            Intent img_gallery = new Intent(Intent.ACTION_GET_CONTENT);
            img_gallery.setType("image/*");
            startActivityForResult(img_gallery, REQUEST_IMAGE_GALLERY);
        }
    }
    @Override
    public void onBackPressed(){
        RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
        // Back leads to the home screen only while the ad notice is hidden; during the
        // interstitial wait the press does nothing.
        if(advertise_notif_layout.getVisibility() == View.INVISIBLE) {
            Intent i = new Intent(GameLevelActivity.this, HomeActivity.class);
            AppUtils.playSound(mContext, R.raw.openwindows, 1, false);
            startActivity(i);
        }
    }
    public void get_Data_Level(){
        String dif_level=SettingLevel.pref_level;
        String array_level;
        // Only the "game" level is handled here; the array that loadArray returns replaces the one
        // allocated just before, and its length is the saved size.
        switch (stringLevel) {
            case "game":
                array_level=SettingLevel.array_level_game;
                get_data_level=new int[SettingLevel.jumlah_level_game];
                get_data_level=SettingLevel.loadArray(array_level, mContext, dif_level);
                break;
        }
        // sum_i is added to without a reset, once per activity instance; for example, saved values
        // {1,1,0,0} give sum_i 2.
        for(int i=0;i<get_data_level.length;i++){
            if(get_data_level[i]!=0){
                sum_i+=get_data_level[i];
            }
        }
    }
    private void initViews() {
        error_textview = findViewById(R.id.error_textview);
        grid_view = findViewById(R.id.grid_view);
        ImageAdapter gridAdapter= new ImageAdapter(mContext,get_data_level);
        grid_view.setAdapter(gridAdapter);
        grid_view.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The chosen position is saved before any branch, so a locked tap stores it too.
                SettingsPreferences.setPhotoPosition(mContext, position);
                final Handler handler = new Handler();
                final Intent intent;
                intent = new Intent(mContext, PuzzleLevelActivity.class);
                intent.putExtra("LEVEL", "game");
                intent.putExtra("INDEX_GAMBAR",position);
                // For a zero value, position 0 opens when sum_i is 0, positions above sum_i are
                // locked, and the rest open. With {1,1,0,0}, sum_i is 2, so position 2 opens and
                // position 3 shows the locked message; with sum_i 0, position 1 is locked.
                if(get_data_level[position] == 0){
                    if(sum_i==0 && position==0) {
                        YoYo.with(Techniques.Hinge).duration(1000).repeat(0).playOn(view);
                        // The 1000 ms delay matches the hinge animation, so the next screen starts
                        // after the animation ends.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startActivity(intent);
                            }
                        }, 1000);
                    }else if(position>sum_i){
                        AppUtils.showToast(getApplicationContext(), getString(R.string.locked_images_message));
                        YoYo.with(Techniques.Hinge).duration(1000).repeat(0).playOn(view);
                    }else{
                        YoYo.with(Techniques.Hinge).duration(1000).repeat(0).playOn(view);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AppUtils.playSound(mContext, R.raw.newgame, 1, false);
                                startActivity(intent);
                            }
                        }, 1000);
                    }
                }else {
                    // A non-zero value opens the wallpaper screen for that image instead of the
                    // puzzle.
                    YoYo.with(Techniques.Hinge).duration(1000).repeat(0).playOn(view);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            final Intent intent_w = new Intent(mContext, GameWallpaperActivity.class);
                            intent_w.putExtra("LEVEL", "game");
                            intent_w.putExtra("INDEX_GAMBAR",position);
                            AppUtils.playSound(mContext, R.raw.openwindows, 1, false);
                            startActivity(intent_w);
                        }
                    }, 1000);
                }
            }
        });
        // The visit counter moves only when the internet check in onCreate succeeded.
        if(ads_handling.internet){
            Ads_Handling(3,6);
        }
    }

    /**
     * Counts visits in the static count_click, which survives across activity instances. With
     * clik_up 3 and max_click 6, starting at 1: the third visit shows the notice and requests the
     * interstitial, setting the count to 4. The count then climbs to 6, the sixth visit resets it
     * to 1, and the ad comes again on the ninth visit, so once every six visits.
     */
    void Ads_Handling(int clik_up,int max_click){
        final RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
        final RelativeLayout bottom_container_view = findViewById(R.id.bottom_container_view);
        final TextView text_iklan = findViewById(R.id.text_iklan);
        if(AdvertiseHandling.count_click==clik_up){
            advertise_notif_layout.setVisibility(View.VISIBLE);
            bottom_container_view.setVisibility(View.INVISIBLE);
            final Handler handler;
            handler=new Handler();
            // The runnable checks status_iklan each second and posts itself again up to ten times,
            // so the notice hides after about eleven seconds even if the ad never opens or fails.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wait up to 10 seconds for the interstitial to open or fail
                    if(AdvertiseHandling.status_iklan==1){
                        // Both ways out restore the same views and reset status_iklan to 0, so the
                        // next cycle waits afresh.
                        waitCounter=1;
                        AdvertiseHandling.status_iklan=0;
                        advertise_notif_layout.setVisibility(View.INVISIBLE);
                        text_iklan.setText("Please Wait..");
                        bottom_container_view.setVisibility(View.VISIBLE);
                    }else{
                        if(waitCounter<=10) {
                            handler.postDelayed(this, 1000);
                            text_iklan.setText("Please Wait " + waitCounter);
                            waitCounter++;
                        }else{
                            waitCounter=1;
                            AdvertiseHandling.status_iklan=0;
                            advertise_notif_layout.setVisibility(View.INVISIBLE);
                            text_iklan.setText("Please Wait..");
                            bottom_container_view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 1000);
            // The request starts after the check is scheduled; the listener's update of
            // status_iklan is what ends the wait early.
            ads_handling.RequestInterstitialAdmob();
            AdvertiseHandling.count_click++;
        }else if(AdvertiseHandling.count_click>=max_click){
            AdvertiseHandling.count_click=1;
        }else{
            AdvertiseHandling.count_click++;
        }
    }
    @Override
    public void onDestroy(){
        if(mContext!=null) {
            mContext = null;
            super.onDestroy();
        }
    }
}
