package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.SettingLevel;

/**
 * Home screen: sets up the level data and leads to the level grid and the other-apps list.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_home);

        // Counts the level images and stores the first-run progress before the grid reads them.
        new SettingLevel(this);
    }

    public void onPlayClick(View view) {
        Intent intent = new Intent(this, GameLevelActivity.class);
        intent.putExtra("LVL", "game");
        startActivity(intent);
    }

    public void onOtherAppsClick(View view) {
        startActivity(new Intent(this, OtherAppActivity.class));
    }
}
