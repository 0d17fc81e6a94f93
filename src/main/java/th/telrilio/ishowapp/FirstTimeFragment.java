package th.telrilio.ishowapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * 闪屏
 * 
 */
public final class FirstTimeFragment extends Fragment {

	private int mPager = 1;
	private Activity instance;

	/**
	 * The activity is kept in a field; the enter button uses it to start HomeNewActivity and
	 * finish the activity. The page number is kept in the arguments, and both are set again in
	 * onCreate, so a fragment the system recreates keeps its page.
	 */
	public static FirstTimeFragment newInstance(int pager, Activity act) {
		final FirstTimeFragment pageFragment = new FirstTimeFragment();
		pageFragment.mPager = pager;
		pageFragment.instance = act;
		Bundle args = new Bundle();
		args.putInt("pager", pager);
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPager = getArguments().getInt("pager", mPager);
		instance = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mLayout = (FrameLayout) inflater
				.inflate(R.layout.item_first_time, container, false);
		RelativeLayout rela = (RelativeLayout) mLayout.findViewById(R.id.info_id);
		if (mPager == 2) {
		} else if (mPager == 1) {
		} else if (mPager == 0) {
			// Last page: show the button that enters the app
			rela.setBackgroundResource(R.drawable.info3);
			ImageButton goApp = (ImageButton) mLayout.findViewById(R.id.go_in_app);
			goApp.setVisibility(View.VISIBLE);
			goApp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(instance, HomeNewActivity.class);
							instance.startActivity(intent);
							// Finishing the intro activity keeps Back from returning to it.
							instance.finish();
						}
					});
				}
			});
		}
		return mLayout;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}
