/*
 * Calls initContent once, right after the superclass onCreate, so each subclass builds its content
 * in initContent and never overrides onCreate.
 */
package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that builds its content in {@link #initContent()}, which onCreate calls.
 */
public abstract class BaseContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    public abstract void initContent();
}
