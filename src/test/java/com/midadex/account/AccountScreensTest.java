package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.ChangePasswordActivity;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.LoginActivity;
import com.midadex.activity.RegisterActivity;
import com.midadex.config.AppConfig;
import com.midadex.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password, register (and its referral link), change password and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void forgotPasswordSendsANewPasswordThatSignsIn() throws Exception {
        AppRobot robot = new AppRobot();
        LoginActivity login = robot.toLogin();
        login.usernameInput.setText("9876500099");
        robot.click(login, R.id.btn_forgot);
        AppRobot.until(() -> AppRobot.dialogText().contains("User not found"), "the refusal");

        login.usernameInput.setText(AppRobot.RETAILER);
        robot.click(login, R.id.btn_forgot);
        AppRobot.until(() -> AppRobot.dialogText().contains("New password sent to your registered mobile number"), "the answer");
        String sent = robot.server.store.user(AppRobot.RETAILER).get("password");
        assertTrue(!sent.equals(AppRobot.RETAILER_PWD));
        robot.typeLogin(login, AppRobot.RETAILER, sent);
        // home waits for every start-up call, so reaching it shows the new password was accepted.
        robot.home();
    }

    /** Fills the registration form (last name sits in the field the layout calls input_pancard). */
    static void fill(RegisterActivity reg, String mobile) {
        reg.shopNameInput.setText("Neha Telecom");
        reg.firstNameInput.setText("Neha");
        reg.panCardInput.setText("Joshi");
        reg.emailInput.setText("neha@shop.example");
        reg.numberInput.setText(mobile);
        reg.aadhaarInput.setText("456789012345");
        reg.addressInput.setText("3 Lake Road");
        reg.talukInput.setText("Haveli");
        reg.districtInput.setText("Pune");
        reg.pincodeInput.setText("411041");
    }

    @Test
    public void registerFromTheLoginScreenCreatesTheRetailer() throws Exception {
        AppRobot robot = new AppRobot();
        LoginActivity login = robot.toLogin();
        robot.click(login, R.id.btn_reg);
        RegisterActivity reg = robot.next(RegisterActivity.class);
        // A five-digit mobile number is rejected on screen, and the error is already set when the
        // click returns.
        fill(reg, "98765");
        robot.click(reg, R.id.btn_reg);
        assertEquals("Enter a valid number", reg.numberError.getText().toString());
        reg.numberInput.setText(AppRobot.RETAILER);
        robot.click(reg, R.id.btn_reg);
        AppRobot.until(() -> AppRobot.dialogText().contains("Mobile number already registered"), "the refusal");

        reg.numberInput.setText("9876500077");
        robot.click(reg, R.id.btn_reg);
        AppRobot.until(() -> AppRobot.dialogText().contains("Registration successful"), "the answer");
        Store.User neha = robot.server.store.user("9876500077");
        assertEquals("Joshi", neha.get("lastname"));
        assertEquals("3 Lake Road", neha.get("address"));
        // Without a referral code, the new user is stored with an empty parent.
        assertEquals("", neha.get("parent"));
        // Confirming the success dialog returns to the login screen.
        AppRobot.clickDialogButton("confirm_button");
        robot.next(LoginActivity.class);
    }

    @Test
    public void theReferralLinkOpensRegisterWithItsCodeAndTheReferrerBecomesTheParent() throws Exception {
        AppRobot robot = new AppRobot();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.referralUrl + "RAVI01"));
        // Resolving the link shows the manifest routes the referral URL to RegisterActivity.
        ResolveInfo handler = robot.app.getPackageManager().resolveActivity(link, 0);
        assertEquals(RegisterActivity.class.getName(), handler.activityInfo.name);
        // The class name gives the intent an explicit component, which AppRobot.start needs to
        // pick the activity.
        RegisterActivity reg = (RegisterActivity) robot.start(link.setClassName(robot.app, handler.activityInfo.name));
        assertEquals("RAVI01", reg.referralInput.getText().toString());
        fill(reg, "9876500078");
        robot.click(reg, R.id.btn_reg);
        AppRobot.until(() -> robot.server.store.user("9876500078") != null, "the new user");
        assertEquals(AppRobot.RETAILER, robot.server.store.user("9876500078").get("parent"));
    }

    @Test
    public void changePasswordChecksTheOldOneThenSignsOut() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        robot.click(home, R.id.change_pass);
        ChangePasswordActivity change = robot.next(ChangePasswordActivity.class);
        change.oldPasswordInput.setText(AppRobot.RETAILER_PWD);
        change.newPasswordInput.setText("shop@2024");
        change.confirmPasswordInput.setText("shop@2025");
        robot.click(change, R.id.btn_submit);
        // Mismatched new and confirm passwords are caught on the screen, with no request made.
        assertEquals("New and confirm passwords do not match", change.errorConfirmText.getText().toString());

        change.oldPasswordInput.setText("not-mine");
        change.confirmPasswordInput.setText("shop@2024");
        robot.click(change, R.id.btn_submit);
        // With matching new passwords, a wrong old password reaches the server and is refused
        // there.
        AppRobot.until(() -> AppRobot.dialogText().contains("Old password is incorrect"), "the refusal");

        change.oldPasswordInput.setText(AppRobot.RETAILER_PWD);
        change.newPasswordInput.setText("shop@2024");
        change.confirmPasswordInput.setText("shop@2024");
        robot.click(change, R.id.btn_submit);
        LoginActivity login = robot.next(LoginActivity.class);
        // A successful change opens login, and the home screen is finishing, so the session is
        // ended.
        assertTrue(home.isFinishing());
        AppRobot.until(() -> login.loginButton.isClickable(), "the login screen");
        robot.typeLogin(login, AppRobot.RETAILER, "shop@2024");
        // Signing in again works only with the new password.
        robot.home();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        // The token is taken from the home screen's start-up call to operators, so it is the token
        // of this session.
        String token = robot.server.last("/ws/mobile/v5/operators").p("apiToken");
        robot.click(home, R.id.logout);
        robot.next(LoginActivity.class);
        assertEquals("Logout successfully", AppRobot.toastText());
        assertNull(robot.server.store.userByToken(token));
        assertEquals(token, robot.server.last("/ws/mobile/v5/logout").p("apiToken"));
    }
}
