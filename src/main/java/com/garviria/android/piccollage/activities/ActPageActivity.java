package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The news screen (the home menu's News item): the user's notifications.
 */
public class ActPageActivity extends AppCompatActivity {
}
