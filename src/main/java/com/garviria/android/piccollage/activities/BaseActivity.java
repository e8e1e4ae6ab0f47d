package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens: an AppCompat activity.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
