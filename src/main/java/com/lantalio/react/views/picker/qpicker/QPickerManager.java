package com.lantalio.react.views.picker.qpicker;

import com.facebook.react.views.picker.ReactDropdownPickerManager;

/**
 * The picker of this app's pages whose options drop down under it. It keeps React Native's name,
 * so that QMainReactPackage puts it in place of the core dropdown picker.
 */
public class QPickerManager extends ReactDropdownPickerManager {
}
