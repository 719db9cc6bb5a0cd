/*
 * Runs one jigsaw game built from a camera photo or gallery image passed in the launching Intent's
 * extras. Once the image view is ready, the image is cut into 8 by 16 pieces that are added hidden
 * to the board, while a shuffled copy of the same piece list feeds a vertical tray; tapping a tray
 * row reveals its board piece near the centre and drops it from the tray. checkGameOver counts
 * progress and, once no piece can move, routes through Ads_Handling, which may hold a countdown
 * overlay before gameFinishAnimation shows the finish panel. Restart, share, permission and result
 * handlers pick a new image and relaunch this activity.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.BaseActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.ConfettiAnimation;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzleAdapter;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzlePiece;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.AdvertiseHandling;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.DetectConnection;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.listener.RecyclerItemClickListener;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.listener.TouchListener;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.puzzleshapes.Shape_Seven_Random;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class PuzzleActivity extends BaseActivity {

    /**
     * Request codes routed by onRequestPermissionsResult and onActivityResult; they must stay
     * distinct, since onActivityResult tests the camera and gallery codes in two separate ifs.
     */
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 3;

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Set from the launch extra, and overwritten by createImageFile with the capture target so
     * onActivityResult can pass it to the next PuzzleActivity; non-null marks a camera game for
     * restart and share.
     */
    String mCurrentPhotoPath;

    static final int REQUEST_IMAGE_GALLERY = 4;
    /**
     * Gallery content Uri as a string; restart and share consult it only when mCurrentPhotoPath is
     * null.
     */
    String mCurrentPhotoUri;

    private Context mContext;
    public TextView mTitleTextView;

    Bitmap bitmap_img_wallpaper;

    private RelativeLayout layout;
    /**
     * Every piece in board order, held statically; isGameOver and OntouchRecyclerAction index into
     * it.
     */
    public static ArrayList<PuzzlePiece> pieces;
    private PuzzleAdapter puzzleListAdapter;
    private RecyclerView.LayoutManager linearLayoutManager;
    public RecyclerView rvPuzzle;
    /**
     * Shuffled copy of pieces holding the same objects; it shrinks as pieces leave the tray, and
     * adapter positions index into it.
     */
    public static ArrayList<PuzzlePiece> pieces_recycle;
    public ImageView next;
    public ImageView prev;
    String posisi_puzzle_lama = "-";

    /**
     * Adds one on each checkGameOver call and is shown as the numerator of the progress title.
     */
    int ketemu;
    int cols;
    int rows;

    private TextView title_jml_puzzle;
    int jml_pieces;

    private RelativeLayout game_finish;
    public TextView counter_finish;
    public TextView kata_finish;
    public Button btn_mainmenu;
    public Button btn_restart;
    public Button btn_resume;

    //Banner dan Interstitial Iklan Admob
    AdvertiseHandling ads_handling;
    String ad_status;
    private RelativeLayout no_internet;
    public TextView text_no_internet;

    /**
     * countdown is the current tick of the advert overlay, from 1 to 10; animasi_over and
     * animasi_close carry the step of piecesAnimationGameOver between posted runs.
     */
    int countdown = 1;
    int animasi_over = 0;
    int animasi_close = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, otherwise the platform throws, so
        // the window setup precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_puzzle);

        //Inisialisasi Banner Iklan
        ads_handling = new AdvertiseHandling(this, this);
        ad_status = getResources().getString(R.string.ad_status);
        AdvertiseHandling.footer = findViewById(R.id.footer);
        ads_handling.internet = DetectConnection.cekInet(this);
        // The two banner checks are separate ifs, not else-if, so whatever banner_ads_aktif holds
        // after seting_banner_iklan is tested again in the same pass.
        if (AdvertiseHandling.banner_ads_aktif == 0) {
            AdvertiseHandling.seting_banner_iklan(ads_handling.internet, ad_status);
        }
        if (AdvertiseHandling.banner_ads_aktif == 1) {
            AdvertiseHandling.display_banner_iklan();
        }

        mContext = this;

        layout = findViewById(R.id.layout);
        mTitleTextView = findViewById(R.id.title_textview);

        Intent intent = getIntent();
        mCurrentPhotoPath = intent.getStringExtra("mCurrentPhotoPath");
        mCurrentPhotoUri = intent.getStringExtra("mCurrentPhotoUri");

        rvPuzzle = findViewById(R.id.listView);
        // The third argument reverses the layout, so position 0 sits at the bottom of the vertical
        // tray and higher positions stack upward.
        linearLayoutManager = new LinearLayoutManager(PuzzleActivity.this, LinearLayoutManager.VERTICAL, true);
        rvPuzzle.setLayoutManager(linearLayoutManager);

        next=findViewById(R.id.nextButton);
        prev=findViewById(R.id.prevButton);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager llm = (LinearLayoutManager)rvPuzzle.getLayoutManager();
                // pos is the row just past the last visible one; with an empty tray
                // findLastVisibleItemPosition gives -1, making pos 0.
                int pos = llm.findLastVisibleItemPosition()+1;
                Log.e("DATA :", "position : "+ pos + " jumlah : " +pieces.size() );

                //fungsi tombol next
                if(pos > 0 && pos <= pieces_recycle.size()-1){
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }
                if(pos <= 0){
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.INVISIBLE);
                }
                if(pos >= pieces_recycle.size()-1){
                    next.setVisibility(View.INVISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }

                // The threshold averages firstCompletelyVisible, that plus one, and
                // lastCompletelyVisible; for 2 and 5 it is (2+3+5)/3 = 3. The below-threshold and
                // non-zero branches both scroll to pos+1, so only pos 0 at or above the threshold
                // scrolls to 0.
                if(pos < ((llm.findFirstCompletelyVisibleItemPosition() + (llm.findFirstCompletelyVisibleItemPosition() + 1) + llm.findLastCompletelyVisibleItemPosition()) / 3)){
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos+1);
                }else if(pos != 0 ){
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos+1);
                }else{
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, 0);
                }

            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager llm = (LinearLayoutManager)rvPuzzle.getLayoutManager();
                // pos is the row just before the first visible one.
                int pos = llm.findFirstVisibleItemPosition()-1;
                Log.e("DATA :", "position : "+ pos + " jumlah : " +pieces.size() );

                //fungsi tombol prev
                if(pos > 0 && pos <= pieces_recycle.size()-1){
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }
                if(pos <= 0){
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.INVISIBLE);
                }
                if(pos >= pieces_recycle.size()-1){
                    next.setVisibility(View.INVISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }

                // Same threshold as the next button; above it the tray scrolls to pos+1, otherwise
                // to pos-1, or to 0 when pos is 0. With threshold 3, pos 4 targets 5 and pos 2
                // targets 1.
                if(pos > ((llm.findFirstCompletelyVisibleItemPosition() + (llm.findFirstCompletelyVisibleItemPosition() + 1) + llm.findLastCompletelyVisibleItemPosition()) / 3)){
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos+1);
                }else if(pos != 0 ){
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos-1);
                }else{
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, 0);
                }

            }
        });

        // Tap and long press both place the piece, so either gesture takes it out of the tray.
        rvPuzzle.addOnItemTouchListener(
                new RecyclerItemClickListener(mContext, rvPuzzle ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        OntouchRecyclerAction(view, position);
                    }
                    @Override public void onLongItemClick(View view, int position) {
                        OntouchRecyclerAction(view, position);
                    }
                })
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GifImageView gifImageView = findViewById(R.id.gifImage);
            gifImageView.setImageResource(R.drawable.win_1);
        }

        // 8 rows by 16 columns gives jml_pieces 128, so the title starts as (0/128).
        rows = 8;
        cols = 16;

        final ImageView imageView = findViewById(R.id.imageView);

        final Shape_Seven_Random shape = new Shape_Seven_Random(mContext, rows, cols, imageView);

        title_jml_puzzle = findViewById(R.id.title_jml_puzzle);
        jml_pieces = rows * cols;
        title_jml_puzzle.setText("(0/"+ jml_pieces +")");

        // Deferred with post rather than run inline; setPicFromPath divides by this view's width
        // and height, which must be non-zero by then. The image is assigned before splitImage
        // runs, and shape was built around this same imageView.
        imageView.post(new Runnable() {
            public void run() {

                if(mCurrentPhotoPath != null){
                    //picture from camera
                    setPicFromPath(mCurrentPhotoPath, imageView);
                    mTitleTextView.setText("PUZZLE FROM CAMERA");
                }else if(mCurrentPhotoUri != null){
                    //picture from gallery
                    imageView.setImageURI(Uri.parse(mCurrentPhotoUri));
                    mTitleTextView.setText("PUZZLE FROM GALLERY");
                }

                pieces = shape.splitImage();
                // clone makes a shallow copy, so shuffling changes only the tray order while every
                // entry is the same PuzzlePiece object added to the board below.
                pieces_recycle = (ArrayList<PuzzlePiece>) pieces.clone();
                Collections.shuffle((pieces_recycle));

                setPuzzleListAdapter();

                // One TouchListener is shared by all pieces; each piece starts invisible and
                // appears only when chosen from the tray.
                TouchListener touchListener = new TouchListener(PuzzleActivity.this);
                for (PuzzlePiece piece : pieces) {
                    piece.setOnTouchListener(touchListener);
                    layout.addView(piece);
                    piece.setVisibility(View.INVISIBLE);
                }
            }
        });

        //Finish Content
        game_finish = findViewById(R.id.game_finish);

        counter_finish = findViewById(R.id.counter_finish);
        kata_finish = findViewById(R.id.kata_finish);

        btn_mainmenu = findViewById(R.id.btn_mainmenu);
        btn_restart = findViewById(R.id.btn_restart);
        btn_resume = findViewById(R.id.btn_resume);

        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart starts a fresh pick from the same source as the current game, a new
                // capture or a new gallery choice; with neither set it does nothing.
                if(mCurrentPhotoPath != null){
                    //picture from camera
                    onImageFromCameraClick(btn_restart);
                }else if(mCurrentPhotoUri != null){
                    //picture from gallery
                    onImageFromGalleryClick(btn_restart);
                }
            }
        });

        btn_mainmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Main menu and back both start GameLevelActivity with LVL set to game.
                Intent intent = new Intent(mContext, GameLevelActivity.class);
                intent.putExtra("LVL", "game");

                AppUtils.playSound(mContext, R.raw.openwindows, 1, false);
                startActivity(intent);
            }
        });

        Button btn_share=findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

           try{

               String status = "";
               String URL = "";

               // A camera game shares its captured file directly; a gallery image is first
               // re-encoded as JPEG at quality 100 into a fixed file in the app's directory,
               // overwritten on each share, and any failure there leaves URL empty.
               if(mCurrentPhotoPath != null){
                   status = "Camera";
                   URL = mCurrentPhotoPath;
               }else if(mCurrentPhotoUri != null){
                   status = "Gallery";

                   try {
                       String destinationPath = AppUtils.checkDirectori(mContext) + "/SHARE_GALLERY_IMAGES.jpg";

                       File imageFile = new File(destinationPath);

                       Uri image_uri = Uri.parse(mCurrentPhotoUri);
                       InputStream image_in = getContentResolver().openInputStream(image_uri);
                       Bitmap bitmap = BitmapFactory.decodeStream(image_in);
                       image_in.close();

                       try (OutputStream fOut = new FileOutputStream(imageFile)) {
                           bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                           fOut.flush();
                       }
                       URL =imageFile.getAbsolutePath();

                   } catch (Exception e) {
                       URL ="";
                       e.printStackTrace();
                   }
               }

               Log.d("URL GAMBAR:", " STATUS : " + status + " URL : "+ URL);

               File file = new File(URL);

               Uri uri = Uri.fromFile(file);

               // From API 24 a file Uri handed to another app throws FileUriExposedException, so a
               // FileProvider content Uri is used; its authority, package name plus .provider,
               // must match a declared provider.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                   uri = FileProvider.getUriForFile(PuzzleActivity.this, PuzzleActivity.this.getPackageName() + ".provider", file);
               }

               // The app name is looked up by identifier and put into a share message ending with
               // a store link for this package.
               int app_name = getResources().getIdentifier("app_name", "string", getPackageName());
               String app_name_text = getString(app_name);

               String input_text="I Play " + app_name_text + " Using " + status + " Image From My Phone, Click : https://play.google.com/store/apps/details?id="+ getPackageName();
               Intent shareIntent = new Intent(Intent.ACTION_SEND);
               shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
               shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
               shareIntent.putExtra(Intent.EXTRA_TEXT, input_text);
               shareIntent.setType("image/*");
               startActivity(Intent.createChooser(shareIntent, "Share with"));

           } catch (Exception e){
               // Any failure in building or sending the share is only logged; no chooser appears.
               Log.e("ERROR SEND IMAGES :", ""+ e);
           }

            }
        });

        no_internet = findViewById(R.id.no_internet);
        text_no_internet = findViewById(R.id.text_no_internet);

        // count_click rises on every creation of this activity; Ads_Handling later compares it
        // with its trigger and match values.
        AdvertiseHandling.count_click = AdvertiseHandling.count_click+1;

    }

    void OntouchRecyclerAction(View view, int position){

        // The row's tag, parsed as an int, indexes pieces while position indexes pieces_recycle; a
        // missing or non-numeric tag throws.
        int tag_postion = Integer.parseInt(view.getTag().toString());

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)pieces.get(tag_postion).getLayoutParams();
        // The piece is centred horizontally and set half a piece below the vertical centre: for a
        // 1000x800 layout and a 100x80 piece, leftMargin is 450 and topMargin 360+40 = 400.
        lParams.leftMargin = (layout.getWidth() - pieces.get(tag_postion).pieceWidth) / 2;
        lParams.topMargin = ((layout.getHeight() - pieces.get(tag_postion).pieceHeight) / 2) + (pieces.get(tag_postion).pieceHeight) / 2;
        pieces.get(tag_postion).setLayoutParams(lParams);
        pieces.get(tag_postion).setVisibility(View.VISIBLE);

        // Removing by position keeps the list in step with the tray; once it is empty the tray and
        // arrows are hidden instead of rebinding an empty adapter.
        pieces_recycle.remove(position);

        if(pieces_recycle.size() == 0){
            rvPuzzle.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);
        }else {
            view.setVisibility(View.INVISIBLE);
            setPuzzleListAdapter();
        }

        AppUtils.playSound(mContext, R.raw.get_recycle, 1, false);

    }

    /**
     * Rebinds the tray with a fresh PuzzleAdapter over the current pieces_recycle, then fades the
     * visible rows in once.
     */
    public void setPuzzleListAdapter() {

        if (puzzleListAdapter != null) {
            puzzleListAdapter = null;
        }

        puzzleListAdapter = new PuzzleAdapter(PuzzleActivity.this, pieces_recycle);
        rvPuzzle.setHasFixedSize(true);
        rvPuzzle.setAdapter(puzzleListAdapter);


        rvPuzzle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        rvPuzzle.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Each child fades in over 300 ms after i*50 ms, so the fourth row (i = 3)
                        // starts at 150 ms; returning true lets the pending draw go ahead.
                        for (int i = 0; i < rvPuzzle.getChildCount(); i++) {
                            View v = rvPuzzle.getChildAt(i);
                            v.setAlpha(0.0f);
                            v.animate().alpha(1.0f)
                                    .setDuration(300)
                                    .setStartDelay(i * 50)
                                    .start();
                        }
                        return true;
                    }
                });

    }

    @Override
    public void onBackPressed() {

        //Tombol back tidak berlaku saat sedang disabled karena adanya iklan

        RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
        // Back leaves only while the advert overlay is hidden; super.onBackPressed is not called,
        // so this activity is not finished here.
        if(advertise_notif_layout.getVisibility() == View.INVISIBLE){
            Intent intent = new Intent(mContext, GameLevelActivity.class);
            intent.putExtra("LVL","game");

            AppUtils.playSound(mContext, R.raw.openwindows, 1, false);
            startActivity(intent);
        }

    }

    /**
     * Shows the offline panel with a bounce and sets its message text only when the 800 ms
     * animation ends.
     */
    private void NoInternet() {
        no_internet.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        int no_internet_message = getResources().getIdentifier("no_internet_message", "string", getPackageName());
                        text_no_internet.setText(getString(no_internet_message));
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(no_internet);
    }

    private void setPicFromPath(String mCurrentPhotoPath, ImageView imageView) {

        // Decodes the camera file at reduced size for the view. A first pass with
        // inJustDecodeBounds reads only the dimensions, and the smaller integer ratio becomes
        // inSampleSize: a 4000x3000 photo in a 1000x800 view gives min(4, 3) = 3. The view's width
        // and height must be non-zero or the division throws ArithmeticException.
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath,bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor = Math.min(photoW/targetW,photoH/targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        try {
            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);

            // Only the three rotation tags change the bitmap; normal, undefined and mirrored
            // values keep it as decoded. If reading EXIF fails, a toast shows and the unrotated
            // bitmap is still displayed.
            int oriantotion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
            switch (oriantotion ){
                case ExifInterface.ORIENTATION_ROTATE_90 :
                    bitmap = rotateImage(bitmap,90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180 :
                    bitmap = rotateImage(bitmap,180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270 :
                    bitmap = rotateImage(bitmap,270);
                    break;

            }
        }catch (IOException e){
            Toast.makeText(this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
        }

        imageView.setImageBitmap(bitmap);

    }

    /**
     * Returns a new bitmap turned by angle degrees with filtering; createBitmap fits the result to
     * the rotated bounds, so turning 1000x750 by 90 yields 750x1000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    //CAMERA //CAMERA //CAMERA //CAMERA //CAMERA/CAMERA /CAMERA
    public void onImageFromCameraClick (View v) {
        // Proceeds only when some app handles ACTION_IMAGE_CAPTURE. A null file, from a failed
        // create or a pending permission request, sends nothing; the permission callback calls
        // this method again once granted.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(intent.resolveActivity(this.getPackageManager()) != null ){
            File imageFile = null;
            try{
                imageFile = createImageFile();
            }catch (IOException ex){
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            if (imageFile != null){
                // The camera app writes the photo to this content Uri, and the outcome arrives in
                // onActivityResult under REQUEST_IMAGE_CAPTURE.
                Uri imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Returns null after asking for write permission when it is missing; otherwise returns the
     * fixed capture file, replaced on every capture, and records its path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);

        } else{

            String destinationPath = AppUtils.checkDirectori(mContext) + "/PUZZLE_CAMERA_IMAGES.jpg";

            File imageFile = new File(destinationPath);
            mCurrentPhotoPath = imageFile.getAbsolutePath();

            return imageFile;
        }

        return null;
    }
    //CAMERA //CAMERA //CAMERA //CAMERA //CAMERA/CAMERA /CAMERA

    //PERMISION CAMERA
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant re-enters the action that asked for it with a placeholder View, as neither click
        // handler reads its argument; a denial or empty result does nothing.
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onImageFromCameraClick(new View(this));
                }
                return;
            }
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onImageFromGalleryClick(new View(this));
                }
                return;
            }
        }
    }

    //ON RESULT CAMERA AND GALLERY
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful capture or pick launches a new PuzzleActivity with the path or Uri extra
        // that onCreate reads; this instance is not finished. The ifs are separate, but distinct
        // request codes let at most one run.
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK){

            Intent intent = new Intent(this, PuzzleActivity.class);
            intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);

            AppUtils.playSound(mContext, R.raw.newgame, 1, false);
            startActivity(intent);

        }if(requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK){

            // ACTION_GET_CONTENT returns the chosen image as a Uri in data, passed on as a string.
            Uri selectedImage = data.getData();

            Intent intent = new Intent(this, PuzzleActivity.class);
            intent.putExtra("mCurrentPhotoUri", selectedImage.toString());

            AppUtils.playSound(mContext, R.raw.newgame, 1, false);
            startActivity(intent);

        }

    }

    //GALLERY //GALLERY //GALLERY //GALLERY //GALLERY //GALLERY //GALLERY
    public void onImageFromGalleryClick (View v) {


        // Asks for read permission first; the grant path in onRequestPermissionsResult calls this
        // method again to open the picker.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);

        } else{
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
        }

    }
    //GALLERY //GALLERY //GALLERY //GALLERY //GALLERY //GALLERY //GALLERY

    void Ads_Handling(int count_trigger, int count_match, String content){

        // Runs content, of which only "finish" is acted on, either at once or after an advert
        // overlay. When count_click equals count_trigger, a Runnable ticks every 1000 ms: it ends
        // early once status_iklan is 1, otherwise shows ticks 1 to 10 and closes on the eleventh,
        // about 11 s after the start.
        no_internet.setVisibility(View.INVISIBLE);

        final RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
        final TextView text_iklan = findViewById(R.id.text_iklan);

        if (AdvertiseHandling.count_click == count_trigger) {
            advertise_notif_layout.setVisibility(View.VISIBLE);

            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if (AdvertiseHandling.status_iklan == 1) {
                        countdown = 1;
                        AdvertiseHandling.status_iklan = 0;
                        advertise_notif_layout.setVisibility(View.INVISIBLE);
                        text_iklan.setText("Please Wait..");

                        switch (content) {
                            case "finish":
                                gameFinishAnimation();
                                break;

                            default:
                                break;
                        }

                    } else { // end status iklan == 1

                        // countdown is reset to 1 on each exit, so a later overlay counts from 1
                        // again; ads_handling.internet only chooses the message.
                        if (countdown <= 10) {

                            handler.postDelayed(this, 1000);
                            AppUtils.playSound(mContext, R.raw.number, 1, false);

                            if(ads_handling.internet == true) {
                                text_iklan.setText("Please Wait " + countdown);
                            }else{
                                text_iklan.setText("Please Wait "+ countdown +"/10 \n\n Open Your Internet Connection Please..");
                            }

                            countdown = countdown + 1;

                        } else { // END COUNTDOWN == 10

                            countdown = 1;
                            AdvertiseHandling.status_iklan = 0;
                            advertise_notif_layout.setVisibility(View.INVISIBLE);

                            text_iklan.setText("Please Wait..");

                            switch (content) {

                                case "finish":
                                    gameFinishAnimation();
                                    break;

                                default:
                                    break;
                            }

                        }

                    }

                }
            };
            // The interstitial is requested after the first tick is scheduled, and count_click
            // moves past the trigger so the next call takes the else path.
            handler.postDelayed(runnable, 1000);

            ads_handling.RequestInterstitialAdmob();

            AdvertiseHandling.count_click = AdvertiseHandling.count_click + 1;

        } else {

            // Without the overlay, content still runs; count_click wraps to 1 once it reaches
            // count_match and otherwise grows. With checkGameOver's values (1, 3): count 2 runs
            // and becomes 3, count 3 runs and resets to 1, and count 1 shows the overlay.
            if (AdvertiseHandling.count_click >= count_match) {

                //Tanpa Iklan di banding dengan jumlah count
                switch (content) {

                    case "finish":
                        gameFinishAnimation();
                        break;

                    default:
                        break;
                }

                AdvertiseHandling.count_click = 1;

            } else {

                switch (content) {

                    case "finish":
                        gameFinishAnimation();
                        break;

                    default:
                        break;
                }

                AdvertiseHandling.count_click = AdvertiseHandling.count_click + 1;

            }

        }

    }

    /**
     * Each call adds one to ketemu in either branch, so after five calls with 128 pieces the title
     * reads (5/128). When no piece can move it hides the tray and hands the finish to
     * Ads_Handling; otherwise it re-checks the connection, setting up the banner if inactive, or
     * showing the offline panel and clearing banner_ads_aktif.
     */
    public void checkGameOver() {

        if (isGameOver()) {

            rvPuzzle.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);

            game_finish.setEnabled(true);

            AppUtils.playSound(mContext, R.raw.menang, 1, false);

            Ads_Handling(1, 3, "finish");
            ketemu += 1;

        }else{

            if(DetectConnection.cekInet(this) == true) {
                if (AdvertiseHandling.banner_ads_aktif == 0) {
                    no_internet.setVisibility(View.INVISIBLE);
                    ads_handling.internet = DetectConnection.cekInet(mContext);
                    AdvertiseHandling.seting_banner_iklan(ads_handling.internet, ad_status);
                    AdvertiseHandling.banner_ads_aktif = 1;
                }
            }else{
                NoInternet();
                AdvertiseHandling.banner_ads_aktif = 0;
            }

            AppUtils.playSound(mContext, R.raw.ketemu, 1, false);
            ketemu += 1;

        }

        title_jml_puzzle.setText("("+ ketemu +"/"+jml_pieces+")");
    }

    /**
     * True when no piece has canMove set; an empty pieces list also yields true.
     */
    public boolean isGameOver() {

        for (PuzzlePiece piece : pieces) {
            if (piece.canMove) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enables restart, shows the finish panel with ConfettiAnimation.Hujan, bounces it in over 800
     * ms and only then sets the completion text and vibrates.
     */
    private void gameFinishAnimation() {

        btn_restart.setEnabled(true);
        game_finish.setVisibility(View.VISIBLE);

        new ConfettiAnimation(mContext).Hujan(game_finish, getResources(), 25, 10);

        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        kata_finish.setText("Puzzle Complete!!");
                        AppUtils.vibrate(mContext, 100);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(game_finish);
    }

    /**
     * Flips one view in over 700 ms; repeat(0) plays it a single time.
     */
    private void piecesAnimation(View view) {
        YoYo.with(Techniques.FlipInX)
                .duration(700)
                .repeat(0)
                .playOn(view);
    }

    /**
     * Runs three stages, keeping state in shared fields between self-posted runs. With 3 pieces:
     * at 300, 600 and 900 ms pieces 0 to 2 flip in; at 1200 ms all roll out, animasi_close becomes
     * 1 and the next run waits 2000 ms; at 3200 ms all fade in, both fields are back at 0 and
     * nothing more is posted.
     */
    private void piecesAnimationGameOver() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (animasi_over <  pieces.size() && animasi_close == 0) {
                    YoYo.with(Techniques.FlipInX)
                            .duration(500)
                            .repeat(0)
                            .playOn(pieces.get(animasi_over));
                    animasi_over += 1;
                    handler.postDelayed(this, 300);

                } else {
                    if(animasi_close < 1) {
                        for (PuzzlePiece piece : pieces) {
                            YoYo.with(Techniques.RollOut)
                                    .duration(1500)
                                    .repeat(0)
                                    .playOn(piece);
                        }

                        animasi_close += 1;
                        handler.postDelayed(this, 2000);

                    }else{
                        for (PuzzlePiece piece : pieces) {
                            YoYo.with(Techniques.FadeIn)
                                    .duration(2000)
                                    .repeat(0)
                                    .playOn(piece);
                        }

                        animasi_close = 0;

                    }
                    // Reset in both closing stages so a later run flips from the first piece
                    // again.
                    animasi_over = 0;
                }
            }
        }, 300);
    }

}
