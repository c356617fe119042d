/*
 * Serializable, cloneable bean that BusinessResponse holds as its response bean. It carries a
 * service code, a charset name, a JSON body and two public integers. The strings start empty
 * rather than null, cachedSerializedSize starts at -1, and pk starts at 0. clone copies fields
 * shallowly.
 */
package ctrip.business;

import java.io.Serializable;

public class BusinessBean implements Serializable, Cloneable {
    protected String realServiceCode;
    protected String charsetName;
    protected String jsonBody;
    public int cachedSerializedSize;
    public int pk;

    public BusinessBean() {
        this.realServiceCode = "";
        this.charsetName = "";
        this.jsonBody = "";
        this.cachedSerializedSize = -1;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    public String getRealServiceCode() {
        return this.realServiceCode;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getJsonBody() {
        return this.jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (BusinessBean)super.clone();
    }

    /**
     * The output embeds the whole JSON body, so its length grows with the body. The charset and
     * the two integers appear even though only some fields have getters.
     */
    @Override
    public String toString() {
        return "CtripBusinessBean{realServiceCode='" + this.realServiceCode + '\'' + ", charsetName='" + this.charsetName + '\'' + ", jsonBody='" + this.jsonBody + '\'' + ", cachedSerializedSize=" + this.cachedSerializedSize + ", pk=" + this.pk + '}';
    }
}
