/*
 * Gson-mapped ad item from a response: display content, app details, interaction type, click and
 * download links, deeplink and per-event tracking URLs.
 */
package app.ads.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdItem {

  /**
   * 素材id
   */
  @SerializedName("adId")
  public String id;

  @SerializedName("creativeType")
  public int creativeType;

  @SerializedName("icons")
  public List<String> icons;

  @SerializedName("appName")
  public String appName;

  @SerializedName("packageName")
  public String packageName;

  @SerializedName("title")
  public String title;

  @SerializedName("desc")
  public String desc;

  @SerializedName("images")
  public List<String> images;

  @SerializedName("userAgent")
  public String userAgent;

  /**
   * Type 6 makes TrackedAd.resolveClickUrl request clickAdUrl, which it then replaces with the
   * returned dstlink.
   */
  @SerializedName("interactionType")
  public int interactionType;

  @SerializedName("clickAdUrl")
  public String clickAdUrl;

  @SerializedName("downloadUrl")
  public String downloadUrl;

  @SerializedName("deeplink")
  public String deeplink;

  /**
   * TrackEvent.buildTrackEvents filters these by trackType.
   */
  @SerializedName("trackUrls")
  public List<TrackUrl> trackUrls;

  @SerializedName("source")
  public String source;
}
