/*
 * Maps each deep-link path to the service that opens its screen, and marks which entries keep the
 * scheme activity open for a login result. Lookup by path returns the first entry, in declaration
 * order, whose path equals the given text case-insensitively, with or without a leading slash.
 */
package com.lantalio.atom.im.schema;

import com.lantalio.atom.im.schema.services.CCConsultServiceImpl;
import com.lantalio.atom.im.schema.services.FromListQcConsultServiceImpl;
import com.lantalio.atom.im.schema.services.FromNotificationConsultServiceImpl;
import com.lantalio.atom.im.schema.services.QChatOpenUrlServiceImp;
import com.lantalio.atom.im.schema.services.QChatSingleServiceImp;
import com.lantalio.atom.im.schema.services.QchatUnreadServiceImpl;

import java.util.Arrays;

/**
 * qchat scheme enum
 */

public enum QchatSchemaEnum {

    /**
     * getunread and latestinfo share one service instance and differ only by path.
     */
    getunread(QchatUnreadServiceImpl.instance, "/getunreadcount"),
    latestinfo(QchatUnreadServiceImpl.instance, "/latestinfo"),
    openchat(QChatOpenUrlServiceImp.instance, "/openchat"),
    qcconsult(FromNotificationConsultServiceImpl.instance, "/qc_consult"),
    single(QChatSingleServiceImp.instance, "/single"),
    consult(CCConsultServiceImpl.instance, "/consult"),
    // the chat list's consult link, im/qc_consult: QchatSchemeActivity looks its host and path up first
    listqcconsult(FromListQcConsultServiceImpl.instance, "/im/qc_consult");

    private QChatSchemaService service;
    private String path = "";
    // the links that may sign the user in first: the page waits for the login page's result
    private static QchatSchemaEnum[] needReturnLists = {
            openchat, qcconsult, single, listqcconsult
    };

    QchatSchemaEnum(QChatSchemaService service, String path) {
        this.service = service;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public QChatSchemaService getService() {
        return service;
    }


    /**
     * Linear scan of the four marked entries; null or any other entry gives false.
     */
    public static boolean needReturnResult(QchatSchemaEnum schemaEnum) {
        return Arrays.asList(needReturnLists).contains(schemaEnum);
    }

    /**
     * 通过path字段获取对应的QchatSchemaEnum
     */
    public static QchatSchemaEnum getSchemeEnumByPath(String schemePath) {
        if (schemePath == null) {
            return null;
        }

        for (QchatSchemaEnum qchatSchemaEnum : QchatSchemaEnum.values()) {
            // Example: "single" matches through the added slash, "/SINGLE" matches directly, and
            // "im/qc_consult" becomes "/im/qc_consult" and finds listqcconsult.
            if (qchatSchemaEnum.path.equalsIgnoreCase(schemePath)
                    || qchatSchemaEnum.path.equalsIgnoreCase("/" + schemePath)) {
                return qchatSchemaEnum;
            }
        }
        // An unknown path gives null, which callers must handle.
        return null;
    }
}
