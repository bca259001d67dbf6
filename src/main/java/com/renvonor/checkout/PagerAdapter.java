/*
 * Feeds ActivityCheckout's pager four PageFragment instances and passes each the 1-based page
 * number.
 */
package com.renvonor.checkout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class PagerAdapter extends FragmentPagerAdapter {

  public PagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Position 0 becomes page 1, and position 3, the last, also gets isLast.
    return PageFragment.newInstance(position + 1, position == (getCount() - 1));
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return "Page " + position;
  }

  @Override
  public int getCount() {
    return 4;
  }
}
