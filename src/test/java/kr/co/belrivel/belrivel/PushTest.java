/*
 * Checks the app's use of the push SDK: messages fetched at app start into the message store, a
 * delivered push stored, counted, posted as a notification and shown as a popup, channel sound and
 * vibration settings, popup rendering for text, HTML and link types, and how the app handles
 * device registration answers from the stub server. push builds an intent shaped like the
 * messaging event, with msgId "P" plus the type, so each type gets its own stored id. Registration
 * tests call registerDevice and read what the stub received through device().
 */
package kr.co.belrivel.belrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drataro.sdk.PMS;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.push.PushMessagingService;
import com.drataro.sdk.push.mqtt.MQTTService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kr.co.belrivel.belrivel.data.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

public class PushTest extends AppHost {

    /**
     * data carries an empty landing link, so these pushes have no URL of their own.
     */
    private static Intent push(String type, String message) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("msgId", "P" + type)
                .putExtra("notiTitle", "Flash sale").putExtra("notiMsg", "Today only")
                .putExtra("message", message).putExtra("msgType", type).putExtra("data", "{\"l\":\"\"}");
    }

    @Test
    public void appStartFetchesNewMessagesIntoTheDb() {
        // The stub's three messages arrive after app start, with no screen opened.
        waitFor(() -> PMS.getInstance(app).selectNewMsgCnt() == 3);
        // Index 0 is the newest message, an L-type entry from the stub list.
        Msg newest = PMS.getInstance(app).selectMsgList().get(0);
        assertEquals("M1003", newest.msgId);
        assertEquals("20261215180000", newest.regDate);
        assertEquals("L", newest.msgType);
    }

    @Test
    public void deliveredPushIsStoredBroadcastAndShown() {
        waitFor(() -> PMS.getInstance(app).selectNewMsgCnt() == 3);
        // Set before MainActivity, so that this start is not a first launch and a popup start is
        // expected below.
        PreferenceManager.getInstance().setBoolean(app, "launced", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(PushMessagingService.class, push("T", "Today only")).create().startCommand(0, 1);
        // The message is stored under id PT before the main looper runs.
        assertEquals("Flash sale", PMS.getInstance(app).selectMsg("PT").pushTitle);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the delivery raise the count from 3 to 4.
        assertEquals(4, ElandApplication.get().getNotiCnt());

        Intent popup = shadowOf(app).getNextStartedActivity();
        // The popup intent is resolved through the package manager, so it does not have to name
        // its component.
        assertEquals(PushElandPopupActivity.class.getName(),
                app.getPackageManager().resolveActivity(popup, 0).activityInfo.name);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2438256);
        assertEquals("Flash sale", shadowOf(notification).getContentTitle());
        assertEquals("Today only", shadowOf(notification).getContentText());
    }

    @Test
    public void notificationChannelCarriesRingAndVibeSettings() {
        PreferenceManager.getInstance().setBoolean(app, "launced", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Robolectric.buildService(PushMessagingService.class, push("T", "Today only")).create().startCommand(0, 1);
        NotificationChannel channel = manager.getNotificationChannel(
                shadowOf(manager).getNotification(2438256).getChannelId());
        assertNotNull(channel.getSound());
        assertTrue(channel.shouldVibrate());

        // With ring and vibe turned off, the next post must use a channel with no sound and no
        // vibration.
        PMS.getInstance(app).setRingMode(false);
        PMS.getInstance(app).setVibeMode(false);
        Robolectric.buildService(PushMessagingService.class, push("T", "Today only")).create().startCommand(0, 1);
        channel = manager.getNotificationChannel(shadowOf(manager).getNotification(2438256).getChannelId());
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
    }

    @Test
    public void popupShowsTextHtmlOrLinkAndItsDetailIsTheTap() {
        ActivityController<PushElandPopupActivity> controller =
                Robolectric.buildActivity(PushElandPopupActivity.class, push("T", "Today only")).setup();
        PushElandPopupActivity popup = controller.get();
        assertEquals(View.VISIBLE, popup.binding.pmsTxtMsg.getVisibility());
        assertEquals("Today only", popup.binding.pmsTxtMsg.getText().toString());
        // newIntent reuses the popup; type H hides the text view and loads the message as HTML
        // data.
        controller.newIntent(push("H", "<b>Today only</b>"));
        assertEquals(View.GONE, popup.binding.pmsTxtMsg.getVisibility());
        assertEquals("<b>Today only</b>", shadowOf(popup.binding.pmsWv).getLastLoadDataWithBaseURL().data);
        // Type L loads the message itself as a URL.
        controller.newIntent(push("L", stub + "/event/4"));
        assertEquals(stub + "/event/4", shadowOf(popup.binding.pmsWv).getLastLoadedUrl());

        // The detail button finishes the popup and, after idle, starts LandingActivity with msgID
        // PL from the last intent.
        popup.binding.btnGoDetail.performClick();
        assertTrue(popup.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("PL", landing.getStringExtra("msgID"));
    }

    @Test
    public void deviceCertSeedsFlagsAndSendsLocalOnesWhenTheyDiffer() {
        // The first registration stores the server's flags: msg_flag Y and mkt_flag N.
        registerDevice();
        assertEquals("Y", DataKeyUtil.getDBKey(app, "msg_flag"));
        assertEquals("N", DataKeyUtil.getDBKey(app, "mkt_flag"));
        // A local mkt_flag that differs from the server's is sent on the next registration, and
        // the local Y is kept.
        DataKeyUtil.setDBKey(app, "mkt_flag", "Y");
        registerDevice();
        waitFor(() -> "Y".equals(device().get("mktFlag").getAsString()));
        assertEquals("Y", DataKeyUtil.getDBKey(app, "mkt_flag"));
    }

    @Test
    public void readListIsResentAsReadParamsAfter104() {
        // Locally saved read ids are sent as reads during registration, and the saved list is
        // cleared afterwards.
        new Prefs(app).putString("read_list", "[\"M1001\",\"M1002\"]");
        registerDevice();
        waitFor(() -> new Prefs(app).getString("read_list").isEmpty());
        assertEquals("M1002", device().getAsJsonArray("reads").get(1).getAsJsonObject().get("msgId").getAsString());
    }

    @Test
    public void serverHaltAndPrivateProtocolAreStored() throws Exception {
        // A private copy of the stub's data replaces only the push settings, so that only this
        // run's server answers with halt and the private protocol.
        Path data = Files.createTempDirectory("stub-data");
        for (String name : new String[]{"preload.json", "messages.json", "barcodes.properties"}) {
            Files.copy(Paths.get("stubs/data", name), data.resolve(name));
        }
        Files.write(data.resolve("push-settings.properties"),
                "sdkHalt=Y\ncollectApiLogFlag=Y\ncollectPrivateLogFlag=N\nprivateFlag=Y\nprivateProtocol=S\n".getBytes("UTF-8"));
        System.setProperty("stub.data", data.toString());
        // A second stub on a free port reads stub.data, and pms.server points the SDK at it.
        System.setProperty("pms.server", StubServer.start(0).baseUrl() + "/msg-api/");
        try {
            registerDevice();
        } finally {
            // Restored so that later tests use the shared stub again.
            System.clearProperty("stub.data");
            System.setProperty("pms.server", stub + "/msg-api/");
        }
        assertEquals("Y", PMSUtil.getSDKLockFlag(app));
        assertEquals("Y", DataKeyUtil.getDBKey(app, "private_flag"));
        assertEquals("S", DataKeyUtil.getDBKey(app, "private_protocol"));
    }

    @Test
    public void refusedLicenceStopsPrivatePushAndLogsAreCollected() {
        registerDevice();
        // After registration the licence flag is E and the lock is N; MQTTService is stopped and
        // the sent logs contain today's date.
        assertEquals("E", PMSUtil.getLicenseFlag(app));
        assertEquals("N", PMSUtil.getSDKLockFlag(app));
        assertEquals(MQTTService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitFor(() -> device().getAsJsonArray("logs").toString().contains(DateUtil.getNowDateMo()));
    }
}
