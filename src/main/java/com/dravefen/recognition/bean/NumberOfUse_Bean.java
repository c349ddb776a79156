/*
 * Holds one device's request counts as a Bmob cloud object: the constructor sets all three fields,
 * plain getters and setters read and change them, and toString prints them together with the
 * update time that BmobObject keeps.
 */
package com.dravefen.recognition.bean;

import cn.bmob.v3.BmobObject;

public class NumberOfUse_Bean extends BmobObject {

    private String deviceId;
    private int requestAllCnt;
    private int todayNum;

    public NumberOfUse_Bean(String deviceId, int requestAllCnt, int todayNum) {
        this.deviceId = deviceId;
        this.requestAllCnt = requestAllCnt;
        this.todayNum = todayNum;
    }

    public void setRequestAllCnt(int requestAllCnt) {
        this.requestAllCnt = requestAllCnt;
    }

    public int getRequestAllCnt() {
        return requestAllCnt;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTodayNum(int todayNum) {
        this.todayNum = todayNum;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getTodayNum() {
        return todayNum;
    }

    @Override
    public String toString() {
        // getUpdatedAt is inherited from BmobObject; if it returns null, string concatenation
        // prints the word null in its place.
        return "NumberOfUse_Bean{" +
                "deviceId='" + deviceId + '\'' +
                ", requestAllCnt=" + requestAllCnt +
                ", todayNum=" + todayNum +
                ", UpdatedAt=" + getUpdatedAt() +
                '}';
    }
}
