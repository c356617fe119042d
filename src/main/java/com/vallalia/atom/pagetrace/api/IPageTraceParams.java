package com.vallalia.atom.pagetrace.api;

/** The common parameters that every page-trace upload carries, given by the app. */
public interface IPageTraceParams {

    String getPid();

    String getVid();

    String getGid();

    String getCid();

    /** The device id. */
    String getDid();

    String getUserId();

    String getOrgChannel();

    String getProduct();

    boolean isDebug();

    /** The upload address, or empty for the built-in one. */
    String getServiceUrl();
}
