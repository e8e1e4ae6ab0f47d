/*
 * Pages fragments built by class name from TabEntry records, each holding a title, an optional
 * argument Bundle and a tag. addTab and addTabWithArgs append an entry and notify at once. getItem
 * instantiates a new fragment from the entry's class name and arguments. getTabType reads an int
 * "type" from a tab's arguments.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.CustomFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public class TabPagerAdapter extends CustomFragmentStatePagerAdapter {

  private final Context context;
  /**
   * Order of entries is the order of pages; tabs are only ever appended.
   */
  private final ArrayList<TabEntry> tabs;

  public TabPagerAdapter(Context context, FragmentManager fm) {
    super(fm);

    this.context = context;
    this.tabs = new ArrayList<>();
  }

  public TabPagerAdapter(AppCompatActivity activity) {
    this(activity, activity.getSupportFragmentManager());
  }

  public void addTab(String title, String className, String tag) {
    addTabWithArgs(title, className, null, tag);
  }

  public void addTabWithArgs(String title, String className, Bundle args, String tag) {
    TabEntry tab = new TabEntry(title, className, args, tag);

    tabs.add(tab);

    // Notifies after each add, so adding three tabs sends three notifications.
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return tabs.size();
  }

  @Override
  public Fragment getItem(int position) {
    TabEntry tab = tabs.get(position);

    // The fragment class is resolved from its name, and a new instance is made on every call.
    return Fragment.instantiate(context, tab.className, tab.args);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return tabs.get(position).title;
  }

  @Override
  public String getItemTag(int position) {
    return tabs.get(position).tag;
  }

  /**
   * Returns -1 when the position is out of range, the tab has no arguments or the "type" key is
   * missing; position 3 with 2 tabs gives -1.
   */
  public int getTabType(int position) {
    if (position < 0) return -1;
    if (tabs.size() == 0) return -1;
    if (position >= tabs.size()) return -1;

    TabEntry tab = tabs.get(position);
    if (tab.args == null) return -1;
    return tab.args.getInt("type", -1);

  }

  static final class TabEntry {
    private final String title;
    private final String className;
    private final Bundle args;
    private final String tag;


    TabEntry(String title, String className, Bundle args, String tag) {
      this.title = title;
      this.className = className;
      this.args = args;
      this.tag = tag;
    }
  }
}
