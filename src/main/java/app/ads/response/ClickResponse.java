/*
 * Gson-mapped click lookup reply; ret is boxed so its absence reads as null, and TrackedAd accepts
 * only ret 0.
 */
package app.ads.response;

import com.google.gson.annotations.SerializedName;

public class ClickResponse {
  @SerializedName("ret")
  public Integer ret;

  @SerializedName("data")
  public ClickData data;

  public static class ClickData {
    @SerializedName("clickid")
    public String clickId;

    @SerializedName("dstlink")
    public String dstlink;
  }
}
