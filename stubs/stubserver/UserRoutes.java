package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the sign-in (user) server, the user queries of the open server and the sweep-code
 * server. Sign-in is not rebuilt: each device gets one account (id and token) on login.do, kept in
 * memory; the other user calls check that id and token. The sweep-code route answers codestatus 1
 * for a game and channel listed in {@link #restricted}, else 0.
 */
public class UserRoutes {
    /** "gameID/channel" pairs whose play is restricted. */
    public static final Set<String> restricted = new HashSet<String>();
    private static final Map<String, JSONObject> byDevice = new HashMap<String, JSONObject>();
    private static final Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
    private static int nextId = 10001;

    static void register(StubServer server) {
        for (String host : new String[]{"user.sdk.example", "user.calvilio.com"}) {
            server.route(host + "/wc3/login.do", UserRoutes::login);
            server.route(host + "/wc3/getuserinfo.do", params -> signedIn(params));
            server.route(host + "/wc3/changeuserinfo.do", params -> {
                JSONObject user = signedIn(params);
                user.put("userName", params.get("nickname"));
                if (params.get("headimg") != null) {
                    user.put("avatar", params.get("headimg"));
                }
                return null;
            });
        }
        // The user and battle queries go to the open host.
        server.route("open.sdk.example/wc3/getlobbyuserinfo.do", params -> {
            signedIn(params);
            JSONArray users = new JSONArray();
            for (String id : params.get("userids").split(",")) {
                JSONObject user = byId.get(id);
                if (user != null) {
                    users.put(new JSONObject(user, new String[]{"userID", "userName", "avatar"}));
                }
            }
            return users;
        });
        server.route("open.sdk.example/wc3/getbattledetail.do", params -> {
            signedIn(params);
            JSONArray details = new JSONArray();
            for (String id : params.get("userids").split(",")) {
                if (byId.containsKey(id)) {
                    details.put(new JSONObject().put("userID", Integer.parseInt(id))
                            .put("gameID", Integer.parseInt(params.get("gameid")))
                            .put("battles", 0).put("wins", 0).put("score", 0));
                }
            }
            return details;
        });
        StubServer.Route sweep = params -> new JSONObject().put("codestatus",
                restricted.contains(params.get("gameID") + "/" + params.get("channel")) ? 1 : 0);
        server.route("sns.game-arena.example//arena/mp/cp/getSweepCodeStatus.do", sweep);
        server.route("testsns.game-arena.example//arena/mp/cp/getSweepCodeStatus.do", sweep);
    }

    private static Object login(Map<String, String> params) throws Exception {
        String device = params.getOrDefault("deviceid", "");
        JSONObject user = byDevice.get(device);
        if (user == null) {
            int id = nextId++;
            user = new JSONObject().put("userID", id).put("userName", "player" + id).put("avatar", "")
                    .put("token", UUID.randomUUID().toString().replace("-", ""));
            byDevice.put(device, user);
            byId.put(String.valueOf(id), user);
        }
        user.put("lastLoginTime", System.currentTimeMillis());
        return new JSONObject(user, new String[]{"userID", "token"});
    }

    /** The user whose id and token the request carries, or a failure. */
    private static JSONObject signedIn(Map<String, String> params) throws Exception {
        JSONObject user = byId.get(params.get("userid"));
        if (user == null || !user.getString("token").equals(params.get("token"))) {
            throw new StubServer.Failure(1002, "invalid token");
        }
        return user;
    }
}
