/*
 * Calls must come in the order set_server, init, auth_set, game_login, room_in, ready, start, each
 * refused with ERR_STATE out of turn. over, room_out, game_logout, leave and uninit each undo part
 * of that chain, and send is refused once a positive packet limit is reached, until the next start
 * clears the count.
 */
package cn.elreza.battle.sdk.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the battle lobby's native side, which talks to the game's battle servers (not
 * rebuilt here). It keeps the lobby's state in memory (server set, initialised, authorised,
 * logged in, in a room, ready, started) and answers 0 where a call fits that state, ERR_STATE
 * where it does not and ERR_ARG for a missing struct or a bad number. Nothing goes on the network.
 */
public class ko_battle_jniJNI {
  public static final int ERR_STATE = -1;
  public static final int ERR_ARG = -2;

  private static int server = -1;
  private static boolean initialised, authorised, loggedIn, ready, started;
  private static int roomId = -1, modeId, audit, transferMode;
  private static boolean roomNews, userListNews;
  private static int packetNumLimit, packetByteLimit, packetsSent;
  private static final Map<Integer, Integer> tags = new HashMap<>();

  private static int check(boolean state) {
    return state ? 0 : ERR_STATE;
  }

  public static synchronized int ko_lobby_set_server(int index) {
    if (index < 0) return ERR_ARG;
    if (initialised) return ERR_STATE;
    server = index;
    return 0;
  }

  public static synchronized int ko_lobby_init(long cfgPtr, ko_lobby_t cfg) {
    if (cfg == null) return ERR_ARG;
    if (server < 0 || initialised) return ERR_STATE;
    initialised = true;
    return 0;
  }

  public static synchronized int ko_lobby_auth_set(long authPtr, ko_lobby_auth_t auth, int audit) {
    if (auth == null) return ERR_ARG;
    if (!initialised || loggedIn) return ERR_STATE;
    ko_battle_jniJNI.audit = audit;
    authorised = true;
    return 0;
  }

  public static synchronized int ko_lobby_game_login(long infoPtr, ko_str_t loginInfo) {
    if (loginInfo == null) return ERR_ARG;
    if (!authorised || loggedIn) return ERR_STATE;
    loggedIn = true;
    return 0;
  }

  public static synchronized int setTag(int key, int value) {
    tags.put(key, value);
    return 0;
  }

  public static synchronized int ko_lobby_room_in(int id, int modeid) {
    if (id < 0) return ERR_ARG;
    if (!loggedIn || roomId >= 0) return ERR_STATE;
    roomId = id;
    modeId = modeid;
    return 0;
  }

  public static synchronized int ko_lobby_ready() {
    if (roomId < 0 || ready) return ERR_STATE;
    ready = true;
    return 0;
  }

  public static synchronized int ko_lobby_start() {
    if (!ready || started) return ERR_STATE;
    started = true;
    packetsSent = 0;
    return 0;
  }

  public static synchronized int ko_lobby_cancel_ready() {
    if (!ready || started) return ERR_STATE;
    ready = false;
    return 0;
  }

  public static synchronized int ko_lobby_over(int isEscaped, long scorePtr, ko_lobby_score_t score) {
    if (score == null) return ERR_ARG;
    if (!started) return ERR_STATE;
    started = false;
    ready = false;
    return 0;
  }

  public static synchronized int ko_lobby_room_out(int timecost) {
    if (roomId < 0) return ERR_STATE;
    roomId = -1;
    ready = false;
    started = false;
    return 0;
  }

  public static synchronized int ko_lobby_game_logout() {
    if (!loggedIn) return ERR_STATE;
    ko_lobby_room_out(0);
    loggedIn = false;
    return 0;
  }

  public static synchronized int ko_lobby_news_onoff_room(char b) {
    if (!initialised) return ERR_STATE;
    roomNews = b != 0;
    return 0;
  }

  public static synchronized int ko_lobby_news_onoff_userlist(char b) {
    if (!initialised) return ERR_STATE;
    userListNews = b != 0;
    return 0;
  }

  public static synchronized int ko_lobby_send(long targetsPtr, ko_lobby_room_users_t targets, long bufPtr, ko_buf_t buf) {
    if (targets == null || buf == null) return ERR_ARG;
    if (!started || (packetNumLimit > 0 && packetsSent >= packetNumLimit)) return ERR_STATE;
    packetsSent++;
    return 0;
  }

  public static synchronized int ko_lobby_set_Limit_GameDataSend(int packetNumLimit, int packetByteLimit) {
    if (packetNumLimit < 0 || packetByteLimit < 0) return ERR_ARG;
    ko_battle_jniJNI.packetNumLimit = packetNumLimit;
    ko_battle_jniJNI.packetByteLimit = packetByteLimit;
    return 0;
  }

  public static synchronized int ko_lobby_send_reliable(long targetsPtr, ko_lobby_room_users_t targets, long bufPtr, ko_buf_t buf) {
    return ko_lobby_send(targetsPtr, targets, bufPtr, buf);
  }

  public static synchronized int ko_lobby_set_transfer_mode(int type) {
    if (!initialised) return ERR_STATE;
    transferMode = type;
    return 0;
  }

  /** The rooms this player is in: one or none. */
  public static synchronized int ko_lobby_room_num() {
    if (!loggedIn) return ERR_STATE;
    return roomId >= 0 ? 1 : 0;
  }

  public static synchronized int ko_lobby_report_ping(long reportPtr, ko_lobby_ping_report_t report) {
    if (report == null) return ERR_ARG;
    return check(initialised);
  }

  /** Leaves the lobby: out of any room and logged out, still initialised. */
  public static synchronized int ko_lobby_leave() {
    if (!initialised) return ERR_STATE;
    if (loggedIn) ko_lobby_game_logout();
    authorised = false;
    return 0;
  }

  public static synchronized int ko_lobby_uninit() {
    if (!initialised) return ERR_STATE;
    ko_lobby_leave();
    initialised = false;
    return 0;
  }

  public static synchronized int ko_lobby_entry() {
    return check(initialised);
  }

  public static synchronized int ko_lobby_message(long srcPtr, ko_buf_t src) {
    if (src == null) return ERR_ARG;
    return check(initialised);
  }
}
