package com.lantalio;

/**
 * Style IDs use type 0x0C, covering entries 0 to 17. Capitalised names sort first: Payeco_MyDialog
 * is entry 0 (2131492864 = 0x7F0C0000) and Theme_quicklogin is entry 1. spider_Theme_Float is 17.
 */
public final class R$style
{
    public static final int Payeco_MyDialog = 2131492864;
    public static final int payeco_datepPickDialog = 2131492866;
    public static final int payeco_fullHeightDialog = 2131492867;
    public static final int payeco_keyboardButton = 2131492868;
    public static final int payeco_pluginNormalText = 2131492869;
    public static final int payeco_qunar_creditKeyboardDigitButton = 2131492870;
    public static final int pub_react_de_translucent = 2131492871;
    public static final int spider_ButtonWhite = 2131492873;
    public static final int spider_StyleCheckBox = 2131492874;
    public static final int spider_StyleListView = 2131492876;
    public static final int spider_Theme_App_dialog = 2131492880;
    public static final int spider_Theme_App_Translucent = 2131492879;
    public static final int spider_Theme_Float = 2131492881;
    public static final int Theme_quicklogin = 2131492865;
    public static final int spider_AppBaseTheme = 2131492872;
    public static final int spider_StyleEditText = 2131492875;
    public static final int spider_StyleTextView = 2131492877;
    public static final int spider_Theme_App = 2131492878;
}
