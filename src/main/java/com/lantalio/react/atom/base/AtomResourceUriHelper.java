package com.lantalio.react.atom.base;

import com.cyvabex.core.base.YResourceUriHelper;

/**
 * The app's resolver of React Native resource uris, which ReactApp hands to QRNConfigure.
 */
public class AtomResourceUriHelper implements YResourceUriHelper.Executor {
}
