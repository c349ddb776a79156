/*
 * Stores per-device account data as a Bmob cloud object: a device id and mobile number given at
 * construction, a membership flag, deadline and total, and ad display settings. Every field has a
 * plain getter and setter; the constructor only sets starting values.
 */
package com.dravefen.recognition.bean;

import cn.bmob.v3.BmobObject;

public class UserDeviceInfo_Bean extends BmobObject {
    private String deviceId;
    private String mobile;
    private boolean isMember;
    private long memberDeadLine;
    private boolean showAdvertis;
    /**
     * Not set in the constructor, so it starts at Java's default of 0, like memberDeadLine.
     */
    private long advertisHideDeadLine;
    private double memberAll;

    public UserDeviceInfo_Bean(String deviceId, String mobile) {
        this.deviceId = deviceId;
        this.mobile = mobile;
        // A new record starts as a non-member with deadline 0 and total 0, and with ads shown;
        // setShowAdvertis(false) is the only way the ad flag turns off.
        isMember = false;
        memberDeadLine = 0L;
        showAdvertis = true;
        memberAll = 0d;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setMemberAll(double memberAll) {
        this.memberAll = memberAll;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isMember() {
        return isMember;
    }

    public double getMemberAll() {
        return memberAll;
    }

    public void setShowAdvertis(boolean showAdvertis) {
        this.showAdvertis = showAdvertis;
    }

    public boolean isShowAdvertis() {
        return showAdvertis;
    }

    public void setMemberDeadLine(long memberDeadLine) {
        this.memberDeadLine = memberDeadLine;
    }

    public long getMemberDeadLine() {
        return memberDeadLine;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAdvertisHideDeadLine(long advertisHideDeadLine) {
        this.advertisHideDeadLine = advertisHideDeadLine;
    }

    public String getMobile() {
        return mobile;
    }

    public long getAdvertisHideDeadLine() {
        return advertisHideDeadLine;
    }
}
