package com.soldanix.winnersdk;

import android.app.Activity;

/** The Winner "More" page; the game subclasses it (MyMoreActivity). */
public class MoreActivity extends Activity {
}
