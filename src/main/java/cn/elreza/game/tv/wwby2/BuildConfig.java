package cn.elreza.game.tv.wwby2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
