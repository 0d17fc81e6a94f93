/*
 * Drives the Winner sign-in flow end to end under Robolectric. Each test starts on the home screen
 * as a logged-out user and opens the sign-in pager from the Me tab. It works the pages by setting
 * text and clicking, then waits for Utility's static login state and WinnerPrefs to change.
 * LocalServers.store() lets tests read server-side users and balances and compare them with the
 * app's cached values. Helpers build on each other: openLogin needs the home activity from setUp,
 * and signOut resets only client-side state so the next openLogin starts afresh.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;
import com.telrilio.login.WinnerPrefs;
import com.telvivex.sdk.util.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import localserver.LocalServers;
import testsupport.AppTest;
import th.telrilio.ishowapp.GooglePayActivity;
import th.telrilio.ishowapp.HomeNewActivity;
import th.telrilio.ishowapp.MyMoreActivity;

/** Winner sign-in pages (J88-J94) started from the Me tab, and the More page (J95), against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Reported as the device id by the shadowed TelephonyManager, once READ_PHONE_STATE has been
     * granted.
     */
    static final String IMEI = "356938035643809";
    Application app;
    HomeNewActivity home;

    @Before
    public void setUp() {
        // The servers come up before the activity is built, so calls made during setup already
        // reach them.
        AppTest.servers();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // Utility holds static login state shared across tests. Resetting it here keeps one test's
        // sign-in from leaking into the next.
        Utility.IS_LOGIN = false;
        Utility.user = new com.telvivex.sdk.dal.User(0);
        // setup() runs the activity through create, start, resume and visible, so the Me tab can
        // be clicked at once.
        home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
    }

    /** Me tab -> avatar -> LoginDialog -> the sign-in pager it starts. */
    private WinnerLoginSDKPager openLogin() {
        home.findViewById(th.telrilio.ishowapp.R.id.tab_me).performClick();
        // Gives the Me tab up to 2000 ms to show the avatar before it is clicked.
        AppTest.waitFor(() -> home.findViewById(th.telrilio.ishowapp.R.id.user_avater) != null, 2000);
        home.findViewById(th.telrilio.ishowapp.R.id.user_avater).performClick();
        // Robolectric records the pager's intent instead of launching it, so the test builds the
        // activity from that intent itself.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WinnerLoginSDKPager.class.getName(), started.getComponent().getClassName());
        ActivityController<WinnerLoginSDKPager> c = Robolectric.buildActivity(WinnerLoginSDKPager.class, started).setup();
        // The condition never holds, so this is a plain 100 ms pause for the pager's pages to
        // settle.
        AppTest.waitFor(() -> false, 100);
        return c.get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private boolean signedInAs(String winnerId) {
        // True once the app is logged in with a positive user id and the saved Winner ID equals
        // winnerId. False if that has not happened within 10 s.
        return AppTest.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() > 0
                && winnerId.equals(WinnerPrefs.getCurWinnerId(app)), 10000);
    }

    private JSONObject apiUserOf(String winnerId) throws Exception {
        // Looks up, through the server store's snsLogin for the "ishow" type, the API user for
        // this Winner ID. Tests compare its userid and amount with the app's.
        return LocalServers.store().snsLogin("ishow", winnerId, "");
    }

    /** Registers id/password on the sign-in pager's register page; returns the pager. */
    private WinnerLoginSDKPager register(String id, String password) {
        WinnerLoginSDKPager pager = openLogin();
        View page = pager.findViewById(R.id.mTgRegis);
        page.performClick();
        View root = page.getRootView();
        type(root, R.id.mEtUserIdRegis, id);
        type(root, R.id.mEtPasswordRegis, password);
        type(root, R.id.mEtConfirmPasswordRegis, password);
        type(root, R.id.mEtEmailRegis, id.toLowerCase() + "@example.com");
        root.findViewById(R.id.mBtRegis).performClick();
        // The signed-in Winner ID is expected in lower case, so Keeper01 is saved as keeper01.
        assertTrue(signedInAs(id.toLowerCase()));
        return pager;
    }

    private void signOut() {
        // Clears only the app's static state and the saved Winner ID. The account stays on the
        // servers, so it can sign in again.
        Utility.IS_LOGIN = false;
        Utility.user = new com.telvivex.sdk.dal.User(0);
        WinnerPrefs.saveCurWinnerId(app, "");
    }

    /** The next activity started of that class (others started before it are skipped), or null. */
    private Intent nextStarted(Class<?> cls) {
        // Drains the started-activity queue. Intents of other classes taken on the way are no
        // longer there for later calls.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    @Test
    public void registerThenSignInWithWinnerId() throws Exception {
        WinnerLoginSDKPager pager = register("สมชาย01", "secret12"); // a Thai ID and e-mail reach the server as UTF-8
        // A successful registration closes the pager.
        assertTrue(pager.isFinishing());
        JSONObject api = apiUserOf("สมชาย01");
        assertEquals(api.getInt("userid"), Utility.user.getUserid());
        // The app's cached balance must equal the amount the server holds for this user.
        assertEquals(api.getLong("amount"), (long) Utility.amount);

        // Signed out again, the same Winner ID and password bring back the same API user.
        signOut();
        View root = openLogin().findViewById(R.id.mBtLogin).getRootView();
        type(root, R.id.mEtUserIdLogin, "สมชาย01");
        type(root, R.id.mEtPasswordLogin, "secret12");
        root.findViewById(R.id.mBtLogin).performClick();
        assertTrue(signedInAs("สมชาย01"));
        assertEquals(api.getInt("userid"), Utility.user.getUserid());
        // An account made on the register page counts as an iShow account.
        assertEquals(AccountType.ACCOUNT_TYPE_ISHOW, new LoginSDKManager(app).getLoginUserType("สมชาย01"));
    }

    @Test
    public void shortIdAndWrongPasswordAreRefused() {
        WinnerLoginSDKPager pager = openLogin();
        View root = pager.findViewById(R.id.mBtLogin).getRootView();
        type(root, R.id.mEtUserIdLogin, "bob");
        type(root, R.id.mEtPasswordLogin, "bob12345");
        root.findViewById(R.id.mBtLogin).performClick();
        // Three characters are refused on the client before any request. The toast is the
        // id_length text with XXX replaced by 12, and the pager stays open.
        assertEquals(app.getString(R.string.id_length).replace("XXX", "12"), ShadowToast.getTextOfLatestToast());
        assertFalse(pager.isFinishing());

        // An ID of acceptable length that the server does not know is refused there. The pager
        // closes and shows the LoginMsgCode1001 text.
        type(root, R.id.mEtUserIdLogin, "nobody99");
        root.findViewById(R.id.mBtLogin).performClick();
        assertTrue(AppTest.waitFor(() -> pager.isFinishing(), 10000));
        // A short pause so the toast posted around the finish is the latest one.
        AppTest.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.LoginMsgCode1001), ShadowToast.getTextOfLatestToast());
        assertFalse(Utility.IS_LOGIN);
    }

    @Test
    public void cancellingTheLoadingDialogCancelsTheSignIn() {
        WinnerLoginSDKPager pager = openLogin();
        View root = pager.findViewById(R.id.mBtLogin).getRootView();
        type(root, R.id.mEtUserIdLogin, "nokhost1");
        type(root, R.id.mEtPasswordLogin, "nok12345");
        root.findViewById(R.id.mBtLogin).performClick();
        // The loading dialog opened by the login click is the latest dialog.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(loading).getOnCancelListener().onCancel(loading); // cancelled before the reply is in
        assertTrue(AppTest.waitFor(() -> pager.isFinishing(), 10000));
        // Waits the full 3 s to show that a reply arriving after the cancel does not sign the user
        // in.
        assertFalse(AppTest.waitFor(() -> Utility.IS_LOGIN && "nokhost1".equals(WinnerPrefs.getCurWinnerId(app)), 3000));
    }

    @Test
    public void facebookSignInSignsInAndTurnsOnTheInvite() throws Exception {
        WinnerLoginSDKPager pager = openLogin();
        // Sets a test account on the Facebook LoginManager for this test. The finally block clears
        // it so later tests start without one.
        com.facebook.login.LoginManager.setTestAccount(new com.facebook.AccessToken("fbtoken42", "1000042"));
        try {
            pager.findViewById(R.id.mBtLoginFacebook).performClick();
            // Other activities may be started first; nextStarted skips ahead to the Facebook one.
            Intent started = nextStarted(WinnerSDKLoginFacebookActivity.class);
            assertNotNull(started);
            WinnerSDKLoginFacebookActivity fb = Robolectric.buildActivity(WinnerSDKLoginFacebookActivity.class, started).setup().get();
            // A Facebook user's Winner ID is "fb" plus the Facebook user id, here fb1000042.
            assertTrue(signedInAs("fb1000042"));
            // On success both the Facebook activity and the pager close.
            assertTrue(fb.isFinishing() && pager.isFinishing());
        } finally {
            com.facebook.login.LoginManager.setTestAccount(null);
        }
        assertEquals(apiUserOf("fb1000042").getInt("userid"), Utility.user.getUserid());
        // A Facebook account gets the invite (J18): the invite dialog is handed the app link with its Winner ID.
        home.findViewById(th.telrilio.ishowapp.R.id.user_task_lay).performClick();
        java.util.List<com.facebook.share.model.AppInviteContent> shown = com.facebook.share.widget.AppInviteDialog.shown;
        // The last invite shown must link to URL_INVITE with the Winner ID as userid.
        assertEquals(Consts.URL_INVITE + "?userid=fb1000042", shown.get(shown.size() - 1).getApplinkUrl());
    }

    private void signInAsGuest() {
        WinnerLoginSDKPager pager = openLogin();
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.mVpLogin)).setCurrentItem(2);
        AppTest.waitFor(() -> pager.findViewById(R.id.mBtGuest) != null, 2000);
        pager.findViewById(R.id.mBtGuest).performClick();
        assertTrue(AppTest.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() > 0, 10000));
    }

    @Test
    public void guestSignIn() throws Exception {
        signInAsGuest();
        String guestId = WinnerPrefs.getCurWinnerId(app);
        // Guest Winner IDs begin with wguest, and each maps to its own API user.
        assertTrue(guestId.startsWith("wguest"));
        assertEquals(apiUserOf(guestId).getInt("userid"), Utility.user.getUserid());
    }

    @Test
    public void topUpFromMeTabEndsUnpaid() throws Exception {
        signInAsGuest();
        int userId = Utility.user.getUserid();
        // The server-side balance before any payment, compared at the end to show that nothing was
        // booked.
        long balance = LocalServers.store().balance(userId);
        home.findViewById(th.telrilio.ishowapp.R.id.user_pay_lay).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), started.getComponent().getClassName());
        GooglePayActivity pay = Robolectric.buildActivity(GooglePayActivity.class, started).setup().get();
        pay.findViewById(th.telrilio.ishowapp.R.id.pay_pack_2).performClick();
        // With the billing test response not OK, the pay screen closes with its own not-completed
        // toast and books nothing.
        assertTrue(AppTest.waitFor(() -> pay.isFinishing(), 5000));
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
        BillingClient.setTestResponse(BillingClient.OK); // Play says paid: the server refuses the booking
        try {
            // The same intent, and so the same roomId extra, drives a fresh pay screen.
            GooglePayActivity paid = Robolectric.buildActivity(GooglePayActivity.class, started).setup().get();
            paid.findViewById(th.telrilio.ishowapp.R.id.pay_pack_2).performClick();
            assertTrue(AppTest.waitFor(() -> paid.isFinishing(), 10000));
            // This toast is the server's refusal message passed on from doBillAction, not the
            // app's own text checked above.
            assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored so later tests see billing as unavailable again.
            BillingClient.setTestResponse(BillingClient.BILLING_UNAVAILABLE);
        }
        AppTest.waitFor(() -> false, 300);
        // Neither attempt changed the balance held by the server.
        assertEquals(balance, LocalServers.store().balance(userId));
    }

    @Test
    public void otpMustBeEnteredOnceBeforeTheCheckPasses() {
        // The OTP check runs for the Winner ID saved here, while no one is signed in.
        WinnerPrefs.saveCurWinnerId(app, "otpuser1");
        // A one-element array lets the lambda count calls to the pass callback.
        int[] passed = new int[1];
        com.telrilio.login.OTPChecker.check(home, () -> passed[0]++);
        Intent[] started = new Intent[1];
        // Assigns inside the condition so the started intent is kept once it appears.
        assertTrue(AppTest.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(OTPActivity.class.getName(), started[0].getComponent().getClassName());
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, started[0]).setup().get();
        ((EditText) otp.findViewById(R.id.mEtOTP)).setText("000000x");
        otp.findViewById(R.id.mBtSubmitOTP).performClick();
        assertTrue(AppTest.waitFor(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(otp.isFinishing() || passed[0] > 0);
        ((EditText) otp.findViewById(R.id.mEtOTP)).setText(localserver.WinnerServer.pendingOtp("otpuser1"));
        otp.findViewById(R.id.mBtSubmitOTP).performClick();
        assertTrue(AppTest.waitFor(() -> otp.isFinishing() && passed[0] == 1, 10000)); // the caller hears it once
        AppTest.waitFor(() -> false, 300);
        com.telrilio.login.OTPChecker.check(home, () -> passed[0]++); // the pass is cached
        // The callback runs before check returns, so the count is already 2 on the next line.
        assertEquals(2, passed[0]);
    }

    @Test
    public void rememberedAccountIsFilledInNextTimeUntilSignedInWithoutIt() {
        // External storage write is allowed before the remember option is used.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register("Keeper01", "secret12");
        signOut();
        View root = openLogin().findViewById(R.id.mBtLogin).getRootView();
        // Signs in with the lower-case form that registration saved.
        type(root, R.id.mEtUserIdLogin, "keeper01");
        type(root, R.id.mEtPasswordLogin, "secret12");
        // Turns remember on for this sign-in.
        root.findViewById(R.id.mTgRemember).performClick();
        root.findViewById(R.id.mBtLogin).performClick();
        assertTrue(signedInAs("keeper01"));
        signOut();

        root = openLogin().findViewById(R.id.mBtLogin).getRootView();
        // The next pager comes up with the remembered ID and password filled in and remember
        // checked.
        assertEquals("keeper01", ((EditText) root.findViewById(R.id.mEtUserIdLogin)).getText().toString());
        assertEquals("secret12", ((EditText) root.findViewById(R.id.mEtPasswordLogin)).getText().toString());
        ToggleButton remember = root.findViewById(R.id.mTgRemember);
        assertTrue(remember.isChecked());
        // Turning remember off and then signing in drops the saved account, so the following pager
        // opens empty and unchecked.
        remember.performClick();
        root.findViewById(R.id.mBtLogin).performClick();
        assertTrue(signedInAs("keeper01"));
        signOut();
        root = openLogin().findViewById(R.id.mBtLogin).getRootView();
        assertEquals("", ((EditText) root.findViewById(R.id.mEtUserIdLogin)).getText().toString());
        assertFalse(((ToggleButton) root.findViewById(R.id.mTgRemember)).isChecked());
    }

    @Test
    public void forgotPasswordOpensTheIshowPageThatCloses() {
        // Forgot password starts an activity that loads URL_FORGOT_ISHOW; its close button
        // finishes it.
        openLogin().findViewById(R.id.mTvForgotPassword).performClick();
        Intent started = nextStarted(ForgotPasswordActivity.class);
        ForgotPasswordActivity page = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        assertEquals(Consts.URL_FORGOT_ISHOW, shadowOf((WebView) page.findViewById(R.id.mWvWebView)).getLastLoadedUrl());
        page.findViewById(R.id.mBtClose).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noticesOpenAfterSignInInTheBrowserWhoseSslErrorClosesIt() {
        signInAsGuest();
        // Signing in starts the notices page; activities started before it are skipped.
        Intent started = nextStarted(NoticesActivity.class);
        NoticesActivity page = Robolectric.buildActivity(NoticesActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.mWvWebView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Consts.URL_NOTICES, shadow.getLastLoadedUrl());
        View back = page.findViewById(R.id.mBtBack), forward = page.findViewById(R.id.mBtForward);
        // There is no history yet, so both navigation buttons start disabled.
        assertFalse(back.isEnabled() || forward.isEnabled());

        // A link in the page opens another one: refresh reloads it, home goes back to the notices.
        String link = Consts.URL_NOTICES + "?page=2";
        // Runs the page-loaded callbacks and fakes a two-entry history, so the back button can
        // become enabled after the load.
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.pushEntryToHistory(Consts.URL_NOTICES);
        shadow.pushEntryToHistory(link);
        web.loadUrl(link);
        assertTrue(AppTest.waitFor(() -> back.isEnabled(), 1000));
        // Refresh reloads the current link, and home loads URL_NOTICES again.
        page.findViewById(R.id.mIvRefresh).performClick();
        assertEquals(link, shadow.getLastLoadedUrl());
        page.findViewById(R.id.mBtHome).performClick();
        assertEquals(Consts.URL_NOTICES, shadow.getLastLoadedUrl());
        back.performClick();
        // Back and forward each call through to the WebView exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(forward.isEnabled());
        forward.performClick();
        assertEquals(1, shadow.getGoForwardInvocations());

        // An expired-certificate error must show an alert with that text, and its positive button
        // closes the page.
        shadow.getWebViewClient().onReceivedSslError(web, new SslErrorHandler(),
                new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "c", "d"), link));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The certificate has expired.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.waitFor(() -> page.isFinishing(), 1000));
    }

    @Test
    public void leavingTheMorePageRefreshesTheBalance() {
        AppTest.login("bob", "bob123");
        // Signs in an existing user, then raises its server balance by 250 without the app
        // knowing. addBalance returns the total the app should end up showing.
        long balance = LocalServers.store().addBalance(Utility.user.getUserid(), 250);
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        // Finishing the More page must reload the balance from the server into Utility.amount.
        more.finish();
        assertTrue(more.isFinishing());
        assertTrue(AppTest.waitFor(() -> Utility.amount == balance, 10000));
    }
}
