package mx.com.norleno.appceda;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
