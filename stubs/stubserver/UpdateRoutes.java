package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the update server: it knows the newest version from stubs/update.json and offers
 * it only to a client whose posted version code is older; otherwise it answers no update.
 */
class UpdateRoutes {
    static void register(StubServer server) {
        StubServer.Route upgrade = params -> {
            JSONObject newest = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "update.json")),
                    StandardCharsets.UTF_8));
            int version = Integer.parseInt(params.getOrDefault("version", "0"));
            return version < newest.getInt("versionCode") ? newest : null;
        };
        server.route("sns.app.example/mix/app/upgrade.do", upgrade);
        server.route("testsns.app.example/mix/app/upgrade.do", upgrade);
    }
}
