package com.garviria.android.piccollage.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The photo picker the create flows open; it goes on to the route in "params_path_route_next".
 */
public class PhotoAdderActivity extends AppCompatActivity {
}
