/*
 * Supplies three intro pages and numbers them in reverse, so the page numbered 0 comes last.
 */
package th.telrilio.ishowapp.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import th.telrilio.ishowapp.FirstTimeFragment;

/**
 * First-run intro pages. FirstTimeFragment numbers its pages down to 0, the last one, which holds
 * the button into the app.
 */
public class FirstTimeAdapter extends FragmentPagerAdapter {
	private static final int PAGE_COUNT = 3;
	private Activity instance;

	public FirstTimeAdapter(FragmentManager fm, Activity act) {
		super(fm);
		instance = act;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 gets number 2, position 1 gets 1, and position 2, the last one swiped to,
		// gets 0.
		return FirstTimeFragment.newInstance(PAGE_COUNT - 1 - position, instance);
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
