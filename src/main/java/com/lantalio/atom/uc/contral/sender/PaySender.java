/*
 * Wraps a scheme sender for payment pages; every method sets a type, adds any parameters it needs,
 * and calls send last.
 */
package com.lantalio.atom.uc.contral.sender;

import com.lantalio.patch.util.UCUtils;

public class PaySender extends SenderWrapper {
    public PaySender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "mpay.travel.example";
    }

    /**
     * 扫码支付
     */
    public void toQRScan() {
        setType("qr");
        add("module", "scan");
        send();
    }

    /**
     * 进入余额
     */
    public void toBalance() {
        // Balance and bank share the wallet type and differ only in the module value.
        setType("wallet");
        add("module", "balance");
        send();
    }

    /**
     * 进入银行卡
     */
    public void toBank() {
        setType("wallet");
        add("module", "bank");
        send();
    }

    /**
     * 找回支付密码
     */
    public void toFindPayPwd(String url) {
        // The user id comes from the current user in UCUtils, not from the caller, and requestCode
        // travels as the string "100".
        setType("findPayPassword");
        add("payPasswordUrl", url);
        add("userId", UCUtils.getInstance().getUserid());
        add("requestCode", "100");
        send();
    }
    /**
     * 重置支付密码
     */
    public void toFindSimplePwd(String userId,String phone) {
        // Unlike toFindPayPwd, the caller supplies both user id and phone, and aim marks the
        // request as a password find.
        setType("findPassword");
        add("userId",userId);
        add("phone",phone);
        add("aim","aim_find_password");
        send();
    }
    /**
     * 红包
     */
    public void toRedPacket() {
        setType("redPacket");
        send();
    }
}
