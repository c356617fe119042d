/*
 * Immutable key and message pair that only classes in this package can create.
 */
package com.lantalio.patch.view.verify.msg;

public class Msg
{
    private String mKey;

    private String mMsg;

    Msg(String key, String msg)
    {
        this.mKey = key;
        this.mMsg = msg;
    }

    public String getKey()
    {
        return mKey;
    }

    public String getMsg()
    {
        return mMsg;
    }
}
