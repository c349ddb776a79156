/*
 * Exposes the build flag deciding whether request bodies are encrypted.
 */
package app.ad.config;

import cn.net.dalralor.mobius.ad.BuildConfig;

public class AdConfig {
    public static final boolean encryptEnabled = BuildConfig.NEED_ENCRYPT;
}
