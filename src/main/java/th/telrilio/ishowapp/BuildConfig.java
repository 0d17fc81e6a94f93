package th.telrilio.ishowapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
