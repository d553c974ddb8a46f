/*
 * Single Robolectric run that goes from launch to a finished payment. It dismisses the update
 * dialog and logo, initialises and logs in through CalviLio, places a payment, opens the pay
 * screens and backs out of the TV selection. Finally it prints the UnitySendMessage record and the
 * reports StatsRoutes collected.
 */
package cn.elreza.game.tv.wwby;

import android.app.AlertDialog;
import android.content.Intent;

import com.calvilio.pay.ui.CalviLioPayActivity;
import com.calvilio.pay.zxing.QRCodeSelectActivity;
import com.evritor.platform.CalviLio;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.collector.StatCollector;
import stubserver.Await;
import stubserver.StatsRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): runs the app under Robolectric, its host here,
 * against the stand-in servers, plays the Unity game's part briefly and prints the app's log and
 * what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void standIns() throws Exception {
        // Routing ShadowLog to stdout makes the app's Log calls appear in the run output.
        ShadowLog.stream = System.out;
        StubServer.start();
        new StatCollector();
    }

    @Test
    public void start() throws Exception {
        FishHunterActivity activity = Robolectric.buildActivity(FishHunterActivity.class).setup().get();
        // The update check finishes later, so the run waits until a dialog exists before reading
        // it.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== update check: " + shadowOf(update).getTitle() + " / " + shadowOf(update).getMessage());
        update.dismiss();
        FishHunterActivity.onLogoDismiss();

        CalviLio platform = new CalviLio();
        // "Gameobject":"Platform" names the Unity receiver, which is why the payment result is
        // awaited as "Platform.OnPayOver" below.
        platform.InitApp(activity, "{\"Gameobject\":\"Platform\"}");
        platform.Login("");
        // Login counts as done once a message to IsShieldPlayForPhone.setShiledPlayForPhone
        // appears, and Pay is sent only after that.
        Await.until(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("IsShieldPlayForPhone.setShiledPlayForPhone")));
        platform.Pay("{\"Order_ID\":\"start-1\",\"Order_EX\":\"\",\"Product_Name\":\"金币\","
                + "\"Product_Description\":\"1000金币\",\"Product_Price\":600}");
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payScreen = shadowOf(activity).getNextStartedActivity();
        System.out.println("== pay screen: " + payScreen);
        // Built from the intent the game activity started; creating it is enough to start the TV
        // selection screen that is read next.
        CalviLioPayActivity pay = Robolectric.buildActivity(CalviLioPayActivity.class, payScreen).create().get();
        Intent tvPay = shadowOf(pay).getNextStartedActivity();
        System.out.println("== TV pay selection: " + tvPay);
        // Pressing back on the selection screen is what leads to the OnPayOver message awaited
        // below.
        Robolectric.buildActivity(QRCodeSelectActivity.class, tvPay).setup().get().onBackPressed();
        Await.until(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("Platform.OnPayOver")));

        System.out.println("== reached Unity:");
        for (String message : UnityPlayer.sentMessages) {
            System.out.println("  " + message);
        }
        System.out.println("== stats stand-in received:");
        for (String[] report : StatsRoutes.reports) {
            System.out.println("  " + report[1] + " " + report[0]);
        }
    }
}
