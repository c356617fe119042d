package ctrip.android.pay;

// The nested style holder's constants map style ids to those of another library's resource class.
public final class R {

	public static final class style {

        public static final int Theme_AppCompat = com.lantalio.paylib.R.style.Theme_AppCompat;

        public static final int Theme_AppCompat_Light = com.lantalio.paylib.R.style.Theme_AppCompat_Light;

        public static final int Theme_AppCompat_CompactMenu = com.lantalio.paylib.R.style.Theme_AppCompat_CompactMenu;
        
        public static final int Theme_AppCompat_DayNight = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight;

        public static final int Theme_AppCompat_DayNight_Dialog = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight_Dialog;

        public static final int Theme_AppCompat_DayNight_Dialog_Alert = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight_Dialog_Alert;

        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight_Dialog_MinWidth;

        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight_DialogWhenLarge;

        public static final int Theme_AppCompat_DayNight_NoActionBar = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight_NoActionBar;

        public static final int Theme_AppCompat_DayNight_DarkActionBar = com.lantalio.paylib.R.style.Theme_AppCompat_DayNight_DarkActionBar;

        public static final int Theme_AppCompat_Dialog = com.lantalio.paylib.R.style.Theme_AppCompat_Dialog;

        public static final int Theme_AppCompat_Light_Dialog = com.lantalio.paylib.R.style.Theme_AppCompat_Light_Dialog;

        public static final int Theme_AppCompat_Dialog_Alert = com.lantalio.paylib.R.style.Theme_AppCompat_Dialog_Alert;

        public static final int Theme_AppCompat_Light_Dialog_Alert = com.lantalio.paylib.R.style.Theme_AppCompat_Light_Dialog_Alert;

        public static final int Theme_AppCompat_Dialog_MinWidth = com.lantalio.paylib.R.style.Theme_AppCompat_Dialog_MinWidth;

        public static final int Theme_AppCompat_Light_Dialog_MinWidth = com.lantalio.paylib.R.style.Theme_AppCompat_Light_Dialog_MinWidth;

        public static final int Theme_AppCompat_DialogWhenLarge = com.lantalio.paylib.R.style.Theme_AppCompat_DialogWhenLarge;

        public static final int Theme_AppCompat_Light_DialogWhenLarge = com.lantalio.paylib.R.style.Theme_AppCompat_Light_DialogWhenLarge;

        public static final int Theme_AppCompat_Light_NoActionBar = com.lantalio.paylib.R.style.Theme_AppCompat_Light_NoActionBar;

        public static final int Theme_AppCompat_Light_DarkActionBar = com.lantalio.paylib.R.style.Theme_AppCompat_Light_DarkActionBar;

        public static final int Theme_AppCompat_NoActionBar = com.lantalio.paylib.R.style.Theme_AppCompat_NoActionBar;
        
        public static final int Platform_AppCompat = com.lantalio.paylib.R.style.Platform_AppCompat;

        public static final int Platform_AppCompat_Light = com.lantalio.paylib.R.style.Platform_AppCompat_Light;

        public static final int Platform_ThemeOverlay_AppCompat = com.lantalio.paylib.R.style.Platform_ThemeOverlay_AppCompat;

        public static final int Platform_ThemeOverlay_AppCompat_Dark = com.lantalio.paylib.R.style.Platform_ThemeOverlay_AppCompat_Dark;

        public static final int Platform_ThemeOverlay_AppCompat_Light = com.lantalio.paylib.R.style.Platform_ThemeOverlay_AppCompat_Light;

        public static final int Platform_V21_AppCompat = com.lantalio.paylib.R.style.Platform_V21_AppCompat;

        public static final int Platform_V21_AppCompat_Light = com.lantalio.paylib.R.style.Platform_V21_AppCompat_Light;
        
        public static final int Platform_V25_AppCompat = com.lantalio.paylib.R.style.Platform_V25_AppCompat;
 
        public static final int Platform_V25_AppCompat_Light = com.lantalio.paylib.R.style.Platform_V25_AppCompat_Light;

        public static final int Platform_Widget_AppCompat_Spinner = com.lantalio.paylib.R.style.Platform_Widget_AppCompat_Spinner;

        public static final int RtlOverlay_DialogWindowTitle_AppCompat = com.lantalio.paylib.R.style.RtlOverlay_DialogWindowTitle_AppCompat;

        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_ActionBar_TitleItem;

        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_DialogTitle_Icon;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Title;

        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_SearchView_MagIcon;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Query;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = com.lantalio.paylib.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Text;

        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = com.lantalio.paylib.R.style.RtlUnderlay_Widget_AppCompat_ActionButton;

        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = com.lantalio.paylib.R.style.RtlUnderlay_Widget_AppCompat_ActionButton_Overflow;

