/*
 * Gson-mapped device description: identifiers, network, OS, vendor and model, language, screen
 * size, orientation and density.
 */
package app.ads.params;

import com.google.gson.annotations.SerializedName;

public class DeviceParams {
  /**
   * Each serialized name is written out explicitly, so renaming a Java field keeps its JSON key
   * unchanged.
   */
  @SerializedName("deviceId")
  public String deviceId;

  @SerializedName("imei")
  public String imei;

  @SerializedName("imsi")
  public String imsi;

  @SerializedName("net")
  public String net;

  @SerializedName("os")
  public String os;

  @SerializedName("osVersion")
  public String osVersion;

  /**
   * The int fields, here and below, read 0 when absent from the JSON, unlike the string fields,
   * which stay null.
   */
  @SerializedName("screenWidth")
  public int screenWidth;

  @SerializedName("screenHeight")
  public int screenHeight;

  @SerializedName("vendor")
  public String vendor;

  @SerializedName("model")
  public String model;

  @SerializedName("language")
  public String language;

  @SerializedName("mac")
  public String mac;

  @SerializedName("orientation")
  public int orientation;

  @SerializedName("oaid")
  public String oaid;

  @SerializedName("dpi")
  public int dpi;

  /**
   * String fields are printed inside single quotes and numeric fields bare, so a null string shows
   * as 'null'.
   */
  @Override
  public String toString() {
    return "DeviceParams{"
        + "deviceId='"
        + deviceId
        + '\''
        + ", imei='"
        + imei
        + '\''
        + ", imsi='"
        + imsi
        + '\''
        + ", net='"
        + net
        + '\''
        + ", os='"
        + os
        + '\''
        + ", osVersion='"
        + osVersion
        + '\''
        + ", screenWidth="
        + screenWidth
        + ", screenHeight="
        + screenHeight
        + ", vendor='"
        + vendor
        + '\''
        + ", model='"
        + model
        + '\''
        + ", language='"
        + language
        + '\''
        + ", mac='"
        + mac
        + '\''
        + ", orientation="
        + orientation
        + ", oaid='"
        + oaid
        + '\''
        + ", dpi="
        + dpi
        + '}';
  }
}
