package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen (the home menu's Settings item).
 */
public class AccountSettingsActivity extends AppCompatActivity {
}
