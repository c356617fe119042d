/*
 * Flight notice bean on the BaseJsonResult envelope whose details sit in private fields reached
 * only through getter and setter pairs. Each getter returns its field and each setter stores its
 * argument unchanged, with no parsing or validation. Times, dates, stations and colour are all
 * kept as strings.
 */
package com.lantalio.qimsdk.base.jsonbean;

/**
 * 航班通知结果
 */
public class FlightNotifyResult extends BaseJsonResult {
    private String fNumber;
    private String fDate;
    private String fSStation;
    private String fName;
    private String fSTime;
    private String fIcon;
    /**
     * The only numeric field; it reads 0 until setFState is called, and this class gives its
     * values no meaning.
     */
    private int fState;
    private String fLink;
    private String fETime;
    private String fInfoColor;
    private String fEStation;
    private String fDynamics;
    private String fInfoExt;
    public String getFInfoExt() {
        return fInfoExt;
    }

    /**
     * setFInfoExt, setFDynamics and setFInfoColor take capitalised parameter names but, like the
     * other setters, write their own lower-case fields.
     */
    public void setFInfoExt(String FInfoExt) {
        this.fInfoExt = FInfoExt;
    }

    public String getFDynamics() {
        return fDynamics;
    }

    public void setFDynamics(String FDynamics) {
        this.fDynamics = FDynamics;
    }


    /**
     * fNumber, fDate and the station and time fields are null until set, since no constructor or
     * default fills them.
     */
    public String getFNumber() {
        return fNumber;
    }

    public void setFNumber(String fNumber) {
        this.fNumber = fNumber;
    }

    public String getFDate() {
        return fDate;
    }

    public void setFDate(String fDate) {
        this.fDate = fDate;
    }

    public String getFSStation() {
        return fSStation;
    }

    public void setFSStation(String fSStation) {
        this.fSStation = fSStation;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getFSTime() {
        return fSTime;
    }

    public void setFSTime(String fSTime) {
        this.fSTime = fSTime;
    }

    public String getFIcon() {
        return fIcon;
    }

    public void setFIcon(String fIcon) {
        this.fIcon = fIcon;
    }

    public int getFState() {
        return fState;
    }

    public void setFState(int fState) {
        this.fState = fState;
    }

    public String getFLink() {
        return fLink;
    }

    public void setFLink(String fLink) {
        this.fLink = fLink;
    }

    public String getFETime() {
        return fETime;
    }

    public void setFETime(String fETime) {
        this.fETime = fETime;
    }

    public String getFInfoColor() {
        return fInfoColor;
    }

    public void setFInfoColor(String FInfoColor) {
        this.fInfoColor = FInfoColor;
    }

    public String getFEStation() {
        return fEStation;
    }

    public void setFEStation(String fEStation) {
        this.fEStation = fEStation;
    }

}
