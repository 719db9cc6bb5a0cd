/*
 * Runs one jigsaw level. It loads a picture from the app's "img" assets, picked by an index passed
 * in the launching intent, and has Shape_Seven_Random cut it into rows × cols piece views. A
 * shuffled copy of those pieces fills a vertical tray RecyclerView. Tapping a tray entry removes
 * it from the tray and reveals the matching piece on the board with TouchListenerLevel attached.
 * checkGameOver, when called, counts placements; once no piece can move it saves progress, goes
 * through the ad gate and shows a finish panel whose countdown relaunches this activity with the
 * next image index or returns to GameLevelActivity. The pause and back overlays share the
 * status_pause flag and stop pieces from moving while it is set.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.SettingLevel;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.listener.RecyclerItemClickListener;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.listener.TouchListenerLevel;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.puzzleshapes.Shape_Seven_Random;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.SettingsPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class PuzzleLevelActivity extends BaseActivity {
    private int mCurrentPosition;
    private TextView mTitleTextView;
    /**
     * Every piece in split order. A tray view's tag is parsed as an index into this list. Being
     * public static, it is one list shared by all instances.
     */
    public static ArrayList<PuzzlePiece> pieces;
    /**
     * The pieces not yet placed, in shuffled order. The tray adapter is built on this list and it
     * shrinks by one per tap, so adapter positions index into it, not into pieces.
     */
    public static ArrayList<PuzzlePiece> pieces_recycle;
    private RelativeLayout layout;
    private RelativeLayout game_pause, game_back, game_finish, no_internet;
    public Button btn_resume, btn_back_game_back, btn_resume_game_back;
    public TextView kata_game_back, text_no_internet;

    public Button btn_restart, btn_mainmenu;
    public TextView counter_finish, kata_finish;

    private TextView title_jml_puzzle;
    public ImageView imageView, bt_game, prev, next;

    private PuzzleAdapter puzzleListAdapter;
    public RecyclerView rvPuzzle;
    private RecyclerView.LayoutManager linearLayoutManager;
    private Context mContext;

    Bitmap bitmap_img_wallpaper;

    AdvertiseHandling ad;
    String ad_status;
    String[] files_gambar;

    /**
     * rows and cols start from SettingLevel and grow per fifth of the level list. index_gambar is
     * the image index into the asset list and is advanced after a win. seperlima_jumlah_gambar is
     * jumlah_puzzle / 5, and jml_pieces is rows * cols.
     */
    int rows, cols, index_gambar, seperlima_jumlah_gambar, jml_pieces;
    String stringLevel, pref_level, array_level_name, array_level_name_original, output;
    long seconds;

    /**
     * True while the pause or back overlay is open, and set again after a win. onKeyDown and both
     * overlay toggles branch on it.
     */
    private boolean status_pause = false;
    String posisi_puzzle_lama = "-";
    /**
     * ketemu counts calls to checkGameOver and is shown as the placed-piece counter. jumlah_puzzle
     * is the number of images in the level set.
     */
    int ketemu, jumlah_puzzle;
    /**
     * adCounter counts the one-second polls while waiting for an ad (1 to 10). animasi_over is the
     * next piece to flip in the game-over sequence, and animasi_close is its stage.
     */
    int adCounter = 1, animasi_over = 0, animasi_close = 0;

    /**
     * The finish-panel countdown. It stays null until Timer_Game first runs, which is why the
     * cancel paths check for null or catch the failure.
     */
    public static CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_puzzle_level);

        // The banner flag is static and shared. The first check configures the banner when it is 0
        // and the second displays it when it is 1; checkGameOver flips it as connectivity changes.
        ad = new AdvertiseHandling(PuzzleLevelActivity.this, PuzzleLevelActivity.this);
        ad_status = getResources().getString(R.string.ad_status);

        ad.footer = findViewById(R.id.footer);

        ad.internet = DetectConnection.cekInet(this);
        if (AdvertiseHandling.banner_ads_aktif == 0) {
            ad.seting_banner_iklan(ad.internet, ad_status);
        }

        if (AdvertiseHandling.banner_ads_aktif == 1) {
            ad.display_banner_iklan();
        }

        mContext = this;

        layout = findViewById(R.id.layout);

        imageView = findViewById(R.id.imageView);
        mTitleTextView = findViewById(R.id.title_textview);
        mCurrentPosition = SettingsPreferences.getPhotoPosition(mContext);

        rvPuzzle = findViewById(R.id.listView);
        // reverseLayout is true, so position 0 of the vertical tray sits at the bottom and higher
        // positions stack upward.
        linearLayoutManager = new LinearLayoutManager(PuzzleLevelActivity.this, LinearLayoutManager.VERTICAL, true);
        rvPuzzle.setLayoutManager(linearLayoutManager);

        next = findViewById(R.id.nextButton);
        prev = findViewById(R.id.prevButton);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearlayoutManager = (LinearLayoutManager) rvPuzzle.getLayoutManager();

                // Target is one past the last visible item. The arrows are then set by range: pos
                // <= 0 hides prev, pos >= size - 1 hides next, and otherwise both show. For
                // example, with 10 tray items and the last visible at 4, pos is 5 and both arrows
                // stay visible.
                int pos = (linearlayoutManager.findLastVisibleItemPosition() + 1);

                Log.e("DATA :", "position : " + pos + " jumlah : " + PuzzleLevelActivity.pieces.size());
                if (pos > 0 && pos <= pieces_recycle.size() - 1) {
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }

                if (pos <= 0){
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.INVISIBLE);
                }

                if (pos >= pieces_recycle.size() - 1) {
                    next.setVisibility(View.INVISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }


                // The threshold is the integer mean of first, first + 1 and last fully visible
                // positions. With first 2 and last 5 it is (2 + 3 + 5) / 3 = 3, so pos 5 falls to
                // the second branch and scrolls to 6.
                if (pos < (linearlayoutManager.findFirstCompletelyVisibleItemPosition() + (linearlayoutManager.findFirstCompletelyVisibleItemPosition() + 1) + linearlayoutManager.findLastCompletelyVisibleItemPosition()) / 3) {
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos+1);
                } else if (pos != 0) {
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos+1);
                } else {
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, 0);
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearlayoutManager = (LinearLayoutManager) rvPuzzle.getLayoutManager();

                // Target is one before the first visible item. This is -1 when the tray already
                // shows position 0, which hides prev through the pos <= 0 check.
                int pos = linearlayoutManager.findFirstVisibleItemPosition() - 1;

                Log.e("DATA :", "position : " + pos + " jumlah : " + PuzzleLevelActivity.pieces.size());
                if (pos > 0 && pos <= pieces_recycle.size() - 1) {
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }
                if (pos <= 0){
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.INVISIBLE);
                }
                if (pos >= pieces_recycle.size() - 1) {
                    next.setVisibility(View.INVISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }


                // Uses the same threshold as next. With first 3 and last 6 it is (3 + 4 + 6) / 3 =
                // 4, so pos 2 is not above it, is nonzero, and scrolls to position 1.
                if (pos > (linearlayoutManager.findFirstCompletelyVisibleItemPosition() + (linearlayoutManager.findFirstCompletelyVisibleItemPosition() + 1) + linearlayoutManager.findLastCompletelyVisibleItemPosition()) / 3) {
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos+1);
                } else if (pos != 0) {
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, pos - 1);
                } else {
                    rvPuzzle.getLayoutManager().smoothScrollToPosition(rvPuzzle, null, 0);
                }
            }
        });

        // A tap and a long press both place the piece, so either gesture takes it out of the tray.
        rvPuzzle.addOnItemTouchListener(new RecyclerItemClickListener(mContext, rvPuzzle, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OntouchRecyclerAction(view, position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
                OntouchRecyclerAction(view, position);
            }
        }));

        // On a fresh start the level and image index come from the intent extras. Without extras
        // stringLevel stays null and index_gambar keeps its default of 0. After recreation they
        // come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                stringLevel = null;
            } else {
                stringLevel = extras.getString("LEVEL");
                index_gambar = extras.getInt("INDEX_GAMBAR");
            }
        } else {
            stringLevel = (String) savedInstanceState.getSerializable("LEVEL");
            // onSaveInstanceState always writes both keys, so the Integer cast has a value to
            // unbox here.
            index_gambar = (Integer) savedInstanceState.getSerializable("INDEX_GAMBAR");
        }

        // The win animation alternates by image index parity: even indexes get win_1 and odd ones
        // win_2. It is only set from KitKat on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            GifImageView gifImageView = findViewById(R.id.gifImage);
            if(index_gambar % 2 == 0) {
                gifImageView.setImageResource(R.drawable.win_1);
            }else{
                gifImageView.setImageResource(R.drawable.win_2);
            }
        }

        // Only "game" sets base rows, cols and the level key name. Any other non-null level leaves
        // rows and cols at 0 before the increments below.
        if (stringLevel != null) {
            pref_level = SettingLevel.pref_level;
            switch (stringLevel) {
                case "game":
                    rows = SettingLevel.ROW_DIFFICULTY_LEVEL_GAME;
                    cols = SettingLevel.COLS_DIFFICULTY_LEVEL_GAME;
                    array_level_name_original = SettingLevel.array_level_game;
                    break;
                default:
                    //Do Nothing
                    break;
            }

            jumlah_puzzle = SettingLevel.jumlah_level_game;
            // Example: with 50 images the fifth is 10, so index 35 passes the ×3 test and gets 3
            // more rows and 6 more columns. With fewer than 5 images the fifth is 0, so every
            // index takes the first branch.
            seperlima_jumlah_gambar = jumlah_puzzle / 5;
            // Each fifth of the levels adds rows and columns
            if (index_gambar >= seperlima_jumlah_gambar * 4) {
                rows = rows + 4;
                cols = cols + 8;
            } else if (index_gambar >= seperlima_jumlah_gambar * 3) {
                rows = rows + 3;
                cols = cols + 6;
            } else if (index_gambar >= seperlima_jumlah_gambar * 2) {
                rows = rows + 2;
                cols = cols + 4;
            } else if (index_gambar >= seperlima_jumlah_gambar) {
                rows = rows + 1;
                cols = cols + 2;
            }

            // Fills files_gambar and bitmap_img_wallpaper. setPicFromAsset reads the first and the
            // share button compresses the second, so this must run before either.
            DecodeGambar(stringLevel, index_gambar);
            updateTitle();
        } else {
            rows = SettingLevel.ROW_DIFFICULTY_LEVEL_GAME;
            cols = SettingLevel.COLS_DIFFICULTY_LEVEL_GAME;
        }

        final ImageView imageView = findViewById(R.id.imageView);
        final Shape_Seven_Random shape = new Shape_Seven_Random(mContext, rows, cols, imageView);
        title_jml_puzzle = findViewById(R.id.title_jml_puzzle);
        jml_pieces = rows * cols;
        title_jml_puzzle.setText("(" + 0 + "/" + jml_pieces + ")");
        // Posted so it runs after the view's layout pass. The picture is put into imageView before
        // splitImage is called on a shape built with that same view.
        imageView.post(new Runnable() {
            @Override
            public void run() {

                if (stringLevel != null) {
                    setPicFromAsset(index_gambar, imageView);
                }

                // initialize puzzle
                pieces = shape.splitImage();
                // ArrayList.clone is shallow, so the tray and board lists hold the same
                // PuzzlePiece views. The shuffle only reorders the tray.
                pieces_recycle = (ArrayList<PuzzlePiece>) pieces.clone();
                Collections.shuffle(pieces_recycle);
                setPuzzleListAdapter();

                TouchListenerLevel touchListener = new TouchListenerLevel(PuzzleLevelActivity.this);
                // Every piece is added to the board at once but stays hidden until it is picked
                // from the tray.
                for (PuzzlePiece piece : pieces) {
                    piece.setOnTouchListener(touchListener);
                    layout.addView(piece);
                    piece.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Pause Game
        game_pause = findViewById(R.id.game_pause);
        // The pause button opens the overlay and btn_resume closes it; pause_resume_game ignores
        // repeated requests in either direction.
        game_pause.setEnabled(true);
        bt_game = findViewById(R.id.bt_game);
        bt_game.setEnabled(true);
        btn_resume = findViewById(R.id.btn_resume);

        bt_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_resume_game("pause");
            }
        });

        btn_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_resume_game("resume");
            }
        });

        // Back Game
        game_back = findViewById(R.id.game_back);
        game_back.setEnabled(true);
        kata_game_back = findViewById(R.id.kata_game_back);
        // Confirmation overlay shown when Back is pressed mid-game; its Yes button leaves for the
        // level list.
        kata_game_back.setText("You In Game, Still Back?");
        btn_back_game_back = findViewById(R.id.btn_back_game_back);
        btn_resume_game_back = findViewById(R.id.btn_resume_game_back);

        /* Back Game Function */
        btn_back_game_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aksi_back(stringLevel);
            }
        });

        btn_resume_game_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_back_game("resume");
            }
        });

        // Finish Game
        game_finish = findViewById(R.id.game_finish);
        counter_finish = findViewById(R.id.counter_finish);
        kata_finish = findViewById(R.id.kata_finish);

        btn_mainmenu = findViewById(R.id.btn_mainmenu);
        btn_restart = findViewById(R.id.btn_restart);
        btn_resume = findViewById(R.id.btn_resume);

        // restart
        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter_finish.setText("");
                // Cancelling stops the countdown, so its onFinish cannot call Start_New_Game
                // again. During the finish bounce there is no countdown yet.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Start_New_Game();
            }
        });

        // exit
        btn_mainmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter_finish.setText("");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                aksi_back(stringLevel);
            }
        });

        Button btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The file is named from the level and image index inside the folder from
                    // AppUtils.checkDirectori. If writing the full-quality JPEG fails the method
                    // returns, so nothing is shared without an image.
                    File file = new File(AppUtils.checkDirectori(mContext) + "/" + stringLevel + "_" + index_gambar + ".jpeg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        // Write the bitmap to the file
                        bitmap_img_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    Uri uri = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(PuzzleLevelActivity.this, getPackageName() + ".provider", file);
                    }

                    // The app name is looked up by resource name, and the level name and image
                    // index are put into the share text.
                    String share = "I Play " + PuzzleLevelActivity.this.getString(getResources().getIdentifier("app_name", "string", getPackageName())) + " And \n Finis Level " + array_level_name_original + " Part " + index_gambar + ", Click : https://play.google.com/store/apps/details?id=" + getPackageName();

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The chooser is started with a new-task flag. Any failure in building or
                    // sending is caught below and only logged.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                    shareIntent.setType("image/*");

                    startActivity(Intent.createChooser(shareIntent, "Share with"));
                } catch (Exception e) {
                    Log.e("ERROR SEND IMAGES :", "" + e);
                }
            }
        });

        /*No Internet*/
        no_internet = findViewById(R.id.no_internet);
        text_no_internet = findViewById(R.id.text_no_internet);
    }

    /**
     * The tag on the tray view is the piece's index in pieces, while position is its adapter
     * position in pieces_recycle. The piece is centred horizontally and its top is set half a
     * piece below the vertical centre. Example: a 1000×1600 board and a 200×300 piece give left
     * (1000 − 200) / 2 = 400 and top (1600 − 300) / 2 + 150 = 800.
     */
    void OntouchRecyclerAction(View view, int position) {
        PuzzlePiece piece = pieces.get(Integer.parseInt(view.getTag().toString()));
        RelativeLayout.LayoutParams puzzleLayoutParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();

        puzzleLayoutParams.leftMargin = (layout.getWidth() - pieces.get(Integer.parseInt(view.getTag().toString())).pieceWidth) / 2;
        puzzleLayoutParams.topMargin = ((layout.getHeight() - pieces.get(Integer.parseInt(view.getTag().toString())).pieceHeight) / 2) + (pieces.get(Integer.parseInt(view.getTag().toString())).pieceHeight / 2);
        pieces.get(Integer.parseInt(view.getTag().toString())).setLayoutParams(puzzleLayoutParams);
        pieces.get(Integer.parseInt(view.getTag().toString())).setVisibility(View.VISIBLE);

        // Removing by adapter position keeps the tray list matched to what was tapped. An empty
        // tray hides the tray and both arrows instead of rebuilding the adapter.
        pieces_recycle.remove(position);
        if (pieces_recycle.size() == 0) {
            rvPuzzle.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
            setPuzzleListAdapter();
        }

        AppUtils.playSound(mContext, R.raw.get_recycle, 1, false);
    }

    /**
     * A new adapter is built over the current pieces_recycle on every call, so the tray redraws
     * from scratch after each removal and on resume.
     */
    public void setPuzzleListAdapter() {
        if (puzzleListAdapter != null) {
            puzzleListAdapter = null;
        }

        puzzleListAdapter = new PuzzleAdapter(mContext, pieces_recycle);
        rvPuzzle.setHasFixedSize(true);
        rvPuzzle.setAdapter(puzzleListAdapter);

        // One-shot listener: it removes itself on the first pre-draw, then fades in each visible
        // child with a 50 ms stagger. For example, child 4 starts at 200 ms and is fully shown at
        // 500 ms.
        rvPuzzle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rvPuzzle.getViewTreeObserver().removeOnPreDrawListener(this);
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




    /**
     * Sets the pieces' own enable field; any string other than "true" or "false" changes nothing.
     * The pause paths toggle it together with PuzzlePiecesNoMove, which uses View.setEnabled.
     */
    void Disable_pieces_Recycler(String keadaan) {
        switch (keadaan) {
            case "false":
                for (PuzzlePiece pz : pieces) {
                    pz.enable = false;
                }
                break;
            case "true":
                for (PuzzlePiece pz : pieces) {
                    pz.enable = true;
                }
        }
    }

    /**
     * Gates the proses action behind an interstitial using the shared static count_click. When the
     * count equals jumlah_klik an ad is requested and the action waits. At max_count the action
     * runs and the count resets to 1; otherwise the action runs and the count rises. With (1, 3)
     * as in checkGameOver, counts 1, 2 and 3 give ad, direct and direct-with-reset, so every third
     * finish waits for an ad.
     */
    void Ads_Handling(int jumlah_klik, final int max_count, final String proses) {
        no_internet.setVisibility(View.INVISIBLE);

        if (AdvertiseHandling.count_click == jumlah_klik) {
            final RelativeLayout advertise_notif_layout = findViewById(R.id.advertise_notif_layout);
            final TextView text_iklan = findViewById(R.id.text_iklan);

            advertise_notif_layout.setVisibility(View.VISIBLE);

            // The first poll runs after 1 s and reposts every second while no ad status arrives.
            // The run at 11 s sees adCounter 11 and gives up, so the wait lasts at most about 11 s
            // either way.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // stop reposting once the ad status is set
                    if (AdvertiseHandling.status_iklan == 1) {
                        adCounter = 1;
                        AdvertiseHandling.status_iklan = 0;
                        advertise_notif_layout.setVisibility(View.INVISIBLE);
                        text_iklan.setText("Please Wait..");

                        switch (proses) {
                            case "finish":
                                gameFinishAnimation();
                                break;
                        }

                        return;
                    } else if (adCounter <= 10) {
                        handler.postDelayed(this, 1000);
                        AppUtils.playSound(mContext, R.raw.number, 1, false);

                        if (ad.internet == true)
                            text_iklan.setText("Please Wait " + adCounter);
                        else
                            text_iklan.setText("Please Wait " + adCounter + "/10 \n\n Open Your Internet Connection Please..");

                        adCounter++;
                    } else {
                        adCounter = 1;
                        AdvertiseHandling.status_iklan = 0;
                        advertise_notif_layout.setVisibility(View.INVISIBLE);
                        text_iklan.setText("Please Wait..");

                        switch (proses) {
                            case "finish":
                                gameFinishAnimation();
                                break;
                        }
                    }
                }
            }, 1000);
            // The request is made after the poll is scheduled, so the first status check comes a
            // second later.
            ad.RequestInterstitialAdmob();
            AdvertiseHandling.count_click++;
        } else if (AdvertiseHandling.count_click >= max_count) {
            switch (proses) {
                case "finish":
                    gameFinishAnimation();
                    break;
            }
            AdvertiseHandling.count_click = 1;
        } else {
            switch (proses) {
                case "finish":
                    gameFinishAnimation();
                    break;
            }
            AdvertiseHandling.count_click++;
        }

    }

    /**
     * Shows the offline overlay with a bounce. The message, looked up by resource name, is filled
     * in only when the bounce ends.
     */
    private void NoInternet() {
        no_internet.setVisibility(View.VISIBLE);
        YoYo
                .with(Techniques.BounceIn)
                .duration(800)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        String sText = getString(getResources().getIdentifier("no_internet_message", "string", getPackageName()));
                        text_no_internet.setText(sText);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(no_internet);
    }

    /**
     * Only "game" has a title; other levels keep the layout's default text.
     */
    private void updateTitle() {
        switch (stringLevel) {
            case "game":
                mTitleTextView.setText(R.string.game_level);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("LEVEL", stringLevel);
        outState.putSerializable("INDEX_GAMBAR", index_gambar);
    }

    /**
     * Lists the "img" assets and decodes the one at index into the bitmap used for sharing. Only
     * IOException is caught and shown as a toast, so an index past the asset list is not handled
     * here. For a level other than "game", nothing is decoded and the bitmap stays null.
     */
    void DecodeGambar(String level, int index) {
        files_gambar = AppUtils.getAssets(mContext, "img");
        try {
            InputStream istr;
            switch (level) {
                case "game":
                    istr = AppUtils.am.open("img" + "/" + files_gambar[index]);
                    Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(istr));
                    istr.close();
                    bitmap_img_wallpaper = bitmap;
                    break;
            }
        } catch (IOException e) {
            Toast.makeText(mContext, "INFO ERROR : " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads files_gambar, which only DecodeGambar fills, so it must run after it.
     * Try-with-resources closes the asset stream even when decoding fails.
     */
    private void setPicFromAsset(int index, ImageView iv) {
        try (InputStream ims = AppUtils.am.open("img" + "/" + files_gambar[index])) {
            // load image as Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(ims));
            iv.setImageBitmap(bitmap);
        } catch (IOException e) {
            Toast.makeText(mContext, "INFO ERROR : " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back while pieces can still move opens the back-confirm overlay and consumes the key. Once
     * the game is over, status_pause decides; Start_New_Game clears it before relaunching. When it
     * is clear, the countdown is cancelled (a null timer is caught) and the level list opens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isGameOver()) {
                pause_back_game("pause");
                return false;
            } else {
                if (status_pause) {
                    pause_back_game("pause");
                    return false;
                } else if (!status_pause) {
                    try {
                        countDownTimer.cancel();
                    } catch (Exception e) {
                        Log.d("Error Timer", "Info Error : " + e);
                    }
                    aksi_back(stringLevel);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The activity is finished before GameLevelActivity starts, so this screen is not left on the
     * back stack. Only "game" adds the LVL extra and the sound. The switch needs a non-null level,
     * because switching on a null String throws NullPointerException.
     */
    public void aksi_back(String level) {
        Intent intent = new Intent(PuzzleLevelActivity.this, GameLevelActivity.class);

        switch (level) {
            case "game":
                intent = new Intent(PuzzleLevelActivity.this, GameLevelActivity.class);
                AppUtils.playSound(mContext, R.raw.openwindows, 1, false);
                intent.putExtra("LVL", "game");
                break;
        }

        finish();
        startActivity(intent);
    }

    /**
     * Toggles View.setEnabled on every board piece; unknown values change nothing.
     */
    private void PuzzlePiecesNoMove(String kondisi) {
        switch (kondisi) {
            case "move":
                for (PuzzlePiece pieces_saya : pieces) {
                    pieces_saya.setEnabled(true);
                }
                break;
            case "no_move":
                for (PuzzlePiece pieces_saya : pieces) {
                    pieces_saya.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Guarded by status_pause, so a second pause or a resume while not paused does nothing. Resume
     * also rebuilds the tray adapter, which replays its fade-in.
     */
    public void pause_back_game(String kondisi) {
        btn_back_game_back.setText("Yes Back");
        no_internet.setVisibility(View.INVISIBLE);

        switch (kondisi) {
            case "pause":

                if (status_pause == false) {
                    game_back.setEnabled(true);
                    game_back.setVisibility(View.VISIBLE);
                    status_pause = true;
                    AppUtils.playSound(mContext, R.raw.pause_start, 1, false);
                    PuzzlePiecesNoMove("no_move");
                    Disable_pieces_Recycler("false");
                }

                break;
            case "resume":
                if (status_pause == true) {
                    game_back.setEnabled(false);
                    game_back.setVisibility(View.INVISIBLE);
                    status_pause = false;
                    AppUtils.playSound(mContext, R.raw.pause_resume, 1, false);
                    PuzzlePiecesNoMove("move");
                    setPuzzleListAdapter();
                    Disable_pieces_Recycler("true");
                }

                break;
        }
    }

    /**
     * Persists the new index as the photo position, which the next instance reads into
     * mCurrentPosition for its progress key. It then replaces this activity with a fresh one for
     * the same level, using a fade-out transition.
     */
    private void startNewGame(int newPosition) {
        //save current photo position to shared preferences
        SettingsPreferences.setPhotoPosition(mContext, newPosition);

        finish();

        Intent intent = new Intent(mContext, PuzzleLevelActivity.class);
        intent.putExtra("LEVEL", stringLevel);
        intent.putExtra("INDEX_GAMBAR", newPosition);
        startActivity(intent);
        overridePendingTransition(0, R.anim.fade_out);

        AppUtils.playSound(mContext, R.raw.newgame, 1, false);
    }

    /**
     * Same flow as pause_back_game with the pause icon swapped. Because both share status_pause,
     * one overlay being open blocks the other from opening.
     */
    public void pause_resume_game(String kondisi) {
        no_internet.setVisibility(View.INVISIBLE);

        switch (kondisi) {
            case "pause":
                if (status_pause == false) {
                    game_pause.setEnabled(true);
                    game_pause.setVisibility(View.VISIBLE);
                    bt_game.setImageResource(R.drawable.ic_playcircle);
                    status_pause = true;
                    AppUtils.playSound(mContext, R.raw.pause_start, 1, false);
                    PuzzlePiecesNoMove("no_move");
                    Disable_pieces_Recycler("false");
                }

                break;
            case "resume":
                if (status_pause == true) {
                    game_pause.setEnabled(false);
                    game_pause.setVisibility(View.INVISIBLE);
                    bt_game.setImageResource(R.drawable.ic_pausecircle);
                    status_pause = false;
                    AppUtils.playSound(mContext, R.raw.pause_resume, 1, false);
                    PuzzlePiecesNoMove("move");
                    setPuzzleListAdapter();
                    Disable_pieces_Recycler("true");
                }

                break;
        }
    }

    /**
     * One second is taken off first, then the total is split into hours, minutes and seconds, and
     * minutes and seconds are padded to two digits. Example: 3,725,000 ms becomes 3724 s, which is
     * 62 min 4 s, then 1 h 2 min, giving "1:02:04". The results are also kept in the seconds and
     * output fields.
     */
    public String   formatTime(int count) {
        // convert milliseconds to hours minutes and seconds
        count -= 1000;
        seconds = (count / 1000);

        String second, second_update, minute, hour;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 60;

        second_update = String.valueOf(seconds);
        minute = String.valueOf(minutes);

        if (seconds < 10) {
            second = "0" + seconds;
        } else {
            second = second_update;
        }

        if (minutes < 10) {
            minute = "0" + minutes;
        }

        this.output = hours + ":" + minute + ":" + second;

        return output;
    }

    /**
     * Win branch: the progress key is the level name plus "_" plus mCurrentPosition. A stored 0 or
     * 1 is written as 1 and any other value is left alone. The index is advanced before the toast,
     * so index 4 of 10 shows "Play Next game Level : 6/10". Ads_Handling then shows the finish
     * panel at once or after the ad wait.
     */
    public void checkGameOver() {
        if (isGameOver()) {
            rvPuzzle.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);
            game_finish.setEnabled(true);
            array_level_name = array_level_name_original + "_" + mCurrentPosition;
            int status_saat_ini = SettingLevel.getIntValue(mContext, array_level_name, 0, pref_level);
            switch (status_saat_ini) {
                case 0:
                case 1:
                    SettingLevel.saveIntValue(mContext, array_level_name, 1, pref_level);
                    break;
            }

            status_pause = true;
            index_gambar += 1;
            if (index_gambar >= jumlah_puzzle) {
                AppUtils.showToast(getApplicationContext(), "All " + stringLevel + " Level Done");
            } else {
                AppUtils.showToast(getApplicationContext(), "Play Next " + stringLevel + " Level : " + (index_gambar + 1) + "/" + jumlah_puzzle);
            }
            AppUtils.playSound(mContext, R.raw.menang, 1, false);
            Ads_Handling(1, 3, "finish");
            ketemu += 1;
        } else {
            // Not-yet-won branch: connectivity is rechecked on each call. When online with the
            // banner flag at 0, the banner is set up and the flag set to 1. When offline, the flag
            // is reset so the banner is set up again once a connection returns.
            if (DetectConnection.cekInet(this)) {
                if (AdvertiseHandling.banner_ads_aktif == 0) {
                    no_internet.setVisibility(View.INVISIBLE);

                    ad.internet = DetectConnection.cekInet(mContext);
                    ad.seting_banner_iklan(ad.internet, ad_status);
                    AdvertiseHandling.banner_ads_aktif = 1;
                }
            } else {
                //No Internet
                NoInternet();
                AdvertiseHandling.banner_ads_aktif = 0;
            }

            AppUtils.playSound(mContext, R.raw.ketemu, 1, false);
            ketemu += 1;
        }
        // Both branches increment ketemu first, so the counter includes this call.
        title_jml_puzzle.setText("(" + ketemu + "/" + jml_pieces + ")");
    }

    /**
     * True as soon as no piece reports canMove, which includes an empty list.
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
     * Re-enabling restart matters because Start_New_Game disables it and the bounce-end check
     * below reads it. The countdown length comes from the second_next_game string parsed as whole
     * seconds, so "5" gives 5000 ms; a non-numeric value makes parseInt throw.
     */
    private void gameFinishAnimation() {
        btn_restart.setEnabled(true);

        game_finish.setVisibility(View.VISIBLE);

        ConfettiAnimation confetti = new ConfettiAnimation(mContext);
        confetti.Hujan(game_finish, getResources(), 25, 40);

        YoYo
                .with(Techniques.BounceIn)
                .duration(800)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restart (which disables itself) or main menu tapped during the bounce
                        // has already moved on, so no countdown starts.
                        if (!btn_restart.isEnabled() || isFinishing()) {
                            return;
                        }
                        String time_second_next_game = mContext.getResources().getString(R.string.second_next_game);
                        // seconds to milliseconds
                        int TIME_SECOND_NEXT_OPEN = Integer.parseInt(time_second_next_game) * 1000;

                        // index_gambar was already advanced by checkGameOver, so reaching
                        // jumlah_puzzle means the last image of the set was just finished.
                        if (index_gambar >= jumlah_puzzle) {
                            kata_finish.setText("Level Complete!!");
                            btn_restart.setText("Back To Home >>");
                            AppUtils.vibrate(mContext, 100);
                            Timer_Game(TIME_SECOND_NEXT_OPEN, 1000, "end_game");
                        } else {
                            Timer_Game(TIME_SECOND_NEXT_OPEN, 1000, "next_game");
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(game_finish);
    }

    /**
     * Disabling restart first makes a second tap, and the bounce-end check in gameFinishAnimation,
     * see that a transition is already under way. After the fade the level list opens if the set
     * is done, otherwise this activity relaunches at the advanced index.
     */
    public void Start_New_Game() {
        btn_restart.setEnabled(false);

        YoYo
                .with(Techniques.FadeOut)
                .duration(700)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        game_finish.setVisibility(View.INVISIBLE);

                        if (index_gambar >= jumlah_puzzle) {
                            aksi_back(stringLevel);
                        } else {
                            status_pause = false;
                            startNewGame(index_gambar);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(game_finish);
    }

    /**
     * Each tick shows the remaining whole seconds minus one, so 4000 ms left shows 3 and 1000 ms
     * left shows 0. onFinish takes the same path as tapping restart.
     */
    public void Timer_Game(long time, long second, final String proses) {
        countDownTimer = new CountDownTimer(time, second) {

            public void onTick(long millisUntilFinished) {
                long seconds = ((millisUntilFinished) - 1000) / 1000;

                switch (proses) {
                    case "next_game":
                        counter_finish.setText("Next Game in : " + seconds + " seconds");
                        break;
                    case "end_game":
                        counter_finish.setText("Back To Home in : " + seconds + " seconds");
                        break;
                }
            }

            public void onFinish() {
                Start_New_Game();
            }
        }.start();
    }

    /**
     * Plays a single FlipInX on one view.
     */
    private void piecesAnimation(View piecesNya) {
        YoYo.with(Techniques.FlipInX)
                .duration(700)
                .repeat(0)
                .playOn(piecesNya);
    }

    /**
     * Flips the pieces one at a time every 300 ms, rolls them all out, fades them all back in 2 s
     * later, then resets both counters. With 3 pieces: flips at 300, 600 and 900 ms; roll-out at
     * 1200 ms, where animasi_close becomes 1 and animasi_over resets to 0; fade-in at 3200 ms,
     * where animasi_close is set back to 0.
     */
    private void piecesAnimationGameOver() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animasi_over < pieces.size() && animasi_close == 0) {

                    YoYo.with(Techniques.FlipInX)
                            .duration(500)
                            .repeat(0)
                            .playOn(pieces.get(animasi_over));

                    animasi_over += 1;

                    // Repeat our runnable after a delay.
                    handler.postDelayed(this, 300);
                } else {
                    if (animasi_close < 1) {
                        for (PuzzlePiece piecesNya : pieces) {
                            YoYo.with(Techniques.RollOut)
                                    .duration(1500)
                                    .repeat(0)
                                    .playOn(piecesNya);
                        }
                        animasi_close += 1;

                        // Repeat our runnable after a delay.
                        handler.postDelayed(this, 2000);
                    } else {
                        for (PuzzlePiece piecesNya : pieces) {
                            YoYo.with(Techniques.FadeIn)
                                    .duration(2000)
                                    .repeat(0)
                                    .playOn(piecesNya);
                        }

                        // Reset Value Again
                        animasi_close = 0;
                    }

                    // Reset Value Again
                    animasi_over = 0;
                }

            }
        }, 300);

    }

}
