/*
 * Hosts three fragment pages in a ViewPager: my collages, create and store. It starts on create
 * with no animation. Every page change is published as an ItemSelectEvent through a
 * BehaviorSubject that fragments get through getEventSubject. Fragments register
 * BackPressListeners that handle the back key before the activity does. The open and close methods
 * switch pages by tag and then run a callback.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.garviria.android.piccollage.callbacks.EventSubjectProvider;
import com.garviria.android.piccollage.events.ItemSelectEvent;
import com.garviria.android.piccollage.view.fragments.MyCollagesFragment;
import com.garviria.android.piccollage.view.fragments.StickerStoreFragment;
import com.garviria.android.piccollage.view.fragments.main.HomeFragment;
import com.garviria.comp.base.BackPressHandler;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * The launcher. Its pages, side by side in a pager, are the create screen (the home feed, {@link HomeFragment}) and
 * the pages the home feed's bottom bar opens beside it: the user's saved collages and the sticker store. Its
 * fragments hear the back key first.
 */
public class HomeActivity extends AppCompatActivity implements BackPressHandler, EventSubjectProvider {
    /** The pages' tags. */
    public static final String PAGE_MY_COLLAGES = "my_collages";
    public static final String PAGE_CREATE = "create";
    public static final String PAGE_STORE = "store";

    /** The pages from left to right. */
    private static final List<Page> PAGES = Arrays.asList(
            new Page(PAGE_MY_COLLAGES, MyCollagesFragment.class),
            new Page(PAGE_CREATE, HomeFragment.class),
            new Page(PAGE_STORE, StickerStoreFragment.class));

    /**
     * Kept in the order added; onBackPressed walks it from the end.
     */
    private final List<BackPressListener> backPressListeners = new ArrayList<>();
    private ViewPager pager;
    /** The page shown, as an ItemSelectEvent of its position; a new subscriber hears the current page first. */
    private final Subject<ItemSelectEvent> pageSubject = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pager = (ViewPager) findViewById(R.id.home_viewpager);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // Every page keeps its view while the activity lives.
        pager.setOffscreenPageLimit(PAGES.size() - 1);
        // Passing false jumps without animation; this runs before the page change listener is
        // added, so it sends no event of its own.
        pager.setCurrentItem(indexOfPage(PAGE_CREATE), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires on every settled selection, whether from a swipe or from showPage.
                pageSubject.onNext(new ItemSelectEvent(position));
            }
        });
        // Sends the starting position, index 1, by hand, since the listener missed it; later
        // subscribers then get it from the BehaviorSubject.
        pageSubject.onNext(new ItemSelectEvent(pager.getCurrentItem()));
    }

    @Override
    public Subject<ItemSelectEvent> getEventSubject() {
        return pageSubject;
    }

    @Override
    public void addBackPressListener(BackPressListener listener) {
        backPressListeners.add(listener);
    }

    @Override
    public void removeBackPressListener(BackPressListener listener) {
        backPressListeners.remove(listener);
    }

    /**
     * The listener added last hears the back key first; the first that uses it ends it.
     */
    @Override
    public void onBackPressed() {
        for (int i = backPressListeners.size() - 1; i >= 0; i--) {
            // A listener returning true uses up the key; if none does, the superclass handles it
            // and may finish the activity.
            if (backPressListeners.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The screens a sticker pack starts from this activity (an unlock) answer here; the store page gets the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every StickerStoreFragment in the fragment manager gets the result, whatever the request
        // code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickerStoreFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shows the sticker store page, then runs after.
     */
    public void openStoreScreen(Runnable after) {
        showPage(PAGE_STORE, after);
    }

    /**
     * Shows the My Collages page, then runs after.
     */
    public void openMyCollagesScreen(Runnable after) {
        showPage(PAGE_MY_COLLAGES, after);
    }

    /**
     * Goes back from a page to the create screen, then runs after.
     */
    public void closeThenRun(Runnable after) {
        showPage(PAGE_CREATE, after);
    }

    /**
     * Shows the page with the tag and runs after; does nothing when the activity has no such page.
     */
    private void showPage(String tag, Runnable after) {
        int index = indexOfPage(tag);
        if (index < 0) {
            return;
        }
        pager.setCurrentItem(index, true);
        // after runs straight after the smooth scroll starts, not when it ends, so the new page
        // may still be moving.
        after.run();
    }

    private static int indexOfPage(String tag) {
        for (int i = 0; i < PAGES.size(); i++) {
            if (PAGES.get(i).tag.equals(tag)) {
                return i;
            }
        }
        // -1 means no page has that tag; showPage checks for it.
        return -1;
    }

    private static class Page {
        final String tag;
        final Class<? extends Fragment> fragmentClass;

        Page(String tag, Class<? extends Fragment> fragmentClass) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
        }
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that position, so a restored activity reuses its earlier fragments.
            return Fragment.instantiate(HomeActivity.this, PAGES.get(position).fragmentClass.getName());
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }
    }
}
