package com.lantalio.atom.train.common.log;

/**
 * The log classes of this package call ArrayUtil without an import: the checks are those of
 * {@link com.lantalio.atom.train.common.utils.ArrayUtil}.
 */
public class ArrayUtil extends com.lantalio.atom.train.common.utils.ArrayUtil {
}
