/*
 * Lets a request bean hand out its platform block and take updates to its token and user ids.
 */
package com.lantalio.qimsdk.base.jsonbean.param;

public interface IImUserIdPatch {

    public QImBaseParam.Platform getC();

    public void setImToken(String imToken);

    public void setImUserId(String userId);

    public void setImUserIdNew(String userIdNew);

}
