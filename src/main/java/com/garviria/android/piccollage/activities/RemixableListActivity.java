package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The templates feed: collages to remix (the home feed's templates buttons).
 */
public class RemixableListActivity extends AppCompatActivity {
}
