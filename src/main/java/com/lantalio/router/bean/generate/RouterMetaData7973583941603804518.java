/*
 * Builds the largest route batch. It mixes entries with an empty scheme and the hosts uc, pcenter,
 * register and msgbox with entries that use the "http" scheme and web hosts. Many classes appear
 * twice, once per form, so the same screen or action can be reached either way. Paths do not
 * always match between the two forms. Every host is non-empty and every path is empty or starts
 * with "/", so each entry passes checkSelf.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData7973583941603804518 {

  /**
   * Returns a new list on each call, and entries keep the order written here.
   */
  public static ArrayList<RouterMeta> getRouterMetaList() {
    ArrayList<RouterMeta> list = new ArrayList<>();
    // This first block uses only an empty scheme and host "uc", one path per activity class.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.MineActivity", "", "uc", "/mine"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCEditContactsActivity", "", "uc", "/importContacts"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCEditPassengerInfoActivity", "", "uc", "/passengerinfoEdit"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCOriginalComplexPwdActivity", "", "uc", "/modify_cpwd"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCPassengerInfoActivity", "", "uc", "/passengerInfo"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCPrivatePwdSetActivity", "", "uc", "/privatePwdSet"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCPrivatePwdValidateActivity", "", "uc", "/privatePwdValidate"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.AboutUsActivity", "", "uc", "/aboutus"));
    // With scheme "http" this row is keyed by scheme, web host and path rather than by the short
    // "uc" host.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.ContactSelectActivity", "http", "mob.uc.vallalia.com", "/contact"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.FeedbackActivity", "", "uc", "/feedback"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.QunarRecommendActivity", "", "uc", "/recommApp"));
    // RegisterVerifyActivity, like the other http-only activities nearby, has no matching "uc"
    // entry in this list.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.RegisterVerifyActivity", "http", "mob.uc.vallalia.com", "/verify"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.SettingsActivity", "", "uc", "/setting"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.UCAddContactActivity", "http", "mob.uc.vallalia.com", "/address"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.UCAddphoneActivity", "http", "mob.uc.vallalia.com", "/addphone"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.UCContactListActivity", "http", "mob.uc.vallalia.com", "/city"));
    // ACTION entries for host "pcenter" sit among the "uc" actions, because the host is set per
    // row.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAuthInfoAction", "", "pcenter", "/authinfo"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAuthUserAction", "", "pcenter", "/authuser"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCCommentAction", "", "uc", "/comment"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCCommonAddressAction", "", "uc", "/mailaddress"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCCouponAction", "", "uc", "/coupon"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCFingerPrintGuideAction", "", "uc", "/fingerprintGuide"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCFingerPrintSwitchAction", "", "uc", "/fingerprintSwitch"));
    // The rows from here down to logout are plain actions with an empty scheme, host "uc" and one
    // path each.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCGonglueAction", "", "uc", "/gonglue"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCHotelMembershipAction", "", "uc", "/hotelmembership"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCInviteFriendsAction", "", "uc", "/inviteFriends"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCInvoiceTitleAction", "", "uc", "/invoicetitle"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCLogoutAction", "", "uc", "/logout"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCModifyPhoneSpwdAction", "", "uc", "/modify_phone_spwd"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCModifySpwdAction", "", "uc", "/modify_spwd"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMultiDeviceManagerAction", "", "uc", "/devmanage"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCOrderAction", "", "uc", "/order"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCPassengerListAction", "", "uc", "/passenger"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCPrivacyPolicyAction", "", "uc", "/privacypolicy"));
    // Host "register" with an empty path passes checkSelf because an empty path skips the slash
    // check.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCRegisterAction", "", "register", ""));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCSelectAreaAction", "", "pcenter", "/selectArea"));
    // From here on, most classes appear in pairs that share one path, once under "uc" and once
    // under the http host.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCAddressListActivity", "", "uc", "/addressList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCAddressListActivity", "http", "mob.uc.vallalia.com", "/addressList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCContactsListActivity", "", "uc", "/contactsList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCContactsListActivity", "http", "mob.uc.vallalia.com", "/contactsList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCInvitationActivity", "", "uc", "/shareAddPassenger"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCInvitationActivity", "http", "mob.uc.vallalia.com", "/shareAddPassenger"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCInvoiceListActivity", "", "uc", "/invoiceList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCInvoiceListActivity", "http", "mob.uc.vallalia.com", "/invoiceList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCTravellerListActivity", "", "uc", "/travellerList"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.activity.UCTravellerListActivity", "http", "mob.uc.vallalia.com", "/travellerList"));
    // UCBridgeActivity has four keys. Under "uc" they are "/login" and "/userlogin", and under
    // http they are "/login" and "/fastlogin".
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.base.UCBridgeActivity", "", "uc", "/login"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.base.UCBridgeActivity", "", "uc", "/userlogin"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.base.UCBridgeActivity", "http", "mob.uc.vallalia.com", "/login"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.base.UCBridgeActivity", "http", "mob.uc.vallalia.com", "/fastlogin"));
    // Pair order varies; here the http entry comes before the "uc" one, which only changes list
    // order.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.pinyin.ChineseTranslateActivity", "http", "mob.uc.vallalia.com", "/trans"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.access.pinyin.ChineseTranslateActivity", "", "uc", "/trans"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.CountryPreNumSelectActivity", "", "uc", "/countryPreNum"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.CountryPreNumSelectActivity", "http", "mob.uc.vallalia.com", "/countryPreNum"));
    // The two forms use different paths here: "/userregister" under "uc" and "/register" under
    // http.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.RegisterActivity", "", "uc", "/userregister"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.RegisterActivity", "http", "mob.uc.vallalia.com", "/register"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.UCConfirmActivity", "http", "mob.uc.vallalia.com", "/confirm"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.atom.uc.act.UCConfirmActivity", "", "uc", "/confirm"));
    // MySettingsAction is keyed by "/userinfo" under http but "/useraccount" under "uc".
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.MySettingsAction", "http", "mob.uc.vallalia.com", "/userinfo"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.MySettingsAction", "", "uc", "/useraccount"));
    // One action class takes four keys, the add and edit paths under each host form.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrEditInvoiceAction", "http", "mob.uc.vallalia.com", "/addInvoice"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrEditInvoiceAction", "http", "mob.uc.vallalia.com", "/editInvoice"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrEditInvoiceAction", "", "uc", "/addInvoice"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrEditInvoiceAction", "", "uc", "/editInvoice"));
    // Same four-key pattern: add and select paths, each under both host forms.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrSelectAddressAction", "http", "mob.uc.vallalia.com", "/addAddr"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrSelectAddressAction", "http", "mob.uc.vallalia.com", "/selectAddr"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrSelectAddressAction", "", "uc", "/addAddr"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCAddOrSelectAddressAction", "", "uc", "/selectAddr"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCCardScanAction", "http", "mob.uc.vallalia.com", "/scan"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCCardScanAction", "", "uc", "/scan"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCInputSpwdAction", "http", "mob.uc.vallalia.com", "/inputspwd"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCInputSpwdAction", "", "uc", "/inputspwd"));
    // UCMessageAction has six entries over four hosts, with the paths "", "/index" and
    // "/index.html" on this http host.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMessageAction", "http", "mob.msgbox.vallalia.com", ""));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMessageAction", "http", "mob.msgbox.vallalia.com", "/index"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMessageAction", "http", "mob.msgbox.vallalia.com", "/index.html"));
    // Under "uc" the message action uses path "/message" instead of the web paths.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMessageAction", "", "uc", "/message"));
    // A second http host and the short host "msgbox" both map here with an empty path, so the host
    // alone selects this action.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMessageAction", "http", "msgbox.vallalia.com", ""));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCMessageAction", "", "msgbox", ""));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCSelectInvoiceAction", "http", "mob.uc.vallalia.com", "/selectInvoice"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCSelectInvoiceAction", "", "uc", "/selectInvoice"));
    // UCTravelListAction uses "/travel" and "/selectContact" under http but only "/contacter"
    // under "uc".
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCTravelListAction", "http", "mob.uc.vallalia.com", "/travel"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCTravelListAction", "http", "mob.uc.vallalia.com", "/selectContact"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.uc.contral.action.UCTravelListAction", "", "uc", "/contacter"));
    return list;
  }
}
