package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the stats server: it keeps the message (the batched events' JSON) and channel of
 * each report so a run can read what was reported, and answers success.
 */
public class StatsRoutes {
    /** {message, channel} of each report received, in order. */
    public static final List<String[]> reports = new ArrayList<String[]>();

    public static void register(StubServer server) {
        server.route("openstat.calvilio.com/wc4/eventStatReportM.do", params -> {
            synchronized (reports) {
                reports.add(new String[]{params.get("message"), params.get("channel")});
            }
            return "ok";
        });
    }
}
