package com.lantalio.qapm;

/**
 * Names the page the user is on, for the samples QAPM takes.
 */
public interface ILastPageNameFinder {

    String getLastPage(boolean fallbackToScene);
}
