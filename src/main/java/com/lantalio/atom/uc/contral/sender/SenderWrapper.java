/*
 * Base for the senders: the constructor copies scheme(), host() and type() into the shared
 * SchemeSender, defaulting to http and no path. The package helpers then change the path, add
 * parameters and send.
 */
package com.lantalio.atom.uc.contral.sender;

public abstract class SenderWrapper {

    protected SchemeSender mSender;

    public SenderWrapper(SchemeSender sender) {
        this.mSender = sender;
        mSender.scheme = scheme();
        mSender.host = host();
        mSender.lastPath = type();
    }

    protected abstract String host();

    protected String scheme(){
        return "http";
    }

    protected String type(){
        return null;
    }

    void setType(String val){
        mSender.lastPath = val;
    }
    void send(boolean filter){
        mSender.send(filter);
    }

    void send(){
        send(true);
    }

    void add(String key  ,String val){
        mSender.addParam(key,val);
    }
}
