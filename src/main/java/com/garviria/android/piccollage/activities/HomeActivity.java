package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It hosts the home feed and the user's saved collages.
 */
public class HomeActivity extends AppCompatActivity {
}
