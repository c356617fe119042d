package com.lantalio.atom.train.common.ui;

/**
 * What a holder hangs in: another holder, or the page (fragment or main screen) that shows it.
 */
public interface HolderParent {

    HolderParent getHolderParent();
}
