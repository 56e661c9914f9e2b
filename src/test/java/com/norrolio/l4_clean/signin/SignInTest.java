/*
 * Robolectric tests for registering, signing in by password, SMS code, WeChat or QQ, binding and
 * changing phones, resetting a password and adding sub-accounts, all against the in-process forum
 * server. Each flow types into the real screens, follows the started activities with next(), and
 * waits for asynchronous answers with waitUntil. It then checks the server's Account records and
 * the app's current user. confirmCode fills any phone-and-code step with the code the server
 * issued for that phone.
 */
package com.norrolio.l4_clean.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.router.RouterPath;
import com.norrolio.l3_common.ui.LoginInterlayerActivity;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.MainActivity;
import com.norrolio.l4_clean.ui.module_message.MsgFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import forumserver.Account;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    // ---------------------------------------------------------------- flows

    @Test
    public void newUserRegistersWithTheIssuedCodeAndLandsLoggedIn() {
        Activity step1 = open(ARouter.getInstance().build(RouterPath.REGISTER));
        // Step 1 takes the phone and its code; confirming it starts step 2 for the name, password
        // and sex.
        confirmCode(step1, "13900000001");
        Activity step2 = next();
        type(step2, R.id.edit_account, "newbie");
        type(step2, R.id.edit_psw, "secret");
        // radio_girl is stored on the server as sex "2".
        click(step2, R.id.radio_girl);
        click(step2, R.id.rl_confirm);
        waitUntil("registered", step2::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Finishing registration closes step 1 as well as step 2, and the new account is the
        // logged-in user.
        assertTrue(step1.isFinishing());
        Account a = server.accountByPhone("13900000001");
        assertEquals("newbie", a.name);
        assertEquals("2", a.sex);
        assertEquals(a.userId, AppHolder.getInstance().user.getUser_id());
        // After logging out, the app reports no login.
        AccountLoginUtil.logout();
        assertFalse(AccountLoginUtil.isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() {
        server.addUser("alice", "pw-alice", "13900000002");
        MainActivity main = launch(new Intent(app, MainActivity.class));
        // Tapping the mine tab while logged out starts the login screen.
        click(main, R.id.tab_mine);
        Activity login = next();
        type(login, R.id.edit_account, "alice");
        type(login, R.id.edit_psw, "wrong");
        // The login button is enabled once both the account and the password fields are filled.
        assertTrue(login.findViewById(R.id.rl_login).isEnabled());
        click(login, R.id.rl_login);
        // The server's 密码错误 message appears as a toast, and the user stays logged out.
        waitUntil("the message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountLoginUtil.isLogin());

        click(login, R.id.check_psw_visibility);
        // The visibility check switches the password field to visible plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.edit_psw)).getInputType());
        click(login, R.id.img_delete_psw);
        assertEquals("", text(login, R.id.edit_psw));
        // Clearing the password disables the login button and hides the delete icon.
        assertFalse(login.findViewById(R.id.rl_login).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.img_delete_psw).getVisibility());

        type(login, R.id.edit_psw, "pw-alice");
        click(login, R.id.rl_login);
        waitUntil("logged in", login::isFinishing);
        assertEquals("alice", AppHolder.getInstance().user.getName());
        click(main, R.id.tab_mine);
        // Once logged in, the mine tab shows the visible fragment tagged "mine" instead of
        // starting login.
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(messages instanceof MsgFragment && messages.isVisible());
    }

    @Test
    public void anAccountWithoutPhoneBindsOneAtLoginAndIsLoggedIn() {
        // Bob has no phone, so a correct password leads to the bind screen rather than finishing
        // the login.
        Account bob = server.addUser("bob", "pw-bob", null);
        Activity login = open(ARouter.getInstance().build(RouterPath.LOGIN));
        type(login, R.id.edit_account, "bob");
        type(login, R.id.edit_psw, "pw-bob");
        click(login, R.id.rl_login);
        LTBaseActivity bind = (LTBaseActivity) next();
        assertEquals("绑定手机号", bind.getToolBarTitle().getText().toString());

        confirmCode(bind, "13900000003");
        // Binding the phone completes the login and closes both the bind screen and the login
        // screen.
        waitUntil("logged in", () -> bind.isFinishing() && login.isFinishing());
        assertEquals("13900000003", bob.phone);
        assertEquals(bob.userId, AppHolder.getInstance().user.getUser_id());
    }

    @Test
    public void codeLoginLogsInThePhonesUser() {
        Account dan = server.addUser("dan", "pw-dan", "13900000004");
        Activity login = open(ARouter.getInstance().build(RouterPath.LOGIN));
        // This link starts the SMS-code login screen.
        click(login, R.id.text_code_login);
        Activity codeLogin = next();

        confirmCode(codeLogin, "13900000004");
        waitUntil("logged in", () -> codeLogin.isFinishing() && login.isFinishing());
        assertEquals(dan.userId, AppHolder.getInstance().user.getUser_id());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneWorks() {
        server.addUser("erin", "old-pw", "13900000005");
        Activity login = open(ARouter.getInstance().build(RouterPath.LOGIN));
        click(login, R.id.text_forget_psw);
        Activity phoneStep = next();
        // The phone step's code is checked before the reset screen starts, and that screen sets
        // the new password.
        confirmCode(phoneStep, "13900000005");
        Activity reset = next();
        type(reset, R.id.edit_psw, "new-pw");
        click(reset, R.id.rl_confirm);
        waitUntil("reset", reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful reset also closes the phone step behind it.
        assertTrue(phoneStep.isFinishing());

        // After the reset the old password is refused with the same message as any wrong password.
        assertEquals("密码错误", awaitError(AccountLoginUtil.login("erin", "old-pw", null, null, false)).getMessage());
        assertEquals("erin", await(AccountLoginUtil.login("erin", "new-pw", null, null, false)).getName());
    }

    @Test
    public void aWeChatOrQqBoundToAUserLogsInToThatUser() {
        Account fay = loginAs("fay");
        // The WeChat bind route needs no input; it binds the current user and finishes itself.
        Activity bind = open(ARouter.getInstance().build(RouterPath.WX_BIND));
        waitUntil("bound", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(fay.wxOpenid);

        AccountLoginUtil.logout();
        Activity login = open(ARouter.getInstance().build(RouterPath.LOGIN));
        // With the openid now on fay's account, WeChat login signs straight in as fay.
        click(login, R.id.rl_wx_login);
        waitUntil("logged in", login::isFinishing);
        assertEquals(fay.userId, AppHolder.getInstance().user.getUser_id());

        // an unknown QQ: "立即绑定" on the register screen logs in and binds it to that account
        AccountLoginUtil.logout();
        click(open(ARouter.getInstance().build(RouterPath.LOGIN)), R.id.rl_qq_login);
        Activity register = next();
        TextView tip = register.findViewById(R.id.text_tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        // the interlayer and the login screen, in either order (the login route runs on ARouter's pool)
        Activity[] started = {next(), next()};
        // The two started screens are told apart by type, so the test does not depend on their
        // order.
        int i = started[0] instanceof LoginInterlayerActivity ? 0 : 1;
        Activity interlayer = started[i];
        Activity bindLogin = started[1 - i];
        type(bindLogin, R.id.edit_account, "fay");
        type(bindLogin, R.id.edit_psw, "pw-fay");
        click(bindLogin, R.id.rl_login);
        waitUntil("bound", () -> fay.qqOpenid != null && register.isFinishing() && interlayer.isFinishing());
        AccountLoginUtil.logout();
        click(open(ARouter.getInstance().build(RouterPath.LOGIN)), R.id.rl_qq_login);
        // No screen is left to watch here, so the wait is on the login state itself.
        waitUntil("logged in with QQ", AccountLoginUtil::isLogin);
        assertEquals(fay.userId, AppHolder.getInstance().user.getUser_id());
    }

    @Test
    public void anUnknownQqAccountRegistersANewUserLinkedToIt() {
        Activity login = open(ARouter.getInstance().build(RouterPath.LOGIN));
        click(login, R.id.rl_qq_login);
        Intent register = nextStartedActivity();
        // An unknown QQ login starts registration with type "qq" and an "open_id" extra, and the
        // tip offers 立即绑定.
        assertEquals("qq", register.getStringExtra("type"));
        Activity step1 = launch(register);
        assertTrue(text(step1, R.id.text_tip).contains("立即绑定"));

        confirmCode(step1, "13900000006");
        Activity step2 = next();
        type(step2, R.id.edit_account, "qqer");
        type(step2, R.id.edit_psw, "pw");
        click(step2, R.id.rl_confirm);
        waitUntil("registered", () -> step1.isFinishing() && login.isFinishing());
        Account a = server.accountByPhone("13900000006");
        // The new account is linked to the same open_id the register screen was given.
        assertEquals(register.getStringExtra("open_id"), a.qqOpenid);
        assertEquals(a.userId, AppHolder.getInstance().user.getUser_id());
    }

    @Test
    public void aLoggedInUserChangesPhone() {
        Account gil = loginAs("gil");
        LTBaseActivity change = open(ARouter.getInstance().build(RouterPath.PHONE_TO_BIND));
        // Opened while logged in, the phone bind route is titled 更换手机号 and changes the phone on
        // the current account.
        assertEquals("更换手机号", change.getToolBarTitle().getText().toString());
        confirmCode(change, "13900000007");
        waitUntil("changed", change::isFinishing);
        assertEquals("13900000007", gil.phone);
        assertEquals("13900000007", AppHolder.getInstance().user.getPhone());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aPhoneWithAnAccountOffersLoginWithThatPhone() {
        server.addUser("hal", "pw-hal", "13900000008");
        FragmentActivity step1 = open(ARouter.getInstance().build(RouterPath.REGISTER));
        confirmCode(step1, "13900000008");
        // The phone already belongs to hal, so confirming the code raises an alert offering login
        // instead of a second account.
        waitUntil("the offer", () -> step1.getSupportFragmentManager().findFragmentByTag("alert_account_tip") != null);
        DialogFragment alert = (DialogFragment) step1.getSupportFragmentManager().findFragmentByTag("alert_account_tip");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity login = next();
        // Accepting the offer opens login with the phone already in the account field.
        assertEquals("13900000008", text(login, R.id.edit_account));
    }

    @Test
    public void aWrongCodeShowsTheMessageAndStopsTheSpinner() {
        server.addUser("ivy", "pw-ivy", "13900000009");
        Activity codeLogin = open(ARouter.getInstance().build(RouterPath.PHONE_LOGIN));
        type(codeLogin, R.id.edit_telephone, "13900000009");
        // No code was requested for this phone, so this code is refused.
        type(codeLogin, R.id.edit_code, "000000x");
        codeLogin.findViewById(R.id.rl_confirm).performClick();
        View progress = codeLogin.findViewById(R.id.img_progress);
        // The spinner's Animator is kept as the view's tag under R.id.tag_animation and runs while
        // the request is pending.
        assertTrue(((Animator) progress.getTag(R.id.tag_animation)).isRunning());

        waitUntil("the message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((Animator) progress.getTag(R.id.tag_animation)).isRunning());
        // After the refusal the spinner's animation stops and the view is hidden.
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(AccountLoginUtil.isLogin());
    }

    @Test
    public void anAddedAccountJoinsTheMainAccountsList() {
        Account main = loginAs("main");
        Account sub = server.addUser("sub", "pw-sub", "13900000010");
        // The addSubAccount flag turns the login screen into 添加账号.
        LTBaseActivity login = open(ARouter.getInstance().build(RouterPath.LOGIN).withBoolean("addSubAccount", true));
        assertEquals("添加账号", login.getToolBarTitle().getText().toString());
        type(login, R.id.edit_account, "sub");
        type(login, R.id.edit_psw, "pw-sub");
        click(login, R.id.rl_login);
        waitUntil("added", login::isFinishing);

        assertEquals(sub.userId, AppHolder.getInstance().user.getUser_id());
        // The added account becomes the current user, joins the main account's children, and the
        // main token stays under main_user_token.
        assertTrue(main.children.contains(sub.userId));
        assertEquals(main.token, Arad.preferences.getString("main_user_token"));
    }

    @Test
    public void aQqAccountLinkedToAnotherUserCannotBeBound() {
        Account kim = loginAs("kim");
        // The first QQ bind succeeds for kim.
        waitUntil("bound", open(ARouter.getInstance().build(RouterPath.QQ_BIND))::isFinishing);
        assertNotNull(kim.qqOpenid);

        Account lee = loginAs("lee");
        // Binding again for lee fails while kim holds the QQ link; the screen still finishes,
        // shows 绑定失败，请重试 and leaves lee unbound.
        waitUntil("refused", open(ARouter.getInstance().build(RouterPath.QQ_BIND))::isFinishing);
        assertEquals("绑定失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(lee.qqOpenid);
    }

    // ---------------------------------------------------------------- helpers

    /** Asks for a code for the phone, enters it and confirms. */
    private void confirmCode(Activity screen, String phone) {
        type(screen, R.id.edit_telephone, phone);
        click(screen, R.id.btn_get_code);
        // The code comes from the server only after the get-code request reaches it, hence the
        // wait before reading it.
        waitUntil("a code", () -> server.smsCode(phone) != null);
        type(screen, R.id.edit_code, server.smsCode(phone));
        click(screen, R.id.rl_confirm);
    }

    /**
     * Launches the most recently started activity and returns it.
     */
    private Activity next() {
        return launch(nextStartedActivity());
    }

    /**
     * Sets the field's text directly, which also fires its text watchers, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
