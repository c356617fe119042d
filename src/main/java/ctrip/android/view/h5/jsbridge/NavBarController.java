/*
 * Drives the native title bar of a web page from JavaScript bridge calls. refresh parses a JSON
 * message into NavItem descriptors for the left, center and right slots and applies them on the
 * handler thread. The other bridge methods change the status bar and whether the bar is shown.
 * Each item that a slot shows is stored in a slot field, and navClickListener maps a tapped view
 * back to that item's tag and reports it to the page through sendCallback. Views are looked up
 * lazily from the host fragment's layout by bindViews, which refresh runs before it touches any of
 * them.
 */
package ctrip.android.view.h5.jsbridge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.TitleSpanBuilder;
import ctrip.android.pay.R;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.pay.base.helper.StatusBarUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.TitleBarStyle;
import ctrip.foundation.AppContext;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavBarController extends JsBridgeBase{

	public static String TAG = "NavBar_a";
	
	/**
	 * Left-slot views, looked up by bindViews; showCloseButton can also fill leftButton and
	 * leftTitle itself.
	 */
	protected ImageView leftButton;
	protected TextView leftTitle;
	protected ImageView leftBackArrow;
	
	/**
	 * Finds the tapped slot by comparing the view's identity with the stored view fields, then
	 * takes the tag of the item bound to that slot. A slot with no item, or a view that matches
	 * none of the fields, leaves tag null. The title text only matches while hostFragment exists.
	 */
	protected View.OnClickListener navClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = null;
			NavItem param = null;
			if (v == rightIcon1) {
				if (rightIconItem1 != null) {
					tag = rightIconItem1.tagName;
					param = rightIconItem1;
				}
			}
			else if (v == rightIcon2) {
				if (rightIconItem2 != null) {
					tag = rightIconItem2.tagName;
					param = rightIconItem2;
				}
			}
			else if (v == rightText1) {
				if (rightTextItem1 != null) {
					tag = rightTextItem1.tagName;
					param = rightTextItem1;
				}
			}
			else if (v == rightText2) {
				if (rightTextItem2 != null) {
					tag = rightTextItem2.tagName;
					param = rightTextItem2;
				}
			}
			else if (v == titleIcon || (hostFragment != null && v == hostFragment.titleText)) {
				if (centerItem != null) {
					tag = centerItem.tagName;
					param = centerItem;
				}
			}
			else if (v == leftButton) {
				if (leftItem != null) {
					tag = leftItem.tagName;
					param = leftItem;
				}
			}
			// In normal mode a "back" tag becomes a synthetic back key press on the hosting
			// activity, so back follows the activity's own key handling and never reaches the
			// page. This happens only when the activity is the base activity type checked here.
			// Any other tag, null included, is sent as the callback name itself.
			if (!isHyPlugin) {
				if("back".equalsIgnoreCase(tag)){
					if(hostFragment!=null&&hostFragment.getActivity() instanceof CtripBaseActivity){
						KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
						((CtripBaseActivity) hostFragment.getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
					}
				}else{
					sendCallback(tag, null);
				}
			}else{
				// In plugin mode every tap goes to one fixed callback name. The tag is wrapped in
				// a JSON object so the page dispatches on "tagname". Putting a null value removes
				// the key in org.json, so "param" never appears, and a null tag leaves the object
				// empty.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tagname", tag);
					jsonObject.put("param", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback("c_global_onNavigatorClick", jsonObject);
			}
		}
	};
	
	/**
	 * Looks the name up as a drawable in the application package through Resources.getIdentifier,
	 * which returns 0 when no such drawable exists; an empty name returns -1 instead. Callers
	 * treat any value of 0 or below as no icon.
	 */
	public static int getDrawableId(String iconName){
		if(StringUtils2.isEmptyString(iconName)){
			return -1;
		}
		Context context = AppContext.getContext();
		return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
	}
	/**
	 * Delegates to TitleSpanBuilder, which takes colors and sizes from the attrs keys. Without a
	 * context it returns an empty builder, so the title ends up blank.
	 */
	private SpannableStringBuilder buildTitleSpannable(String title,String subTitle,Map<String, Integer> attrs){
		return context != null ? new TitleSpanBuilder(context).buildTitleSpan(title, subTitle, attrs) : new SpannableStringBuilder("");
	}
	Map<Integer, Boolean> visibilityMap = new HashMap<Integer, Boolean>();
	
	/**
	 * Turns a color sent by the page into a text color that suits the current bar style. An empty
	 * color gives "", and a non-empty color with no style also gives "", so callers fall back to
	 * the style colors. A color equal to the bar background after parsing is kept as it is.
	 * Otherwise the blue bar forces white, while the gray and white bars keep "#099dfe" and
	 * replace any other color with "#333333". Any other style gives "". Example: "#ff0000" on the
	 * white bar becomes "#333333".
	 */
	private static String resolveTitleColor(TitleBarStyle titleBarStyle, String color) {
		String textColor = "";
		if (StringUtils2.isNullOrEmpty(color)) {
			textColor = "";
		}else {
			if (titleBarStyle == null) {
				return "";
			}
			if (titleBarStyle.getBackgroundColor() == parseColor(color)) {
				return color;
			}
			if (titleBarStyle == TitleBarStyle.BLUE_TITLE_BAR) {
				textColor = "#ffffff";
			}
			else if (titleBarStyle == TitleBarStyle.GRAY_TITLE_BAR) {
				textColor = StringUtils2.equalsNullSafe(color, "#099dfe") ? color : "#333333";
			}
			else if (titleBarStyle == TitleBarStyle.WHITE_TITLE_BAR) {
				textColor = StringUtils2.equalsNullSafe(color, "#099dfe") ? color : "#333333";
			}
		}
		return textColor;
	}
	/**
	 * Builds one NavItem per array entry, reading each key with an opt default so that missing
	 * keys give "", false or 0. A null or empty array returns null rather than an empty list, so
	 * every caller must null-check. If an entry is not an object, getJSONObject throws, the loop
	 * stops, and only the items parsed before it are returned.
	 */
	public static ArrayList<NavItem> parseNavItems(JSONArray array, TitleBarStyle titleBarStyle){
		if (array == null || array.length() == 0) {
			return null;
		}
		ArrayList<NavItem> result = new ArrayList<NavBarController.NavItem>();
		JSONObject object;
		try {
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				NavItem item = new NavItem();
				item.disabled = object.optBoolean("isDisable", false);
				item.imagePath = object.optString("imagePath", "");
				item.pressedImagePath = object.optString("pressedImagePath", "");
				item.tagName = object.optString("tagname", "");
				item.text = object.optString("value", "");
				item.badgeNumber = object.optInt("badgeNumber");
				item.pageId = object.optString("pageId", "");
				item.businessCode = object.optString("businessCode", "");
				item.httpImageUrl = object.optString("httpImageUrl","");
				// The color is resolved against the style passed in at parse time; items already
				// parsed keep that resolved string if the style changes later.
				item.color = resolveTitleColor(titleBarStyle, object.optString("color", ""));
				item.highlightColor = object.optString("highlightColor", "");
				String iconName = object.optString("a_icon", "");
				// The short alias is rewritten to the prefixed resource name; any other a_icon
				// value is looked up exactly as given.
				if ("icon_arrowx".equalsIgnoreCase(iconName)) {
					iconName = "common_icon_arrowx";
				}
				item.iconResId = getDrawableId(iconName);
				// Runs after the a_icon lookup, so a recognized tag replaces any icon named by
				// a_icon, and an unrecognized tag keeps it.
				resolveIconForTag(item);
				result.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * INVISIBLE keeps the view's layout space, unlike hideView's GONE, so the right slots keep
	 * their positions while empty.
	 */
	private void makeInvisible(View v){
		if(v != null){
			v.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Maps known tags, ignoring case, to built-in drawable names. For example, the tag "Share"
	 * gives common_icon_hybrid_share. An empty or unknown tag leaves the item's icon ids
	 * untouched.
	 */
	public static void resolveIconForTag(NavItem param){
		String tag = param.tagName;
		if(StringUtils2.isEmptyString(tag)){
			return;
		}
		String iconName = "";
		String iconNamePressed = "";
		if(tag.equalsIgnoreCase("call") || tag.equalsIgnoreCase("phone")){
			iconName = "common_icon_phone";
		}else if(tag.equalsIgnoreCase("call_text") || tag.equalsIgnoreCase("phone_text")){
			iconName = "common_icon_phone_text";
		}else if(tag.equalsIgnoreCase("home")){
			iconName = "common_icon_home";
		}else if(tag.equalsIgnoreCase("home_text")){
			iconName = "common_icon_home_text";			
		}else if(tag.equalsIgnoreCase("favorited")){
			iconName = "common_icon_hybrid_favorite";
		}else if(tag.equalsIgnoreCase("favorited_text")){
			iconName = "common_icon_hybrid_favorite_text";
		}else if(tag.equalsIgnoreCase("favorite")){
			iconName = "common_icon_hybrid_unfavorite";
		}else if(tag.equalsIgnoreCase("favorite_text")){
			iconName = "common_icon_hybrid_unfavorite_text";
		}else if(tag.equalsIgnoreCase("share")){
			iconName = "common_icon_hybrid_share";
		}else if(tag.equalsIgnoreCase("share_text")){
			iconName = "common_icon_hybrid_share_text";
		}else if(tag.equalsIgnoreCase("customer_service")){
			iconName = "common_icon_customer_service";
		}else if(tag.equalsIgnoreCase("customer_service_text")){
			iconName = "common_icon_customer_service_text";
		}else if(tag.equalsIgnoreCase("more_my_order")){
			iconName = "common_ico_sidebar_order";
		}else if(tag.equalsIgnoreCase("more_message_center")){
			iconName = "common_ico_sidebar_message";
		}else if(tag.equalsIgnoreCase("more_home")){
			iconName = "common_ico_sidebar_home";
		}else if(tag.equalsIgnoreCase("more_my_favorite")){
			iconName = "common_ico_sidebar_favourite";
		}else if(tag.equalsIgnoreCase("more")){
			iconName = "common_iconmorenormal";
		}else if(tag.equalsIgnoreCase("more_text")){
			iconName = "common_iconmorenormal_text";
		}else if(tag.equalsIgnoreCase("search")){
			iconName = "common_iconzoomnormal";
		}else if(tag.equalsIgnoreCase("search_text")){
			iconName = "common_iconzoomnormal_text";
		}else if(tag.equalsIgnoreCase("more_share")){
			iconName = "common_ico_sidebar_share";
		}else if(tag.equalsIgnoreCase("more_phone")){
			iconName = "common_ico_sidebar_contact";
		}else if(tag.equalsIgnoreCase("back")){
			iconName = "common_btn_back_arrow";
		}else if(tag.equalsIgnoreCase("city_location")){
			iconName = "change_salecity";
		}
		// The id is overwritten only when a tag matched, so a miss does not wipe out an icon found
		// through a_icon.
		if(!StringUtils2.isEmptyString(iconName)){
			param.iconResId = getDrawableId(iconName);
		}
		if(!StringUtils2.isEmptyString(iconNamePressed)){
			param.pressedIconResId = getDrawableId(iconNamePressed);
		}
	}
	
	//image tint 
	private void applyTintedIcon(NavItem param, Drawable iconDrawable, ImageView imageView){
		// Tints with MULTIPLY using the item's color. It falls back to the style's accent color
		// when the item has no color or the color fails to parse, since parseColor then gives 0. A
		// null item is replaced by an empty one so this fallback still applies. Without a host
		// fragment no filter is set and the drawable keeps its own colors.
		int color = 0;
		if(param == null){
			param = new NavItem();
		}
		if(!StringUtils2.isNullOrEmpty(param.color)){
			color = parseColor(param.color);
		}
		if(hostFragment != null){
			if(color == 0){
				color = hostFragment.getTitleBarStyle().getAccentColor();
			}
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
			iconDrawable.setColorFilter(colorFilter);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(iconDrawable);
	}
	
	/**
	 * Chooses the title font size from the measured text width. The limit is the screen width less
	 * 70dp on each side: if 70dp comes to 210px on a 1080px screen, the limit is 660px. Text at
	 * least that wide drops to 14dp; shorter text gets 18dp. A null title changes nothing.
	 */
	private void setCenterTitle(CharSequence title){
		if (title == null) {
			return;
		}
		TextView tiText = null;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int maxWith = displayMetrics.widthPixels - DensityUtil2.dipToPixels(displayMetrics, 70.0F) * 2;
		if (hostFragment != null) {
			tiText = hostFragment.titleText;
		}
		// Measurement uses the view's current paint, so the size set by an earlier call affects
		// the result.
		boolean textOver = isTextOverflow(title.toString(), tiText, maxWith);
		tiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textOver ? 14.0F : 18.0F);
		tiText.setGravity(Gravity.CENTER);
		tiText.setText(title);
		if (hostFragment != null) {
			tiText.setTextColor(hostFragment.getTitleBarStyle().getTitleTextColor());			
		}
	}
	
	/**
	 * Removes entries tagged exactly "more_home" or "more_message_center", and any disabled entry.
	 * The tag match here is case-sensitive, unlike the tag lookups elsewhere. Removal goes through
	 * the iterator, so the list can be edited in place while it is walked.
	 */
	private void removeHiddenMenuItems(ArrayList<NavItem> items, boolean isHome, NavItem itemMore) {
		if (items != null) {
			Iterator<NavItem> it = items.iterator();
			while (it.hasNext()) {
				NavItem param = it.next();
				if ("more_home".equals(param.tagName) || "more_message_center".equals(param.tagName)
					|| param.disabled
					) {
					it.remove();
				}
			}
		}
	}
	
	/**
	 * Returns false without touching the view when no icon id is known; callers then fall back to
	 * text. Otherwise it shows the view and wraps the icon in a StateListDrawable, adding a
	 * pressed drawable as well when one is set.
	 */
	private boolean bindIcon(NavItem param, final ImageView imageView){
		if (param == null || imageView == null || param.iconResId <= 0) {
			return false;
		}
		imageView.setVisibility(View.VISIBLE);
		StateListDrawable stateListDrawable = new StateListDrawable();
		BitmapDrawable resIconPressed = null;
		if (param.pressedIconResId > 0) {
			resIconPressed = (BitmapDrawable) context.getResources().getDrawable(param.pressedIconResId);
		}
		// The pressed state must be added before the empty state set: StateListDrawable uses the
		// first entry that matches, and the empty set matches every state.
		if(resIconPressed != null){
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed},resIconPressed);
		}
		stateListDrawable.addState(new int[]{}, context.getResources().getDrawable(param.iconResId));
		applyTintedIcon(param,stateListDrawable,imageView);
		return true;
	}
	
	//判断textview里面的文字是否超过TextView的宽度
	private boolean isTextOverflow(String text, TextView view, int maxWidth){
		// The width is cut to an int before the comparison, and a width equal to maxWidth counts
		// as overflow.
		Paint tpaint = view.getPaint();
		int textWidth = (int) tpaint.measureText(text.toString());
		return textWidth >= maxWidth;
	}
	
	/**
	 * GONE gives up the view's layout space, unlike the INVISIBLE used by makeInvisible.
	 */
	private void hideView(View v){
		if(v != null){
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Plain descriptor filled by parseNavItems. An icon id of 0 or below means no icon. position
	 * starts at -1 and is not set by the parsing here.
	 */
	public static class NavItem{
		public int iconResId;
		public int pressedIconResId;
		public String imagePath;
		public String pressedImagePath;
		public int badgeNumber;
		public String tagName;
		public String text;
		public int position = -1;
		public boolean disabled;
		public String pageId;
		public String businessCode;
		public String httpImageUrl;
		public String color;
		public String highlightColor;
	}
	/**
	 * Items currently shown by each slot. refresh clears them first, and each one is set only when
	 * its slot actually shows the item, so navClickListener finds null for empty slots. leftItem
	 * is not reset by refresh, and it keeps its old item when the left array parses to nothing.
	 */
	public NavItem rightTextItem1 = null;
	public NavItem rightTextItem2 = null;
	public NavItem rightIconItem1 = null;
	public NavItem rightIconItem2 = null;
	public NavItem centerItem = null;
	private NavItem leftItem = null;
	
	//view指针
	public ImageView titleIcon;
	public TextView rightText1;
	public TextView rightText2;
	public ImageView rightIcon1;
	public ImageView rightIcon2;
	/**
	 * Indexed like the right items list, so index 1 pairs with the second right slot.
	 */
	protected TextView[] badgeViews;
	/**
	 * Set again by every refresh and read by navClickListener, so the click callback format
	 * follows the latest refresh.
	 */
	private Boolean isHyPlugin = false;

	/**
	 * Called by the page on a bridge thread. It parses the message right away, posts all view work
	 * to handler, and sends the reply callback straight after posting, so the reply can reach the
	 * page before the bar is redrawn. Once the activity is finishing it returns early and sends no
	 * reply.
	 */
	@JavascriptInterface
	public void refresh(String message) {
		debugLog(message);
		if (hostActivity != null && hostActivity.isFinishing()) {
			return;
		}
		final MessageParser parser = new MessageParser(message);
		final JSONObject json = parser.getJsonObject();
		// Only the string "true" turns on plugin mode. A JSON boolean true also works, because
		// optString turns it into "true".
		isHyPlugin = (json.optString("isHyPlugin").equals("true")) ? true : false;
		if (hostFragment != null) {
			hostFragment.isLoaded = true;
		}
		
		handler.post(new Runnable() {
			public void run() {
				// Must come first: the view fields start null and are only looked up there. Any
				// exception in the steps below is caught and printed, so a failure part way
				// through leaves the bar partly updated.
				bindViews();
			    try{
			    	//重置所有右菜单
			    	centerItem = null;
			        // Clearing the items and hiding the right views makes each refresh replace the
			        // whole right side and center; anything the page does not send again
			        // disappears.
			        rightTextItem1 = null;
			        rightTextItem2 = null;
			        rightIconItem1 = null;
			        rightIconItem2 = null;
			    
			        makeInvisible(rightIcon1);
			        makeInvisible(rightIcon2);
			        makeInvisible(rightText1);
			        makeInvisible(rightText2);
			        
			        hideView(titleIcon);
			        titleIcon.setOnClickListener(null);
			        if (hostFragment != null) {
			        	hostFragment.titleText.setOnClickListener(null);
			        }
			        
			        // Applied before any items are parsed, because the parsing below reads the
			        // fragment's current title bar style.
			        String navBarStyle = json.optString("navBarStyle");
			        if (!StringUtils2.isNullOrEmpty(navBarStyle)) {
			        	if(hostFragment != null){
			        		hostFragment.setTitleBarStyle(navBarStyle, true);
			        	}
			        }
			        
			        boolean showLine = json.optBoolean("showLine", true);
			        boolean showShadow = json.optBoolean("showShadow", true);
			        String shadowColor = json.optString("shadowBackground");
			        
			        // A missing or invalid shadowBackground parses to 0.
			        int shadowColorInt = parseColor(shadowColor);
			        if(hostFragment != null){
			        	hostFragment.setTitleBarVisible(showLine,showShadow,shadowColorInt);
			        }
			        // Center content, in order of precedence: the first centerButtons entry, which
			        // is clickable; else two or more centerSegments, which only hide the plain
			        // title; else the center array.
			        JSONArray centerButtonArray = json.optJSONArray("centerButtons");
			        ArrayList<NavItem> centerButtonOptions = parseNavItems(centerButtonArray);
			        if (centerButtonOptions != null && centerButtonOptions.size() > 0) {
						updateCenterItem(centerButtonOptions.get(0));
					}else {
						JSONArray centerArray = json.optJSONArray("center");
						JSONArray centerSegmentArray = json.optJSONArray("centerSegments");
						ArrayList<NavItem> centerSegments = parseNavItems(centerSegmentArray);
						if(centerSegments != null && centerSegments.size() >= 2 ){
							ArrayList<String> titles = new ArrayList<String>();
					        ArrayList<String> tags = new ArrayList<String>();
					        for(int i =0 ;i<centerSegments.size();i++){
					        	titles.add(centerSegments.get(i).text);
					        	tags.add(centerSegments.get(i).tagName);
					        }
					        if (hostFragment != null) {
					        	hostFragment.titleText.setVisibility(View.INVISIBLE);
					        }
						}else if (centerArray != null) {
							int centerLen = centerArray.length();
							JSONObject centerObj = centerArray.optJSONObject(0);
							if (centerObj != null) {
								String title = centerObj.optString("value", "");
								// A single center entry gives a plain title. With more entries,
								// the second is used only when it is tagged "subtitle". For
								// example, [{"value":"A"},{"tagname":"subtitle","value":"B"}]
								// gives a two-line title; any other second tag leaves the title as
								// it was.
								if (centerLen == 1) {
									setCenterTitle(title);
									if (hostFragment != null) {
										hostFragment.titleText.setVisibility(View.VISIBLE);
									}
								} else if (centerLen > 1){
									JSONObject subTitleObj = centerArray.optJSONObject(1);
									if ("subtitle".equalsIgnoreCase(subTitleObj.optString("tagname", ""))) {
										String subTitle = subTitleObj.optString("value", "");
										setTitleAndSubtitle(title, subTitle);
										if (hostFragment != null) {
											hostFragment.titleText.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
					}
			        // Resets the base text color to the style's title color, whichever center
			        // branch ran.
			        if (hostFragment != null) {
			        	hostFragment.titleText.setTextColor(hostFragment.getTitleBarStyle().getTitleTextColor());
					}
			        
			        JSONArray rightArray = json.optJSONArray("right");
			        ArrayList<NavItem> right = parseNavItems(rightArray);
			        // Only the first two right items are kept; with three items, the third is
			        // dropped.
			        if(right != null && right.size() > 2) {
					        right = new ArrayList<NavBarController.NavItem>(right.subList(0, 2));
					}
			        NavItem itemMore = null;
			        //有“更多菜单”
			        boolean hasMoreItem = false;
			        // When a "more" tag is found, itemMore is that item; otherwise it ends as the
			        // last right item.
			        if(right != null){
			        	for(int i=0;i<right.size();i++){
			        		itemMore = right.get(i);
			        		if(itemMore != null && !StringUtils2.isEmptyString(itemMore.tagName)){
			        			if(itemMore.tagName.equalsIgnoreCase("more")){
			        				hasMoreItem = true;
			        				break;
			        			}
			        		}
			        	}
			        }
			        updateRightItems(right);
			        // moreMenus is parsed only when a "more" item exists. isShowMoreHome becomes
			        // false when the first "more_home" entry is disabled.
			        if(hasMoreItem){
			        	JSONArray moreItemsArray = json.optJSONArray("moreMenus");
			        	ArrayList<NavItem> menus = parseNavItems(moreItemsArray);
				    	boolean isShowMoreHome = true;
				    	if (menus != null) {
							for (int i = 0; i < menus.size(); i++) {
								NavItem param = menus.get(i);
								if (param != null) {
									if ("more_home".equalsIgnoreCase(param.tagName)) {
										isShowMoreHome = !param.disabled;
										break;
									}
								}
							}
						}
						removeHiddenMenuItems(menus, isShowMoreHome, itemMore);
			        }
			        
			        
			        // A missing left array defaults to a single back item, so the bar keeps a back
			        // action. An explicit empty array parses to null and leaves the left slot as
			        // it was.
			        JSONArray leftArray = json.optJSONArray("left");
			        ArrayList<NavItem> lefts = null;
			        if (leftArray == null) {
			        	lefts = new ArrayList<NavBarController.NavItem>();
			        	NavItem param = new NavItem();
			        	param.tagName = "back";
			        	lefts.add(param);
			        }else {
			        	lefts = parseNavItems(leftArray); 
			        }
			        updateLeftItems(lefts);
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}
		});
		sendCallback(parser.getCallbackTagName(), null);
	}
	  
	/**
	 * Only the first item is used. A "back" item shows the left button through applyLeftIcon
	 * without attaching navClickListener here. Any other item attaches navClickListener and tries
	 * an icon first. If there is no icon but there is text, the text is shown in the style's
	 * button color and the back arrow is hidden. With neither icon nor text, nothing more changes.
	 */
	private void updateLeftItems(ArrayList<NavItem> items){
		if (items == null || items.size() == 0) {
			return;
		}
		NavItem param = items.get(0);
		leftItem = param;
		if("back".equalsIgnoreCase(param.tagName)){
			applyLeftIcon(param);
		}else{
			leftButton.setOnClickListener(navClickListener);
			if(!bindIcon(param,leftButton)){
				if(!TextUtils.isEmpty(param.text)){
					leftTitle.setText(param.text);
					if (hostFragment != null) {
						leftTitle.setTextColor(hostFragment.getTitleBarStyle().getButtonTextColor());
					}
					leftBackArrow.setVisibility(View.GONE);
					leftButton.setImageResource(R.drawable.common_btn_title_left_bg_selector);
				}
				// Returns before the clearing step below, so the text just set stays.
				return;
			}else{
				leftBackArrow.setVisibility(View.GONE);
			}
		}
		leftTitle.setText("");
	}

	/**
	 * Shows the left button. The background selector image is set only when the item's color
	 * parses to exactly the bar background color; an empty color parses to 0, so it matches only a
	 * background of 0.
	 */
	private void applyLeftIcon(NavItem param) {
		if (hostFragment == null ) {
			return;
		}
		if (param != null) {
			StringUtils2.equalsNullSafe("#099dfe", param.color);
		}
		if (param != null && hostFragment.getTitleBarStyle().getBackgroundColor() == parseColor(param.color) ) {
			leftButton.setImageResource(R.drawable.common_btn_title_left_bg_selector);
		}
		leftButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Null or empty input hides every right view. One item goes to the second slot; with two
	 * items, the first goes to the first slot and the second to the second slot. Icons win over
	 * text, text is shown only when it is non-empty, and a "message_center" item is not bound to
	 * any view. A badge shows its count when above 0, and "..." from 100 up, so 7 shows "7" and
	 * 120 shows "...".
	 */
	private void updateRightItems(ArrayList<NavItem> items){
		if(items == null || items.size() == 0){
			makeInvisible(rightText1);
			makeInvisible(rightText2);
			makeInvisible(rightIcon1);
			makeInvisible(rightIcon2);
			return;
		}
		final int rightItemLength = items.size();
		if (rightItemLength == 1) {//右侧只一个菜单，设置在右侧第二个位置
			NavItem param;
			param = items.get(0);
			if (items.get(0) != null) {
				if ("message_center".equalsIgnoreCase(items.get(0).tagName)) {
					// message center items are skipped
				} else {
					if (bindIcon(param, rightIcon2)) {
						rightIconItem2 = param;
					}else {
						if(!StringUtils2.isEmptyString(param.text)){
							rightText2.setVisibility(View.VISIBLE);
							rightText2.setText(param.text);
							if (hostFragment != null) {
								rightText2.setTextColor(hostFragment.getTitleBarStyle().getButtonTextColor());
							}
							if (!StringUtils2.isNullOrEmpty(param.color)) {
								rightText2.setTextColor(parseColor(param.color));
							}
							rightTextItem2 = param;
						}
					}
				}
			}
			// The badge follows the item whether or not a view was bound, so a skipped
			// message_center item still shows its badge.
			if(param.badgeNumber > 0){
				badgeViews[1].setVisibility(View.VISIBLE);
				if(param.badgeNumber >= 100){
					badgeViews[1].setText("...");
				}else{
					badgeViews[1].setText(String.valueOf(param.badgeNumber));
				}
			}else{
				badgeViews[1].setVisibility(View.GONE);
			}
			
		} else if (rightItemLength == 2){
			NavItem param1,param2 = null;
			param1 = items.get(0);
			param2 = items.get(1);
			if (param1 != null) {
				if ("message_center".equalsIgnoreCase(param1.tagName)) {
					// message center items are skipped
				} else {
					if (bindIcon(param1, rightIcon1)) {
						rightIconItem1 = param1;
					}else {
						if(!StringUtils2.isEmptyString(param1.text)){
							rightText1.setVisibility(View.VISIBLE);
							rightText1.setText(param1.text);
							if (hostFragment != null) {
								rightText1.setTextColor(hostFragment.getTitleBarStyle().getButtonTextColor());
								// The first item's color is also applied to rightText2. If the
								// second item is text, its own colors are set afterwards and win.
								rightText2.setTextColor(hostFragment.getTitleBarStyle().getButtonTextColor());
							}
							if (!StringUtils2.isNullOrEmpty(param1.color)) {
								rightText1.setTextColor(parseColor(param1.color));
								rightText2.setTextColor(parseColor(param1.color));
							}
							rightTextItem1 = param1;
						}
					}
				}
			}
			if (param2 != null) {
				if ("message_center".equalsIgnoreCase(param2.tagName)) {
					// message center items are skipped
				} else {
					if (bindIcon(param2, rightIcon2)) {
						rightIconItem2 = param2;
					}else {
						if(!StringUtils2.isEmptyString(param2.text)){
							rightText2.setVisibility(View.VISIBLE);
							rightText2.setText(param2.text);
							if (hostFragment != null) {
								rightText2.setTextColor(hostFragment.getTitleBarStyle().getButtonTextColor());
							}
							if (!StringUtils2.isNullOrEmpty(param2.color)) {
								rightText2.setTextColor(parseColor(param2.color));
							}
							rightTextItem2 = param2;
						}
					}
				}
			}
			
			// Badges follow list positions; a slot whose badge view is null is skipped.
			for(int i=0,len=items.size();i<len;i++){
				// only the second badge view is bound
				if (badgeViews[i] == null) {
					continue;
				}
				NavItem param = items.get(i);
				if (param.badgeNumber > 0) {
					badgeViews[i].setVisibility(View.VISIBLE);
					if (param.badgeNumber >= 100) {
						badgeViews[i].setText("...");
					} else {
						badgeViews[i].setText(String.valueOf(param.badgeNumber));
					}
				} else {
					badgeViews[i].setVisibility(View.GONE);
				}
			}		
		}
		
		
	}
	
	/**
	 * Returns 0 for a null, empty or unparseable string, because the exception from
	 * Color.parseColor is swallowed. 0 therefore doubles as no color, and callers cannot tell it
	 * apart from a parsed "#00000000".
	 */
	private static int parseColor(String color){
		int result = 0;
		try{
			if (!StringUtils2.isNullOrEmpty(color)) {
				result = Color.parseColor(color);
			}
		}catch(Exception e){		
		}
		return result;
	}
	
	/**
	 * Sets the title, records centerItem for navClickListener and makes the title clickable. The
	 * icon gets the listener only if bindIcon made it visible; refresh had hidden it and cleared
	 * its listener.
	 */
	private void updateCenterItem(NavItem param){
		if (param == null) {
			return;
		}
        setCenterTitle(param.text);
		centerItem = param;
        if (hostFragment != null) {
    		hostFragment.titleText.setVisibility(View.VISIBLE);
    		hostFragment.titleText.setOnClickListener(navClickListener);
		}
		bindIcon(param,titleIcon);
		if(titleIcon.getVisibility() == View.VISIBLE){
			titleIcon.setOnClickListener(navClickListener);
		}
	}

	/**
	 * Passes the fragment's current style. With no fragment the style is null, so
	 * resolveTitleColor returns "" for every color.
	 */
	public ArrayList<NavItem> parseNavItems(JSONArray array) {
		return parseNavItems(array, hostFragment != null ? hostFragment.getTitleBarStyle() : null);
	}
	

	/**
	 * Looks up each view only while its field is null, so later refreshes reuse the same views.
	 * Listeners are attached at lookup for the title icon and both right texts. rightIcon1 and
	 * rightIcon2 are not looked up here; while they are null, bindIcon returns false and right
	 * items fall back to text.
	 */
	protected void bindViews(){
		if (hostFragment == null || hostFragment.getView() == null) {
			return;
		}
		if(titleIcon == null){
    		titleIcon = (ImageView) hostFragment.getView().findViewById(R.id.common_titleview_imageView);
    		titleIcon.setOnClickListener(navClickListener);
    	}
		
		if(rightText1 == null){
    		rightText1 = (TextView) hostFragment.getView().findViewById(R.id.common_right_navbar_textview1);
    		rightText1.setOnClickListener(navClickListener);
    	}
		if(rightText2 == null){
    		rightText2 = (TextView) hostFragment.getView().findViewById(R.id.common_right_navbar_textview2);
    		rightText2.setOnClickListener(navClickListener);
    	}
    	
    	if(leftButton == null){
    		leftButton = (ImageView) hostFragment.getView().findViewById(R.id.common_titleview_btn_left);
    	}
    	if(leftBackArrow == null){
    		leftBackArrow = (ImageView) hostFragment.getView().findViewById(R.id.left_btn_back_arrow);
    	}
    	if (leftTitle == null) {
    		leftTitle = (TextView)hostFragment.getView().findViewById(R.id.left_title);
		}
    	// Two entries, matching the limit of two right items.
    	if(badgeViews == null){
    		badgeViews = new TextView[2];
    		badgeViews[1] = (TextView) hostFragment.getView().findViewById(R.id.ibadge_img_right2);
    	}
    	
		
	}
	/**
	 * Builds a two-line span of title, newline and subtitle, using the style's colors at sizes 17
	 * and 14. The whole plain string is measured with the view's current paint against the same
	 * width limit as setCenterTitle. Text over the limit sets the view to 14dp and may rebuild the
	 * span with smaller sizes; otherwise the view gets 18dp and the span keeps 17 and 14.
	 */
	public void setTitleAndSubtitle(String title,String subTitle){
		TitleBarStyle titleBarStyle = null;
		if(hostFragment != null){
			titleBarStyle = hostFragment.getTitleBarStyle();
		}
		int mainColor = titleBarStyle.getTitleTextColor();
		int subColor = titleBarStyle.getSubtitleColor();
		Map<String, Integer> attrs = new HashMap<String, Integer>();
		attrs.put("titleColor", mainColor);
		attrs.put("subTitleColor", subColor);
		attrs.put("titleSize", 17);
		attrs.put("subTitleSize", 14);
		SpannableStringBuilder ssb = buildTitleSpannable(title + "\n", subTitle, attrs);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int maxWith = displayMetrics.widthPixels - DensityUtil2.dipToPixels(displayMetrics, 70.0F) * 2;
		
		TextView tiText = null;
		if(hostFragment != null){
			tiText = hostFragment.titleText;
		}
		Paint tpaint = tiText.getPaint();
		float textWidth = tpaint.measureText(ssb.toString());
		if (textWidth > maxWith) {
			
			tiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			tiText.setTextColor(mainColor);
			
			
			// Example: a width of 990 against a limit of 660 gives 1.5, which is not above 1.5 but
			// is above 1.3, so the subtitle is rebuilt at 13.
			double scaling = textWidth/maxWith;
			
			if (scaling-2>0) {
				attrs.put("titleSize", 15);
				attrs.put("subTitleSize", 11);
				ssb = buildTitleSpannable(title + "\n", subTitle, attrs);
			}else if(scaling-1.5 > 0){
				attrs.put("subTitleSize", 12);
				ssb = buildTitleSpannable(title + "\n", subTitle, attrs);
			}else if(scaling-1.3 > 0){
				attrs.put("subTitleSize", 13);
				ssb = buildTitleSpannable(title + "\n", subTitle, attrs);
			}
		}else{
			tiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
			tiText.setTextColor(mainColor);
		}
		
		tiText.setGravity(Gravity.CENTER);
		tiText.setText(ssb);
	}
	
	/**
	 * Swaps the left button for a text label, looking up the two views first if bindViews has not
	 * run. A tap finishes the hosting activity, but the listener is attached only while a fragment
	 * exists.
	 */
	public void showCloseButton(){
		if(leftTitle == null && hostFragment != null){
			leftTitle = (TextView)hostFragment.getView().findViewById(R.id.left_title);
		}
		if (leftButton == null && hostFragment != null) {
			leftButton = (ImageView) hostFragment.getView().findViewById(R.id.common_titleview_btn_left);
		}
		leftTitle.setText("\u5173\u95ed");
		leftButton.setVisibility(View.GONE);
		if (hostFragment !=  null) {
			leftTitle.setTextColor(hostFragment.getTitleBarStyle().getButtonTextColor());
			leftTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hostFragment != null && hostFragment.getActivity() != null) {
						hostFragment.getActivity().finish();
					}
				}
			});
		}
	}
	
	/**
	 * isDark defaults to false, and the change runs on handler. No reply callback is sent.
	 */
	@JavascriptInterface
	public void setLightStatusBar(String message) {
		debugLog(message);
		final MessageParser parser = new MessageParser(message);
		final JSONObject json = parser.getJsonObject();
		final boolean isDark = json.optBoolean("isDark", false);
		handler.post(new Runnable() {
			public void run() {
				StatusBarUtil.setStatusBarDarkMode(hostActivity, isDark);
			}
		});
	}
	
	/**
	 * isHidden defaults to true, so a message without the key hides the bar. Hiding also resets
	 * the status bar color; showing leaves it alone. The reply is sent right after posting.
	 */
	@JavascriptInterface
	public void setNavBarHidden(String message) {
		debugLog(message);
		final MessageParser parser = new MessageParser(message);
		final JSONObject json = parser.getJsonObject();
		final boolean hidden = json.optBoolean("isHidden", true);
		handler.post(new Runnable() {
			public void run() {
				if(hidden){
					if (hostFragment != null) {
						hostFragment.titleBarLayout.setVisibility(View.GONE);
					}
					StatusBarUtil.setDefaultStatusBarColor(hostActivity);
				}else{
					if(hostFragment != null){
						hostFragment.titleBarLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		sendCallback(parser.getCallbackTagName(), null);
	}
	
	/**
	 * Defaults are "#000000" and alpha 0. The color is parsed inside the posted task, and a parse
	 * failure is caught, so an invalid color string changes nothing. No reply callback is sent.
	 */
	@JavascriptInterface
	public void setStatusBarColor(String message) {
		debugLog(message);
		JSONObject jsonObject = new MessageParser(message).getJsonObject();
		final String color = jsonObject.optString("color", "#000000");
		final int alpha = jsonObject.optInt("alpha", 0);
		handler.post(new Runnable() {
			public void run() {
				try {
					StatusBarUtil.setStatusBarColorWithAlpha(hostActivity, Color.parseColor(color), alpha);
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Only logs the message; nothing else happens.
	 */
	@JavascriptInterface
	public void setToolBarHidden(String message) {
		debugLog(message);
	}
	

	/**
	 * The message is only logged; the posted task always passes 0 and null to
	 * applyStatusBarMargin.
	 */
	@JavascriptInterface
	public void setTransparentForWindow(String message) {
		debugLog(message);
		handler.post(new Runnable() {
			public void run() {
				StatusBarUtil.applyStatusBarMargin(hostActivity, 0, null);
			}
		});
	}
}
