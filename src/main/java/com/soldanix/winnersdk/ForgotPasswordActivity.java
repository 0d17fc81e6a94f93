package com.soldanix.winnersdk;

/** The forgot-password page (extra Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY = "url"), shown in the SDK's browser. */
public class ForgotPasswordActivity extends WebActivity {
}
