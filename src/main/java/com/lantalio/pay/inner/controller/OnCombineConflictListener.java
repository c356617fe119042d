package com.lantalio.pay.inner.controller;

/**
 * Told when the user chose a pay type that can't pay together with the one chosen before.
 */
public interface OnCombineConflictListener {

    void onCombineConflict();
}