        public static final int TextAppearance_AppCompat = com.lantalio.paylib.R.style.TextAppearance_AppCompat;

        public static final int TextAppearance_AppCompat_Body1 = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Body1;

        public static final int TextAppearance_AppCompat_Body2 = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Body2;

        public static final int TextAppearance_AppCompat_Button = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Button;

        public static final int TextAppearance_AppCompat_Caption = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Caption;

        public static final int TextAppearance_AppCompat_Display1 = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Display1;

        public static final int TextAppearance_AppCompat_Display2 = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Display2;

        public static final int TextAppearance_AppCompat_Display3 = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Display3;

        public static final int TextAppearance_AppCompat_Display4 = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Display4;

        public static final int TextAppearance_AppCompat_Headline = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Headline;

        public static final int TextAppearance_AppCompat_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Inverse;

        public static final int TextAppearance_AppCompat_Large = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Large;

        public static final int TextAppearance_AppCompat_Large_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Large_Inverse;

        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle;

        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Light_SearchResult_Title;

        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large;

        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Small;

        public static final int TextAppearance_AppCompat_Medium = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Medium;

        public static final int TextAppearance_AppCompat_Medium_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Medium_Inverse;

        public static final int TextAppearance_AppCompat_Menu = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Menu;

        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = com.lantalio.paylib.R.style.TextAppearance_AppCompat_SearchResult_Subtitle;

        public static final int TextAppearance_AppCompat_SearchResult_Title = com.lantalio.paylib.R.style.TextAppearance_AppCompat_SearchResult_Title;

        public static final int TextAppearance_AppCompat_Small = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Small;

        public static final int TextAppearance_AppCompat_Small_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Small_Inverse;

        public static final int TextAppearance_AppCompat_Subhead = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Subhead;

        public static final int TextAppearance_AppCompat_Subhead_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Subhead_Inverse;

        public static final int TextAppearance_AppCompat_Title = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Title;

        public static final int TextAppearance_AppCompat_Title_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Title_Inverse;

        public static final int TextAppearance_AppCompat_Tooltip = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Tooltip;

        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionBar_Menu;

        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle;

        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse;

        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title;

        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse;

        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle;

        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse;

        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionMode_Title;

        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse;

        public static final int TextAppearance_AppCompat_Widget_Button = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_Button;

        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored;

        public static final int TextAppearance_AppCompat_Widget_Button_Colored = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_Button_Colored;

        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_Button_Inverse;

        public static final int TextAppearance_AppCompat_Widget_DropDownItem = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_DropDownItem;

        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_PopupMenu_Header;

        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_PopupMenu_Large;

        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_PopupMenu_Small;

        public static final int TextAppearance_AppCompat_Widget_Switch = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_Switch;

        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = com.lantalio.paylib.R.style.TextAppearance_AppCompat_Widget_TextView_SpinnerItem;

        public static final int TextAppearance_Compat_Notification = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification;

        public static final int TextAppearance_Compat_Notification_Info = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Info;

        public static final int TextAppearance_Compat_Notification_Info_Media = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Info_Media;

        public static final int TextAppearance_Compat_Notification_Line2 = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Line2;

        public static final int TextAppearance_Compat_Notification_Line2_Media = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Line2_Media;

        public static final int TextAppearance_Compat_Notification_Media = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Media;

        public static final int TextAppearance_Compat_Notification_Time = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Time;

        public static final int TextAppearance_Compat_Notification_Time_Media = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Time_Media;

        public static final int TextAppearance_Compat_Notification_Title = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Title;

        public static final int TextAppearance_Compat_Notification_Title_Media = com.lantalio.paylib.R.style.TextAppearance_Compat_Notification_Title_Media;

        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = com.lantalio.paylib.R.style.TextAppearance_Widget_AppCompat_ExpandedMenu_Item;

        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = com.lantalio.paylib.R.style.TextAppearance_Widget_AppCompat_Toolbar_Subtitle;

        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = com.lantalio.paylib.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title;

        public static final int ThemeHolo = com.lantalio.paylib.R.style.ThemeHolo;

        public static final int ThemeOverlay_AppCompat = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat;

        public static final int ThemeOverlay_AppCompat_ActionBar = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat_ActionBar;

        public static final int ThemeOverlay_AppCompat_Dark = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat_Dark;

        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat_Dark_ActionBar;

