/*
 * Tests how KOReporter batches stat events to the stats endpoint of a StubServer. Queued events
 * sit in KOReporter's private static list mArrEvents, counted by reflection through pending(). A
 * failed upload keeps its events queued for the next report, and a success removes only the events
 * its own batch carried. StatsRoutes collects accepted uploads as string arrays: index 0 holds the
 * event JSON and index 1 a "TVGame_"-prefixed channel. Builtin params, the user id and token, and
 * init must be set before the first report.
 */
package cn.elreza.ko.stat;

import android.app.Application;

import com.dataeye.bdplugin.DCEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.Await;
import stubserver.StatsRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KOReporterTest {
    /**
     * Route key as StubServer matches it: host plus path, with no scheme.
     */
    private static final String STATS = "openstat.calvilio.com/wc4/eventStatReportM.do";

    /**
     * Queue length read by reflection because the list is private; it is static, so it carries
     * over between tests in the class.
     */
    private static int pending() throws Exception {
        Field f = KOReporter.class.getDeclaredField("mArrEvents");
        f.setAccessible(true);
        return ((List<?>) f.get(null)).size();
    }

    @Test
    public void eventsAreBatchedKeptAfterAFailureAndDroppedAfterSuccess() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        KoReportEvent.BuiltinParams params = new KoReportEvent.BuiltinParams();
        params.channel = "KO";
        params.productID = "22";
        KoReportEvent.configBuiltParams(params);
        KoReportEvent.configUserIdToken("9", "tok");
        KOReporter.init(app, "key", "KO", true);
        StatsRoutes.reports.clear();
        final int[] failed = {0};
        // Every upload to this route counts a call and then fails with a 500 status.
        server.route(STATS, p -> {
            failed[0]++;
            throw new StubServer.Failure(500, "down");
        });
        KOReporter.onEventStatReport(app, "first");
        Await.until(() -> failed[0] == 1);
        // The failed upload left "first" in the queue.
        assertEquals(1, pending());

        // Switches the stats route to StatsRoutes' recording handler, so the next upload succeeds.
        StatsRoutes.register(server);
        KOReporter.onEventStatReport(app, "second", "data2");
        Await.until(() -> StatsRoutes.reports.size() == 1);
        Await.until(() -> pending() == 0);
        String[] batch = StatsRoutes.reports.get(0);
        // One batch carries both events: the queued "first" rides along with "second".
        assertTrue(batch[0].contains("\"eventID\":\"first\"") && batch[0].contains("\"eventID\":\"second\""));
        // userID comes from configUserIdToken ("9") and innerID from productID ("22").
        assertTrue(batch[0].contains("\"userID\":\"9\"") && batch[0].contains("\"innerID\":\"22\""));
        // The channel "KO" passed to init is sent as "TVGame_KO".
        assertEquals("TVGame_KO", batch[1]);

        KOReporter.onEventStatReport(app, "third");
        Await.until(() -> StatsRoutes.reports.size() == 2);
        // After the successful upload "first" has left the queue, so the third upload does not
        // repeat it.
        assertFalse(StatsRoutes.reports.get(1)[0].contains("\"first\""));
        // The reported event id also reaches DCEvent.
        assertTrue(DCEvent.events.contains("second"));
    }

    @Test
    public void aSuccessDropsOnlyTheEventsItsBatchCarried() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        KOReporter.init(app, "key", "KO", true);
        final CountDownLatch release = new CountDownLatch(1);
        final int[] calls = {0};
        // The first call blocks until the latch opens, so "second" is reported while the first
        // batch is still in flight; every later call fails.
        server.route(STATS, p -> {
            if (++calls[0] == 1) {
                release.await();
                return null;
            }
            throw new StubServer.Failure(500, "down");
        });
        try {
            KOReporter.onEventStatReport(app, "first");
            Await.until(() -> calls[0] == 1);
            KOReporter.onEventStatReport(app, "second");
            release.countDown();
            // The first batch succeeds but drops only "first". "second" was queued during that
            // call and its own upload failed, so one event stays queued.
            Await.until(() -> calls[0] == 2 && pending() == 1);
        } finally {
            // Puts the recording route back even if the wait fails, so later tests in this class
            // do not hit the failing route.
            StatsRoutes.register(server);
        }
    }

    @Test
    public void emptyOrZeroEventIdIsNotSent() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        KOReporter.init(app, "key", "KO", true);
        // Compared with the earlier count because the static queue may still hold events from
        // other tests.
        int before = pending();
        // An empty id and the id "0" are both refused before queueing, so the count stays the
        // same.
        KOReporter.onEventStatReport(app, "");
        KOReporter.onEventStatReport(app, "0");
        assertEquals(before, pending());
    }
}
