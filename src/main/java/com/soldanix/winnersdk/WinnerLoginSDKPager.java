/*
 * Shows a ViewPager with one page per entry of PAGES, each built by
 * PageFragmentActivity.newInstance from its index and title. It also keeps itself and the last
 * remember toggle in static fields, so the pages can call static methods that request the storage
 * permission and, on refusal, have PageFragmentActivity prompt about that same toggle.
 */
package com.soldanix.winnersdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ToggleButton;

/** The sign-in screen that LoginDialog opens: one page (PageFragmentActivity) per way to sign in. */
public class WinnerLoginSDKPager extends FragmentActivity {
	/**
	 * The order fixes page positions: 0 is LOGIN_ISHOW, 1 Facebook, 2 Guest; getItem indexes this
	 * array and getCount uses its length.
	 */
	static final String[] PAGES = { Consts.LOGIN_ISHOW, Consts.LOGIN_FACEBOOK, Consts.LOGIN_GUEST };
	private static final int REQUEST_REMEMBER = 1;

	/** Set once a sign-in or register succeeded. */
	public static boolean bClickMoreButton = false;
	/**
	 * Set in onCreate; clickRememberAccount does nothing while it is null.
	 */
	static WinnerLoginSDKPager mInstance;
	static ToggleButton mTgRememberAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		Consts.setUpSystem(this);
		setContentView(R.layout.layout_winner_login_pager);
		ViewPager pager = (ViewPager) findViewById(R.id.mVpLogin);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return PageFragmentActivity.newInstance(position, PAGES[position]);
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
	}

	/** Remembering the account writes a file, which needs the storage permission. */
	static void clickRememberAccount(ToggleButton mTgRemember) {
		// Acts only when the toggle is on and a pager exists; an already granted permission needs
		// nothing more.
		if (!mTgRemember.isChecked() || mInstance == null) return;
		if (ContextCompat.checkSelfPermission(mInstance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Saved so the refusal branch below can hand the same toggle to the prompt.
			mTgRememberAsked = mTgRemember;
			ActivityCompat.requestPermissions(mInstance,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_REMEMBER);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_REMEMBER
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			PageFragmentActivity.alertMessageRemember(
					"Remembering the account needs the storage permission. Open the settings?", mTgRememberAsked);
		}
	}
}
