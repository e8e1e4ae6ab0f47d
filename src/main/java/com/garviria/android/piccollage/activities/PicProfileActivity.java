package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * A user's profile, the user in the extra "user" (the home menu's Profile item).
 */
public class PicProfileActivity extends AppCompatActivity {
}
