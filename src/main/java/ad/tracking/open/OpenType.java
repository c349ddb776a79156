package ad.tracking.open;

/**
 * 广告支持的打开方式
 */
public enum OpenType {
    /**
     * 系统浏览器: 通过系统浏览器打开广告在 click_url 中定义
     */
    BROWSER,

    /**
     * 应用内浏览器: 通过app内置的浏览器打开 click_url
     */
    APP_INNER,

    DOWNLOAD,

    VISIT_DOWNLOAD,

    DEEPLINK
}