        public static final int ThemeOverlay_AppCompat_Dialog = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat_Dialog;

        public static final int ThemeOverlay_AppCompat_Dialog_Alert = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat_Dialog_Alert;

        public static final int ThemeOverlay_AppCompat_Light = com.lantalio.paylib.R.style.ThemeOverlay_AppCompat_Light;
        
        public static final int ToastCompat = com.lantalio.paylib.R.style.ToastCompat;

        public static final int ToastCompat_Animation = com.lantalio.paylib.R.style.ToastCompat_Animation;
        
        public static final int Widget_AppCompat_ActionBar = com.lantalio.paylib.R.style.Widget_AppCompat_ActionBar;

        public static final int Widget_AppCompat_ActionBar_Solid = com.lantalio.paylib.R.style.Widget_AppCompat_ActionBar_Solid;

        public static final int Widget_AppCompat_ActionBar_TabBar = com.lantalio.paylib.R.style.Widget_AppCompat_ActionBar_TabBar;

        public static final int Widget_AppCompat_ActionBar_TabText = com.lantalio.paylib.R.style.Widget_AppCompat_ActionBar_TabText;

        public static final int Widget_AppCompat_ActionBar_TabView = com.lantalio.paylib.R.style.Widget_AppCompat_ActionBar_TabView;

        public static final int Widget_AppCompat_ActionButton = com.lantalio.paylib.R.style.Widget_AppCompat_ActionButton;

        public static final int Widget_AppCompat_ActionButton_CloseMode = com.lantalio.paylib.R.style.Widget_AppCompat_ActionButton_CloseMode;

        public static final int Widget_AppCompat_ActionButton_Overflow = com.lantalio.paylib.R.style.Widget_AppCompat_ActionButton_Overflow;

        public static final int Widget_AppCompat_ActionMode = com.lantalio.paylib.R.style.Widget_AppCompat_ActionMode;

        public static final int Widget_AppCompat_ActivityChooserView = com.lantalio.paylib.R.style.Widget_AppCompat_ActivityChooserView;

        public static final int Widget_AppCompat_AutoCompleteTextView = com.lantalio.paylib.R.style.Widget_AppCompat_AutoCompleteTextView;

        public static final int Widget_AppCompat_Button = com.lantalio.paylib.R.style.Widget_AppCompat_Button;

        public static final int Widget_AppCompat_ButtonBar = com.lantalio.paylib.R.style.Widget_AppCompat_ButtonBar;

        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = com.lantalio.paylib.R.style.Widget_AppCompat_Button_ButtonBar_AlertDialog;

        public static final int Widget_AppCompat_Button_Borderless = com.lantalio.paylib.R.style.Widget_AppCompat_Button_Borderless;

        public static final int Widget_AppCompat_Button_Borderless_Colored = com.lantalio.paylib.R.style.Widget_AppCompat_Button_Borderless_Colored;

        public static final int Widget_AppCompat_Button_Colored = com.lantalio.paylib.R.style.Widget_AppCompat_Button_Colored;

        public static final int Widget_AppCompat_Button_Small = com.lantalio.paylib.R.style.Widget_AppCompat_Button_Small;

        public static final int Widget_AppCompat_ButtonBar_AlertDialog = com.lantalio.paylib.R.style.Widget_AppCompat_ButtonBar_AlertDialog;

        public static final int Widget_AppCompat_CompoundButton_CheckBox = com.lantalio.paylib.R.style.Widget_AppCompat_CompoundButton_CheckBox;

        public static final int Base_Widget_AppCompat_Spinner_Underlined = com.lantalio.paylib.R.style.Base_Widget_AppCompat_Spinner_Underlined;

        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = com.lantalio.paylib.R.style.Base_Widget_AppCompat_TextView_SpinnerItem;

        public static final int Base_Widget_AppCompat_Toolbar = com.lantalio.paylib.R.style.Base_Widget_AppCompat_Toolbar;

        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = com.lantalio.paylib.R.style.Base_Widget_AppCompat_Toolbar_Button_Navigation;

        public static final int CtripKeyboardDialog =
                com.lantalio.paylib.R.style.CtripKeyboardDialog;
        public static final int Theme_Ctrip_Pay_QRCode =
                com.lantalio.paylib.R.style.Theme_Ctrip_Pay_QRCode;
        public static final int Theme_Ctrip_Pay_QRCode_Opaque =
                com.lantalio.paylib.R.style.Theme_Ctrip_Pay_QRCode_Opaque;
	}
}
