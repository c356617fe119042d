/*
 * Two consult-session operations that ConsultSessionPresenter implements.
 */
package com.lantalio.qimsdk.presenter;

public interface IConsultSessionPresenter {

    void dujiaRbtToUser(String from, String selfID);

    void initConsultTag();
}
