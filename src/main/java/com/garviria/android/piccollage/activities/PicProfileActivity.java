package com.garviria.android.piccollage.activities;

/**
 * A user's profile, the user in the extra "user" (the home menu's Profile item, a user's picture): the profile
 * screen under the name the home menu and the app's links open.
 */
public class PicProfileActivity extends ProfileActivity {
}
