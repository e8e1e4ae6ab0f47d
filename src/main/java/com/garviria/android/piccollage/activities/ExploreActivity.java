package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The explore screen: collages the community shares (the home menu's Explore item, app:explore links).
 */
public class ExploreActivity extends AppCompatActivity {
}
