package com.lantalio.ochatsdk.util.patch;

import com.lantalio.ochatsdk.model.param.QImBaseParam;

/**
 * A request that can carry the IM login: RemoteSvcProxy fills in the token and user ids before it
 * sends it; getC builds the platform block that the request carries.
 */
public interface IImUserIdPatch {

    QImBaseParam.Platform getC();

    void setImToken(String token);

    void setImUserId(String uid);

    void setImUserIdNew(String uid);
}
