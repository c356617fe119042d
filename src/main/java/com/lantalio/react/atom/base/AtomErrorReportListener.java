package com.lantalio.react.atom.base;

import com.cyvabex.core.base.YErrorReportListener;

/**
 * The app's listener for the errors of a React Native instance core, which ReactApp hands to
 * QRNConfigure.
 */
public class AtomErrorReportListener implements YErrorReportListener {
}
