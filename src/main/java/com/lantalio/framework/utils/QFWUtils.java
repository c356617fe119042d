package com.lantalio.framework.utils;

import com.lantalio.tools.DensityUtils;

/**
 * The framework's size helpers, under the name the framework's callers use (dip2px, …).
 */
public class QFWUtils extends DensityUtils {
}
