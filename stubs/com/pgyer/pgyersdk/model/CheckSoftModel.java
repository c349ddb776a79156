// Stand-in for the Pgyer SDK (com.pgyer.pgyersdk), not the real library: the newest published build,
// filled in by Gson from the local build list.
package com.pgyer.pgyersdk.model;

public class CheckSoftModel {
    private boolean buildHaveNewVersion;
    private String downloadURL;
    private String buildUpdateDescription;
    private boolean needForceUpdate;
    private String buildVersion;
    private int buildVersionNo;

    public boolean getBuildHaveNewVersion() {
        return buildHaveNewVersion;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public boolean getNeedForceUpdate() {
        return needForceUpdate;
    }

    @Override
    public String toString() {
        return "CheckSoftModel{buildHaveNewVersion=" + buildHaveNewVersion
                + ", buildVersion='" + buildVersion + '\''
                + ", buildVersionNo=" + buildVersionNo
                + ", downloadURL='" + downloadURL + '\''
                + ", buildUpdateDescription='" + buildUpdateDescription + '\''
                + ", needForceUpdate=" + needForceUpdate + '}';
    }
}
