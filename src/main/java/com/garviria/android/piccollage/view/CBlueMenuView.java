/*
 * Inflates the menu layout into itself and routes each item's click to one method of the listener,
 * which is read at click time, so it may be set or replaced after construction and clicks with
 * none set do nothing. setUser swaps the Profile and Log in items by sign-in state, and
 * setNotificationBadge passes the badge flag to the News item.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.view.fragments.main.MainGalleryContract;
import com.garviria.piccollage.picola.R;

/**
 * The home menu: News, Explore, the signed-in user's Profile (or Log in when nobody is), Settings and Close, on a
 * card over the dimmed screen. Each item tells the {@link MenuListener}.
 */
public class CBlueMenuView extends FrameLayout implements MainGalleryContract.MainGalleryMarker {
    /**
     * Cast to SquaredMenuItemView, so the layout's menu_news must be that type or construction
     * throws ClassCastException.
     */
    private final SquaredMenuItemView newsItem;
    private final View profileItem;
    private final View loginItem;
    private MenuListener listener;

    public CBlueMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 0x99 over the whole view is what dims the screen behind the card.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // Must come before the lookups below, which find children of the layout just inflated into
        // this view.
        inflate(context, R.layout.view_cblue_menu, this);
        newsItem = (SquaredMenuItemView) findViewById(R.id.menu_news);
        profileItem = findViewById(R.id.menu_profile);
        loginItem = findViewById(R.id.menu_login);
        newsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click, since the listener may arrive after the view is built.
                if (listener != null) {
                    listener.openNews();
                }
            }
        });
        findViewById(R.id.menu_explore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openExplore();
                }
            }
        });
        profileItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openProfile();
                }
            }
        });
        loginItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.login();
                }
            }
        });
        findViewById(R.id.menu_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openAccountSettings();
                }
            }
        });
        findViewById(R.id.menu_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.closeMenu();
                }
            }
        });
        // Starts signed out, with Log in shown and Profile gone, until a caller passes a user.
        setUser(null);
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the user's Profile item, captioned with the user's name, or the Log in item when user is null.
     */
    public void setUser(PicUser user) {
        // Exactly one of the two items shows; GONE rather than INVISIBLE, so the hidden one takes
        // no space.
        profileItem.setVisibility(user == null ? GONE : VISIBLE);
        loginItem.setVisibility(user == null ? VISIBLE : GONE);
        // With a null user the caption keeps its old text, unseen as the item is gone.
        if (user != null) {
            ((TextView) profileItem.findViewById(R.id.caption)).setText(user.getDisplayName());
        }
    }

    /**
     * Shows or hides the badge on News.
     */
    public void setNotificationBadge(boolean hasBadge) {
        newsItem.setHasNotificationBadge(hasBadge);
    }

    public interface MenuListener {
        void closeMenu();

        void openNews();

        void openAccountSettings();

        void openExplore();

        void openProfile();

        void login();
    }
}
