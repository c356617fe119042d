package com.lantalio.atom.train.common.utils;

/**
 * The train pages read their links' parameters as the user-centre pages do:
 * {@link com.lantalio.atom.uc.common.utils.IntentUtils#splitParams}.
 */
public class IntentUtils extends com.lantalio.atom.uc.common.utils.IntentUtils {
}
