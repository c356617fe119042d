package com.lantalio.atom.yis.lib.page;

/**
 * Hears a page become ready for scripts.
 */
public interface OnPageLifeListener {
    void onPageReady();
}
