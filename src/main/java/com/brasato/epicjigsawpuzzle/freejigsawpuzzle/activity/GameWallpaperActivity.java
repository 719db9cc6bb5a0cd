/*
 * Shows one bundled puzzle picture, chosen by the level string and image index passed in the
 * launching intent or restored after recreation, and lets the player start that puzzle, share or
 * save the picture, or set it as wallpaper. DecodeGambar loads the picture from the "img" asset
 * folder into bitmap_img_wallpaper, which every button path reuses. The wallpaper path writes that
 * bitmap to a JPEG, sizes a crop box from the screen, and hands the file to the Crop library.
 * onActivityResult then reads the same cropped file back through file_gambar_wallpaper to set the
 * wallpaper. Backing out goes to GameLevelActivity.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.AdvertiseHandling;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.DetectConnection;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.SettingsPreferences;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameWallpaperActivity extends Activity {
	private Context mContext;
	/**
	 * Written by the wallpaper button before the crop starts and read again in onActivityResult,
	 * so it must still point at the cropped file when the crop activity returns.
	 */
	File file_gambar_wallpaper;
	String nama_folder,stringLevel;
	/**
	 * width and height hold portrait-oriented screen pixels filled in by setScreenSize; the
	 * wallpaper handler copies them into locals before shrinking them.
	 */
	int index_gambar,width,height;
	File folderApp;
	Bitmap bitmap_img_wallpaper;
	private Uri inputUri;
	private Uri outputUri;
	AdvertiseHandling ads_handling;
	String ad_status;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game_wallpaper_picture_layout);
		//---- Ads Global Handler-----------------------------
		ads_handling = new AdvertiseHandling(this,this);
		ad_status = getResources().getString(R.string.ad_status);
		AdvertiseHandling.footer = findViewById(R.id.footer);
		ads_handling.internet = DetectConnection.cekInet(this);
		// Banner setup runs only while the static flag is 0; if that setup sets it to 1, the next
		// check shows the banner in this same call.
		if (AdvertiseHandling.banner_ads_aktif==0){
			AdvertiseHandling.seting_banner_iklan(ads_handling.internet, ad_status);
		}
		if (AdvertiseHandling.banner_ads_aktif==1) {
			AdvertiseHandling.display_banner_iklan();
		}
		//------- END ADS GLOBAL Handler ----------------------
		mContext = this;
		ImageView img = findViewById(R.id.img_wallpaper);
		Button play = findViewById(R.id.button_play_game);
		Button wallpaper = findViewById(R.id.button_set_wallpaper);
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras == null) {
				stringLevel = null;
			} else {
				stringLevel= extras.getString("LEVEL");
				index_gambar = extras.getInt("INDEX_GAMBAR");
			}
		} else {
			// Mirrors onSaveInstanceState, which stores both values with putSerializable, so the
			// Integer cast unboxes the stored index.
			stringLevel= (String) savedInstanceState.getSerializable("LEVEL");
			index_gambar= (Integer) savedInstanceState.getSerializable("INDEX_GAMBAR");
		}
		//--------------- Rounded Edge ----------------------
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			img.setClipToOutline(true);
		}
		//--------------- DecodeGambar ----------------------
		DecodeGambar(stringLevel, index_gambar);

		img.setImageBitmap(bitmap_img_wallpaper);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the chosen picture index in preferences, then passes the same level and
				// index on so the puzzle screen opens this picture.
				SettingsPreferences.setPhotoPosition(mContext, index_gambar);
				Intent intent = new Intent(mContext, PuzzleLevelActivity.class);
				intent.putExtra("LEVEL", stringLevel);
				intent.putExtra("INDEX_GAMBAR", index_gambar);
				AppUtils.playSound(mContext, R.raw.newgame, 1, false);
				startActivity(intent);
			}
		});
		wallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Same file name as shareImages and saveImages, so all three write over one
					// JPEG per level and index.
					file_gambar_wallpaper = new File(AppUtils.checkDirectori(mContext) + "/" + stringLevel + "_" + index_gambar + ".jpeg");
					Log.e("WALLPAPER Path",""+file_gambar_wallpaper);

					file_gambar_wallpaper.createNewFile();
					try (FileOutputStream fo = new FileOutputStream(file_gambar_wallpaper)) {
						bitmap_img_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, fo);
						fo.flush();
					}

					// Input and output are the same file, so the crop overwrites the JPEG in place
					// and setWallpaper later decodes the cropped result.
					inputUri = Uri.fromFile(file_gambar_wallpaper);
					outputUri = Uri.fromFile(file_gambar_wallpaper);
					Log.e("WALLPAPER inputUri", String.valueOf(inputUri) + " WALLPAPER outputUri" + String.valueOf(outputUri));

