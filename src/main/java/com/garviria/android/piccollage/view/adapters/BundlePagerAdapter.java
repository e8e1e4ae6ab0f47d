/*
 * Pages one fragment per PCBundle and passes the bundle to it under the "bundle" argument key. The
 * recent bundle and non-standard installed bundles get a RecentStickersFragment, all others a
 * BundleFragment. setBundles replaces the list and notifies, and since getItemPosition always
 * answers POSITION_NONE, each notify rebuilds every page. Page tags are bundle ids, which
 * indexOfBundleByTag matches ignoring case.
 */
package com.garviria.android.piccollage.view.adapters;

import android.os.Bundle;
import android.support.v4.app.CustomFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.garviria.android.piccollage.model.InstalledBundle;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.model.RecentStickersBundle;
import com.garviria.android.piccollage.view.fragments.BaseBundleFragment;
import com.garviria.android.piccollage.view.fragments.BundleFragment;
import com.garviria.android.piccollage.view.fragments.RecentStickersFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BundlePagerAdapter extends CustomFragmentStatePagerAdapter {

    /**
     * Each single call on this list is synchronized on its own.
     */
    private List<PCBundle> bundles =
            Collections.synchronizedList(new ArrayList<PCBundle>());
  public BundlePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setBundles(Collection<PCBundle> bundles) {
        this.bundles.clear();
        // A null collection leaves the pager with no pages.
        if (bundles != null) {
            this.bundles.addAll(bundles);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
      final PCBundle pcBundle = bundles.get(position);
      BaseBundleFragment fragment = createFragment(pcBundle);

        Bundle args = new Bundle();
        args.putParcelable("bundle", pcBundle);
        fragment.setArguments(args);

        return fragment;
    }

  private BaseBundleFragment createFragment(PCBundle pcBundle) {
    BaseBundleFragment fragment;
    if (pcBundle instanceof RecentStickersBundle) {
      fragment = new RecentStickersFragment();
    } else if (pcBundle instanceof InstalledBundle && !((InstalledBundle) pcBundle).isStandard()) {
      fragment = new RecentStickersFragment();
    } else {
      fragment = new BundleFragment();
    }
    return fragment;
  }

  @Override
    public int getItemPosition(Object object) {
        // Treating every page as removed makes the pager recreate its fragments after each
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return bundles.size();
    }

    @Override
    public String getItemTag(int position) {
        // The bundle id is used as the page's tag.
        return bundles.get(position).getBundleId();
    }

  public int indexOfBundleByTag(String tag, int current) {
    // If no id matches, the caller's current index comes back unchanged; tag "ABC" matches a
    // bundle with id "abc".
    int index = current;
    for (PCBundle b : bundles) {
      if (b.getBundleId().equalsIgnoreCase(tag)) {
        index = bundles.indexOf(b);
        break;
      }
    }
    return index;
  }

}
