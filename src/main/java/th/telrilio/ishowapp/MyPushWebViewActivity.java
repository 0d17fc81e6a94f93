package th.telrilio.ishowapp;

/**
 * The web page named by a "web" push message.
 */
public class MyPushWebViewActivity extends MyWebViewActivity {
}
