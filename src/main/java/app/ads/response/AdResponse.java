/*
 * Gson-mapped top level of an ad response: a request id, a provider name and the list of ad items.
 */
package app.ads.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdResponse {
  @SerializedName("reqId")
  public String reqId;

  @SerializedName("provider")
  public String provider;

  @SerializedName("ads")
  public List<AdItem> ads;
}
