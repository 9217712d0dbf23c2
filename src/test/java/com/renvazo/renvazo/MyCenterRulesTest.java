/*
 * Checks the rules the personal-centre screens apply before anything reaches the server, and that
 * refused or cancelled actions leave the server's account unchanged. setUp opens the centre
 * through MyCenterTest.openMyCenter and taps "Account settings", so each test starts on the
 * account settings screen. refused taps a button and asserts that the activity host.click returns
 * is still the given screen and that the latest toast has the expected text. After the refusals,
 * the values in host.server.state for U1 are compared with the seed account's values to show that
 * nothing was stored.
 */
package com.renvazo.renvazo;

import android.app.Application;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.mycenter.activity.AreaActivity;
import com.renvazo.renvazo.module.mycenter.activity.MailSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.NameSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.NewMailSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.NewPassWordSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks the personal centre's jobs rest on: password rules, mailed codes, refusals and cancels. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterRulesTest {
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
        MyCenterTest.openMyCenter(host);
        host.click("Account settings");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Map<String, Object> demo() {
        return host.server.state.accounts.get("U1");
    }

    /** Taps save and expects to stay on the screen with the given notice. */
    private void refused(Class<?> screen, String save, int notice) {
        // Turns the resource id into its text so that it can be compared with the toast.
        refused(screen, save, app.getString(notice));
    }

    private void refused(Class<?> screen, String save, String notice) {
        assertTrue(screen.isInstance(host.click(save)));
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChecks() {
        host.click("Change password");
        // The fields are filled one at a time, so each tap meets the next rule in order. The
        // checks run in this order: old password missing, new password missing, repeat missing,
        // the two differ, letters only ("abcdefgh" fails the format), same as the old password,
        // and finally the server refusing a wrong old password.
        refused(NewPassWordSetActivity.class, "keep", R.string.请输入原密码);
        host.type("passWord", "demo1234");
        refused(NewPassWordSetActivity.class, "keep", R.string.请输入新密码);
        host.type("new_passWord_get", "abc12345");
        refused(NewPassWordSetActivity.class, "keep", R.string.请再次输入密码);
        host.type("new_passWord__two", "abc12346");
        refused(NewPassWordSetActivity.class, "keep", R.string.两次输入的新密码不一致);
        host.type("new_passWord_get", "abcdefgh");
        host.type("new_passWord__two", "abcdefgh");
        refused(NewPassWordSetActivity.class, "keep", R.string.格式不正确必须为6至18位数字与字母组成);
        host.type("new_passWord_get", "demo1234");
        host.type("new_passWord__two", "demo1234");
        refused(NewPassWordSetActivity.class, "keep", R.string.新密码不能与原密码相同);
        host.type("passWord", "wrong999");
        host.type("new_passWord_get", "abc12345");
        host.type("new_passWord__two", "abc12345");
        refused(NewPassWordSetActivity.class, "keep", "The old password is wrong");
        // None of the refusals changed the password stored on the server.
        assertEquals("demo1234", demo().get("password"));
    }

    @Test
    public void passwordChangedWhileTheUserLeftIsStillStored() {
        host.click("Change password");
        host.type("passWord", "demo1234");
        host.type("new_passWord_get", "abc12345");
        host.type("new_passWord__two", "abc12345");
        // While the lock is held the cloud cannot answer. The first back closes the loading dialog
        // and the second leaves the screen, and after the answer the new password is still on the
        // server and in preferences.
        synchronized (host.server.state) {
            // the cloud answers once the user has left (the loading dialog, then the screen)
            host.click("keep");
            host.back();
            host.back();
        }
        host.pump(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        assertEquals("abc12345", demo().get("password"));
        assertEquals("abc12345", YouRenPreferences.getAccount(app).getPassWord());
    }

    @Test
    public void mailCodesAreChecked() {
        host.click("E-mail");
        host.click("sendCode");
        // "000000" is refused as a code. The test server accepts the "{mail:...}" text as the code
        // for that address, which opens NewMailSetActivity.
        host.type("code", "000000");
        refused(MailSetActivity.class, "login", "The verification code is wrong");
        host.type("code", "{mail:demo@example.com}");
        assertTrue(host.click("login") instanceof NewMailSetActivity);
        // "new@example" fails the format check before any code is sent. The later wrong code also
        // leaves the stored e-mail unchanged.
        host.type("mail_get", "new@example");
        refused(NewMailSetActivity.class, "sendCode", R.string.邮箱格式不正确请检查是否含有特殊字符);
        host.type("mail_get", "new@example.com");
        host.click("sendCode");
        host.type("code", "000000");
        refused(NewMailSetActivity.class, "login", "The verification code is wrong");
        assertEquals("demo@example.com", demo().get("email"));
    }

    @Test
    public void emptyNicknameIsRefused() {
        host.click("Nickname");
        // A nickname of a single space is refused as empty, and the stored nickname stays "Demo".
        host.type("name_get", " ");
        refused(NameSetActivity.class, "keep", R.string.center_input_nickname);
        assertEquals("Demo", demo().get("nickName"));
    }

    @Test
    public void unchangedRegionAndCancelledDialogsChangeNothing() {
        host.click("Server region");
        // Saving the region unchanged keeps AreaActivity open without showing the region prompt.
        assertTrue(host.click("tv_save") instanceof AreaActivity);
        assertFalse(host.texts().contains(app.getString(R.string.选择地区提示语)));
        host.back();
        // Cancelling the delete dialog keeps the account, and cancelling log-out keeps U1's
        // session on the server.
        host.click("Delete account");
        assertTrue(host.click(app.getString(R.string.取消)) instanceof MainActivity);
        assertTrue(host.server.state.accounts.containsKey("U1"));
        host.back();
        host.click("Log out");
        assertTrue(host.click(app.getString(R.string.取消)) instanceof MainActivity);
        assertTrue(host.server.state.sessions.containsValue("U1"));
    }
}
