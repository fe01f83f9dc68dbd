package med.procura.mcor_android;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
