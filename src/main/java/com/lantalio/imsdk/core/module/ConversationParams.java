/*
 * Carries the options for opening a conversation and converts between JSON strings and objects
 * through the Gson instance from JsonUtils. parseFromString reads the options and then takes cn
 * from the JSON held inside rawChennelId. toString writes the options back to JSON. merge folds
 * newer options into an existing instance and reports whether anything was written.
 */
package com.lantalio.imsdk.core.module;

import android.text.TextUtils;

import com.lantalio.imsdk.core.structs.ChannelId;
import com.lantalio.imsdk.core.util.JsonUtils;

public class ConversationParams {
    public String rawChennelId;
    public String cn;
    public String cctext;
    public String productid;
    public String supplierId;
    public String bu;
    public String t3id;
    public String tuId;
    public Boolean nonote;
    public Boolean notimeout;
    public Boolean returntolist;

    /**
     * Returns a fresh instance with every field null, the same as calling the constructor.
     */
    public static ConversationParams getNew(){
        return new ConversationParams();
    }
    public static ConversationParams parseFromString(String str){

        // A null or empty string yields null rather than an empty instance, so callers must check
        // the result.
        if(TextUtils.isEmpty(str)){
            return null;
        }else{
            //1、预处理，解析channelid中的cn属性
            ConversationParams conversationParams = JsonUtils.getGson().fromJson(str,ConversationParams.class );
            // rawChennelId is itself parsed as JSON. When its text is an object with cn equal to
            // a, the result's cn becomes a, replacing any cn read from the outer string; when the
            // nested parse gives null, the outer cn stays.
            if(conversationParams!=null && !TextUtils.isEmpty(conversationParams.rawChennelId)){
                // Gson throws JsonSyntaxException if this text is not valid JSON, and nothing here
                // catches it.
                ChannelId id = JsonUtils.getGson().fromJson(conversationParams.rawChennelId,ChannelId.class);
                if(id!=null){
                    conversationParams.cn = id.cn;
                }
            }

            return conversationParams;
        }
    }
    /**
     * Serializes the fields through the same Gson instance, so the text can be given back to
     * parseFromString.
     */
    public String toString(){
        return JsonUtils.getGson().toJson(this);
    }
    /**
     * Copies each non-null value from params that differs from the local one and returns true if
     * anything was written. A null params returns false and leaves this object unchanged.
     */
    public boolean merge(ConversationParams params) {
        boolean changed = false;
        if (params != null) {
            // For the String fields, a null in params keeps the local value, so merge can add or
            // replace text but never clear it. cn is merged on its own and is not re-derived from
            // a new rawChennelId.
            if (params.bu != null && !params.bu.equals(this.bu)) {
                changed = true;
                this.bu = params.bu;
            }
            if (params.rawChennelId != null && !params.rawChennelId.equals(this.rawChennelId)){
                changed = true;
                this.rawChennelId = params.rawChennelId;
            }
            if (params.cctext != null && !params.cctext.equals(this.cctext)) {
                changed = true;
                this.cctext = params.cctext;
            }
            if (params.productid != null && !params.productid.equals(this.productid)) {
                changed = true;
                this.productid = params.productid;
            }
            if (params.supplierId != null && !params.supplierId.equals(this.supplierId)) {
                changed = true;
                this.supplierId = params.supplierId;
            }
            if (params.tuId != null && !params.tuId.equals(this.tuId)) {
                changed = true;
                this.tuId = params.tuId;
            }
            if (params.t3id != null && !params.t3id.equals(this.t3id)) {
                changed = true;
                this.t3id = params.t3id;
            }
            if (params.cn != null && !params.cn.equals(this.cn)) {
                changed = true;
                this.cn = params.cn;
            }
            // For the Boolean flags, a non-null value is copied when the local flag is null or
            // differs. For example, a local null and params TRUE sets TRUE and reports a change.
            if (params.nonote != null) {
                if (this.nonote == null) {
                    this.nonote = params.nonote;
                    changed = true;
                }
                // By this point this.nonote is non-null, so unboxing cannot throw. When it was
                // just copied the two values match, and this branch is skipped.
                if (params.nonote.booleanValue() != this.nonote.booleanValue()) {
                    changed = true;
                    this.nonote = params.nonote;
                }
            } else {
                // A null flag in params resets the local flag to false and always counts as a
                // change. So merge returns true whenever any of the three flags is null in params,
                // even if nothing else differs.
                this.nonote = false;
                changed = true;
            }
            // Same rule as nonote, including the reset to false on null.
            if (params.notimeout != null) {
                if (this.notimeout == null) {
                    this.notimeout = params.notimeout;
                    changed = true;
                }
                if (params.notimeout.booleanValue() != this.notimeout.booleanValue()) {
                    changed = true;
                    this.notimeout = params.notimeout;
                }
            } else {
                changed = true;
                this.notimeout = false;
            }
            if (params.returntolist != null) {
                if (this.returntolist == null) {
                    this.returntolist = params.returntolist;
                    changed = true;
                }
                if (params.returntolist.booleanValue() != this.returntolist.booleanValue()) {
                    changed = true;
                    this.returntolist = params.returntolist;
                }
            } else {
                changed = true;
                this.returntolist = false;
            }
        }
        return changed;
    }
}
