/*
 * Robolectric tests of the personal centre that drive the whole app through AppHost. Each test
 * signs in with the seeded demo account through openMyCenter and taps screens by visible text or
 * view id. It then checks the in-memory server state (host.server.state), the saved preferences or
 * the texts on screen. setUp builds a new host for every test and tearDown stops it, so nothing a
 * test changes on the server reaches the next one. demo() looks up account U1 on each call, so it
 * shows what the app has sent so far.
 */
package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.adddevice.activity.SelectDeviceActivity;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyMapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapFragment;
import com.renvazo.renvazo.module.login.activity.GetRobotHelpInfoActivity;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.mycenter.activity.FeedBackActivity;
import com.renvazo.renvazo.module.mycenter.activity.FeedQuestinInfoActivity;
import com.renvazo.renvazo.module.mycenter.activity.FeedQuestionListActivity;
import com.renvazo.renvazo.module.mycenter.activity.NewMailSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.QuestionInfoActivity;
import com.renvazo.renvazo.module.mycenter.activity.UserInfoSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's jobs, from the app's start with a stored account, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
    /**
     * A new host per test; it carries the server whose state the assertions read.
     */
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        host.stop();
    }

    /** Starts the app with the demo account stored and opens the personal-centre tab. */
    static void openMyCenter(AppHost host) {
        host.launchSignedIn("demo@example.com", "demo1234");
        // Waits up to 15000 ms for the main screen; the assertion message is the activity actually
        // found, so a failure names the screen that came up instead.
        Activity main = host.pumpUntil(MainActivity.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // A second more lets the main screen settle before its Options tab is tapped.
        host.pump(1000);
        host.click("Options");
    }

    private Map<String, Object> demo() {
        // Looked up again on each call, so a read made after a step sees the account as the server
        // holds it at that moment.
        return host.server.state.accounts.get("U1");
    }

    private String webUrl(Activity screen) {
        // Reads, through Robolectric's shadow, the URL the web view was last told to load; the
        // shadow records it without fetching a page.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void accountSettingsShowTheStoredUser() {
        openMyCenter(host);
        assertTrue(host.texts().contains("demo@example.com"));
        host.click("Account settings");
        assertTrue(host.texts().contains("Demo"));
        // Exactly two copies of the address must be on screen, so one missing or one extra fails
        // the test.
        assertEquals(2, Collections.frequency(host.texts(), "demo@example.com"));
    }

    @Test
    public void nicknameChangeReachesTheCloudAndBothPages() {
        openMyCenter(host);
        host.click("Account settings");
        host.click("Nickname");
        host.type("name_get", "Robo Fan");
        host.click("keep");
        // The server is checked first; the count of two then checks that the new name shows in
        // both places and nowhere else.
        assertEquals("Robo Fan", demo().get("nickName"));
        assertEquals(2, Collections.frequency(host.texts(), "Robo Fan"));
    }

    @Test
    public void mailChangeWithTheCodesMailedToTheOldAndNewAddress() {
        openMyCenter(host);
        host.click("Account settings");
        host.click("E-mail");
        host.click("sendCode");
        host.type("code", "{mail:demo@example.com}");
        assertTrue(host.click("login") instanceof NewMailSetActivity);
        host.type("mail_get", "new@example.com");
        // Step two repeats the send-and-enter cycle for the new address before the change is
        // saved.
        host.click("sendCode");
        host.type("code", "{mail:new@example.com}");
        host.click("login");
        assertEquals("new@example.com", demo().get("email"));
        assertEquals(2, Collections.frequency(host.texts(), "new@example.com"));
    }

    @Test
    public void passwordChangeReachesTheCloud() {
        openMyCenter(host);
        host.click("Account settings");
        host.click("Change password");
        host.type("passWord", "demo1234");
        host.type("new_passWord_get", "abc12345");
        host.type("new_passWord__two", "abc12345");
        // Saving returns to the main screen, and the server then holds the new password typed in
        // both new-password fields.
        assertTrue(host.click("keep") instanceof MainActivity);
        assertEquals("abc12345", demo().get("password"));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        openMyCenter(host);
        host.click("Account settings");
        host.click("user_img");
        host.click("Choose from album");
        // Answers the album pick; host.opened's first entry must then be the crop request, and the
        // second answer returns the cropped image.
        host.answer();
        assertEquals("com.android.camera.action.CROP", host.opened.get(0).getAction());
        host.answer();
        // Gives the upload a second to reach the server before faceImg is read.
        host.pump(1000);
        String face = (String) demo().get("faceImg");
        // The stored face is a server path such as {base}file/F12.jpg; its last segment, F12.jpg,
        // keys the uploaded bytes, which must not be empty.
        assertTrue(face, face.matches("\\{base}file/F\\d+\\.jpg"));
        assertTrue(host.server.state.files.get(face.substring(face.lastIndexOf('/') + 1)).length > 0);
        // substring(6) drops the six characters of {base}, so in the example the saved user's face
        // must end with file/F12.jpg.
        assertTrue(YouRenPreferences.getUserInfo(app).getFaceImg().endsWith(face.substring(6)));
    }

    @Test
    public void regionChangeLogsOutAndSignsInOnTheNewRegion() {
        openMyCenter(host);
        host.click("Account settings");
        host.click("Server region");
        host.click("Asia");
        host.click("tv_save");
        // The confirm button is found by its resource text, so the click follows the app's
        // language; confirming lands on the login screen with AS saved as the region.
        assertTrue(host.click(app.getString(R.string.确认)) instanceof LoginActivity);
        assertEquals("AS", YouRenPreferences.getSelectArea(app));
        host.type("accountNumber", "demo@example.com");
        host.type("passWord", "demo1234");
        host.click("login");
        assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
        // A session counts only when it belongs to U1 and its key ends in AS; the |= keeps the
        // flag set once any entry matches.
        boolean onAsia = false;
        for (Map.Entry<String, String> session : host.server.state.sessions.entrySet()) {
            onAsia |= "U1".equals(session.getValue()) && session.getKey().endsWith("AS");
        }
        assertTrue(onAsia);
    }

    @Test
    public void logOutEndsTheSession() {
        openMyCenter(host);
        host.click("Log out");
        assertTrue(host.click(app.getString(R.string.确认)) instanceof LoginActivity);
        // Log out must both end every server session of U1 and clear the saved login flag.
        assertFalse(host.server.state.sessions.containsValue("U1"));
        assertFalse(YouRenPreferences.getIsLogin(app));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        openMyCenter(host);
        host.click("Account settings");
        host.click("Delete account");
        assertTrue(host.click("Yes, delete") instanceof LoginActivity);
        assertTrue(host.texts().contains(app.getString(R.string.Youraccounthasbeendeleted)));
        // The account is gone from the server, so signing in again stays on LoginActivity and the
        // toast carries the server's does-not-exist message.
        assertFalse(host.server.state.accounts.containsKey("U1"));
        host.type("accountNumber", "demo@example.com");
        host.type("passWord", "demo1234");
        assertTrue(host.click("login") instanceof LoginActivity);
        assertEquals("This account does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myRobotsListOpenAndAdd() {
        // The robot is added and given its owner and name while holding the state's lock, so
        // anything else that locks the same state never sees it half filled.
        synchronized (host.server.state) {
            java.util.Map<String, Object> bedroom = host.server.state.addRobot("RV0003", "R2", "AUTH0003");
            bedroom.put("userId", "U1");
            bedroom.put("deviceName", "Bedroom");
        }
        openMyCenter(host);
        host.click("My robots");
        host.pump(2500);
        // The list must show both robots' names and an Offline label.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Living room", "Bedroom", "Offline")));
        assertNotNull(host.find("battery#2"));
        host.click("robootname#2");
        host.pump(1000);
        // Tapping a robot's name opens a screen holding rv_device_name.
        assertNotNull(host.find("rv_device_name"));
        // Back in the robots list, Add robot must lead to the device chooser.
        host.click("Options");
        host.click("My robots");
        assertTrue(host.click("Add robot") instanceof SelectDeviceActivity);
    }

    @Test
    public void theRobotMadeDefaultBecomesTheCurrentOne() {
        // RV0002 is given to U1 before launch, so the list holds two robots.
        host.server.state.addRobot("RV0002", "R2", "AUTH0002").put("userId", "U1");
        openMyCenter(host);
        host.click("My robots");
        host.pump(2500);
        host.click("img_select#2");
        // Tapping the second row's selector makes RV0002 the account's default on the server.
        assertEquals("RV0002", demo().get("defaultDeviceId"));
        host.click("img_select#1");
        // An immediate second switch is refused with the toast from R.string.请求过于频繁, so RV0002
        // stays current and its home is checked next.
        assertEquals(app.getString(R.string.请求过于频繁), ShadowToast.getTextOfLatestToast());
        cleanFromControl(EmptyMapFragment.class, "RV0002");
        host.click("Options");
        // After 2500 ms the switch back to RV0001 goes through, and its home must be the map one.
        host.pump(2500);
        host.click("img_select#1");
        cleanFromControl(MapFragment.class, "RV0001");
    }

    /** The Control tab is the robot's home of that kind, and its Clean starts that robot. */
    private void cleanFromControl(Class<? extends Fragment> home, String deviceId) {
        host.click("Control");
        boolean shown = false;
        // Looks through the top activity's fragments for one of the expected home type; any match
        // sets the flag.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            shown |= home.isInstance(f);
        }
        assertTrue(home.getSimpleName(), shown);
        host.click("text_play");
        // The start reaches the server asynchronously, so workState is polled every 100 ms of
        // pumping for up to 8 s; the last assertion reports the value seen if it never became 1.
        long end = System.currentTimeMillis() + 8000;
        while (!"1".equals(host.server.status(deviceId).get("workState")) && System.currentTimeMillis() < end) {
            host.pump(100);
        }
        assertEquals("1", host.server.status(deviceId).get("workState"));
    }

    @Test
    public void manualsFaqsHelpListAndAssistant() {
        openMyCenter(host);
        host.click("User manuals");
        host.pump(500);
        assertTrue(host.click("Basic Robot 20 (RVB20)") instanceof GetRobotHelpInfoActivity);
        // The manual page's web view must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) host.find("web_view")).getSettings().getMixedContentMode());
        // Two backs leave the manual page and the manual list.
        host.back();
        host.back();
        host.click("FAQs");
        host.pump(500);
        Activity faq = host.click("How do I reset the robot?");
        assertTrue(faq instanceof QuestionInfoActivity);
        // The answer page's URL must end with the EU path for that question.
        assertTrue(webUrl(faq).endsWith("/EU/page/faq-reset"));
        host.back();
        host.back();
        host.click("Virtual assistants");
        // The assistants page must show the text of R.string.center_alexa_intro.
        assertTrue(host.texts().contains(app.getString(R.string.center_alexa_intro)));
        host.back();
        host.click("My robots");
        // The robots list offers the manuals too, with the same model listed.
        host.click("Manuals");
        host.pump(1000);
        assertTrue(host.texts().contains("Basic Robot 20 (RVB20)"));
    }

    @Test
    public void feedbackSubmittedIsInMyListWithItsAnswerPage() {
        openMyCenter(host);
        host.click("FAQs");
        // tv_right on the FAQ screen opens the feedback screen, which lists the same question.
        assertTrue(host.click("tv_right") instanceof FeedBackActivity);
        host.pump(500);
        assertTrue(host.texts().contains("How do I reset the robot?"));
        host.click("Send feedback");
        host.type("et_title", "Stuck on rug");
        host.type("et_content", "It stops on the rug in the hall.");
        assertTrue(host.click("tv_submit") instanceof FeedBackActivity);
        // Index 1 of the server's feedback list is expected to hold the submitted feedback, with
        // the typed title.
        assertEquals("Stuck on rug", host.server.state.feedbacks.get(1).get("iTitle"));
        assertTrue(host.click("feed_list") instanceof FeedQuestionListActivity);
        host.pump(500);
        Activity answer = host.click("Stuck on rug");
        assertTrue(answer instanceof FeedQuestinInfoActivity);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) answer.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        // The answer page is addressed by the feedback's feedId, so its URL ends with feed-
        // followed by that id.
        assertTrue(webUrl(answer).endsWith("/EU/page/feed-" + host.server.state.feedbacks.get(1).get("feedId")));
    }

    @Test
    public void personalInformationSavedAndShownAgain() {
        openMyCenter(host);
        host.click("Account settings");
        assertTrue(host.click("Personal information") instanceof UserInfoSetActivity);
        host.click("sex_she");
        host.type("address_get", "5 Park Lane");
        host.click("time_get");
        // host.date fills the date picker, and the dialog's OK is found by Android's own ok
        // string.
        host.date("1985-06-15");
        host.click(app.getString(android.R.string.ok));
        host.click("country_get");
        host.choose("Germany");
        assertTrue(host.click("login") instanceof MainActivity);
        // The female choice is stored as "2" and the date in year-month-day form.
        assertEquals("2", demo().get("sex"));
        assertEquals("5 Park Lane", demo().get("address"));
        assertEquals("1985-06-15", demo().get("birthday"));
        assertEquals("Germany", demo().get("country"));
        host.click("Personal information");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("5 Park Lane", "1985-06-15", "Germany")));
        assertNotNull(host.find("sex_she"));
        // Reopening the page must show the saved values and keep sex_she selected.
        assertTrue(host.find("sex_she").isSelected());
    }
}
