package com.lantalio.ochatsdk.util;

/**
 * The chat SDK's time labels: the same rules as the message centre's.
 */
public class QImTimeRule extends com.lantalio.atom.uc.msgcenter.view.QImTimeRule {
}
