/*
 * Tests the sign-in flows end to end on a new host each time: the splash with the server up or
 * down, log in, region choice, registration, password reset by mailed code, the agreement and FAQ
 * pages, the crash screen, and the flags on the app's registered receivers. Tests type into and
 * tap views by id or by visible text, then wait for a given activity with on(), which fails by
 * naming the screen actually on top. cloudAnswers swaps one server endpoint through reflection,
 * and tearDown brings the server back up before stopping the host.
 */
package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
import com.renvazo.renvazo.module.common.activity.ErrorActivity;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.activity.LogoActivity;
import com.renvazo.renvazo.module.login.activity.PasswordSaveActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.mycenter.activity.DealInfoActivity;
import com.renvazo.renvazo.module.mycenter.activity.FaqListActivity;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.YouRenSdkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import standin.Endpoint;
import standin.Refused;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, sign-in: the splash chain, log in, region, register, reset password, agreement, FAQ, crash screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.cloudUp();
        host.stop();
    }

    private Activity on(Class<? extends Activity> screen) {
        // Allows up to 15 s for that activity to come up, and fails with the top activity in the
        // message if another one is shown.
        Activity top = host.pumpUntil(screen, 15000);
        assertTrue(String.valueOf(top), screen.isInstance(top));
        return top;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private Activity logIn(String account, String password) {
        host.type("accountNumber", account);
        host.type("passWord", password);
        return host.click("login");
    }

    /** The cloud answers a path ("module/name.do") as the given endpoint does. */
    @SuppressWarnings("unchecked")
    private void cloudAnswers(String path, Endpoint answer) throws Exception {
        // Reaches the server's private endpoints map by reflection and replaces the handler for
        // that path, so later requests to it run the given answer.
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField("endpoints");
        f.setAccessible(true);
        ((java.util.Map<String, Endpoint>) f.get(host.server)).put(path, answer);
    }

    private String code(String key) {
        // Read under the same lock that other tests hold on the state.
        synchronized (host.server.state) {
            return host.server.state.mailCodes.get(key);
        }
    }

    // ---- 1. the splash chain ----

    @Test
    public void unreachableCloudShowsTheRetryDialogWhoseRetryWorksOnceItIsUp() throws Exception {
        // With the server down, the launch stays on the splash and shows the timeout dialog;
        // bringing the server up before Retry lets the same chain reach the login screen.
        host.cloudDown();
        host.launch(2000);
        on(LogoActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains(app.getString(R.string.网络连接超时请检查网络)));
        host.cloudUp();
        host.click(app.getString(R.string.重试));
        on(LoginActivity.class);
    }

    @Test
    public void aStoredAccountWhosePasswordWasChangedGoesToTheLoginScreen() {
        // The stored password no longer matches the account's, so the splash's automatic log-in
        // fails and the app falls back to the login screen with the server's message.
        host.launchSignedIn("demo@example.com", "old1234");
        on(LoginActivity.class);
        assertEquals("Wrong account or password", host.toast());
    }

    // ---- 2. log in ----

    @Test
    public void logInStoresTheAccountEncryptedAndOpensTheRobot() {
        host.launch(2000);
        on(LoginActivity.class);
        logIn("demo@example.com", "demo1234");
        on(MainActivity.class);
        String stored = app.getSharedPreferences("com_youren_conga_yrb_user_account", 0)
                .getString("com_youren_conga_yrb_user_account", "");
        // The raw preference value must not contain the account text, while YouRenPreferences
        // still reads back both account and password.
        assertFalse(stored, stored.contains("demo"));
        assertEquals("demo@example.com", YouRenPreferences.getAccount(app).getAccount());
        assertEquals("demo1234", YouRenPreferences.getAccount(app).getPassWord());
        assertEquals("RV0001", YouRenPreferences.getCurrentDeviceId());
    }

    @Test
    public void theLoginChecksRefuseAnEmptyOrMalformedAccountAnEmptyPasswordAndAWrongOne() {
        host.launch(2000);
        LoginActivity login = (LoginActivity) on(LoginActivity.class);
        // isLogin is called directly to run the field checks without a request. Each call shows
        // one toast for the first failing field: an empty account, then a malformed address, then,
        // once a digits-only account passes, an empty password.
        assertFalse(login.isLogin());
        assertEquals(app.getString(R.string.请输入账号), host.toast());
        host.type("accountNumber", "demo@example");
        assertFalse(login.isLogin());
        assertEquals(app.getString(R.string.账号或密码输入错误请重新输入), host.toast());
        host.type("accountNumber", "13812345678");
        assertFalse(login.isLogin());
        assertEquals(app.getString(R.string.请输入密码), host.toast());
        logIn("demo@example.com", "wrong123");
        host.pump(1500);
        assertEquals("Wrong account or password", host.toast());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void rememberPasswordFillsTheFieldsNextTimeAndTheEyeShowsThePassword() {
        host.launch(2000);
        on(LoginActivity.class);
        host.type("passWord", "abc");
        EditText password = (EditText) host.find("passWord");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each touch on the field's end switches the password between hidden and shown text.
        host.touchEnd("passWord");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        host.touchEnd("passWord");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        host.click("remember_password");
        logIn("demo@example.com", "demo1234");
        on(MainActivity.class);
        LoginActivity.launch(host.top());
        on(LoginActivity.class);
        assertEquals("demo@example.com", text("accountNumber"));
        assertEquals("demo1234", text("passWord"));

        // Unticking the box is enough to clear what is stored: the next login screen opens empty
        // without a new log-in.
        host.click("remember_password");
        LoginActivity.launch(host.top());
        host.pump(1000);
        assertEquals("", text("accountNumber"));
        assertEquals("", text("passWord"));
    }

    @Test
    public void aUserInfoAnswerWithoutDataEndsTheWaitWithItsMessage() throws Exception {
        host.launch(2000);
        on(LoginActivity.class);
        // getUserInfo is made to refuse, so the log-in gets past its first step and then meets an
        // answer with no data; the wait dialog must close and the refusal's message must show.
        cloudAnswers("user/getUserInfo.do", c -> {
            throw Refused.notLoggedIn();
        });
        logIn("demo@example.com", "demo1234");
        host.pump(1500);
        assertEquals("Please log in first", host.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- 3. region ----

    @Test
    public void choosingARegionStoresItAndStartsASessionOnThatRegionsServer() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("tv_area");
        // Europe raises no prompt; Asia asks for confirmation, and confirming stores AS and points
        // both the HTTP base URL and the session cookie at that region.
        host.click(app.getString(R.string.login_area_europe));
        assertFalse("the stored region asks nothing", host.texts().contains(app.getString(R.string.温馨提示)));
        host.click("tv_area");
        host.click(app.getString(R.string.login_area_asia));
        host.click(app.getString(R.string.确认));
        host.pump(1500);
        assertEquals("AS", YouRenPreferences.getSelectArea(app));
        assertTrue(YouRenSdkUtil.getHttpUrl().endsWith("/AS/"));
        assertTrue(YouRenPreferences.getSession(app).getSystem().getCookie().endsWith("AS"));
    }

    // ---- 4. register ----

    @Test
    public void aNewAccountRegistersAndLogsInAgainFromTheSplash() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("register");
        host.type("yx_register", "new@example.com");
        host.type("passWord", "abc123");
        host.type("twice_password", "abc123");
        host.click("select_deal");
        host.click("register");
        on(MainAddRobotActivity.class);
        // After a relaunch, the new account's stored log-in must carry the splash straight back to
        // the add-robot screen, with the registered address in the stored user info.
        host.relaunch(100);
        on(MainAddRobotActivity.class);
        assertEquals("new@example.com", YouRenPreferences.getUserInfo(app).getEmail());
    }

    @Test
    public void registeringChecksTheFieldsAndTheCloudRefusesAKnownEmail() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("register");
        host.type("yx_register", "new@example");
        host.type("passWord", "abc123");
        host.type("twice_password", "abc124");
        host.click("select_deal");
        // Each later tap fixes one field and shows the next check: address format, then password
        // match, then the letter-and-digit rule, and last the server's refusal of an address
        // already in use.
        host.click("register");
        assertEquals(app.getString(R.string.邮箱格式不正确请检查是否含有特殊字符), host.toast());
        host.type("yx_register", "demo@example.com");
        host.click("register");
        assertEquals(app.getString(R.string.两次输入的密码不一致), host.toast());
        host.type("passWord", "abcdef");
        host.type("twice_password", "abcdef");
        host.click("register");
        assertEquals(app.getString(R.string.格式不正确必须为6至18位数字与字母组成), host.toast());
        host.type("passWord", "abc123");
        host.type("twice_password", "abc123");
        host.click("register");
        host.pump(1500);
        assertEquals("This e-mail is already registered", host.toast());
    }

    @Test
    public void theRegisterButtonWaitsForTheAgreementToBeTicked() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("register");
        host.type("yx_register", "new@example.com");
        host.type("passWord", "abc123");
        host.type("twice_password", "abc123");
        // With every field filled, the button stays unclickable until select_deal is ticked.
        assertFalse(host.find("register").isClickable());
        host.click("select_deal");
        assertTrue(host.find("register").isClickable());
    }

    // ---- 5. reset password ----

    @Test
    public void aMailedCodeResetsThePasswordAndOnlyTheNewOneLogsIn() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("forgetPassword");
        host.type("yx_get", "demo@example.com");
        host.click("sendCode_number");
        host.pump(1500);
        // Right after sending, the button shows a countdown in the fifties, such as (58 s) after
        // the 1.5 s pump.
        assertTrue(text("sendCode_number"), text("sendCode_number").matches("\\(5\\d s\\)"));
        // The code is read from the server's mail codes under the key made of the address and /2.
        host.type("code_edt", code("demo@example.com/2"));
        host.click("login");
        on(PasswordSaveActivity.class);
        host.type("passWord", "newpass1");
        host.type("passWord_tv", "newpass1");
        host.click("login");
        on(LoginActivity.class);
        logIn("demo@example.com", "demo1234");
        host.pump(1500);
        assertEquals("Wrong account or password", host.toast());
        logIn("demo@example.com", "newpass1");
        on(MainActivity.class);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCountdownEndsAfterAMinute() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("forgetPassword");
        host.type("yx_get", "nobody@example.com");
        host.click("sendCode_number");
        host.pump(1500);
        assertEquals("No account uses this e-mail", host.toast());
        host.type("yx_get", "demo@example.com");
        host.click("sendCode_number");
        host.pump(1500);
        // Whichever of 000000 and 111111 differs from the mailed code is typed, so the code is
        // always wrong.
        host.type("code_edt", "000000".equals(code("demo@example.com/2")) ? "111111" : "000000");
        host.click("login");
        host.pump(1500);
        assertEquals("The verification code is wrong", host.toast());
        assertFalse(host.top() instanceof PasswordSaveActivity);
        // Idling the main looper for 61 s runs out the one-minute countdown, and the button shows
        // R.string.获取 again.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.获取), text("sendCode_number"));
    }

    @Test
    public void theNewPasswordMustBeRepeatedAndMixLettersAndDigits() {
        host.launch(2000);
        on(LoginActivity.class);
        // The password screen is opened directly with an address and a code, skipping the mail
        // step.
        PasswordSaveActivity.launch(host.top(), "demo@example.com", "123456");
        on(PasswordSaveActivity.class);
        host.type("passWord", "abc123");
        host.type("passWord_tv", "abc124");
        host.click("login");
        assertEquals(app.getString(R.string.两次输入的新密码不一致), host.toast());
        host.type("passWord", "123456");
        host.type("passWord_tv", "123456");
        host.click("login");
        assertEquals(app.getString(R.string.格式不正确必须为6至18位数字与字母组成), host.toast());
    }

    @Test
    public void leavingAResetStepWhileItsRequestIsPendingKeepsTheAppRunning() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("forgetPassword");
        host.type("yx_get", "demo@example.com");
        synchronized (host.server.state) {
            // the cloud answers once the user has left (the loading dialog, then the screen)
            host.click("sendCode_number");
            host.back();
            host.back();
        }
        // Once the lock is released, the held reply lands on closed screens; the app must still be
        // running on the login screen.
        host.pump(1500);
        on(LoginActivity.class);
        PasswordSaveActivity.launch(host.top(), "demo@example.com", "123456");
        on(PasswordSaveActivity.class);
        host.type("passWord", "newpass1");
        host.type("passWord_tv", "newpass1");
        // The same hold-and-leave sequence is repeated for saving the new password.
        synchronized (host.server.state) {
            host.click("login");
            host.back();
            host.back();
        }
        host.pump(1500);
        on(LoginActivity.class);
    }

    // ---- 6. agreement and FAQ ----

    @Test
    public void theAgreementAndFaqPagesOpenFromTheLoginScreen() {
        host.launch(2000);
        on(LoginActivity.class);
        host.click("sure");
        on(DealInfoActivity.class);
        host.pump(1000);
        assertTrue(text("tv_argument_content").contains("keeps your account, robots and cleaning records"));
        host.back();
        on(LoginActivity.class);
        host.click("img_question_login");
        on(FaqListActivity.class);
        host.click("language");
        host.click("version");
        // The FAQ links open no browser here: host.opened records one VIEW intent per tap, in tap
        // order.
        assertEquals(2, host.opened.size());
        assertEquals(Intent.ACTION_VIEW, host.opened.get(0).getAction());
        assertTrue(host.opened.get(0).getDataString().contains("model-1490"));
        assertTrue(host.opened.get(1).getDataString().contains("model-1590"));
        host.click("back");
        on(LoginActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded as on a phone
    public void theAgreementShowsPastAPictureThatIsNoImageAndLeavesNoStrictPolicyBehind() {
        host.server.state.agreement.put("agContent", "<p>Our terms.</p><img src=\"{base}page/app\"><p>The end.</p>");
        // The VM policy is recorded before and compared after, so the agreement page must restore
        // any StrictMode policy it sets.
        String policy = StrictMode.getVmPolicy().toString();
        host.launch(2000);
        on(LoginActivity.class);
        host.click("sure");
        on(DealInfoActivity.class);
        host.pump(1000);
        assertTrue(text("tv_argument_content"), text("tv_argument_content").contains("The end."));
        host.back();
        on(LoginActivity.class);
        assertEquals(policy, StrictMode.getVmPolicy().toString());
    }

    // ---- 7. crash screen ----

    @Test
    public void aCrashShowsTheErrorScreenWhichRestartsOrClosesTheApp() {
        host.launch(2000);
        on(LoginActivity.class);
        // After the first crash the error screen's restart leads back to the login screen; after
        // the second, its close button leaves no activity at all.
        host.crash(new RuntimeException("test crash"));
        on(ErrorActivity.class);
        host.click("tv_restart");
        on(LoginActivity.class);
        host.pump(2500);
        host.crash(new RuntimeException("test crash"));
        on(ErrorActivity.class);
        host.click("tv_close");
        assertNull(host.top());
    }

    // ---- 8. the app's own broadcasts ----

    @Test
    public void theSplashLoginAndNotificationReceiversAreTheAppsOwnAndTakeABroadcastWithoutType() throws Exception {
        host.cloudDown();
        host.launch(2000);
        on(LogoActivity.class);
        // While the splash waits on the unreachable server, its receivers and the application's
        // status-bar receiver must all be registered not exported, and broadcasts with no type
        // extra must leave the splash in place.
        assertOwn(BoLoUtils.LOGO_UPDATE, BoLoUtils.LOGO_FINISH, BaoLeApplication.STATUS_BAR_COVER_CLICK_ACTION);
        app.sendBroadcast(new Intent(BoLoUtils.LOGO_UPDATE));
        app.sendBroadcast(new Intent(BoLoUtils.LOGO_FINISH));
        on(LogoActivity.class);
        host.cloudUp();
        host.click(app.getString(R.string.重试));
        on(LoginActivity.class);
        // The login screen's LOGO_UPDATE receiver is checked the same way, and its broadcast must
        // leave the login screen showing.
        assertOwn(BoLoUtils.LOGO_UPDATE);
        app.sendBroadcast(new Intent(BoLoUtils.LOGO_UPDATE));
        on(LoginActivity.class);
    }

    /** Every receiver of these actions is registered not exported: only the app's own broadcasts reach it. */
    private void assertOwn(String... actions) {
        for (String action : actions) {
            // Matching receivers are counted, and the action fails if none is found, so an action
            // that nothing registers cannot pass unnoticed.
            int found = 0;
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.intentFilter.hasAction(action)) {
                    assertTrue(action, (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                    found++;
                }
            }
            assertTrue(action, found > 0);
        }
    }
}
