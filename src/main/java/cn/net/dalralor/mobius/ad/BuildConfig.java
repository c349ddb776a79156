package cn.net.dalralor.mobius.ad;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "cn.net.dalralor.mobius.ad";
    public static final String BUILD_TYPE = "release";
    public static final Boolean NEED_ENCRYPT = false;



    public static final String NX_AD_SERVER = "https://api.ad.adnetwork.example";

    public static final int VERSION_CODE = 10004;
    public static final String VERSION_NAME = "1.0.4";

    public static final String NX_LOAD_AD_ACTION = "/api/v1/advert/fetch";

    public static final String SDK_NAME = "ad";
    public static final String SYSTEM = "android";
}
