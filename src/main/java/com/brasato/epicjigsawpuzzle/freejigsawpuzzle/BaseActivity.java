package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the game screens: the level grid and both puzzle screens.
 */
public class BaseActivity extends AppCompatActivity {
}
