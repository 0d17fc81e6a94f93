package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;
import testsupport.AppTest;
import th.telrilio.ishowapp.GooglePayActivity;
import th.telrilio.ishowapp.HomeNewActivity;

/** Winner sign-in pages (J88, J90, J92) started from the Me tab, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    static final String IMEI = "356938035643809";
    Application app;
    HomeNewActivity home;

    @Before
    public void setUp() {
        AppTest.servers();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        Utility.IS_LOGIN = false;
        Utility.user = new com.telvivex.sdk.dal.User(0);
        home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
    }

    /** Me tab -> avatar -> LoginDialog -> the sign-in pager it starts. */
    private WinnerLoginSDKPager openLogin() {
        home.findViewById(th.telrilio.ishowapp.R.id.tab_me).performClick();
        AppTest.waitFor(() -> home.findViewById(th.telrilio.ishowapp.R.id.user_avater) != null, 2000);
        home.findViewById(th.telrilio.ishowapp.R.id.user_avater).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WinnerLoginSDKPager.class.getName(), started.getComponent().getClassName());
        ActivityController<WinnerLoginSDKPager> c = Robolectric.buildActivity(WinnerLoginSDKPager.class, started).setup();
        AppTest.waitFor(() -> false, 100);
        return c.get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private boolean signedInAs(String winnerId) {
        return AppTest.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() > 0
                && winnerId.equals(WinnerPrefs.getCurWinnerId(app)), 10000);
    }

    private JSONObject apiUserOf(String winnerId) throws Exception {
        return LocalServers.store().snsLogin("ishow", winnerId, "");
    }

    @Test
    public void registerThenSignInWithWinnerId() throws Exception {
        WinnerLoginSDKPager pager = openLogin();
        View page = pager.findViewById(R.id.mTgRegis);
        page.performClick();
        View root = page.getRootView();
        type(root, R.id.mEtUserIdRegis, "Tester01");
        type(root, R.id.mEtPasswordRegis, "secret12");
        type(root, R.id.mEtConfirmPasswordRegis, "secret12");
        type(root, R.id.mEtEmailRegis, "tester01@example.com");
        root.findViewById(R.id.mBtRegis).performClick();
        assertTrue(signedInAs("tester01"));
        assertTrue(pager.isFinishing());
        JSONObject api = apiUserOf("tester01");
        assertEquals(api.getInt("userid"), Utility.user.getUserid());
        assertEquals(api.getLong("amount"), (long) Utility.amount);

        // Signed out again, the same Winner ID and password bring back the same API user.
        Utility.IS_LOGIN = false;
        Utility.user = new com.telvivex.sdk.dal.User(0);
        WinnerPrefs.saveCurWinnerId(app, "");
        root = openLogin().findViewById(R.id.mBtLogin).getRootView();
        type(root, R.id.mEtUserIdLogin, "tester01");
        type(root, R.id.mEtPasswordLogin, "secret12");
        root.findViewById(R.id.mBtLogin).performClick();
        assertTrue(signedInAs("tester01"));
        assertEquals(api.getInt("userid"), Utility.user.getUserid());
        assertEquals(AccountType.ACCOUNT_TYPE_ISHOW, new LoginSDKManager(app).getLoginUserType("tester01"));
    }

    @Test
    public void shortIdAndWrongPasswordAreRefused() {
        WinnerLoginSDKPager pager = openLogin();
        View root = pager.findViewById(R.id.mBtLogin).getRootView();
        type(root, R.id.mEtUserIdLogin, "bob");
        type(root, R.id.mEtPasswordLogin, "bob12345");
        root.findViewById(R.id.mBtLogin).performClick();
        assertEquals(app.getString(R.string.id_length).replace("XXX", "12"), ShadowToast.getTextOfLatestToast());
        assertFalse(pager.isFinishing());

        type(root, R.id.mEtUserIdLogin, "nobody99");
        root.findViewById(R.id.mBtLogin).performClick();
        assertTrue(AppTest.waitFor(() -> pager.isFinishing(), 10000));
        AppTest.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.LoginMsgCode1001), ShadowToast.getTextOfLatestToast());
        assertFalse(Utility.IS_LOGIN);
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
        assertTrue(guestId.startsWith("wguest"));
        assertEquals(apiUserOf(guestId).getInt("userid"), Utility.user.getUserid());
    }

    @Test
    public void topUpFromMeTabEndsUnpaid() throws Exception {
        signInAsGuest();
        int userId = Utility.user.getUserid();
        long balance = LocalServers.store().balance(userId);
        home.findViewById(th.telrilio.ishowapp.R.id.user_pay_lay).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), started.getComponent().getClassName());
        GooglePayActivity pay = Robolectric.buildActivity(GooglePayActivity.class, started).setup().get();
        pay.findViewById(th.telrilio.ishowapp.R.id.pay_pack_2).performClick();
        assertTrue(AppTest.waitFor(() -> pay.isFinishing(), 5000));
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
        AppTest.waitFor(() -> false, 300);
        assertEquals(balance, LocalServers.store().balance(userId));
    }

    @Test
    public void otpMustBeEnteredOnceBeforeTheCheckPasses() {
        WinnerPrefs.saveCurWinnerId(app, "otpuser1");
        boolean[] passed = new boolean[1];
        com.telrilio.login.OTPChecker.check(home, () -> passed[0] = true);
        Intent[] started = new Intent[1];
        assertTrue(AppTest.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(OTPActivity.class.getName(), started[0].getComponent().getClassName());
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, started[0]).setup().get();
        ((EditText) otp.findViewById(R.id.mEtOTP)).setText("000000x");
        otp.findViewById(R.id.mBtSubmitOTP).performClick();
        assertTrue(AppTest.waitFor(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(otp.isFinishing() || passed[0]);
        ((EditText) otp.findViewById(R.id.mEtOTP)).setText(localserver.WinnerServer.pendingOtp("otpuser1"));
        otp.findViewById(R.id.mBtSubmitOTP).performClick();
        assertTrue(AppTest.waitFor(() -> otp.isFinishing(), 10000));
        com.telrilio.login.OTPChecker.check(home, () -> passed[0] = true);
        assertTrue(AppTest.waitFor(() -> passed[0], 10000));
    }
}
