package com.lantalio.react.views.picker.optionspicker;

import com.facebook.react.views.picker.ReactDialogPickerManager;

/**
 * The options picker of this app's pages: a picker whose options open in a dialog. It keeps React
 * Native's name, so that QMainReactPackage puts it in place of the core dialog picker.
 */
public class QReactPickerManager extends ReactDialogPickerManager {
}
