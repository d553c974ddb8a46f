package cn.elreza.battle.sdk.jni;

/** Java handle of the native struct ko_lobby_t, passed to ko_battle_jni. */
public class ko_lobby_t {
  private long cPtr;

  static long getCPtr(ko_lobby_t obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
