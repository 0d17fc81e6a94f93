package com.soldanix.winnersdk;

/** The post-login notices page (extra "url"), shown in the SDK's browser. */
public class NoticesActivity extends WebActivity {
}
