/*
 * Shows the splash image for three seconds, then plays a sound, opens HomeActivity and closes
 * itself. onCreate queues message 1 with a 3000 ms delay on mHandler, whose handleMessage does the
 * switch; onDestroy removes that message so the switch does not happen after the activity is gone.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

public class SplashActivity extends Activity {

    /** Handler that opens the home screen after the splash delay */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops any other queued copy of message 1 so the home screen is opened only once.
            mHandler.removeMessages(1);
            Intent i = new Intent(mContext, HomeActivity.class);
            AppUtils.playSound(SplashActivity.this.mContext, R.raw.openwindows, 1, false);
            startActivity(i);
            finish();
        }
    };
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.splash_layout);

        mContext = this;

        mHandler.sendEmptyMessageDelayed(1, 3000);

        ImageView img_splashscreen = findViewById(R.id.img_splashscreen);


        // clip the image to its outline
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            img_splashscreen.setClipToOutline(true);
        }

        img_splashscreen.setImageResource(R.drawable.ic_launcher);
    }

    @Override
    protected void onDestroy() {
        if (mContext != null) {
            if (mHandler != null) {
                // Removing the pending message before dropping the handler stops a late switch to
                // HomeActivity when the activity is destroyed within the three seconds.
                mHandler.removeMessages(1);
                mHandler = null;
            }
            mContext = null;
            super.onDestroy();
        }
    }
}
