/*
 * Carries a pay-check result: a code and message, plus card, session, password-status, QR card,
 * merchant, discount and hint data. Each field has a business-serializer index and a protobuf tag,
 * and here the tag always equals the index plus one. copy() shallow-clones the bean and then
 * replaces the QR card list, and clone() delegates to copy().
 */
package ctrip.android.pay.message;

import ctrip.android.pay.business.model.BankCard;
import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BeanListCloner;

import java.util.ArrayList;

public class PayCheckResponse extends BusinessBean implements Cloneable {
    /**
     * The remark lists the codes: 0 success, 1 failure, and 2 to 5 for opening or
     * password-verification cases that depend on device and real-name state. It also gives 7 for
     * hiding the QR code under high risk, 8 expired card, 9 login expired, 10 signature check
     * failed, 21 password locked and 22 wrong password.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, listType = "", remark = "0: 成功;1: 失败;2：未开启or设备不一致>未实名--1.1新开通流程;3：未开启or设备不一致>已实名>无二维码卡--1.1新开通流程;4：未开启or设备不一致>已实名>有二维码卡--密码验证及开启流程（服务端会下发密码开启状态，如直接验密码，直接通过309将密码提交）;5：已开启and设备一致>无二维码卡--1.1新开通流程;//6：已开启and设备一致>有二维码卡>无密码--密码设置流程;7：高风控不展示二维码;8：当前银行卡过期;9：登录已失效;10：验签失败;;//21:支付密码锁定;22:支付密码不正确;//23:指纹支付验证失败")
    @ProtoBufferField(type = Datatype.INT32, tag = 1, label = Label.OPTIONAL)
    public int resultCode = 0;
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = false, listType = "", remark = "结果信息描述")
    @ProtoBufferField(type = Datatype.STRING, tag = 2, label = Label.OPTIONAL)
    public String resultMessage = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = false, listType = "", remark = "调试错误")
    @ProtoBufferField(type = Datatype.STRING, tag = 3, label = Label.OPTIONAL)
    public String debugError = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 4, label = Label.OPTIONAL)
    public String cardToken = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 5, label = Label.OPTIONAL)
    public String sessionKey = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 6, label = Label.OPTIONAL)
    public String verifyCode = "";
    /**
     * The remark gives 1 for a password already set and 2 for small-amount password-free payment
     * turned off. 0 is only the unset default.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int10, length = 0, index = 6, require = false, listType = "", remark = "1:已设置密码;2:小额免密已关闭")
    @ProtoBufferField(type = Datatype.INT32, tag = 7, label = Label.OPTIONAL)
    public int passwordStatus = 0;
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 7, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 8, label = Label.OPTIONAL)
    public String qrCodeTip = "";
    @BusinessFieldAnnotation(type = SerializeType.List, length = 0, index = 8, require = false, listType = "SdkQRCardInfo", remark = "")
    @ProtoBufferField(type = Datatype.MESSAGE, tag = 9, label = Label.REPEATED)
    public ArrayList<BankCard> qrCards = new ArrayList<BankCard>();
    /**
     * In the remark's example, a merchant name and version come before the semicolon, and
     * pipe-separated image file names come after it.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 9, require = false, listType = "", remark = "eg：商家名_版本;aa_1.png|bb_1.png|cc_1.png|dd_1.png")
    @ProtoBufferField(type = Datatype.STRING, tag = 10, label = Label.OPTIONAL)
    public String merchantInfo = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 10, require = false, listType = "", remark = "优惠title")
    @ProtoBufferField(type = Datatype.STRING, tag = 11, label = Label.OPTIONAL)
    public String discountTitle = "";
    /**
     * Raw JSON text whose example holds a discountZoneUrl key; nothing in this class parses it.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 11, require = false, listType = "", remark = "json格式{\"discountZoneUrl\":\"testurl\"}")
    @ProtoBufferField(type = Datatype.STRING, tag = 12, label = Label.OPTIONAL)
    public String discountZoneJson = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 12, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 13, label = Label.OPTIONAL)
    public String hint = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 13, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 14, label = Label.OPTIONAL)
    public String remark = "";

    public PayCheckResponse() {
        super();
        realServiceCode = "31001309";
    }

    /**
     * The list that super.clone() carried over is replaced with the result of
     * BeanListCloner.cloneList. The remaining fields are ints or immutable Strings. If cloning
     * fails, the trace is printed and null is returned.
     */
    public PayCheckResponse copy() {
        PayCheckResponse tResult = null;
        try {
            tResult = (PayCheckResponse) super.clone();
            tResult.qrCards = BeanListCloner.cloneList(qrCards);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return tResult;
    }

    /**
     * Returns copy(), so callers of clone() may also receive null.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
