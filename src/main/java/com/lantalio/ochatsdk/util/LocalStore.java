package com.lantalio.ochatsdk.util;

/**
 * The chat SDK's local store: the same preferences file and keys as qimsdk's, so that both SDKs
 * see one IM login.
 */
public class LocalStore extends com.lantalio.qimsdk.utils.LocalStore {
}
