/*
 * Gson-mapped tracking entry: a trackType code that TrackEvent.buildTrackEvents matches, an HTTP
 * method, an optional body and content type, and the URLs to hit.
 */
package app.ads.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackUrl {
  @SerializedName("trackType")
  public int type;

  @SerializedName("method")
  public String method;

  @SerializedName("contentType")
  public String contentType;

  @SerializedName("content")
  public String content;

  @SerializedName("urls")
  public List<String> urls;
}
