package com.lantalio.qapmqunar.tracing;

import com.lantalio.qapm.ILastPageNameFinder;

/**
 * The app's way of naming the page the user is on, for QAPM's samples.
 */
public interface QLastPageNameFinder extends ILastPageNameFinder {
}
