package ctrip.android.pay;

// Holds the resource-id constants of the pay module, each aliased to the matching constant in the
// paylib resources.
public final class R {

    public static final class styleable {
        public static final int CtripLoadingLayout_show_error_layout = com.lantalio.paylib.R.styleable.CtripLoadingLayout_show_error_layout;
        public static final int CtripLoadingLayout_loading_layout = com.lantalio.paylib.R.styleable.CtripLoadingLayout_loading_layout;
        public static final int CtripLoadingLayout_error_layout_other = com.lantalio.paylib.R.styleable.CtripLoadingLayout_error_layout_other;
        public static final int CtripLoadingLayout_error_layout_normal_fail = com.lantalio.paylib.R.styleable.CtripLoadingLayout_error_layout_normal_fail;
        public static final int CtripLoadingLayout_error_layout_net_unconnect = com.lantalio.paylib.R.styleable.CtripLoadingLayout_error_layout_net_unconnect;
        public static final int CtripLoadingLayout_error_layout_net_timeout = com.lantalio.paylib.R.styleable.CtripLoadingLayout_error_layout_net_timeout;
        public static final int CtripLoadingLayout_error_layout_net_fail = com.lantalio.paylib.R.styleable.CtripLoadingLayout_error_layout_net_fail;
        public static final int CtripLoadingLayout_error_layout_data_fail = com.lantalio.paylib.R.styleable.CtripLoadingLayout_error_layout_data_fail;
        public static final int[] CtripLoadingLayout = com.lantalio.paylib.R.styleable.CtripLoadingLayout;
		public static final int[] ActionBar = com.lantalio.paylib.R.styleable.ActionBar;
		public static final int ActionBar_background = com.lantalio.paylib.R.styleable.ActionBar_background;
		public static final int ActionBar_backgroundSplit = com.lantalio.paylib.R.styleable.ActionBar_backgroundSplit;
		public static final int ActionBar_backgroundStacked = com.lantalio.paylib.R.styleable.ActionBar_backgroundStacked;
		public static final int ActionBar_contentInsetEnd = com.lantalio.paylib.R.styleable.ActionBar_contentInsetEnd;
		public static final int ActionBar_contentInsetEndWithActions = com.lantalio.paylib.R.styleable.ActionBar_contentInsetEndWithActions;
		public static final int ActionBar_contentInsetLeft = com.lantalio.paylib.R.styleable.ActionBar_contentInsetLeft;
		public static final int ActionBar_contentInsetRight = com.lantalio.paylib.R.styleable.ActionBar_contentInsetRight;
		public static final int ActionBar_contentInsetStart = com.lantalio.paylib.R.styleable.ActionBar_contentInsetStart;
		public static final int ActionBar_contentInsetStartWithNavigation = com.lantalio.paylib.R.styleable.ActionBar_contentInsetStartWithNavigation;
		public static final int ActionBar_customNavigationLayout = com.lantalio.paylib.R.styleable.ActionBar_customNavigationLayout;
		public static final int ActionBar_displayOptions = com.lantalio.paylib.R.styleable.ActionBar_displayOptions;
		public static final int ActionBar_divider = com.lantalio.paylib.R.styleable.ActionBar_divider;
		public static final int ActionBar_elevation = com.lantalio.paylib.R.styleable.ActionBar_elevation;
		public static final int ActionBar_height = com.lantalio.paylib.R.styleable.ActionBar_height;
		public static final int ActionBar_hideOnContentScroll = com.lantalio.paylib.R.styleable.ActionBar_hideOnContentScroll;
		public static final int ActionBar_homeAsUpIndicator = com.lantalio.paylib.R.styleable.ActionBar_homeAsUpIndicator;
		public static final int ActionBar_homeLayout = com.lantalio.paylib.R.styleable.ActionBar_homeLayout;
		public static final int ActionBar_icon = com.lantalio.paylib.R.styleable.ActionBar_icon;
		public static final int ActionBar_indeterminateProgressStyle = com.lantalio.paylib.R.styleable.ActionBar_indeterminateProgressStyle;
		public static final int ActionBar_itemPadding = com.lantalio.paylib.R.styleable.ActionBar_itemPadding;
		public static final int ActionBar_logo = com.lantalio.paylib.R.styleable.ActionBar_logo;
		public static final int ActionBar_navigationMode = com.lantalio.paylib.R.styleable.ActionBar_navigationMode;
		public static final int ActionBar_popupTheme = com.lantalio.paylib.R.styleable.ActionBar_popupTheme;
		public static final int ActionBar_progressBarPadding = com.lantalio.paylib.R.styleable.ActionBar_progressBarPadding;
		public static final int ActionBar_progressBarStyle = com.lantalio.paylib.R.styleable.ActionBar_progressBarStyle;
		public static final int ActionBar_subtitle = com.lantalio.paylib.R.styleable.ActionBar_subtitle;
		public static final int ActionBar_subtitleTextStyle = com.lantalio.paylib.R.styleable.ActionBar_subtitleTextStyle;
		public static final int ActionBar_title = com.lantalio.paylib.R.styleable.ActionBar_title;
		public static final int ActionBar_titleTextStyle = com.lantalio.paylib.R.styleable.ActionBar_titleTextStyle;
		public static final int[] ActionBarLayout = com.lantalio.paylib.R.styleable.ActionBarLayout;
		public static final int ActionBarLayout_android_layout_gravity = com.lantalio.paylib.R.styleable.ActionBarLayout_android_layout_gravity;
		public static final int[] ActionMenuItemView = com.lantalio.paylib.R.styleable.ActionMenuItemView;
		public static final int ActionMenuItemView_android_minWidth = com.lantalio.paylib.R.styleable.ActionMenuItemView_android_minWidth;
		public static final int[] ActionMenuView = com.lantalio.paylib.R.styleable.ActionMenuView;
		public static final int[] ActionMode = com.lantalio.paylib.R.styleable.ActionMode;
		public static final int ActionMode_background = com.lantalio.paylib.R.styleable.ActionMode_background;
		public static final int ActionMode_backgroundSplit = com.lantalio.paylib.R.styleable.ActionMode_backgroundSplit;
		public static final int ActionMode_closeItemLayout = com.lantalio.paylib.R.styleable.ActionMode_closeItemLayout;
		public static final int ActionMode_height = com.lantalio.paylib.R.styleable.ActionMode_height;
		public static final int ActionMode_subtitleTextStyle = com.lantalio.paylib.R.styleable.ActionMode_subtitleTextStyle;
		public static final int ActionMode_titleTextStyle = com.lantalio.paylib.R.styleable.ActionMode_titleTextStyle;
		public static final int[] ActivityChooserView = com.lantalio.paylib.R.styleable.ActivityChooserView;
		public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = com.lantalio.paylib.R.styleable.ActivityChooserView_expandActivityOverflowButtonDrawable;
		public static final int ActivityChooserView_initialActivityCount = com.lantalio.paylib.R.styleable.ActivityChooserView_initialActivityCount;
		public static final int[] AlertDialog = com.lantalio.paylib.R.styleable.AlertDialog;
		public static final int AlertDialog_android_layout = com.lantalio.paylib.R.styleable.AlertDialog_android_layout;
		public static final int AlertDialog_buttonIconDimen = com.lantalio.paylib.R.styleable.AlertDialog_buttonIconDimen;
		public static final int AlertDialog_buttonPanelSideLayout = com.lantalio.paylib.R.styleable.AlertDialog_buttonPanelSideLayout;
		public static final int AlertDialog_listItemLayout = com.lantalio.paylib.R.styleable.AlertDialog_listItemLayout;
		public static final int AlertDialog_listLayout = com.lantalio.paylib.R.styleable.AlertDialog_listLayout;
		public static final int AlertDialog_multiChoiceItemLayout = com.lantalio.paylib.R.styleable.AlertDialog_multiChoiceItemLayout;
		public static final int AlertDialog_showTitle = com.lantalio.paylib.R.styleable.AlertDialog_showTitle;
		public static final int AlertDialog_singleChoiceItemLayout = com.lantalio.paylib.R.styleable.AlertDialog_singleChoiceItemLayout;
		public static final int[] AnimatedStateListDrawableCompat = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat;
		public static final int AnimatedStateListDrawableCompat_android_constantSize = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat_android_constantSize;
		public static final int AnimatedStateListDrawableCompat_android_dither = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat_android_dither;
		public static final int AnimatedStateListDrawableCompat_android_enterFadeDuration = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat_android_enterFadeDuration;
		public static final int AnimatedStateListDrawableCompat_android_exitFadeDuration = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat_android_exitFadeDuration;
		public static final int AnimatedStateListDrawableCompat_android_variablePadding = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat_android_variablePadding;
		public static final int AnimatedStateListDrawableCompat_android_visible = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableCompat_android_visible;
		public static final int[] AnimatedStateListDrawableItem = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableItem;
		public static final int AnimatedStateListDrawableItem_android_drawable = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableItem_android_drawable;
		public static final int AnimatedStateListDrawableItem_android_id = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableItem_android_id;
		public static final int[] AnimatedStateListDrawableTransition = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableTransition;
		public static final int AnimatedStateListDrawableTransition_android_drawable = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableTransition_android_drawable;
		public static final int AnimatedStateListDrawableTransition_android_fromId = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableTransition_android_fromId;
		public static final int AnimatedStateListDrawableTransition_android_reversible = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableTransition_android_reversible;
		public static final int AnimatedStateListDrawableTransition_android_toId = com.lantalio.paylib.R.styleable.AnimatedStateListDrawableTransition_android_toId;
		public static final int[] AppCompatImageView = com.lantalio.paylib.R.styleable.AppCompatImageView;
		public static final int AppCompatImageView_android_src = com.lantalio.paylib.R.styleable.AppCompatImageView_android_src;
		public static final int AppCompatImageView_srcCompat = com.lantalio.paylib.R.styleable.AppCompatImageView_srcCompat;
		public static final int AppCompatImageView_tint = com.lantalio.paylib.R.styleable.AppCompatImageView_tint;
		public static final int AppCompatImageView_tintMode = com.lantalio.paylib.R.styleable.AppCompatImageView_tintMode;
		public static final int[] AppCompatSeekBar = com.lantalio.paylib.R.styleable.AppCompatSeekBar;
		public static final int AppCompatSeekBar_android_thumb = com.lantalio.paylib.R.styleable.AppCompatSeekBar_android_thumb;
		public static final int AppCompatSeekBar_tickMark = com.lantalio.paylib.R.styleable.AppCompatSeekBar_tickMark;
		public static final int AppCompatSeekBar_tickMarkTint = com.lantalio.paylib.R.styleable.AppCompatSeekBar_tickMarkTint;
		public static final int AppCompatSeekBar_tickMarkTintMode = com.lantalio.paylib.R.styleable.AppCompatSeekBar_tickMarkTintMode;
		public static final int[] AppCompatTextHelper = com.lantalio.paylib.R.styleable.AppCompatTextHelper;
		public static final int AppCompatTextHelper_android_drawableBottom = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_drawableBottom;
		public static final int AppCompatTextHelper_android_drawableEnd = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_drawableEnd;
		public static final int AppCompatTextHelper_android_drawableLeft = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_drawableLeft;
		public static final int AppCompatTextHelper_android_drawableRight = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_drawableRight;
		public static final int AppCompatTextHelper_android_drawableStart = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_drawableStart;
		public static final int AppCompatTextHelper_android_drawableTop = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_drawableTop;
		public static final int AppCompatTextHelper_android_textAppearance = com.lantalio.paylib.R.styleable.AppCompatTextHelper_android_textAppearance;
		public static final int[] AppCompatTextView = com.lantalio.paylib.R.styleable.AppCompatTextView;
		public static final int AppCompatTextView_android_textAppearance = com.lantalio.paylib.R.styleable.AppCompatTextView_android_textAppearance;
		public static final int AppCompatTextView_autoSizeMaxTextSize = com.lantalio.paylib.R.styleable.AppCompatTextView_autoSizeMaxTextSize;
		public static final int AppCompatTextView_autoSizeMinTextSize = com.lantalio.paylib.R.styleable.AppCompatTextView_autoSizeMinTextSize;
		public static final int AppCompatTextView_autoSizePresetSizes = com.lantalio.paylib.R.styleable.AppCompatTextView_autoSizePresetSizes;
		public static final int AppCompatTextView_autoSizeStepGranularity = com.lantalio.paylib.R.styleable.AppCompatTextView_autoSizeStepGranularity;
		public static final int AppCompatTextView_autoSizeTextType = com.lantalio.paylib.R.styleable.AppCompatTextView_autoSizeTextType;
		public static final int AppCompatTextView_firstBaselineToTopHeight = com.lantalio.paylib.R.styleable.AppCompatTextView_firstBaselineToTopHeight;
		public static final int AppCompatTextView_fontFamily = com.lantalio.paylib.R.styleable.AppCompatTextView_fontFamily;
		public static final int AppCompatTextView_lastBaselineToBottomHeight = com.lantalio.paylib.R.styleable.AppCompatTextView_lastBaselineToBottomHeight;
		public static final int AppCompatTextView_lineHeight = com.lantalio.paylib.R.styleable.AppCompatTextView_lineHeight;
		public static final int AppCompatTextView_textAllCaps = com.lantalio.paylib.R.styleable.AppCompatTextView_textAllCaps;
		public static final int[] AppCompatTheme = com.lantalio.paylib.R.styleable.AppCompatTheme;
		public static final int AppCompatTheme_actionBarDivider = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarDivider;
		public static final int AppCompatTheme_actionBarItemBackground = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarItemBackground;
		public static final int AppCompatTheme_actionBarPopupTheme = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarPopupTheme;
		public static final int AppCompatTheme_actionBarSize = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarSize;
		public static final int AppCompatTheme_actionBarSplitStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarSplitStyle;
		public static final int AppCompatTheme_actionBarStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarStyle;
		public static final int AppCompatTheme_actionBarTabBarStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarTabBarStyle;
		public static final int AppCompatTheme_actionBarTabStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarTabStyle;
		public static final int AppCompatTheme_actionBarTabTextStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarTabTextStyle;
		public static final int AppCompatTheme_actionBarTheme = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarTheme;
		public static final int AppCompatTheme_actionBarWidgetTheme = com.lantalio.paylib.R.styleable.AppCompatTheme_actionBarWidgetTheme;
		public static final int AppCompatTheme_actionButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionButtonStyle;
		public static final int AppCompatTheme_actionDropDownStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionDropDownStyle;
		public static final int AppCompatTheme_actionMenuTextAppearance = com.lantalio.paylib.R.styleable.AppCompatTheme_actionMenuTextAppearance;
		public static final int AppCompatTheme_actionMenuTextColor = com.lantalio.paylib.R.styleable.AppCompatTheme_actionMenuTextColor;
		public static final int AppCompatTheme_actionModeBackground = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeBackground;
		public static final int AppCompatTheme_actionModeCloseButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeCloseButtonStyle;
		public static final int AppCompatTheme_actionModeCloseDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeCloseDrawable;
		public static final int AppCompatTheme_actionModeCopyDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeCopyDrawable;
		public static final int AppCompatTheme_actionModeCutDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeCutDrawable;
		public static final int AppCompatTheme_actionModeFindDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeFindDrawable;
		public static final int AppCompatTheme_actionModePasteDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModePasteDrawable;
		public static final int AppCompatTheme_actionModePopupWindowStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModePopupWindowStyle;
		public static final int AppCompatTheme_actionModeSelectAllDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeSelectAllDrawable;
		public static final int AppCompatTheme_actionModeShareDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeShareDrawable;
		public static final int AppCompatTheme_actionModeSplitBackground = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeSplitBackground;
		public static final int AppCompatTheme_actionModeStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeStyle;
		public static final int AppCompatTheme_actionModeWebSearchDrawable = com.lantalio.paylib.R.styleable.AppCompatTheme_actionModeWebSearchDrawable;
		public static final int AppCompatTheme_actionOverflowButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionOverflowButtonStyle;
		public static final int AppCompatTheme_actionOverflowMenuStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_actionOverflowMenuStyle;
		public static final int AppCompatTheme_activityChooserViewStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_activityChooserViewStyle;
		public static final int AppCompatTheme_alertDialogButtonGroupStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_alertDialogButtonGroupStyle;
		public static final int AppCompatTheme_alertDialogCenterButtons = com.lantalio.paylib.R.styleable.AppCompatTheme_alertDialogCenterButtons;
		public static final int AppCompatTheme_alertDialogStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_alertDialogStyle;
		public static final int AppCompatTheme_alertDialogTheme = com.lantalio.paylib.R.styleable.AppCompatTheme_alertDialogTheme;
		public static final int AppCompatTheme_android_windowAnimationStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_android_windowAnimationStyle;
		public static final int AppCompatTheme_android_windowIsFloating = com.lantalio.paylib.R.styleable.AppCompatTheme_android_windowIsFloating;
		public static final int AppCompatTheme_autoCompleteTextViewStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_autoCompleteTextViewStyle;
		public static final int AppCompatTheme_borderlessButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_borderlessButtonStyle;
		public static final int AppCompatTheme_buttonBarButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonBarButtonStyle;
		public static final int AppCompatTheme_buttonBarNegativeButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonBarNegativeButtonStyle;
		public static final int AppCompatTheme_buttonBarNeutralButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonBarNeutralButtonStyle;
		public static final int AppCompatTheme_buttonBarPositiveButtonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonBarPositiveButtonStyle;
		public static final int AppCompatTheme_buttonBarStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonBarStyle;
		public static final int AppCompatTheme_buttonStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonStyle;
		public static final int AppCompatTheme_buttonStyleSmall = com.lantalio.paylib.R.styleable.AppCompatTheme_buttonStyleSmall;
		public static final int AppCompatTheme_checkboxStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_checkboxStyle;
		public static final int AppCompatTheme_checkedTextViewStyle = com.lantalio.paylib.R.styleable.AppCompatTheme_checkedTextViewStyle;
		public static final int AppCompatTheme_colorAccent = com.lantalio.paylib.R.styleable.AppCompatTheme_colorAccent;
		public static final int AppCompatTheme_colorBackgroundFloating = com.lantalio.paylib.R.styleable.AppCompatTheme_colorBackgroundFloating;
		public static final int AppCompatTheme_colorButtonNormal = com.lantalio.paylib.R.styleable.AppCompatTheme_colorButtonNormal;
		public static final int AppCompatTheme_colorControlActivated = com.lantalio.paylib.R.styleable.AppCompatTheme_colorControlActivated;
		public static final int AppCompatTheme_colorControlHighlight = com.lantalio.paylib.R.styleable.AppCompatTheme_colorControlHighlight;
		public static final int AppCompatTheme_colorControlNormal = com.lantalio.paylib.R.styleable.AppCompatTheme_colorControlNormal;
		public static final int AppCompatTheme_colorError = com.lantalio.paylib.R.styleable.AppCompatTheme_colorError;
		public static final int AppCompatTheme_colorPrimary = com.lantalio.paylib.R.styleable.AppCompatTheme_colorPrimary;
		public static final int AppCompatTheme_colorPrimaryDark = com.lantalio.paylib.R.styleable.AppCompatTheme_colorPrimaryDark;
		public static final int AppCompatTheme_colorSwitchThumbNormal = com.lantalio.paylib.R.styleable.AppCompatTheme_colorSwitchThumbNormal;
		public static final int AppCompatTheme_controlBackground = com.lantalio.paylib.R.styleable.AppCompatTheme_controlBackground;
		public static final int AppCompatTheme_dialogCornerRadius = com.lantalio.paylib.R.styleable.AppCompatTheme_dialogCornerRadius;
		public static final int AppCompatTheme_dialogPreferredPadding = com.lantalio.paylib.R.styleable.AppCompatTheme_dialogPreferredPadding;
		public static final int AppCompatTheme_dialogTheme = com.lantalio.paylib.R.styleable.AppCompatTheme_dialogTheme;
		public static final int AppCompatTheme_dividerHorizontal = com.lantalio.paylib.R.styleable.AppCompatTheme_dividerHorizontal;
	
