/*
 * Subclasses FileProvider without adding members, so it behaves as the androidx provider under its
 * own class name.
 */
package com.lantalio.qimsdk.base;

import androidx.core.content.FileProvider;

public class ImFileProvider extends FileProvider {
}
