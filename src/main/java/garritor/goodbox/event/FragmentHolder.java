package garritor.goodbox.event;

import android.support.v4.app.Fragment;

public class FragmentHolder {

  Fragment fragment;

  public FragmentHolder(Fragment fragment) {
    this.fragment = fragment;
  }

  public Fragment getFragment() {
    return fragment;
  }
}
