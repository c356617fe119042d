package com.lantalio.patch.task;

import android.os.Handler;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * One request of the network task layer and, once it has run, its result.
 */
public class NetworkParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the body a request sends and parses the response, in place of plain JSON.
     */
    public interface DataBuilder {

        String buildHttpEntityString(NetworkParam param);

        BaseResult buildHttpResultString(NetworkParam param, byte[] data);
    }

    /** The request object, sent as JSON unless dataBuilder builds the body. */
    public BaseParam param;
    /** The service called. */
    public IServiceMap key;
    /** The parsed response; null until it arrives or when it can't be parsed. */
    public BaseResult result;
    /** Whatever the caller hands through to its listener. */
    public Serializable ext;
    /** The text of the progress dialog. */
    public String progressMessage;
    /** A progress dialog blocks the page while the request runs. */
    public boolean block;
    /** The progress dialog may be cancelled, which cancels the request. */
    public boolean cancelAble;
    /** The HTTP status of a failed call, or -1 when no response came or it couldn't be parsed. */
    public int errCode;
    /** The url of a call that doesn't go through the gateway. */
    public String hostPath;
    /** The response bytes. */
    public byte[] originBody;
    public RequestFeature[] features;
    public transient DataBuilder dataBuilder;
    public transient AbsConductor conductor;
    public transient Handler handler;

    @Override
    public String toString() {
        return "NetworkParam{key=" + (key == null ? null : key.getDesc()) + ", errCode=" + errCode + "}";
    }
}
