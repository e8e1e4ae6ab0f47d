package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.garviria.android.piccollage.view.fragments.main.HomeFragment;
import com.garviria.comp.base.BackPressHandler;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher. Its pages, side by side in a pager, are the create screen (the home feed, {@link HomeFragment}) and
 * the pages the home feed's bottom bar opens beside it: the user's saved collages and the sticker store. Its
 * fragments hear the back key first.
 */
public class HomeActivity extends AppCompatActivity implements BackPressHandler {
    /** The pages' tags. */
    public static final String PAGE_MY_COLLAGES = "my_collages";
    public static final String PAGE_CREATE = "create";
    public static final String PAGE_STORE = "store";

    /** The pages from left to right. */
    private static final List<Page> PAGES = Arrays.asList(
            new Page(PAGE_CREATE, HomeFragment.class));

    private final List<BackPressListener> backPressListeners = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pager = (ViewPager) findViewById(R.id.home_viewpager);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(indexOfPage(PAGE_CREATE), false);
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
            if (backPressListeners.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows the sticker store page, then runs after.
     */
    public void openCreateScreen(Runnable after) {
        showPage(PAGE_STORE, after);
    }

    /**
     * Shows the My Collages page, then runs after.
     */
    public void openSettingsScreen(Runnable after) {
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
        after.run();
    }

    private static int indexOfPage(String tag) {
        for (int i = 0; i < PAGES.size(); i++) {
            if (PAGES.get(i).tag.equals(tag)) {
                return i;
            }
        }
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
            return Fragment.instantiate(HomeActivity.this, PAGES.get(position).fragmentClass.getName());
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }
    }
}
