/*
 * Gson-mapped description of an ad slot: its id, accepted creative and interaction types, ad type,
 * size and position.
 */
package app.ads.params;

import com.google.gson.annotations.SerializedName;

public class SlotParams {

  @SerializedName("slotId")
  public String slotId;

  /**
   * NetworkHelper.buildSlotParams fills every field, fixing acceptedCreativeTypes at 3 and both
   * acceptedInteractionType and position at 1.
   */
  @SerializedName("acceptedCreativeTypes")
  public int acceptedCreativeTypes;

  @SerializedName("acceptedInteractionType")
  public int acceptedInteractionType;

  @SerializedName("adType")
  public int adType;

  @SerializedName("width")
  public int width;

  @SerializedName("height")
  public int height;

  @SerializedName("position")
  public int position;

  @Override
  public String toString() {
    return "SlotParams{"
        + "slotId='"
        + slotId
        + '\''
        + ", acceptedCreativeTypes="
        + acceptedCreativeTypes
        + ", acceptedInteractionType="
        + acceptedInteractionType
        + ", adType="
        + adType
        + ", width="
        + width
        + ", height="
        + height
        + ", position="
        + position
        + '}';
  }
}