        public static final int PopupWindowBackgroundState_state_above_anchor;
        public static final int[] RecycleListView;
        public static final int RecycleListView_paddingBottomNoButtons;
        public static final int RecycleListView_paddingTopNoTitle;
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;
        public static final int[] SVGViewAttr;
        public static final int SVGViewAttr_svgPaintColor;
        public static final int SVGViewAttr_svgSrc;
        public static final int[] SearchView;
        public static final int SearchView_android_focusable;
        public static final int SearchView_android_imeOptions;
        public static final int SearchView_android_inputType;
        public static final int SearchView_android_maxWidth;
        public static final int SearchView_closeIcon;
        public static final int SearchView_commitIcon;
        public static final int SearchView_defaultQueryHint;
        public static final int SearchView_goIcon;
        public static final int SearchView_iconifiedByDefault;
        public static final int SearchView_layout;
        public static final int SearchView_queryBackground;
        public static final int SearchView_queryHint;
        public static final int SearchView_searchHintIcon;
        public static final int SearchView_searchIcon;
        public static final int SearchView_submitBackground;
        public static final int SearchView_suggestionRowLayout;
        public static final int SearchView_voiceIcon;
        public static final int[] Spinner;
        public static final int Spinner_android_dropDownWidth;
        public static final int Spinner_android_entries;
        public static final int Spinner_android_popupBackground;
        public static final int Spinner_android_prompt;
        public static final int Spinner_popupTheme;
        public static final int[] SwitchCompat;
        public static final int SwitchCompat_android_textOff;
        public static final int SwitchCompat_android_textOn;
        public static final int SwitchCompat_android_thumb;
        public static final int SwitchCompat_showText;
        public static final int SwitchCompat_splitTrack;
        public static final int SwitchCompat_switchMinWidth;
        public static final int SwitchCompat_switchPadding;
        public static final int SwitchCompat_switchTextAppearance;
        public static final int SwitchCompat_thumbTextPadding;
        public static final int SwitchCompat_thumbTint;
        public static final int SwitchCompat_thumbTintMode;
        public static final int SwitchCompat_track;
        public static final int SwitchCompat_trackTint;
        public static final int SwitchCompat_trackTintMode;
        public static final int[] TextAppearance;
        public static final int TextAppearance_android_fontFamily;
        public static final int TextAppearance_android_shadowColor;
        public static final int TextAppearance_android_shadowDx;
        public static final int TextAppearance_android_shadowDy;
        public static final int TextAppearance_android_shadowRadius;
        public static final int TextAppearance_android_textColor;
        public static final int TextAppearance_android_textColorHint;
        public static final int TextAppearance_android_textColorLink;
        public static final int TextAppearance_android_textSize;
        public static final int TextAppearance_android_textStyle;
        public static final int TextAppearance_android_typeface;
        public static final int TextAppearance_fontFamily;
        public static final int TextAppearance_textAllCaps;
        public static final int[] Toolbar;
        public static final int Toolbar_android_gravity;
        public static final int Toolbar_android_minHeight;
        public static final int Toolbar_buttonGravity;
        public static final int Toolbar_collapseContentDescription;
        public static final int Toolbar_collapseIcon;
        public static final int Toolbar_contentInsetEnd;
        public static final int Toolbar_contentInsetEndWithActions;
        public static final int Toolbar_contentInsetLeft;
        public static final int Toolbar_contentInsetRight;
        public static final int Toolbar_contentInsetStart;
        public static final int Toolbar_contentInsetStartWithNavigation;
        public static final int Toolbar_logo;
        public static final int Toolbar_logoDescription;
        public static final int Toolbar_maxButtonHeight;
        public static final int Toolbar_navigationContentDescription;
        public static final int Toolbar_navigationIcon;
        public static final int Toolbar_popupTheme;
        public static final int Toolbar_subtitle;
        public static final int Toolbar_subtitleTextAppearance;
        public static final int Toolbar_subtitleTextColor;
        public static final int Toolbar_title;
        public static final int Toolbar_titleMargin;
        public static final int Toolbar_titleMarginBottom;
        public static final int Toolbar_titleMarginEnd;
        public static final int Toolbar_titleMarginStart;
        public static final int Toolbar_titleMarginTop;
        public static final int Toolbar_titleMargins;
        public static final int Toolbar_titleTextAppearance;
        public static final int Toolbar_titleTextColor;
        public static final int[] View;
        public static final int View_android_focusable;
        public static final int View_android_theme;
        public static final int View_paddingEnd;
        public static final int View_paddingStart;
        public static final int View_theme;
        public static final int[] ViewBackgroundHelper;
        public static final int ViewBackgroundHelper_android_background;
        public static final int ViewBackgroundHelper_backgroundTint;
        public static final int ViewBackgroundHelper_backgroundTintMode;
        public static final int[] ViewStubCompat;
        public static final int ViewStubCompat_android_id;
        public static final int ViewStubCompat_android_inflatedId;
        public static final int ViewStubCompat_android_layout;
        public static final int MenuGroup_android_enabled;
        public static final int MenuGroup_android_id;
        public static final int MenuGroup_android_menuCategory;
        public static final int MenuGroup_android_orderInCategory;
        public static final int MenuGroup_android_visible;
        public static final int[] MenuItem;
        public static final int MenuItem_actionLayout;
        public static final int MenuItem_actionProviderClass;
        public static final int MenuItem_actionViewClass;
        public static final int MenuItem_alphabeticModifiers;
        public static final int MenuItem_android_alphabeticShortcut;
        public static final int MenuItem_android_checkable;
        public static final int MenuItem_android_checked;
        public static final int MenuItem_android_enabled;
        public static final int MenuItem_android_icon;
        public static final int MenuItem_android_id;
        public static final int MenuItem_android_menuCategory;
        public static final int MenuItem_android_numericShortcut;
        public static final int MenuItem_android_onClick;
        public static final int MenuItem_android_orderInCategory;
        public static final int MenuItem_android_title;
        public static final int MenuItem_android_titleCondensed;
        public static final int MenuItem_android_visible;
        public static final int MenuItem_contentDescription;
        public static final int MenuItem_iconTint;
        public static final int MenuItem_iconTintMode;
        public static final int MenuItem_numericModifiers;
        public static final int MenuItem_showAsAction;
        public static final int MenuItem_tooltipText;
        public static final int[] MenuView;
        public static final int MenuView_android_headerBackground;
        public static final int MenuView_android_horizontalDivider;
        public static final int MenuView_android_itemBackground;
        public static final int MenuView_android_itemIconDisabledAlpha;
        public static final int MenuView_android_itemTextAppearance;
        public static final int MenuView_android_verticalDivider;
        public static final int MenuView_android_windowAnimationStyle;
        public static final int MenuView_preserveIconSpacing;
        public static final int MenuView_subMenuArrow;
        public static final int[] PopupWindow;
        public static final int PopupWindow_android_popupAnimationStyle;
        public static final int PopupWindow_android_popupBackground;
        public static final int PopupWindow_overlapAnchor;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] StateListDrawable;
        public static final int StateListDrawable_android_constantSize;
        public static final int StateListDrawable_android_dither;
        public static final int StateListDrawable_android_enterFadeDuration;
        public static final int StateListDrawable_android_exitFadeDuration;
        public static final int StateListDrawable_android_variablePadding;
        public static final int StateListDrawable_android_visible;
        public static final int[] StateListDrawableItem;
        public static final int StateListDrawableItem_android_drawable;

