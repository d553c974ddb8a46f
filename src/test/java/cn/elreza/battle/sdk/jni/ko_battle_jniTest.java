/*
 * JUnit tests of the static ko_battle_jni calls. One drives a whole lobby session in order and
 * expects 0 from each call. The other expects nonzero codes from calls made before their
 * prerequisite step. tearDown uninitialises after each test, so neither test inherits the other's
 * session state.
 */
package cn.elreza.battle.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;

public class ko_battle_jniTest {
  @After
  public void tearDown() {
    ko_battle_jni.ko_lobby_uninit();
  }

  @Test
  public void wholeSessionAnswersZeroAtEachStep() {
    ko_lobby_room_users_t targets = new ko_lobby_room_users_t();
    ko_buf_t buf = new ko_buf_t();
    // An array initialiser evaluates left to right, so this is the session order: server, init,
    // auth, login, settings, lobby entry, room, ready toggles, start, traffic, game over, room
    // out, logout, leave.
    int[] steps = {
      ko_battle_jni.ko_lobby_set_server(0),
      ko_battle_jni.ko_lobby_init(new ko_lobby_t()),
      ko_battle_jni.ko_lobby_auth_set(new ko_lobby_auth_t(), 1),
      ko_battle_jni.ko_lobby_game_login(new ko_str_t()),
      ko_battle_jni.setTag(1, 2),
      ko_battle_jni.ko_lobby_news_onoff_room((char) 1),
      ko_battle_jni.ko_lobby_news_onoff_userlist((char) 0),
      ko_battle_jni.ko_lobby_set_transfer_mode(1),
      ko_battle_jni.ko_lobby_set_Limit_GameDataSend(10, 1024),
      ko_battle_jni.ko_lobby_entry(),
      ko_battle_jni.ko_lobby_room_in(7, 1),
      ko_battle_jni.ko_lobby_ready(),
      ko_battle_jni.ko_lobby_cancel_ready(),
      ko_battle_jni.ko_lobby_ready(),
      ko_battle_jni.ko_lobby_start(),
      ko_battle_jni.ko_lobby_send(targets, buf),
      ko_battle_jni.ko_lobby_send_reliable(targets, buf),
      ko_battle_jni.ko_lobby_message(buf),
      ko_battle_jni.ko_lobby_report_ping(new ko_lobby_ping_report_t()),
      ko_battle_jni.ko_lobby_over(0, new ko_lobby_score_t()),
      ko_battle_jni.ko_lobby_room_out(120),
      ko_battle_jni.ko_lobby_room_num(),
      ko_battle_jni.ko_lobby_game_logout(),
      ko_battle_jni.ko_lobby_leave(),
    };
    for (int i = 0; i < steps.length; i++) {
      // The index names the failing call; for example, "step 9" is ko_lobby_entry.
      assertEquals("step " + i, 0, steps[i]);
    }
  }

  @Test
  public void outOfOrderCallsGetTheErrorCode() {
    assertEquals(0, ko_battle_jni.ko_lobby_set_server(0));
    // auth_set before init must fail, while the same call succeeds two lines later once init has
    // run.
    assertNotEquals(0, ko_battle_jni.ko_lobby_auth_set(new ko_lobby_auth_t(), 1));
    assertEquals(0, ko_battle_jni.ko_lobby_init(new ko_lobby_t()));
    assertEquals(0, ko_battle_jni.ko_lobby_auth_set(new ko_lobby_auth_t(), 1));
    assertEquals(0, ko_battle_jni.ko_lobby_game_login(new ko_str_t()));
    // Logged in but not in a room, so ready, send and over all fail.
    assertNotEquals(0, ko_battle_jni.ko_lobby_ready());
    assertNotEquals(0, ko_battle_jni.ko_lobby_send(new ko_lobby_room_users_t(), new ko_buf_t()));
    assertNotEquals(0, ko_battle_jni.ko_lobby_over(0, new ko_lobby_score_t()));
  }
}
