/*
 * Routes a service constant to a newly built request cell and starts it. Each request overload
 * walks an if-else chain that compares the service by reference, builds the matching cell with the
 * presenter, callback and service, and returns the AbsConductor from that cell's handleRequest.
 * The first overload takes a UCActivityPresenter with a UCParentRequest and the second takes a
 * UCPresenter with a UCTravellerParentRequest; the compiler picks one from the declared argument
 * types. A service with no branch, including null, yields a null conductor, so callers must check
 * the result before using it.
 */
package com.lantalio.atom.uc.access.model;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.cell.UCAddressAddCell;
import com.lantalio.atom.uc.access.model.cell.UCAddressDelCell;
import com.lantalio.atom.uc.access.model.cell.UCAddressListCell;
import com.lantalio.atom.uc.access.model.cell.UCAddressListDelCell;
import com.lantalio.atom.uc.access.model.cell.UCAddressUpdateCell;
import com.lantalio.atom.uc.access.model.cell.UCCheckMobileStatusCell;
import com.lantalio.atom.uc.access.model.cell.UCContactsAddCell;
import com.lantalio.atom.uc.access.model.cell.UCContactsDelCell;
import com.lantalio.atom.uc.access.model.cell.UCContactsListCell;
import com.lantalio.atom.uc.access.model.cell.UCContactsListDelCell;
import com.lantalio.atom.uc.access.model.cell.UCContactsUpdateCell;
import com.lantalio.atom.uc.access.model.cell.UCFrequentInfoEncryptCell;
import com.lantalio.atom.uc.access.model.cell.UCGetPKCell;
import com.lantalio.atom.uc.access.model.cell.UCInvoiceAddCell;
import com.lantalio.atom.uc.access.model.cell.UCInvoiceDeleteCell;
import com.lantalio.atom.uc.access.model.cell.UCInvoiceListCell;
import com.lantalio.atom.uc.access.model.cell.UCInvoiceListDelCell;
import com.lantalio.atom.uc.access.model.cell.UCInvoiceSuggestionCell;
import com.lantalio.atom.uc.access.model.cell.UCInvoiceUpdateCell;
import com.lantalio.atom.uc.access.model.cell.UCLoginWithPwdCell;
import com.lantalio.atom.uc.access.model.cell.UCMineCardCell;
import com.lantalio.atom.uc.access.model.cell.UCMineLoginCell;
import com.lantalio.atom.uc.access.model.cell.UCMyTaskCell;
import com.lantalio.atom.uc.access.model.cell.UCParentCell;
import com.lantalio.atom.uc.access.model.cell.UCParentFrgCell;
import com.lantalio.atom.uc.access.model.cell.UCPreCheckLoginCell;
import com.lantalio.atom.uc.access.model.cell.UCQuickLoginCell;
import com.lantalio.atom.uc.access.model.cell.UCRedPointHideCell;
import com.lantalio.atom.uc.access.model.cell.UCRedPointShowCell;
import com.lantalio.atom.uc.access.model.cell.UCSdkAuthorizeCell;
import com.lantalio.atom.uc.access.model.cell.UCSdkBindUserCell;
import com.lantalio.atom.uc.access.model.cell.UCSensitiveModifyCell;
import com.lantalio.atom.uc.access.model.cell.UCSensitiveVerifyCell;
import com.lantalio.atom.uc.access.model.cell.UCSensitiveVerifyInputCell;
import com.lantalio.atom.uc.access.model.cell.UCSetComplexPwdCell;
import com.lantalio.atom.uc.access.model.cell.UCShareTokenCell;
import com.lantalio.atom.uc.access.model.cell.UCSourcePageCell;
import com.lantalio.atom.uc.access.model.cell.UCTravellerAddCell;
import com.lantalio.atom.uc.access.model.cell.UCTravellerDelCell;
import com.lantalio.atom.uc.access.model.cell.UCTravellerEditCell;
import com.lantalio.atom.uc.access.model.cell.UCTravellerListCell;
import com.lantalio.atom.uc.access.model.cell.UCTravellerListDelCell;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * Holds no state: both methods are static and build a fresh cell on every call, so no cell is
 * reused between requests.
 */
