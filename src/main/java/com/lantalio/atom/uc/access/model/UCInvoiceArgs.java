/*
 * Serializable invoice arguments: edit mode, source and origin, all public strings.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

/**
 * 发票参数
 *
 */
public class UCInvoiceArgs implements Serializable{
    public String invokeEditMode;

    public String source;

    public String origin;
}
