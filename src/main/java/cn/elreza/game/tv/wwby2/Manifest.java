/*
 * Exposes the app's custom JPush message permission name as a constant.
 */
package cn.elreza.game.tv.wwby2;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.elreza.game.tv.wwby2.permission.JPUSH_MESSAGE";
  }
}
