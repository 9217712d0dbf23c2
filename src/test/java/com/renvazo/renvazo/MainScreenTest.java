/*
 * Runs the whole app under Robolectric through AppHost. AppHost launches screens, pumps the main
 * looper, clicks views by id name or text, and exposes a server whose state the tests change. Most
 * tests start from signedIn, which waits for MainActivity, the IM log-in and the pager's adapter,
 * then registers a listener that collects pushes. Tests then trigger server events and wait with
 * waitFor, which pumps in 100 ms steps for up to 15 s. Holding the lock on host.server.state
 * delays the server's answers, which lets a test act on a screen before its data arrives.
 */
package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.MyPopupWindow;
import com.renvazo.renvazo.dialog.UpdateDialog;
import com.renvazo.renvazo.module.adddevice.bean.ImMapBean;
import com.renvazo.renvazo.module.common.activity.AccountLoginInOtherActivity;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.deviceinfor.activity.DialogActivity;
import com.renvazo.renvazo.module.deviceinfor.bean.MapDetailInfo;
import com.renvazo.renvazo.module.deviceinfor.fragment.CleanRecordFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyMapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.NewAppointmentFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.OldAppointmentFragment;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.module.login.activity.GetRobotErrorsListActivity;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.activity.LogoActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.main.fragment.BlankFragment;
import com.renvazo.renvazo.module.main.fragment.BlueFragment;
import com.renvazo.renvazo.module.mycenter.fragment.MyCenterFragment;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 9: the main screen, the IM link and the robot's pushes, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppHost host;
    private Context app;
    /**
     * Filled by listener with every push IMSocket hands to notice listeners once signedIn has
     * registered it. It is read from the test thread inside waitFor.
     */
    private final List<ImMessage<String>> pushes = new CopyOnWriteArrayList<>();
    private final YRPushManager.NoticeListening listener = m -> {
        pushes.add(m);
        return false;
    };

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts the app with the seed account stored, as after an earlier sign-in; waits for the IM log-in. */
    private MainActivity signedIn() {
        // Starts with the seed account already stored, so the app goes to MainActivity without the
        // login screen.
        host.launchSignedIn("demo@example.com", "demo1234");
        Activity main = host.pumpUntil(MainActivity.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Both waits must pass before the listener is added, so pushes sent during start-up are
        // not collected.
        waitFor(() -> IMSocket.getInstance().isLogin());
        // The pages are set once the robot's info comes back from the cloud.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.mainViewPager)).getAdapter() != null);
        IMSocket.addNoticeLing(listener);
        return (MainActivity) main;
    }

    private void waitFor(Callable<Boolean> done) {
        // The deadline uses wall-clock time, and each round pumps the app for 100 ms. If the
        // Callable throws, the exception is wrapped in an AssertionError so the test fails and
        // keeps the cause.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                host.pump(100);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Fragment page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        // Asks the adapter which fragment belongs at position i. The cast assumes the pager's
        // adapter is a FragmentStatePagerAdapter, and the tests check only the returned type.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    private ImMessage.ControlBean robot() {
        ImMessage.ControlBean c = new ImMessage.ControlBean();
        c.setTargetId("RV0001");
        // Reads the auth code from the robot info stored during sign-in, so any message sent to
        // RV0001 carries the code the server expects.
        c.setAuthCode(YouRenPreferences.getRobotInfo(app).getAuthCode());
        return c;
    }

    @Test
    public void theMainScreenClosesTheSplashSwitchesTabsAndExitsOnTheSecondBack() {
        MainActivity main = signedIn();
        // Once the main screen shows, the splash screen is gone.
        assertNull(host.screen(LogoActivity.class));
        assertTrue(page(main, 0) instanceof MapFragment);
        assertTrue(page(main, 1) instanceof NewAppointmentFragment);
        assertTrue(page(main, 2) instanceof CleanRecordFragment);
        assertTrue(page(main, 3) instanceof MyCenterFragment);
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        // Buttons are found by id name. The activity button selects page 2 and the "my" button
        // selects page 3, and only the current tab's button stays selected.
        host.click("rdoBtn_bottombar_activity");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.rdoBtn_bottombar_activity).isSelected());
        host.click("rdoBtn_bottombar_my");
        assertEquals(3, pager.getCurrentItem());
        assertFalse(main.findViewById(R.id.rdoBtn_bottombar_activity).isSelected());

        // Shown dialogs are dismissed so that back reaches the activity itself.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the firmware offer the sign-in may show
        }
        // The first back only shows the exit toast. The second back finishes the screen and leaves
        // the destroy flag set in preferences.
        host.back();
        assertEquals(main.getString(R.string.再按一次退出app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        host.back();
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(YouRenPreferences.getIsDestroyMain(app));
    }

    @Test
    public void aMainScreenStartedForATabTakesBackBeforeTheRobotIsKnownThenOpensOnThatTab() {
        signedIn();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the firmware offer the sign-in may show
        }
        MainActivity tabbed;
        // While the lock is held the robot's info cannot come back, so both backs happen on a
        // screen that has no pages yet.
        synchronized (host.server.state) { // the robot's info comes after the user pressed back
            MainActivity.launchTo(app, 2);
            tabbed = (MainActivity) host.pump(300);
            // The first back closes the loading notice. The second back shows the exit toast
            // instead of closing the screen.
            host.back(); // closes the loading notice
            host.back();
            assertEquals(app.getString(R.string.再按一次退出app), ShadowToast.getTextOfLatestToast());
        }
        ViewPager pager = tabbed.findViewById(R.id.mainViewPager);
        // After the lock is released the info arrives and the adapter is set. The pager then opens
        // on the tab passed to launchTo, here 2.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabbed.findViewById(R.id.rdoBtn_bottombar_activity).isSelected());
    }

    @Test
    public void aRobotWithoutMapOrNewSchedulesGetsTheEmptyMapAndTheOldSchedulePages() {
        // The device record is changed before sign-in, so the pages are built from these robotId
        // and funDefine values. With them, page 0 is EmptyMapFragment and page 1 is
        // OldAppointmentFragment.
        synchronized (host.server.state) {
            host.server.state.devices.get("RV0001").put("robotId", "R2");
            host.server.state.devices.get("RV0001").put("funDefine", "10001000000000000");
        }
        MainActivity main = signedIn();
        assertTrue(page(main, 0) instanceof EmptyMapFragment);
        assertTrue(page(main, 1) instanceof OldAppointmentFragment);
    }

    @Test
    public void theImLinkRepliesOnTheMainThreadPushesToListenersAndComesBackAfterADrop() {
        signedIn();
        // Slots 0 and 1 hold the start command's result and the thread it ran on. Slots 2 and 3
        // hold the state check's work state and its thread.
        final Object[] reply = new Object[4];
        // Sends transit command "100" to RV0001. After the reply, the server's status for the
        // robot has workState "1".
        IMSocket.addSendQueue(start(), robot(), new ImCallback<ImMessage<MapDetailInfo>>() {
            @Override
            public void onSuccess(ImMessage<MapDetailInfo> data) {
                reply[0] = data;
                reply[1] = Thread.currentThread();
            }

            @Override
            public void onError(YRErrorCode error) {
                reply[0] = error;
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof ImMessage);
        // The callback must run on the main looper's thread, not on the socket's thread.
        assertSame(Looper.getMainLooper().getThread(), reply[1]);
        assertEquals("1", host.server.status("RV0001").get("workState"));
        ImMapBean bean = new ImMapBean();
        bean.setDeviceId("RV0001");
        bean.setAuthCode(robot().getAuthCode());
        IMSocket.checkRobotState(bean, new ImCallback<ImMessage<MapDetailInfo>>() {
            @Override
            public void onSuccess(ImMessage<MapDetailInfo> data) {
                reply[2] = data.getValue().getWorkState();
                reply[3] = Thread.currentThread();
            }

            @Override
            public void onError(YRErrorCode error) {
                reply[2] = error.getErrorMsg();
            }
        });
        waitFor(() -> reply[2] != null);
        assertEquals("1", reply[2]);
        assertSame(Looper.getMainLooper().getThread(), reply[3]);
        // The robot's status push uses cmd 4103 and reaches the listener with the new work state
        // in its raw value.
        waitFor(() -> pushes.stream().anyMatch(m -> m.getCmd() == 4103 && m.getValue().contains("\"workState\":\"1\"")));

        // After the server drops U1's link, listeners get link notices as messages with cmd -2.
        // Seq -2 marks the drop and seq -1 the log-in that follows, after which the link is logged
        // in again.
        host.server.drop("U1");
        waitFor(() -> pushes.stream().anyMatch(m -> m.getCmd() == -2 && m.getSeq() == -2));
        waitFor(() -> pushes.stream().anyMatch(m -> m.getCmd() == -2 && m.getSeq() == -1));
        assertTrue(IMSocket.getInstance().isLogin());
    }

    @Test
    public void aFaultOpensTheDialogInFrontAndANotificationBehindBothLeadingToTheFaultList() throws Exception {
        signedIn();
        // Fault "3" arrives while MainActivity is in front, so a DialogActivity opens. Its tv_ok
        // leads to the fault list, and back returns to the main screen.
        host.server.fault("RV0001", "3");
        Activity dialog = host.pumpUntil(DialogActivity.class, 8000);
        assertTrue(String.valueOf(dialog), dialog instanceof DialogActivity);
        host.click("tv_ok");
        assertTrue(host.pumpUntil(GetRobotErrorsListActivity.class, 5000) instanceof GetRobotErrorsListActivity);
        host.pump(1500);
        host.back();
        assertTrue(host.pumpUntil(MainActivity.class, 5000) instanceof MainActivity);

        // With the app sent home, fault "4" shows a notification instead of the dialog. Tapping it
        // opens the fault list with MainActivity kept below.
        host.home();
        host.server.fault("RV0001", "4");
        waitFor(() -> host.notification() != null);
        assertNull(host.screen(DialogActivity.class));
        assertEquals("The dust bin is missing", host.notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        host.tapNotification();
        Activity list = host.pumpUntil(GetRobotErrorsListActivity.class, 5000);
        assertTrue(String.valueOf(list), list instanceof GetRobotErrorsListActivity);
        assertNotNull(host.screen(MainActivity.class));
    }

    @Test
    public void aFaultPushWithoutItsCodeStillOpensTheFaultDialog() {
        signedIn();
        // The push is fed straight into IMSocket. It names the robot and note command "100" but
        // gives no fault code, and the dialog still opens with type "2".
        IMSocket.getInstance().onFrame(4103, 0, "{\"control\":{\"targetId\":\"RV0001\"},\"value\":{\"noteCmd\":\"100\"}}");
        Activity dialog = host.pumpUntil(DialogActivity.class, 8000);
        assertTrue(String.valueOf(dialog), dialog instanceof DialogActivity);
        assertEquals("2", dialog.getIntent().getStringExtra("type"));
    }

    @Test
    public void scheduledRunsNotifyFromTheBackgroundAndTheTapOpensTheRecordsTab() throws Exception {
        MainActivity main = signedIn();
        // A schedule started while the app is in the background gives a notification. Tapping it
        // brings the same MainActivity instance back on page 2.
        host.home();
        host.server.schedule("RV0001");
        waitFor(() -> host.notification() != null);
        assertEquals("Scheduled cleaning started", host.notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        host.tapNotification();
        assertSame(main, host.top());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void anOperationsNoteIsShownWithItsLink() {
        signedIn();
        // A note sent to U1 opens a dialog with its text. tv_ok opens a link that host.opened
        // records, ending in "/page/app".
        host.server.notice("U1", "Filters on sale");
        Activity dialog = host.pumpUntil(DialogActivity.class, 8000);
        assertTrue(String.valueOf(dialog), dialog instanceof DialogActivity);
        assertEquals("Filters on sale", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        host.click("tv_ok");
        assertTrue(host.opened.get(0).getDataString().endsWith("/page/app"));
    }

    @Test
    public void statusProgressAndResetReachTheScreensAndAnOnlineRobotGetsTheClock() {
        signedIn();
        final List<Intent> seen = new CopyOnWriteArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        };
        // One receiver listens for both the device-status action and the clean-area action. The
        // RxBus subscription keeps the last string posted for DELETE_MY_ROBOT.
        IntentFilter f = new IntentFilter(BoLoUtils.UPDATA_DEVICE_NAME);
        f.addAction(BoLoUtils.UPDATE_CLEARA_REA);
        app.registerReceiver(r, f);
        final String[] reset = new String[1];
        RxBus.get().toFlowable(BoLoUtils.DELETE_MY_ROBOT).subscribe(s -> reset[0] = s);

        // Going offline broadcasts workState "0", and no set-time has reached the server yet. Once
        // the robot comes online again, the server receives a set-time for it.
        host.server.offline("RV0001");
        waitFor(() -> seen.stream().anyMatch(i -> "0".equals(i.getStringExtra("workState"))));
        assertNull(host.server.setTime("RV0001"));
        host.server.online("RV0001");
        waitFor(() -> host.server.setTime("RV0001") != null);

        // The callbacks are left empty. The test waits only for the clean-area broadcast with type
        // "1" and a clean_area extra.
        IMSocket.addSendQueue(start(), robot(), new ImCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(YRErrorCode error) {
            }
        });
        waitFor(() -> seen.stream().anyMatch(i -> "1".equals(i.getStringExtra("type"))
                && BoLoUtils.UPDATE_CLEARA_REA.equals(i.getAction()) && i.getStringExtra("clean_area") != null));
        // A reset on the server shows up in the app as "true" on DELETE_MY_ROBOT.
        host.server.reset("RV0001");
        waitFor(() -> "true".equals(reset[0]));
        app.unregisterReceiver(r);
    }

    private static ImRequestValue start() {
        ImRequestValue v = new ImRequestValue();
        v.setTransitCmd("100");
        return v;
    }

    @Test
    public void loggedInElsewhereStopsTheLinkAndLeadsBackToTheLoginScreen() {
        signedIn();
        // Being logged in elsewhere stops the IM link, clears the app's login flag and empties the
        // stored password. The notice's tv_ok then leads to LoginActivity with MainActivity
        // closed.
        host.server.kick("U1");
        Activity notice = host.pumpUntil(AccountLoginInOtherActivity.class, 8000);
        assertTrue(String.valueOf(notice), notice instanceof AccountLoginInOtherActivity);
        assertEquals(app.getString(R.string.相同账号在别处登录), ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(IMSocket.getInstance().isLogin());
        assertFalse(BaoLeApplication.getLogin());
        assertEquals("", YouRenPreferences.getAccount(app).getPassWord());
        host.click("tv_ok");
        assertTrue(host.pumpUntil(LoginActivity.class, 5000) instanceof LoginActivity);
        assertNull(host.screen(MainActivity.class));
    }

    private UpdateDialog updateDialog() {
        // Returns the first UpdateDialog that is still showing, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return (UpdateDialog) d;
            }
        }
        return null;
    }

    @Test
    public void anOptionalAppUpdateCanWaitOrOpenTheDownload() {
        // The update is set before sign-in so the check made at start sees it. For an optional
        // update, confirm opens the download link and closes the dialog, while the main screen
        // stays.
        host.server.appUpdate("1.1", false);
        MainActivity main = signedIn();
        waitFor(() -> updateDialog() != null);
        UpdateDialog dialog = updateDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        host.pump(200);
        assertTrue(host.opened.get(0).getDataString().endsWith("/page/app"));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aForcedAppUpdateDeclinedClosesTheMainScreen() {
        // For a forced update, the dismiss button shows the quit text, and tapping it closes the
        // main screen.
        host.server.appUpdate("1.2", true);
        MainActivity main = signedIn();
        waitFor(() -> updateDialog() != null);
        TextView quit = updateDialog().findViewById(R.id.tv_dismiss);
        assertEquals(main.getString(R.string.退出应用), quit.getText().toString());
        quit.performClick();
        host.pump(200);
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void aPopupMadeOnAScreenThatClosesWithinASecondIsNotShown() {
        // No account is stored here, so launch ends on LoginActivity. showPopupWindow is
        // overridden with an empty body, the screen is finished, and 1.5 s later menuPop_order
        // must not be showing.
        Activity login = host.launch(3000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        MyPopupWindow popup = new MyPopupWindow(login, null) {
            @Override
            public void showPopupWindow() {
            }
        };
        login.finish();
        host.pump(1500);
        assertFalse(popup.menuPop_order.isShowing());
    }

    @Test
    public void blankAndBlueFragmentsOpenNestAndClose() {
        MainActivity main = signedIn();
        host.click("rdoBtn_bottombar_my");
        Fragment tab = page(main, 3);
        BlankFragment blank = new BlankFragment();
        // BlankFragment is added inside the "my" tab's container. Tapping test_text nests a
        // BlueFragment under its class name as tag, and each text_close then removes only its own
        // fragment, leaving the main screen open.
        FragmentUtils.addWithDefaultAnim(tab.getChildFragmentManager(), blank, R.id.rl_container);
        host.pump(300);
        assertTrue(blank.getView().findViewById(R.id.test_text).isShown());

        blank.getView().findViewById(R.id.test_text).performClick();
        host.pump(300);
        Fragment blue = blank.getChildFragmentManager().findFragmentByTag(BlueFragment.class.getName());
        assertTrue(blue.isAdded() && blue.getView().findViewById(R.id.text_close).isShown());

        blue.getView().findViewById(R.id.text_close).performClick();
        host.pump(300);
        assertFalse(blue.isAdded());
        assertTrue(blank.isAdded());
        blank.getView().findViewById(R.id.text_close).performClick();
        host.pump(300);
        assertFalse(blank.isAdded());
        assertFalse(main.isFinishing());
    }
}
