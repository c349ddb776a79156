/*
 * Lists the ad sources, each with the lowercase key it carries; getType turns a key back into its
 * constant. Example: getType("baidu") gives BD, whose getName() is "baidu" again.
 */
package cn.net.dalralor.adsdk.models;

public enum AdSourceType {

    CSJ("csj"),
    GDT("gdt"),
    KS("ks"),
    BD("baidu"),
    MOBIUS("mobius"),
    AM("am"),
    SM("sm"),
    MG("mgtv");

    public final String name;

    AdSourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matching is exact and case-sensitive. An unknown key returns null, and a null key throws
     * NullPointerException from the string switch.
     */
    public static AdSourceType getType(String type) {
        switch (type) {
            case "csj":
                return AdSourceType.CSJ;
            case "gdt":
                return AdSourceType.GDT;
            case "ks":
                return KS;
            case "mobius":
                return AdSourceType.MOBIUS;
            case "baidu":
                return AdSourceType.BD;
            case "am":
                return AdSourceType.AM;
            case "sm":
                return AdSourceType.SM;
            case "mgtv":
                return AdSourceType.MG;
        }
        return null;
    }
}