//----------------------------------------
					setScreenSize(mContext);
					// Locals shadow the fields so the shrinking below leaves the stored screen
					// size untouched for later clicks.
					int width = GameWallpaperActivity.this.width;
					int height = GameWallpaperActivity.this.height;
					Log.e("UKURAN LAYAR :  ", "WIDTH" + width + " HEIGHT " + height);

//----------------------------------------Ukuran Gambar
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// Bounds-only decode reads the saved JPEG's pixel size without allocating a
					// bitmap.
					BitmapFactory.decodeFile(new File(inputUri.getPath()).getAbsolutePath(), options);
					int imageHeight = options.outHeight;
					int imageWidth = options.outWidth;
					Log.e("UKURAN GAMBAR :  ", "WIDTH" + imageWidth + " HEIGHT " + imageHeight);
					int image_w = imageWidth * 2;
					int width_16 = width / 16;
					int height_16 = height / 16;
					// Shrink the crop size in sixteenths of the screen while the image is not taller than the crop height
					if (imageHeight < height || imageWidth < width || imageHeight != image_w) {
						if (imageHeight <= height) {
							width = width_16 * 15;
						}
						if (imageHeight <= height) {
							height = height_16 * 15;
						}
						if (imageHeight <= height) {
							width = width_16 * 14;
						}
						if (imageHeight <= height) {
							height = height_16 * 14;
						}
						if (imageHeight <= height) {
							width = width_16 * 13;
						}
						if (imageHeight <= height) {
							height = height_16 * 13;
						}
						if (imageHeight <= height) {
							width = width_16 * 12;
						}
						if (imageHeight <= height) {
							height = height_16 * 12;
						}
						if (imageHeight <= height) {
							width = width_16 * 11;
						}
						if (imageHeight <= height) {
							height = height_16 * 11;
						}
						if (imageHeight <= height) {
							width = width_16 * 10;
						}
						if (imageHeight <= height) {
							height = height_16 * 10;
						}
						if (imageHeight <= height) {
							width = width_16 * 9;
						}
						if (imageHeight <= height) {
							height = height_16 * 9;
						}
						if (imageHeight <= height) {
							width = width_16 * 8;
						}
						if (imageHeight <= height) {
							height = height_16 * 8;
						}
						if (imageHeight <= height) {
							width = width_16 * 7;
						}
						if (imageHeight <= height) {
							height = height_16 * 7;
						}
						if (imageHeight <= height) {
							width = width_16 * 6;
						}
						if (imageHeight <= height) {
							height = height_16 * 6;
						}
						if (imageHeight <= height) {
							width = width_16 * 5;
						}
						if (imageHeight <= height) {
							height = height_16 * 5;
						}
						Log.e("UKURAN CROP IF :  ", "\n WIDTH" + width + " HEIGHT " + height +
								"\n width_16 :" + width_16 + "height_16 : " + height_16);
					}
					Log.e("UKURAN CROP :  ", "WIDTH" + width + " HEIGHT " + height);
					Crop crop = Crop.of(inputUri, outputUri);
					// The crop box's aspect ratio is taken from the computed width and height, and
					// equal sides also switch the cropper to square mode.
					if (height != -1 && width != -1) {
						crop.withMaxSize(width, height);
						crop.withAspect(width, height);
						if (width == height) {
							crop.asSquare();
						}
					} else {
						crop.asSquare();
					}
					// The crop result comes back through onActivityResult with Crop.REQUEST_CROP.
					crop.start(GameWallpaperActivity.this);

				} catch (Exception ex) {
					Log.e("INFO ERROR WALLPAPER : ", ""+ex);
				}


			}
		});


	}
	public void shareImages(View view){
		try{
			String path = AppUtils.checkDirectori(mContext)+"/" + stringLevel + "_" + index_gambar + ".jpeg";
			File file = new File (path);
			// If writing the JPEG fails the method returns, so nothing is shared.
			try (OutputStream fo = new FileOutputStream(file)) {
				bitmap_img_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				fo.flush();
			}catch (Exception io){
				io.printStackTrace();
				return;
			}

			Uri uri = Uri.fromFile(file);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TEXT, "Get My Game In This : " + "https://play.google.com/store/apps/details?id=" + getPackageName());// Simple text and Uri
			intent.setType("image/*");
			startActivity(Intent.createChooser(intent, "Share with")); // setting sharing options like facebook, whatsapp etc.
		} catch (Exception imgs){
			Log.e("ERROR SEND IMAGES :",""+imgs);
		}

	}
	public void saveImages(View view){
		try{
			String path = AppUtils.checkDirectori(mContext)+"/" + stringLevel + "_" + index_gambar + ".jpeg";
			File file = new File (path);
			try (OutputStream fo = new FileOutputStream(file)) {
				bitmap_img_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				fo.flush();
			}catch (Exception io){
				io.printStackTrace();
				return;
			}
			// The toast appears only after the JPEG was written without an exception.
			AppUtils.showToastLong(mContext,"IMAGE SAVED, Please Check Gallery, Or Picture Folder");
		} catch (Exception imgs){
			Log.e("ERROR SEND IMAGES :",""+imgs);
		}

	}
	public void setScreenSize(Context context){
		int tinggi = 0;
		int lebar = 0;

		int orientation = context.getResources().getConfiguration().orientation;

		Display display = ((WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// getRealSize on API 17+ includes system bar areas; older APIs fall back to getSize or the
		// deprecated getWidth/getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(size);
				tinggi = size.y;
				lebar = size.x;
			} else {
				display.getSize(size);
				tinggi = size.y;
				lebar = size.x;
			}
		} else {
			tinggi = display.getHeight();
			lebar = display.getWidth();
		}

		// getWidth and getHeight swap the sides in landscape, so width is always the short side: a
		// 1920x1080 landscape display gives width 1080 and height 1920.
		width = getWidth(lebar, tinggi, orientation);
		height = getHeight(lebar, tinggi, orientation);
	}

	private int getHeight(int width, int height, int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return height;
		} else {
			return width;
		}

	}

	private int getWidth(int width, int height, int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return width;
		} else {
			return height;
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("LEVEL", stringLevel);
		outState.putSerializable("INDEX_GAMBAR", index_gambar);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Crop.REQUEST_CROP)
		{
			// On success the cropped file is applied as wallpaper; on cancel the screen goes back
			// to the level list as with the back key.
			if (resultCode == RESULT_OK) {
				setWallpaper(file_gambar_wallpaper,getApplicationContext());
			} else if (resultCode == Crop.RESULT_ERROR) {
				AlertDialogProses("Error Cropping, Please Try Again..");
			} else if (resultCode == RESULT_CANCELED) {
				aksi_back(stringLevel);
			}

		}


	}
	@Override
	public void onBackPressed() {
		aksi_back(stringLevel);

	}
	public void AlertDialogProses(String message)
	{
		AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
		TextView text = new TextView(this);
		text.setText(message);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		alertadd.setView(text);
		// Each dismissal advances the shared static click counter: from 1 it goes to 2, at 2 an
		// interstitial is requested and it moves to 3, then 4, and at 4 or more it resets to 1, so
		// a request happens once every four dismissals.
		alertadd.setNegativeButton("OK, Good Job!!", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//IKLAN AlertDialogProses
				if (AdvertiseHandling.count_click==2){
					ads_handling.RequestInterstitialAdmob();
					AdvertiseHandling.count_click++;
				} else if (AdvertiseHandling.count_click>=4){
					AdvertiseHandling.count_click=1;
				} else {
					AdvertiseHandling.count_click++;
				}
				//End of Code IKLAN---------
			}
		});

		alertadd.show();
	}
	public void setWallpaper(File f, Context ctx) {
		try {
			// Reads back the file the crop wrote, not the in-memory bitmap, so the wallpaper is
			// the cropped image.
			Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
			WallpaperManager myWallpaperManager= WallpaperManager.getInstance(ctx);
			myWallpaperManager.setBitmap(b);
			AlertDialogProses("Success Set As Wallpaper");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 void DecodeGambar(String level, int indexPhoto) {
		try {
			InputStream img_as = null;
			// Lists the asset folder and opens the entry at indexPhoto, so the index is a position
			// in that listing order.
			String[] path = AppUtils.am.list("img");
			switch (level) {
				case "game":
					img_as = AppUtils.am.open("img/" + path[indexPhoto]);
					break;
			}

			BufferedInputStream buf = new BufferedInputStream(img_as);
			bitmap_img_wallpaper = BitmapFactory.decodeStream(buf);
			buf.close();

		} catch (IOException io) {
			Toast.makeText(mContext, "INFO ERROR : "+io, Toast.LENGTH_SHORT).show();
		}
	}
	public void aksi_back(String level) {
		Intent intentTarget = new Intent(this,GameLevelActivity.class);

		// Only the "game" level adds the "LVL" extra and plays the sound; other values start
		// GameLevelActivity with no extra.
		switch(level){
			case "game":
				intentTarget = new Intent(this,GameLevelActivity.class);
				AppUtils.playSound(mContext, R.raw.openwindows, 1, false);
				intentTarget.putExtra("LVL", "game");
				break;
		}


		// finish() removes this screen before the level list starts, so back from there does not
		// return here.
		finish();
		startActivity(intentTarget);
	}
}
