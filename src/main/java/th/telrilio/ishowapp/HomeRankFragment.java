/*
 * Shows a ranking screen: a tab indicator over a view pager whose pages come from a
 * RankPagerAdapter built for a category. Tapping the title opens a drop-down menu of three kinds;
 * choosing one sets category to 1, 2 or 3, changes the title, marks only that item selected and
 * tells the adapter and indicator to refresh. The category field survives view recreation, while
 * each onCreateView inflates a fresh layout and menu. The right nav button asks the host activity,
 * cast to AttOnlineInterface, to show its online fragment.
 */
package th.telrilio.ishowapp;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RankPagerAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.viewpagerindicator.TabPageIndicator;

public class HomeRankFragment extends Fragment {

	private TabPageIndicator mIndicator;
	private RankPagerAdapter mAdapter;
	private ViewPager mPager;
	private LinearLayout mainLayout;

	private RelativeLayout rankKindView;
	private PopupWindow rankKindWindow;

	private LinearLayout item1;
	private LinearLayout item2;
	private LinearLayout item3;

	private TextView titleView;

	private RelativeLayout navBar;

	private Activity instance;

	/**
	 * Starts at 1 and is only ever set to 1, 2 or 3 by the menu items.
	 */
	private int category = 1;
	private AttOnlineInterface attOnlineInterface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = getActivity();
		mainLayout = (LinearLayout) inflater.inflate(R.layout.frag_rank,
				container, false);

		navBar = (RelativeLayout) mainLayout.findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.rankList);

		// Must run after titleView and navBar are found, because it attaches the menu to the title
		// and anchors the popup under the bar.
		sharePopViewAction();

		// The host must be a FragmentActivity for this cast.
		mAdapter = new RankPagerAdapter(
				((FragmentActivity) instance).getSupportFragmentManager(),
				category);
		mPager = (ViewPager) mainLayout.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator) mainLayout.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		attOnlineInterface = (AttOnlineInterface) getActivity();
		final ImageButton onlineBtn = (ImageButton) mainLayout
				.findViewById(R.id.nav_right_btn);
		onlineBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attOnlineInterface.popAttOnlineFragment();
			}
		});
		return mainLayout;
	}

	private void sharePopViewAction() {
		// Inflated with no parent because the PopupWindow hosts it.
		rankKindView = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu_pop_rank_kind, null);
		item1 = (LinearLayout) rankKindView.findViewById(R.id.rank_kind1);
		// The kept category, not always the first kind, is marked in a rebuilt menu.
		item1.setSelected(category == 1);
		item1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				titleView.setText(R.string.mingxing);
				item1.setSelected(true);
				item2.setSelected(false);
				item3.setSelected(false);
				// rankKindWindow is set here, since the items are reachable only through the popup
				// the title click creates.
				rankKindWindow.dismiss();
				category = 1;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				// The adapter is told its data changed and the indicator redraws its tabs for the
				// new category.
				mIndicator.notifyDataSetChanged();
			}
		});
		item2 = (LinearLayout) rankKindView.findViewById(R.id.rank_kind2);
		item2.setSelected(category == 2);
		item2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				titleView.setText(R.string.fuhao);
				item1.setSelected(false);
				item2.setSelected(true);
				item3.setSelected(false);
				rankKindWindow.dismiss();
				category = 2;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();

			}
		});
		item3 = (LinearLayout) rankKindView.findViewById(R.id.rank_kind3);
		item3.setSelected(category == 3);
		item3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				titleView.setText(R.string.Gift);
				item1.setSelected(false);
				item2.setSelected(false);
				item3.setSelected(true);
				rankKindWindow.dismiss();
				category = 3;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});

		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new window wraps the same menu view on each tap; the non-null background plus
				// outside-touchable lets a touch outside close it.
				rankKindWindow = new PopupWindow(rankKindView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						false);
				rankKindWindow.setBackgroundDrawable(new BitmapDrawable());
				rankKindWindow.setOutsideTouchable(true);
				rankKindWindow.setFocusable(true);
				rankKindWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);

				// Drops the menu directly below the navigation bar.
				rankKindWindow.showAsDropDown(navBar);

			}
		});
	}
}
