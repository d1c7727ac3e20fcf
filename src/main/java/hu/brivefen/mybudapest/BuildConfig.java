package hu.brivefen.mybudapest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
