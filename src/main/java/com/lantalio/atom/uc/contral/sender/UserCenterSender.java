/*
 * Each method sets a path on the account host and sends. toInputSpwd also puts the phone argument
 * into the usetype field of a JSON string carried as the param entry.
 */
package com.lantalio.atom.uc.contral.sender;

import com.alibaba.fastjson.JSONObject;

public class UserCenterSender extends SenderWrapper{
    public UserCenterSender(SchemeSender sender) {
        super(sender);
    }

    public void toLogin(){
        setType("login");
        send();
    }
    public void toFastLogin(){
        setType("fastlogin");
        send();
    }
    public void toUCMain(){
        setType("index");
        send();
    }

    public void toInputSpwd(String phone){
        setType("inputspwd");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("usetype",phone);
        // fastjson serialises the object here; URL encoding of the whole string happens later in
        // genParam.
        add("param",jsonObject.toJSONString());
        send();
    }

    public void toFindPwd(){
        setType("findpwd");
        send();
    }

    @Override
    protected String host() {
        return "account.example";
    }
}
