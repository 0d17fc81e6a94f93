package com.telvivex.sdk;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the app's plain screens (welcome, settings, lists, profile...).
 */
public class TelvivexBaseActivity extends FragmentActivity {
}
