/*
 * Robolectric tests for the feed's banner, which offers another app and downloads it. With
 * MobclickAgent shadowed by AdSwitchesOn, the first test follows the whole path. It opens
 * MainActivity and taps the first banner page, then confirms the offer dialog. It then runs
 * DownloadService by hand with the Intent the app started, and waits for the file on disk to match
 * the bytes served at APP_URL. It finishes by checking the progress notification, the completion
 * ticker and the ACTION_VIEW Intent for the file. The second test runs without the shadow and
 * expects no banner view. setUp and tearDown clear the static AppUpdateHelper.dialogShown so each
 * test starts with it false.
 */
package com.study.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.study.library.service.DownloadService;
import com.study.testing.Device;
import com.study.testing.Replies;
import com.study.teacher.tools.AppUpdateHelper;
import com.study.teacher.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stub.server.StandInServer;

/** Issue 9, job 23: the sibling-app banner on the question feed, the update dialog and the download. */
@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {

    /**
     * Used as the update_ad_url parameter and also fetched directly to learn the expected bytes,
     * so both sides must name the same file.
     */
    private static final String APP_URL = "http://prod-server.example/files/seed/p1.png";

    /** The online parameters that turn the ad on, for the one test that asks for them (the stand-in has none). */
    @Implements(MobclickAgent.class)
    public static class AdSwitchesOn {
        /**
         * Map.of fails at class initialisation on a duplicate key or a null value.
         */
        private static final Map<String, String> PARAMS = Map.of("update_ad_open", "true",
                "update_ad_versioncode_teacher_site", "1", "update_ad_package_name", "com.muyu.thumb",
                "update_ad_url", APP_URL, "update_ad_name", "拇指学堂.apk", "update_ad_msg", "拍照搜题，学生用的好帮手");

        @Implementation
        protected static String getConfigParams(Context context, String key) {
            return PARAMS.getOrDefault(key, "");
        }
    }

    @Before
    public void setUp() {
        StandInServer.reset();
        AppUpdateHelper.dialogShown = false;
    }

    @After
    public void tearDown() {
        AppUpdateHelper.dialogShown = false;
    }

    @Test
    @Config(shadows = AdSwitchesOn.class)
    public void bannerOffersTheSiblingAppAndDownloadsItWithProgress() throws Exception {
        Device.mountStorage();
        // setup() runs create, start and resume; idling the main looper then runs work those steps
        // posted, so the banner exists before it is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banner = (ViewPager) main.findViewById(R.id.pager_ad);
        banner.getChildAt(0).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("赚钱直通车", shadowOf(offer).getTitle().toString());
        assertEquals("拍照搜题，学生用的好帮手", shadowOf(offer).getMessage().toString());
        // The positive button posts the toast and the service start, so the looper is idled before
        // either is checked.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拇指学堂.apk 开始下载!", ShadowToast.getTextOfLatestToast());
        // The shadow only records this Intent and does not run the service, so the test builds
        // DownloadService from it below.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());

        File apk = new File(DownloadService.ADS_DIR, "拇指学堂.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100]); // an earlier download's part; the server answers ranges in full
        // Flags 0 and startId 1; the download goes on off the test thread, so its progress is read
        // from the file size by polling.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        byte[] served = Screens.get(APP_URL);
        long size = served.length;
        // A 10-second deadline polled every 20 ms; if it passes, the size assertion below fails
        // and shows both lengths.
        long end = System.currentTimeMillis() + 10_000;
        while (apk.length() < size && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(size, apk.length());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(manager).getAllNotifications().get(0);
        FrameLayout shown = new FrameLayout(main);
        // contentView is a RemoteViews; apply inflates it against a throwaway FrameLayout parent
        // so the title TextView can be read.
        TextView title = progress.contentView.apply(main, shown).findViewById(R.id.notificationTitle);
        assertEquals("拇指学堂.apk", title.getText().toString());
        // String.valueOf turns a missing ticker into "null" rather than throwing, so the wait
        // simply goes on until the completion text appears.
        Replies.await(() -> "拇指学堂.apk下载完成".equals(String.valueOf(shadowOf(manager).getAllNotifications().get(0).tickerText)));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(apk.getPath(), open.getData().getPath());
        // Equal content, not only equal length, shows the 100 leftover bytes were not kept in
        // front of the served ones.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void withTheAdSwitchesOffTheFeedHasNoBanner() {
        // No shadow here, so the real getConfigParams answers; the list view must still be present
        // while pager_ad is absent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.rlm_lv) != null);
        assertNull(main.findViewById(R.id.pager_ad));
    }
}
