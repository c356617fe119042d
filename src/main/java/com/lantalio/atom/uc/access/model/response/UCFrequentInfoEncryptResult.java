/*
 * Wraps a response whose data object declares no fields, so this class adds nothing beyond
 * BaseResult except whether data is set.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class UCFrequentInfoEncryptResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCFrequentInfoEncryptResult";

    public UCFrequentInfoEncryptData data;

    public static class UCFrequentInfoEncryptData implements Serializable {
    }

}
