/*
 * Gives a ViewPager one fragment per page. Between startUpdate and finishUpdate, instantiateItem
 * and destroyItem queue adds and removes on one shared transaction, which finishUpdate commits at
 * once. A list indexed by position holds each live fragment, so a page is not made twice.
 * saveState stores the added fragments in a Bundle keyed by position, and restoreState reads them
 * back into that list.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A FragmentStatePagerAdapter whose pages are added with a tag, getItemTag(position), so that a host can find a
 * page's fragment by it. As in FragmentStatePagerAdapter, a page out of reach is removed, not kept detached; the
 * pages in place are found again after the activity is recreated.
 */
public abstract class CustomFragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Begun lazily by the first add or remove of an update and cleared on commit, so an update
     * uses at most one transaction.
     */
    private FragmentTransaction curTransaction;
    /**
     * Indexed by position, with null for a page that is not in place.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentPrimaryItem;

    public CustomFragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * The tag the page's fragment is added with.
     */
    public abstract String getItemTag(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Pages are added into the container by its id, so a pager without an id cannot show them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (fragments.size() > position && fragments.get(position) != null) {
            return fragments.get(position);
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // Pads with nulls so that set works: with size 1 and position 3, slots 1 and 2 become
        // null.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        curTransaction.add(container.getId(), fragment, getItemTag(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (position < fragments.size()) {
            fragments.set(position, null);
        }
        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The flags move only when the primary page changes, from the old page to the new one.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Runs the queued adds and removes at once, so the pages' views exist when the update
            // ends. Allowing state loss means a commit after the state is saved goes through
            // instead of throwing.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                // Keys are "f" plus the position, such as "f2" for the third page.
                fragmentManager.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        fragments.clear();
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                // The text after "f" is the position, so a restored "f2" lands in slot 2, with
                // slots 0 and 1 padded with null unless they are filled too.
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    fragment.setMenuVisibility(false);
                    fragments.set(index, fragment);
                }
            }
        }
    }
}