        static {
            PopupWindowBackgroundState_state_above_anchor = com.lantalio.paylib.R.styleable.PopupWindowBackgroundState_state_above_anchor;
            RecycleListView = com.lantalio.paylib.R.styleable.RecycleListView;
            RecycleListView_paddingBottomNoButtons = com.lantalio.paylib.R.styleable.RecycleListView_paddingBottomNoButtons;
            RecycleListView_paddingTopNoTitle = com.lantalio.paylib.R.styleable.RecycleListView_paddingTopNoTitle;
            RecyclerView = com.lantalio.paylib.R.styleable.RecyclerView;
            RecyclerView_android_descendantFocusability = com.lantalio.paylib.R.styleable.RecyclerView_android_descendantFocusability;
            RecyclerView_android_orientation = com.lantalio.paylib.R.styleable.RecyclerView_android_orientation;
            RecyclerView_fastScrollEnabled = com.lantalio.paylib.R.styleable.RecyclerView_fastScrollEnabled;
            RecyclerView_fastScrollHorizontalThumbDrawable = com.lantalio.paylib.R.styleable.RecyclerView_fastScrollHorizontalThumbDrawable;
            RecyclerView_fastScrollHorizontalTrackDrawable = com.lantalio.paylib.R.styleable.RecyclerView_fastScrollHorizontalTrackDrawable;
            RecyclerView_fastScrollVerticalThumbDrawable = com.lantalio.paylib.R.styleable.RecyclerView_fastScrollVerticalThumbDrawable;
            RecyclerView_fastScrollVerticalTrackDrawable = com.lantalio.paylib.R.styleable.RecyclerView_fastScrollVerticalTrackDrawable;
            RecyclerView_layoutManager = com.lantalio.paylib.R.styleable.RecyclerView_layoutManager;
            RecyclerView_reverseLayout = com.lantalio.paylib.R.styleable.RecyclerView_reverseLayout;
            RecyclerView_spanCount = com.lantalio.paylib.R.styleable.RecyclerView_spanCount;
            RecyclerView_stackFromEnd = com.lantalio.paylib.R.styleable.RecyclerView_stackFromEnd;
            SVGViewAttr = com.lantalio.paylib.R.styleable.SVGViewAttr;
            SVGViewAttr_svgPaintColor = com.lantalio.paylib.R.styleable.SVGViewAttr_svgPaintColor;
            SVGViewAttr_svgSrc = com.lantalio.paylib.R.styleable.SVGViewAttr_svgSrc;
            SearchView = com.lantalio.paylib.R.styleable.SearchView;
            SearchView_android_focusable = com.lantalio.paylib.R.styleable.SearchView_android_focusable;
            SearchView_android_imeOptions = com.lantalio.paylib.R.styleable.SearchView_android_imeOptions;
            SearchView_android_inputType = com.lantalio.paylib.R.styleable.SearchView_android_inputType;
            SearchView_android_maxWidth = com.lantalio.paylib.R.styleable.SearchView_android_maxWidth;
            SearchView_closeIcon = com.lantalio.paylib.R.styleable.SearchView_closeIcon;
            SearchView_commitIcon = com.lantalio.paylib.R.styleable.SearchView_commitIcon;
            SearchView_defaultQueryHint = com.lantalio.paylib.R.styleable.SearchView_defaultQueryHint;
            SearchView_goIcon = com.lantalio.paylib.R.styleable.SearchView_goIcon;
            SearchView_iconifiedByDefault = com.lantalio.paylib.R.styleable.SearchView_iconifiedByDefault;
            SearchView_layout = com.lantalio.paylib.R.styleable.SearchView_layout;
            SearchView_queryBackground = com.lantalio.paylib.R.styleable.SearchView_queryBackground;
            SearchView_queryHint = com.lantalio.paylib.R.styleable.SearchView_queryHint;
            SearchView_searchHintIcon = com.lantalio.paylib.R.styleable.SearchView_searchHintIcon;
            SearchView_searchIcon = com.lantalio.paylib.R.styleable.SearchView_searchIcon;
            SearchView_submitBackground = com.lantalio.paylib.R.styleable.SearchView_submitBackground;
            SearchView_suggestionRowLayout = com.lantalio.paylib.R.styleable.SearchView_suggestionRowLayout;
            SearchView_voiceIcon = com.lantalio.paylib.R.styleable.SearchView_voiceIcon;
            Spinner = com.lantalio.paylib.R.styleable.Spinner;
            Spinner_android_dropDownWidth = com.lantalio.paylib.R.styleable.Spinner_android_dropDownWidth;
            Spinner_android_entries = com.lantalio.paylib.R.styleable.Spinner_android_entries;
            Spinner_android_popupBackground = com.lantalio.paylib.R.styleable.Spinner_android_popupBackground;
            Spinner_android_prompt = com.lantalio.paylib.R.styleable.Spinner_android_prompt;
            Spinner_popupTheme = com.lantalio.paylib.R.styleable.Spinner_popupTheme;
            SwitchCompat = com.lantalio.paylib.R.styleable.SwitchCompat;
            SwitchCompat_android_textOff = com.lantalio.paylib.R.styleable.SwitchCompat_android_textOff;
            SwitchCompat_android_textOn = com.lantalio.paylib.R.styleable.SwitchCompat_android_textOn;
            SwitchCompat_android_thumb = com.lantalio.paylib.R.styleable.SwitchCompat_android_thumb;
            SwitchCompat_showText = com.lantalio.paylib.R.styleable.SwitchCompat_showText;
            SwitchCompat_splitTrack = com.lantalio.paylib.R.styleable.SwitchCompat_splitTrack;
            SwitchCompat_switchMinWidth = com.lantalio.paylib.R.styleable.SwitchCompat_switchMinWidth;
            SwitchCompat_switchPadding = com.lantalio.paylib.R.styleable.SwitchCompat_switchPadding;
            SwitchCompat_switchTextAppearance = com.lantalio.paylib.R.styleable.SwitchCompat_switchTextAppearance;
            SwitchCompat_thumbTextPadding = com.lantalio.paylib.R.styleable.SwitchCompat_thumbTextPadding;
            SwitchCompat_thumbTint = com.lantalio.paylib.R.styleable.SwitchCompat_thumbTint;
            SwitchCompat_thumbTintMode = com.lantalio.paylib.R.styleable.SwitchCompat_thumbTintMode;
            SwitchCompat_track = com.lantalio.paylib.R.styleable.SwitchCompat_track;
            SwitchCompat_trackTint = com.lantalio.paylib.R.styleable.SwitchCompat_trackTint;
            SwitchCompat_trackTintMode = com.lantalio.paylib.R.styleable.SwitchCompat_trackTintMode;
            TextAppearance = com.lantalio.paylib.R.styleable.TextAppearance;
            TextAppearance_android_fontFamily = com.lantalio.paylib.R.styleable.TextAppearance_android_fontFamily;
            TextAppearance_android_shadowColor = com.lantalio.paylib.R.styleable.TextAppearance_android_shadowColor;
            TextAppearance_android_shadowDx = com.lantalio.paylib.R.styleable.TextAppearance_android_shadowDx;
            TextAppearance_android_shadowDy = com.lantalio.paylib.R.styleable.TextAppearance_android_shadowDy;
            TextAppearance_android_shadowRadius = com.lantalio.paylib.R.styleable.TextAppearance_android_shadowRadius;
            TextAppearance_android_textColor = com.lantalio.paylib.R.styleable.TextAppearance_android_textColor;
            TextAppearance_android_textColorHint = com.lantalio.paylib.R.styleable.TextAppearance_android_textColorHint;
            TextAppearance_android_textColorLink = com.lantalio.paylib.R.styleable.TextAppearance_android_textColorLink;
            TextAppearance_android_textSize = com.lantalio.paylib.R.styleable.TextAppearance_android_textSize;
            TextAppearance_android_textStyle = com.lantalio.paylib.R.styleable.TextAppearance_android_textStyle;
            TextAppearance_android_typeface = com.lantalio.paylib.R.styleable.TextAppearance_android_typeface;
            TextAppearance_fontFamily = com.lantalio.paylib.R.styleable.TextAppearance_fontFamily;
            TextAppearance_textAllCaps = com.lantalio.paylib.R.styleable.TextAppearance_textAllCaps;
            Toolbar = com.lantalio.paylib.R.styleable.Toolbar;
            Toolbar_android_gravity = com.lantalio.paylib.R.styleable.Toolbar_android_gravity;
            Toolbar_android_minHeight = com.lantalio.paylib.R.styleable.Toolbar_android_minHeight;
            Toolbar_buttonGravity = com.lantalio.paylib.R.styleable.Toolbar_buttonGravity;
            Toolbar_collapseContentDescription = com.lantalio.paylib.R.styleable.Toolbar_collapseContentDescription;
            Toolbar_collapseIcon = com.lantalio.paylib.R.styleable.Toolbar_collapseIcon;
            Toolbar_contentInsetEnd = com.lantalio.paylib.R.styleable.Toolbar_contentInsetEnd;
            Toolbar_contentInsetEndWithActions = com.lantalio.paylib.R.styleable.Toolbar_contentInsetEndWithActions;
            Toolbar_contentInsetLeft = com.lantalio.paylib.R.styleable.Toolbar_contentInsetLeft;
            Toolbar_contentInsetRight = com.lantalio.paylib.R.styleable.Toolbar_contentInsetRight;
            Toolbar_contentInsetStart = com.lantalio.paylib.R.styleable.Toolbar_contentInsetStart;
            Toolbar_contentInsetStartWithNavigation = com.lantalio.paylib.R.styleable.Toolbar_contentInsetStartWithNavigation;
            Toolbar_logo = com.lantalio.paylib.R.styleable.Toolbar_logo;
            Toolbar_logoDescription = com.lantalio.paylib.R.styleable.Toolbar_logoDescription;
            Toolbar_maxButtonHeight = com.lantalio.paylib.R.styleable.Toolbar_maxButtonHeight;
            Toolbar_navigationContentDescription = com.lantalio.paylib.R.styleable.Toolbar_navigationContentDescription;
            Toolbar_navigationIcon = com.lantalio.paylib.R.styleable.Toolbar_navigationIcon;
            Toolbar_popupTheme = com.lantalio.paylib.R.styleable.Toolbar_popupTheme;
            Toolbar_subtitle = com.lantalio.paylib.R.styleable.Toolbar_subtitle;
            Toolbar_subtitleTextAppearance = com.lantalio.paylib.R.styleable.Toolbar_subtitleTextAppearance;
            Toolbar_subtitleTextColor = com.lantalio.paylib.R.styleable.Toolbar_subtitleTextColor;
            Toolbar_title = com.lantalio.paylib.R.styleable.Toolbar_title;
            Toolbar_titleMargin = com.lantalio.paylib.R.styleable.Toolbar_titleMargin;
            Toolbar_titleMarginBottom = com.lantalio.paylib.R.styleable.Toolbar_titleMarginBottom;
            Toolbar_titleMarginEnd = com.lantalio.paylib.R.styleable.Toolbar_titleMarginEnd;
            Toolbar_titleMarginStart = com.lantalio.paylib.R.styleable.Toolbar_titleMarginStart;
            Toolbar_titleMarginTop = com.lantalio.paylib.R.styleable.Toolbar_titleMarginTop;
            Toolbar_titleMargins = com.lantalio.paylib.R.styleable.Toolbar_titleMargins;
            Toolbar_titleTextAppearance = com.lantalio.paylib.R.styleable.Toolbar_titleTextAppearance;
            Toolbar_titleTextColor = com.lantalio.paylib.R.styleable.Toolbar_titleTextColor;
            View = com.lantalio.paylib.R.styleable.View;
            View_android_focusable = com.lantalio.paylib.R.styleable.View_android_focusable;
            View_android_theme = com.lantalio.paylib.R.styleable.View_android_theme;
            View_paddingEnd = com.lantalio.paylib.R.styleable.View_paddingEnd;
            View_paddingStart = com.lantalio.paylib.R.styleable.View_paddingStart;
            View_theme = com.lantalio.paylib.R.styleable.View_theme;
            ViewBackgroundHelper = com.lantalio.paylib.R.styleable.ViewBackgroundHelper;
            ViewBackgroundHelper_android_background = com.lantalio.paylib.R.styleable.ViewBackgroundHelper_android_background;
            ViewBackgroundHelper_backgroundTint = com.lantalio.paylib.R.styleable.ViewBackgroundHelper_backgroundTint;
            ViewBackgroundHelper_backgroundTintMode = com.lantalio.paylib.R.styleable.ViewBackgroundHelper_backgroundTintMode;
            ViewStubCompat = com.lantalio.paylib.R.styleable.ViewStubCompat;
            ViewStubCompat_android_id = com.lantalio.paylib.R.styleable.ViewStubCompat_android_id;
            ViewStubCompat_android_inflatedId = com.lantalio.paylib.R.styleable.ViewStubCompat_android_inflatedId;
            ViewStubCompat_android_layout = com.lantalio.paylib.R.styleable.ViewStubCompat_android_layout;
            MenuGroup_android_enabled = com.lantalio.paylib.R.styleable.MenuGroup_android_enabled;
            MenuGroup_android_id = com.lantalio.paylib.R.styleable.MenuGroup_android_id;
            MenuGroup_android_menuCategory = com.lantalio.paylib.R.styleable.MenuGroup_android_menuCategory;
            MenuGroup_android_orderInCategory = com.lantalio.paylib.R.styleable.MenuGroup_android_orderInCategory;
            MenuGroup_android_visible = com.lantalio.paylib.R.styleable.MenuGroup_android_visible;
            MenuItem = com.lantalio.paylib.R.styleable.MenuItem;
            MenuItem_actionLayout = com.lantalio.paylib.R.styleable.MenuItem_actionLayout;
            MenuItem_actionProviderClass = com.lantalio.paylib.R.styleable.MenuItem_actionProviderClass;
            MenuItem_actionViewClass = com.lantalio.paylib.R.styleable.MenuItem_actionViewClass;
            MenuItem_alphabeticModifiers = com.lantalio.paylib.R.styleable.MenuItem_alphabeticModifiers;
            MenuItem_android_alphabeticShortcut = com.lantalio.paylib.R.styleable.MenuItem_android_alphabeticShortcut;
            MenuItem_android_checkable = com.lantalio.paylib.R.styleable.MenuItem_android_checkable;
            MenuItem_android_checked = com.lantalio.paylib.R.styleable.MenuItem_android_checked;
            MenuItem_android_enabled = com.lantalio.paylib.R.styleable.MenuItem_android_enabled;
            MenuItem_android_icon = com.lantalio.paylib.R.styleable.MenuItem_android_icon;
            MenuItem_android_id = com.lantalio.paylib.R.styleable.MenuItem_android_id;
            MenuItem_android_menuCategory = com.lantalio.paylib.R.styleable.MenuItem_android_menuCategory;
            MenuItem_android_numericShortcut = com.lantalio.paylib.R.styleable.MenuItem_android_numericShortcut;
            MenuItem_android_onClick = com.lantalio.paylib.R.styleable.MenuItem_android_onClick;
            MenuItem_android_orderInCategory = com.lantalio.paylib.R.styleable.MenuItem_android_orderInCategory;
            MenuItem_android_title = com.lantalio.paylib.R.styleable.MenuItem_android_title;
            MenuItem_android_titleCondensed = com.lantalio.paylib.R.styleable.MenuItem_android_titleCondensed;
            MenuItem_android_visible = com.lantalio.paylib.R.styleable.MenuItem_android_visible;
            MenuItem_contentDescription = com.lantalio.paylib.R.styleable.MenuItem_contentDescription;
            MenuItem_iconTint = com.lantalio.paylib.R.styleable.MenuItem_iconTint;
            MenuItem_iconTintMode = com.lantalio.paylib.R.styleable.MenuItem_iconTintMode;
            MenuItem_numericModifiers = com.lantalio.paylib.R.styleable.MenuItem_numericModifiers;
            MenuItem_showAsAction = com.lantalio.paylib.R.styleable.MenuItem_showAsAction;
            MenuItem_tooltipText = com.lantalio.paylib.R.styleable.MenuItem_tooltipText;
            MenuView = com.lantalio.paylib.R.styleable.MenuView;
            MenuView_android_headerBackground = com.lantalio.paylib.R.styleable.MenuView_android_headerBackground;
            MenuView_android_horizontalDivider = com.lantalio.paylib.R.styleable.MenuView_android_horizontalDivider;
            MenuView_android_itemBackground = com.lantalio.paylib.R.styleable.MenuView_android_itemBackground;
            MenuView_android_itemIconDisabledAlpha = com.lantalio.paylib.R.styleable.MenuView_android_itemIconDisabledAlpha;
            MenuView_android_itemTextAppearance = com.lantalio.paylib.R.styleable.MenuView_android_itemTextAppearance;
            MenuView_android_verticalDivider = com.lantalio.paylib.R.styleable.MenuView_android_verticalDivider;
            MenuView_android_windowAnimationStyle = com.lantalio.paylib.R.styleable.MenuView_android_windowAnimationStyle;
            MenuView_preserveIconSpacing = com.lantalio.paylib.R.styleable.MenuView_preserveIconSpacing;
            MenuView_subMenuArrow = com.lantalio.paylib.R.styleable.MenuView_subMenuArrow;
            PopupWindow = com.lantalio.paylib.R.styleable.PopupWindow;
            PopupWindow_android_popupAnimationStyle = com.lantalio.paylib.R.styleable.PopupWindow_android_popupAnimationStyle;
            PopupWindow_android_popupBackground = com.lantalio.paylib.R.styleable.PopupWindow_android_popupBackground;
            PopupWindow_overlapAnchor = com.lantalio.paylib.R.styleable.PopupWindow_overlapAnchor;
            PopupWindowBackgroundState = com.lantalio.paylib.R.styleable.PopupWindowBackgroundState;
            StateListDrawable = com.lantalio.paylib.R.styleable.StateListDrawable;
            StateListDrawable_android_constantSize = com.lantalio.paylib.R.styleable.StateListDrawable_android_constantSize;
            StateListDrawable_android_dither = com.lantalio.paylib.R.styleable.StateListDrawable_android_dither;
            StateListDrawable_android_enterFadeDuration = com.lantalio.paylib.R.styleable.StateListDrawable_android_enterFadeDuration;
            StateListDrawable_android_exitFadeDuration = com.lantalio.paylib.R.styleable.StateListDrawable_android_exitFadeDuration;
            StateListDrawable_android_variablePadding = com.lantalio.paylib.R.styleable.StateListDrawable_android_variablePadding;
            StateListDrawable_android_visible = com.lantalio.paylib.R.styleable.StateListDrawable_android_visible;
            StateListDrawableItem = com.lantalio.paylib.R.styleable.StateListDrawableItem;
            StateListDrawableItem_android_drawable = com.lantalio.paylib.R.styleable.StateListDrawableItem_android_drawable;
        }
    
    }

    public static final class xml {
		public static final int common_symbols = com.lantalio.paylib.R.xml.common_symbols;
		public static final int pay_keybord_number = com.lantalio.paylib.R.xml.pay_keybord_number;
	
    }

    public static final class style {
        public static final int pay_text_28_151515 = com.lantalio.paylib.R.style.pay_text_28_151515;
        public static final int pay_text_14_4C9FF0 = com.lantalio.paylib.R.style.pay_text_14_4C9FF0;
        public static final int pay_text_14_333333 = com.lantalio.paylib.R.style.pay_text_14_333333;
        public static final int pay_text_13_004889 = com.lantalio.paylib.R.style.pay_text_13_004889;
        public static final int pay_text_12_4c9ff0 = com.lantalio.paylib.R.style.pay_text_12_4c9ff0;
        public static final int pay_text_12_151515 = com.lantalio.paylib.R.style.pay_text_12_151515;
        public static final int pay_num_keyboard_dialog = com.lantalio.paylib.R.style.pay_num_keyboard_dialog;
        public static final int pay_16_999999 = com.lantalio.paylib.R.style.pay_16_999999;
        public static final int pay_16_333333 = com.lantalio.paylib.R.style.pay_16_333333;
        public static final int pay_12_999999 = com.lantalio.paylib.R.style.pay_12_999999;
        public static final int text_22_666666_sdw = com.lantalio.paylib.R.style.text_22_666666_sdw;
        public static final int AlertDialog_AppCompat;
        public static final int AlertDialog_AppCompat_Light;
        public static final int Animation_AppCompat_Dialog;
        public static final int Animation_AppCompat_DropDownUp;
        public static final int Animation_AppCompat_Tooltip;
        public static final int Base_AlertDialog_AppCompat;
        public static final int Base_AlertDialog_AppCompat_Light;
        public static final int Base_Animation_AppCompat_Dialog;
        public static final int Base_Animation_AppCompat_DropDownUp;
        public static final int Base_Animation_AppCompat_Tooltip;
        public static final int Base_DialogWindowTitleBackground_AppCompat;
        public static final int Base_DialogWindowTitle_AppCompat;
        public static final int Base_TextAppearance_AppCompat;
        public static final int Base_TextAppearance_AppCompat_Body1;
        public static final int Base_TextAppearance_AppCompat_Body2;
        public static final int Base_TextAppearance_AppCompat_Button;
        public static final int Base_TextAppearance_AppCompat_Caption;

        static {
            AlertDialog_AppCompat = com.lantalio.paylib.R.style.AlertDialog_AppCompat;
            AlertDialog_AppCompat_Light = com.lantalio.paylib.R.style.AlertDialog_AppCompat_Light;
            Animation_AppCompat_Dialog = com.lantalio.paylib.R.style.Animation_AppCompat_Dialog;
            Animation_AppCompat_DropDownUp = com.lantalio.paylib.R.style.Animation_AppCompat_DropDownUp;
            Animation_AppCompat_Tooltip = com.lantalio.paylib.R.style.Animation_AppCompat_Tooltip;
            Base_AlertDialog_AppCompat = com.lantalio.paylib.R.style.Base_AlertDialog_AppCompat;
            Base_AlertDialog_AppCompat_Light = com.lantalio.paylib.R.style.Base_AlertDialog_AppCompat_Light;
            Base_Animation_AppCompat_Dialog = com.lantalio.paylib.R.style.Base_Animation_AppCompat_Dialog;
            Base_Animation_AppCompat_DropDownUp = com.lantalio.paylib.R.style.Base_Animation_AppCompat_DropDownUp;
            Base_Animation_AppCompat_Tooltip = com.lantalio.paylib.R.style.Base_Animation_AppCompat_Tooltip;
            Base_DialogWindowTitleBackground_AppCompat = com.lantalio.paylib.R.style.Base_DialogWindowTitleBackground_AppCompat;
            Base_DialogWindowTitle_AppCompat = com.lantalio.paylib.R.style.Base_DialogWindowTitle_AppCompat;
            Base_TextAppearance_AppCompat = com.lantalio.paylib.R.style.Base_TextAppearance_AppCompat;
            Base_TextAppearance_AppCompat_Body1 = com.lantalio.paylib.R.style.Base_TextAppearance_AppCompat_Body1;
            Base_TextAppearance_AppCompat_Body2 = com.lantalio.paylib.R.style.Base_TextAppearance_AppCompat_Body2;
            Base_TextAppearance_AppCompat_Button = com.lantalio.paylib.R.style.Base_TextAppearance_AppCompat_Button;
            Base_TextAppearance_AppCompat_Caption = com.lantalio.paylib.R.style.Base_TextAppearance_AppCompat_Caption;
        }
    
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

    public static final class attr {
		public static final int controlBackground = com.lantalio.paylib.R.attr.controlBackground;
		public static final int coordinatorLayoutStyle = com.lantalio.paylib.R.attr.coordinatorLayoutStyle;
		public static final int customNavigationLayout = com.lantalio.paylib.R.attr.customNavigationLayout;
		public static final int defaultQueryHint = com.lantalio.paylib.R.attr.defaultQueryHint;
		public static final int dialogCornerRadius = com.lantalio.paylib.R.attr.dialogCornerRadius;
		public static final int dialogPreferredPadding = com.lantalio.paylib.R.attr.dialogPreferredPadding;
		public static final int dialogTheme = com.lantalio.paylib.R.attr.dialogTheme;
		public static final int displayOptions = com.lantalio.paylib.R.attr.displayOptions;
		public static final int divider = com.lantalio.paylib.R.attr.divider;
		public static final int dividerHorizontal = com.lantalio.paylib.R.attr.dividerHorizontal;
		public static final int dividerPadding = com.lantalio.paylib.R.attr.dividerPadding;
		public static final int dividerVertical = com.lantalio.paylib.R.attr.dividerVertical;
		public static final int drawableSize = com.lantalio.paylib.R.attr.drawableSize;
		public static final int drawerArrowStyle = com.lantalio.paylib.R.attr.drawerArrowStyle;
		public static final int dropDownListViewStyle = com.lantalio.paylib.R.attr.dropDownListViewStyle;
		public static final int dropdownListPreferredItemHeight = com.lantalio.paylib.R.attr.dropdownListPreferredItemHeight;
		public static final int editTextBackground = com.lantalio.paylib.R.attr.editTextBackground;
		public static final int editTextColor = com.lantalio.paylib.R.attr.editTextColor;
		public static final int editTextStyle = com.lantalio.paylib.R.attr.editTextStyle;
		public static final int edit_appearance = com.lantalio.paylib.R.attr.edit_appearance;
		public static final int edit_background = com.lantalio.paylib.R.attr.edit_background;
		public static final int edit_hint_color = com.lantalio.paylib.R.attr.edit_hint_color;
		public static final int edit_hint_value = com.lantalio.paylib.R.attr.edit_hint_value;
		public static final int edit_inputType = com.lantalio.paylib.R.attr.edit_inputType;
		public static final int edit_maxLength = com.lantalio.paylib.R.attr.edit_maxLength;
		public static final int error_layout_data_fail = com.lantalio.paylib.R.attr.error_layout_data_fail;
		public static final int error_layout_filter_no_data_fail = com.lantalio.paylib.R.attr.error_layout_filter_no_data_fail;
		public static final int error_layout_net_fail = com.lantalio.paylib.R.attr.error_layout_net_fail;
		public static final int error_layout_net_timeout = com.lantalio.paylib.R.attr.error_layout_net_timeout;
		public static final int error_layout_net_unconnect = com.lantalio.paylib.R.attr.error_layout_net_unconnect;
		public static final int error_layout_no_data_fail = com.lantalio.paylib.R.attr.error_layout_no_data_fail;
		public static final int error_layout_no_login = com.lantalio.paylib.R.attr.error_layout_no_login;
		public static final int error_layout_normal_fail = com.lantalio.paylib.R.attr.error_layout_normal_fail;
		public static final int error_layout_only_info = com.lantalio.paylib.R.attr.error_layout_only_info;
		public static final int error_layout_other = com.lantalio.paylib.R.attr.error_layout_other;
		public static final int expandActivityOverflowButtonDrawable = com.lantalio.paylib.R.attr.expandActivityOverflowButtonDrawable;
		public static final int fastScrollEnabled = com.lantalio.paylib.R.attr.fastScrollEnabled;
		public static final int fastScrollHorizontalThumbDrawable = com.lantalio.paylib.R.attr.fastScrollHorizontalThumbDrawable;
		public static final int fastScrollHorizontalTrackDrawable = com.lantalio.paylib.R.attr.fastScrollHorizontalTrackDrawable;
		public static final int fastScrollVerticalThumbDrawable = com.lantalio.paylib.R.attr.fastScrollVerticalThumbDrawable;
		public static final int fastScrollVerticalTrackDrawable = com.lantalio.paylib.R.attr.fastScrollVerticalTrackDrawable;
		public static final int firstBaselineToTopHeight = com.lantalio.paylib.R.attr.firstBaselineToTopHeight;
		public static final int font = com.lantalio.paylib.R.attr.font;
		public static final int fontFamily = com.lantalio.paylib.R.attr.fontFamily;
		public static final int fontProviderAuthority = com.lantalio.paylib.R.attr.fontProviderAuthority;
		public static final int fontProviderCerts = com.lantalio.paylib.R.attr.fontProviderCerts;
		public static final int fontProviderFetchStrategy = com.lantalio.paylib.R.attr.fontProviderFetchStrategy;
		public static final int fontProviderFetchTimeout = com.lantalio.paylib.R.attr.fontProviderFetchTimeout;
		public static final int fontProviderPackage = com.lantalio.paylib.R.attr.fontProviderPackage;
		public static final int fontProviderQuery = com.lantalio.paylib.R.attr.fontProviderQuery;
		public static final int fontStyle = com.lantalio.paylib.R.attr.fontStyle;
		public static final int fontVariationSettings = com.lantalio.paylib.R.attr.fontVariationSettings;
		public static final int fontWeight = com.lantalio.paylib.R.attr.fontWeight;
		public static final int gapBetweenBars = com.lantalio.paylib.R.attr.gapBetweenBars;
		public static final int goIcon = com.lantalio.paylib.R.attr.goIcon;
		public static final int height = com.lantalio.paylib.R.attr.height;
		public static final int hideOnContentScroll = com.lantalio.paylib.R.attr.hideOnContentScroll;
		public static final int homeAsUpIndicator = com.lantalio.paylib.R.attr.homeAsUpIndicator;
		public static final int homeLayout = com.lantalio.paylib.R.attr.homeLayout;
		public static final int icon = com.lantalio.paylib.R.attr.icon;
		public static final int iconTint = com.lantalio.paylib.R.attr.iconTint;
		public static final int iconTintMode = com.lantalio.paylib.R.attr.iconTintMode;
		public static final int iconifiedByDefault = com.lantalio.paylib.R.attr.iconifiedByDefault;
		public static final int imageButtonStyle = com.lantalio.paylib.R.attr.imageButtonStyle;
		public static final int indeterminateProgressStyle = com.lantalio.paylib.R.attr.indeterminateProgressStyle;
		public static final int initialActivityCount = com.lantalio.paylib.R.attr.initialActivityCount;
		public static final int isLightTheme = com.lantalio.paylib.R.attr.isLightTheme;
		public static final int itemPadding = com.lantalio.paylib.R.attr.itemPadding;
		public static final int keylines = com.lantalio.paylib.R.attr.keylines;
		public static final int lastBaselineToBottomHeight = com.lantalio.paylib.R.attr.lastBaselineToBottomHeight;
		public static final int layout = com.lantalio.paylib.R.attr.layout;
		public static final int layoutManager = com.lantalio.paylib.R.attr.layoutManager;
		public static final int layout_anchor = com.lantalio.paylib.R.attr.layout_anchor;
		public static final int layout_anchorGravity = com.lantalio.paylib.R.attr.layout_anchorGravity;
		public static final int layout_behavior = com.lantalio.paylib.R.attr.layout_behavior;
		public static final int layout_dodgeInsetEdges = com.lantalio.paylib.R.attr.layout_dodgeInsetEdges;
		public static final int layout_insetEdge = com.lantalio.paylib.R.attr.layout_insetEdge;
		public static final int layout_keyline = com.lantalio.paylib.R.attr.layout_keyline;
		public static final int lineHeight = com.lantalio.paylib.R.attr.lineHeight;
		public static final int listChoiceBackgroundIndicator = com.lantalio.paylib.R.attr.listChoiceBackgroundIndicator;
		public static final int listDividerAlertDialog = com.lantalio.paylib.R.attr.listDividerAlertDialog;
		public static final int listItemLayout = com.lantalio.paylib.R.attr.listItemLayout;
		public static final int listLayout = com.lantalio.paylib.R.attr.listLayout;
		public static final int listMenuViewStyle = com.lantalio.paylib.R.attr.listMenuViewStyle;
		public static final int listPopupWindowStyle = com.lantalio.paylib.R.attr.listPopupWindowStyle;
		public static final int listPreferredItemHeight = com.lantalio.paylib.R.attr.listPreferredItemHeight;
		public static final int listPreferredItemHeightLarge = com.lantalio.paylib.R.attr.listPreferredItemHeightLarge;
		public static final int listPreferredItemHeightSmall = com.lantalio.paylib.R.attr.listPreferredItemHeightSmall;
		public static final int listPreferredItemPaddingLeft = com.lantalio.paylib.R.attr.listPreferredItemPaddingLeft;
		public static final int listPreferredItemPaddingRight = com.lantalio.paylib.R.attr.listPreferredItemPaddingRight;
		public static final int loading_layout = com.lantalio.paylib.R.attr.loading_layout;
		public static final int logo = com.lantalio.paylib.R.attr.logo;
		public static final int logoDescription = com.lantalio.paylib.R.attr.logoDescription;

		public static final int maxButtonHeight = com.lantalio.paylib.R.attr.maxButtonHeight;
		public static final int measureWithLargestChild = com.lantalio.paylib.R.attr.measureWithLargestChild;
		public static final int multiChoiceItemLayout = com.lantalio.paylib.R.attr.multiChoiceItemLayout;
		public static final int navigationContentDescription = com.lantalio.paylib.R.attr.navigationContentDescription;
		public static final int navigationIcon = com.lantalio.paylib.R.attr.navigationIcon;
		public static final int navigationMode = com.lantalio.paylib.R.attr.navigationMode;
		public static final int numericModifiers = com.lantalio.paylib.R.attr.numericModifiers;
		public static final int overlapAnchor = com.lantalio.paylib.R.attr.overlapAnchor;
		public static final int paddingBottomNoButtons = com.lantalio.paylib.R.attr.paddingBottomNoButtons;
		public static final int paddingEnd = com.lantalio.paylib.R.attr.paddingEnd;
		public static final int paddingStart = com.lantalio.paylib.R.attr.paddingStart;
		public static final int paddingTopNoTitle = com.lantalio.paylib.R.attr.paddingTopNoTitle;
		public static final int panelBackground = com.lantalio.paylib.R.attr.panelBackground;
		public static final int panelMenuListTheme = com.lantalio.paylib.R.attr.panelMenuListTheme;
		public static final int panelMenuListWidth = com.lantalio.paylib.R.attr.panelMenuListWidth;
		public static final int popupMenuStyle = com.lantalio.paylib.R.attr.popupMenuStyle;
		public static final int popupTheme = com.lantalio.paylib.R.attr.popupTheme;
		public static final int popupWindowStyle = com.lantalio.paylib.R.attr.popupWindowStyle;
		public static final int preserveIconSpacing = com.lantalio.paylib.R.attr.preserveIconSpacing;
		public static final int progressBarPadding = com.lantalio.paylib.R.attr.progressBarPadding;
		public static final int progressBarStyle = com.lantalio.paylib.R.attr.progressBarStyle;
		public static final int queryBackground = com.lantalio.paylib.R.attr.queryBackground;
		public static final int queryHint = com.lantalio.paylib.R.attr.queryHint;
		public static final int radioButtonStyle = com.lantalio.paylib.R.attr.radioButtonStyle;
		public static final int ratingBarStyle = com.lantalio.paylib.R.attr.ratingBarStyle;
		public static final int ratingBarStyleIndicator = com.lantalio.paylib.R.attr.ratingBarStyleIndicator;
		public static final int ratingBarStyleSmall = com.lantalio.paylib.R.attr.ratingBarStyleSmall;
		public static final int reverseLayout = com.lantalio.paylib.R.attr.reverseLayout;
		public static final int searchHintIcon = com.lantalio.paylib.R.attr.searchHintIcon;
		public static final int searchIcon = com.lantalio.paylib.R.attr.searchIcon;
		public static final int searchViewStyle = com.lantalio.paylib.R.attr.searchViewStyle;
		public static final int seekBarStyle = com.lantalio.paylib.R.attr.seekBarStyle;
		public static final int selectableItemBackground = com.lantalio.paylib.R.attr.selectableItemBackground;
		public static final int selectableItemBackgroundBorderless = com.lantalio.paylib.R.attr.selectableItemBackgroundBorderless;
		public static final int showAsAction = com.lantalio.paylib.R.attr.showAsAction;
		public static final int showDividers = com.lantalio.paylib.R.attr.showDividers;
		public static final int showText = com.lantalio.paylib.R.attr.showText;
		public static final int showTitle = com.lantalio.paylib.R.attr.showTitle;
		public static final int show_error_layout = com.lantalio.paylib.R.attr.show_error_layout;
		public static final int singleChoiceItemLayout = com.lantalio.paylib.R.attr.singleChoiceItemLayout;
		public static final int spanCount = com.lantalio.paylib.R.attr.spanCount;
		public static final int spinBars = com.lantalio.paylib.R.attr.spinBars;
		public static final int spinnerDropDownItemStyle = com.lantalio.paylib.R.attr.spinnerDropDownItemStyle;
		public static final int spinnerStyle = com.lantalio.paylib.R.attr.spinnerStyle;
		public static final int splitTrack = com.lantalio.paylib.R.attr.splitTrack;
		public static final int srcCompat = com.lantalio.paylib.R.attr.srcCompat;
		public static final int stackFromEnd = com.lantalio.paylib.R.attr.stackFromEnd;
		public static final int state_above_anchor = com.lantalio.paylib.R.attr.state_above_anchor;
		public static final int statusBarBackground = com.lantalio.paylib.R.attr.statusBarBackground;
		public static final int subMenuArrow = com.lantalio.paylib.R.attr.subMenuArrow;
		public static final int submitBackground = com.lantalio.paylib.R.attr.submitBackground;
		public static final int subtitle = com.lantalio.paylib.R.attr.subtitle;
		public static final int subtitleTextAppearance = com.lantalio.paylib.R.attr.subtitleTextAppearance;
		public static final int subtitleTextColor = com.lantalio.paylib.R.attr.subtitleTextColor;
		public static final int subtitleTextStyle = com.lantalio.paylib.R.attr.subtitleTextStyle;
		public static final int suggestionRowLayout = com.lantalio.paylib.R.attr.suggestionRowLayout;
		public static final int svgPaintColor = com.lantalio.paylib.R.attr.svgPaintColor;
		public static final int svgSrc = com.lantalio.paylib.R.attr.svgSrc;
		public static final int switchMinWidth = com.lantalio.paylib.R.attr.switchMinWidth;
		public static final int switchPadding = com.lantalio.paylib.R.attr.switchPadding;
		public static final int switchStyle = com.lantalio.paylib.R.attr.switchStyle;
		public static final int switchTextAppearance = com.lantalio.paylib.R.attr.switchTextAppearance;
		public static final int textAllCaps = com.lantalio.paylib.R.attr.textAllCaps;
		public static final int textAppearanceLargePopupMenu = com.lantalio.paylib.R.attr.textAppearanceLargePopupMenu;
		public static final int textAppearanceListItem = com.lantalio.paylib.R.attr.textAppearanceListItem;
		public static final int textAppearanceListItemSecondary = com.lantalio.paylib.R.attr.textAppearanceListItemSecondary;
		public static final int textAppearanceListItemSmall = com.lantalio.paylib.R.attr.textAppearanceListItemSmall;
		public static final int textAppearancePopupMenuHeader = com.lantalio.paylib.R.attr.textAppearancePopupMenuHeader;
		public static final int textAppearanceSearchResultSubtitle = com.lantalio.paylib.R.attr.textAppearanceSearchResultSubtitle;
		public static final int textAppearanceSearchResultTitle = com.lantalio.paylib.R.attr.textAppearanceSearchResultTitle;
		public static final int textAppearanceSmallPopupMenu = com.lantalio.paylib.R.attr.textAppearanceSmallPopupMenu;
		public static final int textColorAlertDialogListItem = com.lantalio.paylib.R.attr.textColorAlertDialogListItem;
		public static final int textColorSearchUrl = com.lantalio.paylib.R.attr.textColorSearchUrl;
		public static final int theme = com.lantalio.paylib.R.attr.theme;
		public static final int thickness = com.lantalio.paylib.R.attr.thickness;
		public static final int thumbTextPadding = com.lantalio.paylib.R.attr.thumbTextPadding;
		public static final int thumbTint = com.lantalio.paylib.R.attr.thumbTint;
		public static final int thumbTintMode = com.lantalio.paylib.R.attr.thumbTintMode;
		public static final int tickMark = com.lantalio.paylib.R.attr.tickMark;
		public static final int tickMarkTint = com.lantalio.paylib.R.attr.tickMarkTint;
		public static final int tickMarkTintMode = com.lantalio.paylib.R.attr.tickMarkTintMode;
		public static final int tint = com.lantalio.paylib.R.attr.tint;
		public static final int tintMode = com.lantalio.paylib.R.attr.tintMode;
		public static final int title = com.lantalio.paylib.R.attr.title;

		public static final int titleMargin = com.lantalio.paylib.R.attr.titleMargin;
		public static final int titleMarginBottom = com.lantalio.paylib.R.attr.titleMarginBottom;
		public static final int titleMarginEnd = com.lantalio.paylib.R.attr.titleMarginEnd;
		public static final int titleMarginStart = com.lantalio.paylib.R.attr.titleMarginStart;
		public static final int titleMarginTop = com.lantalio.paylib.R.attr.titleMarginTop;
		public static final int titleMargins = com.lantalio.paylib.R.attr.titleMargins;
		public static final int titleTextAppearance = com.lantalio.paylib.R.attr.titleTextAppearance;
		public static final int titleTextColor = com.lantalio.paylib.R.attr.titleTextColor;
		public static final int titleTextStyle = com.lantalio.paylib.R.attr.titleTextStyle;
		public static final int toolbarNavigationButtonStyle = com.lantalio.paylib.R.attr.toolbarNavigationButtonStyle;
		public static final int toolbarStyle = com.lantalio.paylib.R.attr.toolbarStyle;
		public static final int tooltipForegroundColor = com.lantalio.paylib.R.attr.tooltipForegroundColor;
		public static final int tooltipFrameBackground = com.lantalio.paylib.R.attr.tooltipFrameBackground;
		public static final int tooltipText = com.lantalio.paylib.R.attr.tooltipText;
		public static final int track = com.lantalio.paylib.R.attr.track;
		public static final int trackTint = com.lantalio.paylib.R.attr.trackTint;
		public static final int trackTintMode = com.lantalio.paylib.R.attr.trackTintMode;
		public static final int ttcIndex = com.lantalio.paylib.R.attr.ttcIndex;
		public static final int viewInflaterClass = com.lantalio.paylib.R.attr.viewInflaterClass;
		public static final int voiceIcon = com.lantalio.paylib.R.attr.voiceIcon;
		public static final int windowActionBar = com.lantalio.paylib.R.attr.windowActionBar;
		public static final int windowActionBarOverlay = com.lantalio.paylib.R.attr.windowActionBarOverlay;
		public static final int windowActionModeOverlay = com.lantalio.paylib.R.attr.windowActionModeOverlay;
		public static final int windowFixedHeightMajor = com.lantalio.paylib.R.attr.windowFixedHeightMajor;
		public static final int windowFixedHeightMinor = com.lantalio.paylib.R.attr.windowFixedHeightMinor;
		public static final int windowFixedWidthMajor = com.lantalio.paylib.R.attr.windowFixedWidthMajor;
		public static final int windowFixedWidthMinor = com.lantalio.paylib.R.attr.windowFixedWidthMinor;
		public static final int windowMinWidthMajor = com.lantalio.paylib.R.attr.windowMinWidthMajor;
		public static final int windowMinWidthMinor = com.lantalio.paylib.R.attr.windowMinWidthMinor;
		public static final int windowNoTitle = com.lantalio.paylib.R.attr.windowNoTitle;
		public static final int elevation = com.lantalio.paylib.R.attr.elevation;

	
    }

    public static final class anim {
		public static final int abc_fade_in = com.lantalio.paylib.R.anim.abc_fade_in;
		public static final int abc_fade_out = com.lantalio.paylib.R.anim.abc_fade_out;
		public static final int abc_grow_fade_in_from_bottom = com.lantalio.paylib.R.anim.abc_grow_fade_in_from_bottom;
		public static final int abc_popup_enter = com.lantalio.paylib.R.anim.abc_popup_enter;
		public static final int abc_popup_exit = com.lantalio.paylib.R.anim.abc_popup_exit;
		public static final int abc_shrink_fade_out_from_bottom = com.lantalio.paylib.R.anim.abc_shrink_fade_out_from_bottom;
		public static final int abc_slide_in_bottom = com.lantalio.paylib.R.anim.abc_slide_in_bottom;
		public static final int abc_slide_in_top = com.lantalio.paylib.R.anim.abc_slide_in_top;
		public static final int abc_slide_out_bottom = com.lantalio.paylib.R.anim.abc_slide_out_bottom;
		public static final int abc_slide_out_top = com.lantalio.paylib.R.anim.abc_slide_out_top;
		public static final int abc_tooltip_enter = com.lantalio.paylib.R.anim.abc_tooltip_enter;
		public static final int abc_tooltip_exit = com.lantalio.paylib.R.anim.abc_tooltip_exit;

		public static final int common_anim_fragment_close_in = com.lantalio.paylib.R.anim.common_anim_fragment_close_in;
		public static final int common_anim_fragment_close_out = com.lantalio.paylib.R.anim.common_anim_fragment_close_out;
		public static final int common_anim_fragment_in = com.lantalio.paylib.R.anim.common_anim_fragment_in;
		public static final int pay_anim_fragment_bottom_in = com.lantalio.paylib.R.anim.pay_anim_fragment_bottom_in;
		public static final int common_anim_fragment_out = com.lantalio.paylib.R.anim.common_anim_fragment_out;
		public static final int common_anim_home_alpha_in = com.lantalio.paylib.R.anim.common_anim_home_alpha_in;
		public static final int common_anim_home_alpha_out = com.lantalio.paylib.R.anim.common_anim_home_alpha_out;
		public static final int common_anim_interpolator_fragment = com.lantalio.paylib.R.anim.common_anim_interpolator_fragment;
		public static final int common_fade_in = com.lantalio.paylib.R.anim.common_fade_in;
		public static final int common_fade_out = com.lantalio.paylib.R.anim.common_fade_out;
		public static final int common_push_down_out = com.lantalio.paylib.R.anim.common_push_down_out;
		public static final int common_push_up_in = com.lantalio.paylib.R.anim.common_push_up_in;

		public static final int toast_enter = com.lantalio.paylib.R.anim.toast_enter;
		public static final int toast_exit = com.lantalio.paylib.R.anim.toast_exit;
	
    }

    public static final class color {
        public static final int pay_color_333333 = com.lantalio.paylib.R.color.pay_color_333333;
        public static final int pay_color_4c9ff0 = com.lantalio.paylib.R.color.pay_color_4c9ff0;
        public static final int pay_color_666666 = com.lantalio.paylib.R.color.pay_color_666666;
        public static final int pay_color_999999 = com.lantalio.paylib.R.color.pay_color_999999;
        public static final int pay_color_bbbbbb = com.lantalio.paylib.R.color.pay_color_bbbbbb;
        public static final int pay_color_efeff4 = com.lantalio.paylib.R.color.pay_color_efeff4;
        public static final int pay_color_f2f4f6 = com.lantalio.paylib.R.color.pay_color_f2f4f6;
        public static final int pay_color_f5f8fb = com.lantalio.paylib.R.color.pay_color_f5f8fb;
        public static final int pay_color_f6f6f8 = com.lantalio.paylib.R.color.pay_color_f6f6f8;
        public static final int pay_color_ffffff = com.lantalio.paylib.R.color.pay_color_ffffff;
    }

    public static final class id {
        public static final int view_comm_h5_title_bottom_shadow = com.lantalio.paylib.R.id.view_comm_h5_title_bottom_shadow;
        public static final int view_comm_h5_title_bottom_line = com.lantalio.paylib.R.id.view_comm_h5_title_bottom_line;
        public static final int tv_pay_qrcode_know_discount_merchant = com.lantalio.paylib.R.id.tv_pay_qrcode_know_discount_merchant;
        public static final int tv_pay_qrcode_discount_tag = com.lantalio.paylib.R.id.tv_pay_qrcode_discount_tag;
        public static final int tv_pay_qr_code_verify_title = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_title;
        public static final int tv_pay_qr_code_verify_remind = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_remind;
        public static final int tv_pay_qr_code_verify_price = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_price;
        public static final int tv_pay_qr_code_verify_merchant = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_merchant;
        public static final int tv_pay_qr_code_verify_forgot_pwd = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_forgot_pwd;
        public static final int tv_pay_qr_code_verify_confirm = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_confirm;
        public static final int tv_pay_qr_code_verify_cancel = com.lantalio.paylib.R.id.tv_pay_qr_code_verify_cancel;
        public static final int svg_pay_qr_code_verify_icon = com.lantalio.paylib.R.id.svg_pay_qr_code_verify_icon;
        public static final int svg_pay_qr_code_verify_close = com.lantalio.paylib.R.id.svg_pay_qr_code_verify_close;
        public static final int promotion_loading_content = com.lantalio.paylib.R.id.promotion_loading_content;
        public static final int pay_qrcode_twocode_iv = com.lantalio.paylib.R.id.pay_qrcode_twocode_iv;
        public static final int pay_qrcode_sms_tip_ll = com.lantalio.paylib.R.id.pay_qrcode_sms_tip_ll;
        public static final int pay_qrcode_sms_send_tv = com.lantalio.paylib.R.id.pay_qrcode_sms_send_tv;
        public static final int pay_qrcode_sms_phone_tv = com.lantalio.paylib.R.id.pay_qrcode_sms_phone_tv;
        public static final int pay_qrcode_page_id = com.lantalio.paylib.R.id.pay_qrcode_page_id;
        public static final int pay_qrcode_card_list_view = com.lantalio.paylib.R.id.pay_qrcode_card_list_view;
        public static final int pay_qrcode_card_list_item_rl = com.lantalio.paylib.R.id.pay_qrcode_card_list_item_rl;
        public static final int pay_qrcode_card_list_back_btn = com.lantalio.paylib.R.id.pay_qrcode_card_list_back_btn;
        public static final int pay_qrcode_bottom_tip = com.lantalio.paylib.R.id.pay_qrcode_bottom_tip;
        public static final int pay_qrcode_barcode_iv = com.lantalio.paylib.R.id.pay_qrcode_barcode_iv;
        public static final int pay_qr_code_password_input_agency = com.lantalio.paylib.R.id.pay_qr_code_password_input_agency;
        public static final int pay_num_mask = com.lantalio.paylib.R.id.pay_num_mask;
        public static final int pay_num_keyboard = com.lantalio.paylib.R.id.pay_num_keyboard;
        public static final int pay_custom_title_tv = com.lantalio.paylib.R.id.pay_custom_title_tv;
        public static final int pay_custom_title_line = com.lantalio.paylib.R.id.pay_custom_title_line;
        public static final int pay_custom_title_close_svg = com.lantalio.paylib.R.id.pay_custom_title_close_svg;
        public static final int pay_custom_title_back_svg = com.lantalio.paylib.R.id.pay_custom_title_back_svg;
        public static final int pay_bank_split_line = com.lantalio.paylib.R.id.pay_bank_split_line;
        public static final int pay_bank_name_title = com.lantalio.paylib.R.id.pay_bank_name_title;
        public static final int pay_bank_card_tag = com.lantalio.paylib.R.id.pay_bank_card_tag;
        public static final int pay_bank_card_icon = com.lantalio.paylib.R.id.pay_bank_card_icon;
        public static final int pay_alert_submit = com.lantalio.paylib.R.id.pay_alert_submit;
        public static final int ll_pay_qr_code_verify_input_container = com.lantalio.paylib.R.id.ll_pay_qr_code_verify_input_container;
        public static final int ll_pay_qr_code_verify_container = com.lantalio.paylib.R.id.ll_pay_qr_code_verify_container;
        public static final int left_title = com.lantalio.paylib.R.id.left_title;
        public static final int left_btn_back_arrow_2 = com.lantalio.paylib.R.id.left_btn_back_arrow_2;
        public static final int left_btn_back_arrow = com.lantalio.paylib.R.id.left_btn_back_arrow;
        public static final int layout_shadow_bg = com.lantalio.paylib.R.id.layout_shadow_bg;
        public static final int iv_pay_qrcode_discount_merchant_logo = com.lantalio.paylib.R.id.iv_pay_qrcode_discount_merchant_logo;
        public static final int ibadge_img_right2 = com.lantalio.paylib.R.id.ibadge_img_right2;
        public static final int h5container_titleview = com.lantalio.paylib.R.id.h5container_titleview;
        public static final int h5_webview_container = com.lantalio.paylib.R.id.h5_webview_container;
        public static final int h5_video_layout = com.lantalio.paylib.R.id.h5_video_layout;
        public static final int h5_main_content = com.lantalio.paylib.R.id.h5_main_content;
        public static final int fl_pay_qrcode_root_remind_close = com.lantalio.paylib.R.id.fl_pay_qrcode_root_remind_close;
        public static final int common_titleview_text = com.lantalio.paylib.R.id.common_titleview_text;
        public static final int common_titleview_imageView = com.lantalio.paylib.R.id.common_titleview_imageView;
        public static final int common_titleview_btn_left = com.lantalio.paylib.R.id.common_titleview_btn_left;
        public static final int common_right_navbar_textview2 = com.lantalio.paylib.R.id.common_right_navbar_textview2;
        public static final int common_right_navbar_textview1 = com.lantalio.paylib.R.id.common_right_navbar_textview1;
        public static final int common_keyboard_rootview = com.lantalio.paylib.R.id.common_keyboard_rootview;
        public static final int ctrip_status_bar_view = com.lantalio.paylib.R.id.ctrip_status_bar_view;
        public static final int titel_text = com.lantalio.paylib.R.id.titel_text;
        public static final int content_text = com.lantalio.paylib.R.id.content_text;
        public static final int single_btn = com.lantalio.paylib.R.id.single_btn;
        public static final int subContent_text = com.lantalio.paylib.R.id.subContent_text;
        public static final int lef_btn = com.lantalio.paylib.R.id.lef_btn;
        public static final int right_btn = com.lantalio.paylib.R.id.right_btn;
        public static final int process_main_layout = com.lantalio.paylib.R.id.process_main_layout;
        public static final int tip = com.lantalio.paylib.R.id.tip;
        public static final int btn_cancel = com.lantalio.paylib.R.id.btn_cancel;
    }

    public static final class layout {
        public static final int pay_qrcode_security_verify_dialog_layout = com.lantalio.paylib.R.layout.pay_qrcode_security_verify_dialog_layout;
        public static final int pay_qrcode_layout_qrcode_root_remind = com.lantalio.paylib.R.layout.pay_qrcode_layout_qrcode_root_remind;
        public static final int pay_qrcode_layout_qrcode_bottom_layout = com.lantalio.paylib.R.layout.pay_qrcode_layout_qrcode_bottom_layout;
        public static final int pay_qrcode_image_layout = com.lantalio.paylib.R.layout.pay_qrcode_image_layout;
        public static final int pay_qrcode_discount_banner_layout = com.lantalio.paylib.R.layout.pay_qrcode_discount_banner_layout;
        public static final int pay_qrcode_card_list_layout = com.lantalio.paylib.R.layout.pay_qrcode_card_list_layout;
        public static final int pay_qrcode_alert_ayout = com.lantalio.paylib.R.layout.pay_qrcode_alert_ayout;
        public static final int pay_password_keyboard_layout = com.lantalio.paylib.R.layout.pay_password_keyboard_layout;
        public static final int pay_custom_title_layout = com.lantalio.paylib.R.layout.pay_custom_title_layout;
        public static final int pay_bank_card_item_layout = com.lantalio.paylib.R.layout.pay_bank_card_item_layout;
        public static final int common_list_view_loading_indicator = com.lantalio.paylib.R.layout.common_list_view_loading_indicator;
        public static final int common_keyboardview_layout = com.lantalio.paylib.R.layout.common_keyboardview_layout;
        public static final int common_acitvity_h5container_layout = com.lantalio.paylib.R.layout.common_acitvity_h5container_layout;
        public static final int common_dialog_error_layout = com.lantalio.paylib.R.layout.common_dialog_error_layout;
        public static final int common_dialog_excute_layout = com.lantalio.paylib.R.layout.common_dialog_excute_layout;
        public static final int common_process_load_data_layout_v2 = com.lantalio.paylib.R.layout.common_process_load_data_layout_v2;
    }

    public static final class string {
        public static final int payment_without_pwd_opened = com.lantalio.paylib.R.string.payment_without_pwd_opened;
        public static final int payment_without_pwd_not_now_opt = com.lantalio.paylib.R.string.payment_without_pwd_not_now_opt;
        public static final int payment_without_pwd_closed = com.lantalio.paylib.R.string.payment_without_pwd_closed;
        public static final int payment_without_pwd_close_opt = com.lantalio.paylib.R.string.payment_without_pwd_close_opt;
        public static final int pay_verify_sign_failed = com.lantalio.paylib.R.string.pay_verify_sign_failed;
        public static final int pay_rmb = com.lantalio.paylib.R.string.pay_rmb;
        public static final int pay_retry = com.lantalio.paylib.R.string.pay_retry;
        public static final int pay_qrcode_title_sms_code = com.lantalio.paylib.R.string.pay_qrcode_title_sms_code;
        public static final int pay_qrcode_title_open_qr_code = com.lantalio.paylib.R.string.pay_qrcode_title_open_qr_code;
        public static final int pay_qrcode_title_fingerprint = com.lantalio.paylib.R.string.pay_qrcode_title_fingerprint;
        public static final int pay_qrcode_title = com.lantalio.paylib.R.string.pay_qrcode_title;
        public static final int pay_qrcode_tip_two = com.lantalio.paylib.R.string.pay_qrcode_tip_two;
        public static final int pay_qrcode_tip_one = com.lantalio.paylib.R.string.pay_qrcode_tip_one;
        public static final int pay_qrcode_stop_use = com.lantalio.paylib.R.string.pay_qrcode_stop_use;
        public static final int pay_qrcode_stop_tip = com.lantalio.paylib.R.string.pay_qrcode_stop_tip;
        public static final int pay_qrcode_stop_continue = com.lantalio.paylib.R.string.pay_qrcode_stop_continue;
        public static final int pay_qrcode_statement_server_union_pay = com.lantalio.paylib.R.string.pay_qrcode_statement_server_union_pay;
        public static final int pay_qrcode_sms_tip = com.lantalio.paylib.R.string.pay_qrcode_sms_tip;
        public static final int pay_qrcode_sms_send = com.lantalio.paylib.R.string.pay_qrcode_sms_send;
        public static final int pay_qrcode_screen_shot_tip = com.lantalio.paylib.R.string.pay_qrcode_screen_shot_tip;
        public static final int pay_qrcode_risk_tip = com.lantalio.paylib.R.string.pay_qrcode_risk_tip;
        public static final int pay_qrcode_remind_security_verification = com.lantalio.paylib.R.string.pay_qrcode_remind_security_verification;
        public static final int pay_qrcode_remind_need_to_verify_password = com.lantalio.paylib.R.string.pay_qrcode_remind_need_to_verify_password;
        public static final int pay_qrcode_refresh_btn = com.lantalio.paylib.R.string.pay_qrcode_refresh_btn;
        public static final int pay_qrcode_leave_tip = com.lantalio.paylib.R.string.pay_qrcode_leave_tip;
        public static final int pay_qrcode_invalid_title = com.lantalio.paylib.R.string.pay_qrcode_invalid_title;
        public static final int pay_qrcode_invalid_content = com.lantalio.paylib.R.string.pay_qrcode_invalid_content;
        public static final int pay_qrcode_give_up = com.lantalio.paylib.R.string.pay_qrcode_give_up;
        public static final int pay_qrcode_continue_pay = com.lantalio.paylib.R.string.pay_qrcode_continue_pay;
        public static final int pay_qrcode_confirm_fingerprint_verification = com.lantalio.paylib.R.string.pay_qrcode_confirm_fingerprint_verification;
        public static final int pay_qrcode_confirm_fingerprint = com.lantalio.paylib.R.string.pay_qrcode_confirm_fingerprint;
        public static final int pay_qrcode_change = com.lantalio.paylib.R.string.pay_qrcode_change;
        public static final int pay_qrcode_card_expired_title = com.lantalio.paylib.R.string.pay_qrcode_card_expired_title;
        public static final int pay_qrcode_card_expired_change = com.lantalio.paylib.R.string.pay_qrcode_card_expired_change;
        public static final int pay_qrcode_card_expired_bind = com.lantalio.paylib.R.string.pay_qrcode_card_expired_bind;
        public static final int pay_payment_immediately = com.lantalio.paylib.R.string.pay_payment_immediately;
        public static final int pay_network_retry = com.lantalio.paylib.R.string.pay_network_retry;
        public static final int pay_foundation_network_unavailable = com.lantalio.paylib.R.string.pay_foundation_network_unavailable;
        public static final int pay_fast_pay_bind_card = com.lantalio.paylib.R.string.pay_fast_pay_bind_card;
        public static final int pay_ctrip_pay_password = com.lantalio.paylib.R.string.pay_ctrip_pay_password;
        public static final int notification_error_ssl_cert_invalid = com.lantalio.paylib.R.string.notification_error_ssl_cert_invalid;
        public static final int confirm = com.lantalio.paylib.R.string.confirm;
        public static final int close_payment_without_pwd_des = com.lantalio.paylib.R.string.close_payment_without_pwd_des;
        public static final int close_payment_without_pwd = com.lantalio.paylib.R.string.close_payment_without_pwd;
        public static final int pay_qrcode_login_status_invalid = com.lantalio.paylib.R.string.pay_qrcode_login_status_invalid;
        public static final int pay_yes_i_know = com.lantalio.paylib.R.string.pay_yes_i_know;
        public static final int pay_ok = com.lantalio.paylib.R.string.pay_ok;
        public static final int pay_cancel = com.lantalio.paylib.R.string.pay_cancel;
    }

    public static final class drawable {
        public static final int pay_qrcode_tip_bank_bg = com.lantalio.paylib.R.drawable.pay_qrcode_tip_bank_bg;
        public static final int pay_qrcode_tip = com.lantalio.paylib.R.drawable.pay_qrcode_tip;
        public static final int pay_qrcode_sms_code_input_bg = com.lantalio.paylib.R.drawable.pay_qrcode_sms_code_input_bg;
        public static final int pay_qrcode_remind_bg_corner_gray = com.lantalio.paylib.R.drawable.pay_qrcode_remind_bg_corner_gray;
        public static final int pay_qrcode_pay_type_item_bg = com.lantalio.paylib.R.drawable.pay_qrcode_pay_type_item_bg;
        public static final int pay_qrcode_bg_shape = com.lantalio.paylib.R.drawable.pay_qrcode_bg_shape;
        public static final int pay_qrcode_bank_card_icon_flash_travel = com.lantalio.paylib.R.drawable.pay_qrcode_bank_card_icon_flash_travel;
        public static final int pay_icon_union_pay_logo = com.lantalio.paylib.R.drawable.pay_icon_union_pay_logo;
        public static final int pay_ico_bank_default = com.lantalio.paylib.R.drawable.pay_ico_bank_default;
        public static final int pay_circle_solid = com.lantalio.paylib.R.drawable.pay_circle_solid;
        public static final int pay_circle_hollow = com.lantalio.paylib.R.drawable.pay_circle_hollow;
        public static final int common_delete_keyboard_key = com.lantalio.paylib.R.drawable.common_delete_keyboard_key;
        public static final int common_btn_title_left_bg_selector = com.lantalio.paylib.R.drawable.common_btn_title_left_bg_selector;
        public static final int pay_qrcode_union_pay_within_qrcode_icon = com.lantalio.paylib.R.drawable.pay_qrcode_union_pay_within_qrcode_icon;
        public static final int common_btn_dialog_selector = com.lantalio.paylib.R.drawable.common_btn_dialog_selector;
    }

    public static final class dimen {
        public static final int pay_password_keyboard_line_size = com.lantalio.paylib.R.dimen.pay_password_keyboard_line_size;
        public static final int pay_password_keyboard_key_height = com.lantalio.paylib.R.dimen.pay_password_keyboard_key_height;
        public static final int pay_dimens_408dp = com.lantalio.paylib.R.dimen.pay_dimens_408dp;
        public static final int pay_dimen_5dp = com.lantalio.paylib.R.dimen.pay_dimen_5dp;
        public static final int pay_dimen_50dp = com.lantalio.paylib.R.dimen.pay_dimen_50dp;
        public static final int pay_dimen_4dp = com.lantalio.paylib.R.dimen.pay_dimen_4dp;
        public static final int pay_dimen_40dp = com.lantalio.paylib.R.dimen.pay_dimen_40dp;
        public static final int pay_dimen_345dp = com.lantalio.paylib.R.dimen.pay_dimen_345dp;
        public static final int pay_dimen_320dp = com.lantalio.paylib.R.dimen.pay_dimen_320dp;
        public static final int pay_dimen_26dp = com.lantalio.paylib.R.dimen.pay_dimen_26dp;
        public static final int pay_dimen_25dp = com.lantalio.paylib.R.dimen.pay_dimen_25dp;
        public static final int pay_dimen_20dp = com.lantalio.paylib.R.dimen.pay_dimen_20dp;
        public static final int pay_dimen_15dp = com.lantalio.paylib.R.dimen.pay_dimen_15dp;
        public static final int pay_dimen_12dp = com.lantalio.paylib.R.dimen.pay_dimen_12dp;
        public static final int pay_dimen_10dp = com.lantalio.paylib.R.dimen.pay_dimen_10dp;
        public static final int pay_dimen_80dp = com.lantalio.paylib.R.dimen.pay_dimen_80dp;
        public static final int pay_dimen_315dp = com.lantalio.paylib.R.dimen.pay_dimen_315dp;
    }

    public static final class raw {
        public static final int pay_quick_left_arrow = com.lantalio.paylib.R.raw.pay_quick_left_arrow;
        public static final int pay_more_menu_svg = com.lantalio.paylib.R.raw.pay_more_menu_svg;
        public static final int pay_add_card_icon = com.lantalio.paylib.R.raw.pay_add_card_icon;
        public static final int ctrip_root = com.lantalio.paylib.R.raw.ctrip_root;
    }
}
