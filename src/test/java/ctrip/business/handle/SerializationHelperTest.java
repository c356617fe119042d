/*
 * Each test round-trips beans through SerializationHelper and checks the fields that come back.
 * The fixed-width format is checked byte by byte and across two charsets. The protobuf format is
 * checked for tags, enums, repeated messages, unset fields, negative numbers and booleans. The
 * last test checks that non-direct beans and bad input both fail as SerializeException. The
 * @Before step gives the serializers a transport config, since they ask it whether to log.
 */
package ctrip.business.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import ctrip.android.pay.message.PaymentInitRequest;
import ctrip.business.BusinessBean;
import ctrip.business.protocol.CookieEntry;
import ctrip.business.protocol.DataFormat;
import ctrip.business.protocol.ProtoMessage;
import ctrip.business.protocol.ProtoResponseHead;
import ctrip.business.transport.ServiceConfig;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Beans are written field by field in index order (fixed width) or by tag (protobuf) and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerializationHelperTest {

    @Before
    public void setUp() {
        // the serializers ask the transport settings whether to log; production logs nothing
        ServiceConfig.getInstance().setProvider((ServiceConfig.ConfigProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ServiceConfig.ConfigProvider.class},
                (proxy, method, args) -> ServiceConfig.EnvType.ENV_TYPE_PRODUCT));
    }

    private static PaymentInitRequest paymentInit() {
        // The Chinese texts make the byte counts depend on the charset; deviceId is left unset so
        // the test can check how an empty field reads back.
        PaymentInitRequest bean = new PaymentInitRequest();
        bean.version = 3;
        bean.platform = 2;
        bean.appVersion = "806.000";
        bean.channel = "去哪儿";
        bean.flags = 6;
        bean.city = "上海";
        return bean;
    }

    @Test
    public void fixedWidthFieldsFollowTheirIndexAndReadBack() throws Exception {
        // The leading fields are checked exactly below. 3 and 2 each take four characters padded
        // with spaces, then "806.000" goes out as the count "7   " followed by its 7 bytes:
        // 4+4+4+7 = 19.
        byte[] bytes = SerializationHelper.serialize(paymentInit(), "UTF-8");

        // Int4 "3", Int4 "2", then a 4-digit byte count before each Dynamic text
        assertEquals("3   2   7   806.000", new String(bytes, 0, 19, "UTF-8"));
        PaymentInitRequest back = (PaymentInitRequest) SerializationHelper.deserialize(bytes, PaymentInitRequest.class, "UTF-8");
        assertEquals(3, back.version);
        assertEquals(2, back.platform);
        assertEquals("806.000", back.appVersion);
        assertEquals("去哪儿", back.channel);
        assertEquals(6, back.flags);
        // An unset text field comes back as an empty string, not null.
        assertEquals("", back.deviceId);
        assertEquals("上海", back.city);
    }

    @Test
    public void theCharsetDecidesTheByteCounts() throws Exception {
        PaymentInitRequest bean = paymentInit();
        int utf8 = SerializationHelper.serialize(bean, "UTF-8").length;
        // The count prefixes are fixed-width digits, so only the text bytes change between
        // charsets. "去哪儿" and "上海" are 5 characters: 15 bytes in UTF-8 and 10 in GBK, a difference
        // of 5.
        int gbk = SerializationHelper.serialize(bean, "GBK").length;

        // five Chinese characters: three bytes each in UTF-8, two in GBK
        assertEquals(5, utf8 - gbk);
        // Reading with the same charset the bean was written in restores the text.
        assertEquals("上海", ((PaymentInitRequest) SerializationHelper.deserialize(
                SerializationHelper.serialize(bean, "GBK"), PaymentInitRequest.class, "GBK")).city);
    }

    @Test
    public void protobufKeepsTagsEnumsAndRepeatedMessages() {
        ProtoMessage message = new ProtoMessage();
        message.dataFormat = DataFormat.PBJson;
        message.serviceCode = "31001311";
        message.appId = "5125";
        CookieEntry cookie = new CookieEntry();
        cookie.name = "sid";
        cookie.value = "8892";
        message.cookies.add(cookie);
        // An empty cookie entry is added on purpose to check that repeated messages with no fields
        // set are still kept, giving a size of 2.
        message.cookies.add(new CookieEntry());

        ProtoMessage back = (ProtoMessage) SerializationHelper.parseProto(SerializationHelper.serializeProto(message), ProtoMessage.class);

        assertEquals(DataFormat.PBJson, back.dataFormat);
        assertEquals("31001311", back.serviceCode);
        assertEquals("5125", back.appId);
        // userId was never set and comes back null.
        assertNull(back.userId);
        assertEquals(2, back.cookies.size());
        assertEquals("8892", back.cookies.get(0).value);
    }

    @Test
    public void protobufKeepsNegativeNumbersAndBooleans() {
        ProtoResponseHead head = new ProtoResponseHead();
        // The negative packet kind and the true boolean are the values a round trip can most
        // easily lose, so both are checked here.
        head.packetKind = -1;
        head.compressed = true;
        byte[] bytes = SerializationHelper.serializeProto(head);

        ProtoResponseHead back = (ProtoResponseHead) SerializationHelper.parseProto(bytes, ProtoResponseHead.class);
        assertEquals(-1, back.packetKind);
        assertEquals(true, back.compressed);
    }

    /**
     * Declared only to check that serialize rejects a subclass of a bean.
     */
    static class Indirect extends PaymentInitRequest {
    }

    @Test
    public void onlyDirectBeansAreSerializedAndBadBytesFailAsSerializeException() {
        try {
            SerializationHelper.serialize(new Indirect(), "UTF-8");
            fail();
        } catch (SerializeException expected) {
        }
        try {
            // "3   " fills the first Int4 field, and the remaining "x" cannot be read as the next
            // field, so deserialize must fail.
            SerializationHelper.deserialize("3   x".getBytes(), PaymentInitRequest.class, "UTF-8");
            fail();
        } catch (SerializeException expected) {
        }
        try {
            // This input is too short to be a valid message, and the failure must come out as
            // SerializeException, not a raw parser error.
            SerializationHelper.parseProto(new byte[]{(byte) 0x8a}, BusinessBean.class);
            fail();
        } catch (SerializeException expected) {
        }
    }
}
