/*
 * Gson-mapped location parameters: a GPS type with boxed longitude and latitude that stay null
 * when absent, all three printed by toString.
 */
package app.ads.params;

import com.google.gson.annotations.SerializedName;

public class AppParams {
  @SerializedName("gpsType")
  public String gpsType;

  @SerializedName("lng")
  public Double lng;

  @SerializedName("lat")
  public Double lat;

  @Override
  public String toString() {
    return "AppParams{"
        + "gpsType='"
        + gpsType
        + '\''
        + ", lng="
        + lng
        + ", lat="
        + lat
        + '}';
  }
}
