package cn.elreza.battle.sdk.jni;

/** Java handle of the native struct ko_str_t, passed to ko_battle_jni. */
public class ko_str_t {
  private long cPtr;

  static long getCPtr(ko_str_t obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
