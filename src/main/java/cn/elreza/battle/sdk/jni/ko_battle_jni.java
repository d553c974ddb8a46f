/*
 * Static wrappers that pass each call straight to ko_battle_jniJNI and return its int result
 * unchanged. Methods that take a wrapper object pass two things: the handle from that type's
 * getCPtr, and the object itself. The class keeps no state and checks no call order, so every
 * lobby step has to be sequenced by the caller. Plain int and char arguments are passed through as
 * given, with no range checks.
 */
package cn.elreza.battle.sdk.jni;

public class ko_battle_jni {
  public static int ko_lobby_set_server(int index) {
    return ko_battle_jniJNI.ko_lobby_set_server(index);
  }

  public static int ko_lobby_init(ko_lobby_t cfg) {
    // The handle and the object are passed together. The object argument keeps the Java wrapper
    // referenced while the native call uses its handle.
    return ko_battle_jniJNI.ko_lobby_init(ko_lobby_t.getCPtr(cfg), cfg);
  }

  public static int ko_lobby_auth_set(ko_lobby_auth_t auth, int audit) {
    return ko_battle_jniJNI.ko_lobby_auth_set(ko_lobby_auth_t.getCPtr(auth), auth, audit);
  }

  public static int ko_lobby_game_login(ko_str_t login_info) {
    return ko_battle_jniJNI.ko_lobby_game_login(ko_str_t.getCPtr(login_info), login_info);
  }

  public static int setTag(int key, int value) {
    return ko_battle_jniJNI.setTag(key, value);
  }

  public static int ko_lobby_room_in(int id, int modeid) {
    return ko_battle_jniJNI.ko_lobby_room_in(id, modeid);
  }

  public static int ko_lobby_ready() {
    return ko_battle_jniJNI.ko_lobby_ready();
  }

  public static int ko_lobby_start() {
    return ko_battle_jniJNI.ko_lobby_start();
  }

  public static int ko_lobby_cancel_ready() {
    return ko_battle_jniJNI.ko_lobby_cancel_ready();
  }

  public static int ko_lobby_over(int isEscaped, ko_lobby_score_t score) {
    return ko_battle_jniJNI.ko_lobby_over(isEscaped, ko_lobby_score_t.getCPtr(score), score);
  }

  public static int ko_lobby_room_out(int timecost) {
    return ko_battle_jniJNI.ko_lobby_room_out(timecost);
  }

  public static int ko_lobby_game_logout() {
    return ko_battle_jniJNI.ko_lobby_game_logout();
  }

  /**
   * The char flag reaches the native side as given. The Java side does not map it to true or
   * false.
   */
  public static int ko_lobby_news_onoff_room(char b) {
    return ko_battle_jniJNI.ko_lobby_news_onoff_room(b);
  }

  public static int ko_lobby_news_onoff_userlist(char b) {
    return ko_battle_jniJNI.ko_lobby_news_onoff_userlist(b);
  }

  /**
   * Both the target list and the buffer go through the same pairing of handle and object. Buffer
   * contents and size checks are left to the callee.
   */
  public static int ko_lobby_send(ko_lobby_room_users_t targets, ko_buf_t buf) {
    return ko_battle_jniJNI.ko_lobby_send(ko_lobby_room_users_t.getCPtr(targets), targets, ko_buf_t.getCPtr(buf), buf);
  }

  /**
   * Both limits are forwarded without validation, so zero or negative values reach the native call
   * as they are.
   */
  public static int ko_lobby_set_Limit_GameDataSend(int packetNumLimit, int packetByteLimit) {
    return ko_battle_jniJNI.ko_lobby_set_Limit_GameDataSend(packetNumLimit, packetByteLimit);
  }

  public static int ko_lobby_send_reliable(ko_lobby_room_users_t targets, ko_buf_t buf) {
    return ko_battle_jniJNI.ko_lobby_send_reliable(ko_lobby_room_users_t.getCPtr(targets), targets, ko_buf_t.getCPtr(buf), buf);
  }

  public static int ko_lobby_set_transfer_mode(int type) {
    return ko_battle_jniJNI.ko_lobby_set_transfer_mode(type);
  }

  public static int ko_lobby_room_num() {
    return ko_battle_jniJNI.ko_lobby_room_num();
  }

  public static int ko_lobby_report_ping(ko_lobby_ping_report_t pReport) {
    return ko_battle_jniJNI.ko_lobby_report_ping(ko_lobby_ping_report_t.getCPtr(pReport), pReport);
  }

  public static int ko_lobby_leave() {
    return ko_battle_jniJNI.ko_lobby_leave();
  }

  public static int ko_lobby_uninit() {
    return ko_battle_jniJNI.ko_lobby_uninit();
  }

  public static int ko_lobby_entry() {
    return ko_battle_jniJNI.ko_lobby_entry();
  }

  /**
   * The result is returned unchanged. Callers must read its meaning from the native side's return
   * codes.
   */
  public static int ko_lobby_message(ko_buf_t src) {
    return ko_battle_jniJNI.ko_lobby_message(ko_buf_t.getCPtr(src), src);
  }

}
