package com.lantalio.react.views.alertview.enums;

/**
 * How an AlertView shows: a dialog in the middle of the screen, or a sheet at its bottom.
 */
public enum Style {
    Alert,
    ActionSheet
}
