package th.telrilio.ishowapp;

import com.soldanix.winnersdk.WebActivity;

/**
 * Shows the web page given in the extra "url" (events, help centre, ads): the SDK's browser screen.
 */
public class MyWebViewActivity extends WebActivity {
}
