/*
 * Enumerates the failure reasons handed to ad listeners, each pairing a negative integer code (-1
 * to -12) with a human-readable message.
 */
package cn.net.dalralor.adsdk.ad;

public enum AdError {

    ERROR_TIMEOUT(-1,"请求超时"),
    ERROR_NOAD(-2,"无填充"),
    ERROR_NOACTIVITY(-3,"Activity为空或者isFinishing返回true"),
    ERROR_SOURCE_UNSUPPORT(-4,"广告来源不支持"),
    ERROR_VIDEO_ERR(-5, "视频广告播放错误"),
    ERROR_AD_EXPIRED(-6,"广告内容过期"),
    ERROR_LOAD_ERR(-7,"内部广告加载错误"),
    ERROR_RENDER_ERR(-8, "广告渲染失败"),
    ERROR_PLACE_TYPE_UNSUPPORT(-9, "广告类型不支持"),
    ERROR_VIDEO_RENDER_ERR(-10, "视频广告渲染失败"),
    ERROR_INIT_ERR(-11, "广告初始化失败"),
    ERROR_MAIN_THREAD_ERR(-12, "必须在主线程获取广告"),
    ;

    /**
     * These fields are public and have setters, and enum constants are process-wide singletons, so
     * a change to one constant's code or message is seen by every later user of it.
     */
    public int errorCode;
    public String errorMsg;

    AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