public class UCCellDispatcher {
    /**
     * Activity-side routing. For example, passing UC_ADDRESS_DEL here builds a UCAddressDelCell,
     * while the second overload turns the same constant into a UCAddressListDelCell. The same
     * split holds for UC_TRAVELLER_DEL, UC_INVOICE_DEL and UC_CONTACTS_DELETE_ITEM. A service that
     * appears only in the other chain, such as UC_TRAVELLER_LIST, falls through every branch here
     * and returns null.
     */
    public static AbsConductor request(UCActivityPresenter event, PatchTaskCallback callback, UCParentRequest
            request, UCCommonServiceMap maps) {
        // Stays null until a branch matches; the null check below turns that into a null return
        // instead of calling handleRequest.
        UCParentCell cell = null;
        // Branches compare references with ==, so only the exact constants from UCCommonServiceMap
        // match; each constant name appears once in this chain.
        if (UCCommonServiceMap.CMCC_QUICK_LOGIN == maps) {
            cell = new UCQuickLoginCell(event, callback, maps);
        } else if (UCCommonServiceMap.SET_COMPLEX_PWD == maps) {
            cell = new UCSetComplexPwdCell(event, callback, maps);
        } else if (UCCommonServiceMap.SENSITIVE_VERIFY_INPUT == maps) {
            cell = new UCSensitiveVerifyInputCell(event, callback, maps);
        } else if (UCCommonServiceMap.SENSITIVE_VERIFY == maps) {
            cell = new UCSensitiveVerifyCell(event, callback, maps);
        } else if (UCCommonServiceMap.SENSITIVE_MODIFY == maps) {
            cell = new UCSensitiveModifyCell(event, callback, maps);
        } else if (UCCommonServiceMap.LOGIN_WITH_PWD == maps) {
            cell = new UCLoginWithPwdCell(event, callback, maps);
        } else if (UCCommonServiceMap.GET_PK == maps) {
            cell = new UCGetPKCell(event, callback, maps);
        } else if (UCCommonServiceMap.CHECK_MOBILE_STATUS == maps) {
            cell = new UCCheckMobileStatusCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_SDK_CHECK_AUTHORIZE == maps) {
            cell = new UCSdkAuthorizeCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_SDK_BIND_USER == maps) {
            cell = new UCSdkBindUserCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_SOURCEPAGE == maps) {
            cell = new UCSourcePageCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_TRAVELLER_UPD == maps) {// 旅客编辑
            cell = new UCTravellerEditCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_TRAVELLER_ADD == maps) { // 写入旅客
            cell = new UCTravellerAddCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_TRAVELLER_DEL == maps) { // 删除旅客
            cell = new UCTravellerDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_INVOICE_SUGGESTION == maps) { // 开票信息
            cell = new UCInvoiceSuggestionCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_INVOICE_ADD == maps) { // 增加开票信息
            cell = new UCInvoiceAddCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_INVOICE_UPD == maps) { // 修改开票信息
            cell = new UCInvoiceUpdateCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_INVOICE_DEL == maps) { // 删除开票信息
            cell = new UCInvoiceDeleteCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CONTACTS_DELETE_ITEM == maps) { // 删除常用联系人
            cell = new UCContactsDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CONTACTS_ADD_ITEM == maps) { // 添加常用联系人
            cell = new UCContactsAddCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CONTACTS_UPDATE_ITEM == maps) { // 更新常用联系人
            cell = new UCContactsUpdateCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_ADDRESS_DEL == maps) { // 删除地址
            cell = new UCAddressDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_ADDRESS_UDP == maps) { // 更新地址
            cell = new UCAddressUpdateCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_ADDRESS_ADD == maps) { // 增加地址
            cell = new UCAddressAddCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_LOGIN_STATUS_V2 == maps) { // 登录状态检查 v2
            cell = new UCPreCheckLoginCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CONTACT_SHARE_TOKEN == maps) { // 旅客单条共享
            cell = new UCShareTokenCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_FREQUENT_INFO_ENCRYPT == maps) { // 常用信息加密
            cell = new UCFrequentInfoEncryptCell(event, callback, maps);
        }
        // The cell is created and started in one step, and whatever handleRequest returns goes
        // straight back to the caller.
        if (null != cell) {
            return cell.handleRequest(request);
        }
        return null;
    }

    /**
     * Fragment-side routing for list screens and the mine-page cards and red dots. Every cell here
     * is a UCParentFrgCell typed on UCTravellerParentRequest, so each one receives the same
     * request type whatever the service.
     */
    public static AbsConductor request(UCPresenter event, PatchTaskCallback callback,
                                       UCTravellerParentRequest request, UCCommonServiceMap maps) {
        // The type argument fixes the request type that every branch must accept, so a new branch
        // needs a cell built for UCTravellerParentRequest.
        UCParentFrgCell<UCTravellerParentRequest> cell = null;
        // Uses the same reference comparison as the first chain; UC_TRAVELLER_DEL here yields
        // UCTravellerListDelCell rather than UCTravellerDelCell.
        if (UCCommonServiceMap.UC_TRAVELLER_LIST == maps) {// 旅客查询
            cell = new UCTravellerListCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_TRAVELLER_DEL == maps) { // 旅客删除
            cell = new UCTravellerListDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_INVOICE_LIST == maps) { // 开票列表
            cell = new UCInvoiceListCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_INVOICE_DEL == maps) { // 删除开票信息
            cell = new UCInvoiceListDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_ADDRESS_LIST == maps) { // Address列表
            cell = new UCAddressListCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_ADDRESS_DEL == maps) { // 删除Address
            cell = new UCAddressListDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CONTACTS_LIST == maps) { // 常用联系人列表
            cell = new UCContactsListCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CONTACTS_DELETE_ITEM == maps) { // 删除常用联系人
            cell = new UCContactsListDelCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_MY_MAIN_CARD == maps) { // 我的首页卡片
            cell = new UCMineCardCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_MY_INDEX_RECOMMEND == maps) { // 我的首页推荐卡片
            cell = new UCMyTaskCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_MY_INDEX_REDPOINT == maps) { // 我的首页红点
            cell = new UCRedPointShowCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_CLICK_REDPOINT == maps) { // 我的首页红点点击
            cell = new UCRedPointHideCell(event, callback, maps);
        } else if (UCCommonServiceMap.UC_MINE_INDEX == maps) {// 我的首页
            cell = new UCMineLoginCell(event, callback, maps);
        }
        // An unmatched or null service leaves cell null and returns null without touching the
        // request.
        if (null != cell) {
            return cell.handleRequest(request);
        }
        return null;
    }
}
