/*
 * Stand-in for the user centre's record services of the app's own API server, which can't be had.
 * ApiServerStandIn hands it the gateway calls whose service keys are listed below. It keeps each
 * signed-in user's travellers, frequent passengers, contacts, addresses and invoices in memory,
 * under the uuid that the user centre's requests carry, adds, updates, deletes and lists them, and
 * answers in the shapes that the pages read (the result beans under atom/uc): after each change,
 * the user's whole list. A request without a uuid is answered with status 600 (not signed in),
 * which the pages take to the login. The verification-way query (p_ucVerifyWayQuery) answers a
 * signed-in user with the six-digit password, SMS code and login password, the caller's expected
 * way first (checking any of them needs a key that the account server signs, which stays
 * refused). The password change's first step (p_ucSensitiveVerifyInput) hands a signed-in user a
 * token, kept for that user, and the login password's verify way (4), status 200 as its callers
 * read success; the old password's check (p_ucSensitiveVerify) is refused with a message, as no
 * user's password is held here, so the change (p_ucSensitiveModify), which needs a token whose
 * check passed, is refused too. The mine page's main card (p_ucMyMainCard) and task card
 * (p_ucMyIndexRecommend) say whether the request's uuid is signed in (isLogin, with the uuid as
 * the user's id), with the entries of the data file uc-mine-cards.json (orders, wallet, releases,
 * icon grid, daily tasks; the page's own top row stays: tasktop empty), each with a name, a link
 * and, for an icon, a plain square of one colour as a PNG data URL; its login card (UC_MINE_INDEX,
 * whose service key the app leaves empty, known by its request's vipQpVersion) says it
 * with status 0 (-10 for no uuid) and the uuid as the user's id and nickname, and a signed-in
 * user's header (myHead) with the file's two tasks. The feedback page's problem types
 * (advice_interface) come from uc-feedback.json. The services that hand out a key (the login's SMS
 * code, p_ucGetVcodeV2, with status 200; the payment password's code and key, p_ucSpwdGetVcode and p_ucSpwdGetPK, with status 0)
 * answer as the account server does: a public key, a token, and the MD5 of token and key
 * enciphered with a private key, here this stand-in's own, so the app's check of the account
 * server's signature refuses it and the pages end at the security warning. The region tree (p_getAddressCode: a code's sub-regions, "1" for the provinces;
 * hasNext when there are any), the country codes (p_prenumList) and the nationalities
 * (f_interCountry: each country's Chinese and English name, three- and two-letter code) come from
 * the data file uc-regions-countries.json beside it. The invoice title suggestions
 * (p_invoiceSuggestion) are the company titles of uc-invoice-titles.json beside it that start with
 * the typed prefix, with their tax numbers, at most the request's limit. The use guide's questions
 * and answers (h_faqs: Q and A, the
 * list of the request's type, empty for a type it doesn't hold) and the recommended apps
 * (p_appRecom: name, description, url and tswitch; the page asks before opening the url of an app
 * whose tswitch is 0, a download here, and opens the others' at once, a store page here) come from
 * uc-help-apps.json beside it; no icons are held here, so imgUrl is empty and a row's image stays
 * blank. Sign-in itself isn't here: the account server's signatures can't be made (see the README).
 */
package com.lantalio.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class UserCentreStandIn {

    private enum Op { LIST, ADD, UPDATE, DELETE }

    /** One kind of record: the list's field in the answer, the id's names, and how a request makes a record. */
    private static final class Kind {
        final String listField;
        final String requestId;
        final String recordId;
        final Function<JSONObject, String> check;
        final Function<JSONObject, JSONObject> record;

        Kind(String listField, String requestId, String recordId, Function<JSONObject, String> check,
                Function<JSONObject, JSONObject> record) {
            this.listField = listField;
            this.requestId = requestId;
            this.recordId = recordId;
            this.check = check;
            this.record = record;
        }
    }

    private static final class Service {
        final Kind kind;
        final Op op;

        Service(Kind kind, Op op) {
            this.kind = kind;
            this.op = op;
        }
    }

    private final Map<String, Service> services = new HashMap<String, Service>();
    /** uuid -> kind -> records, in the order they were added. */
    private final Map<String, Map<Kind, List<JSONObject>>> records = new HashMap<String, Map<Kind, List<JSONObject>>>();
    private final Map<String, JSONArray> regions = new HashMap<String, JSONArray>();
    private final Map<String, String> regionNames = new HashMap<String, String>();
    private final JSONArray countries;
    /** The guide's questions and answers by the request's type (h_faqs), and the recommended apps (p_appRecom). */
    private final JSONObject guides;
    private final JSONArray apps;
    /** Company invoice titles with their tax numbers, which the title suggestions pick from. */
    private final JSONArray invoiceTitles;
    /** Services that hand out a key, with the status each one's callers read as success. */
    private static final Map<String, Integer> KEY_SERVICES = Map.of("p_ucGetVcodeV2", 200,
            "p_ucSpwdGetVcode", 0, "p_ucSpwdGetPK", 0);
    /** Services for a signed-in user only, besides the record services. */
    private static final List<String> SIGNED_IN_SERVICES = List.of("p_ucVerifyWayQuery",
            "p_ucSensitiveVerifyInput", "p_ucSensitiveVerify", "p_ucSensitiveModify");
    /** The mine page's cards (uc-mine-cards.json) by service key, and the header's tasks. */
    private final Map<String, JSONObject> mineCards = new HashMap<String, JSONObject>();
    private final JSONArray mineHeadTasks;
    /** The feedback page's problem types (uc-feedback.json). */
    private final JSONArray feedbackTypes;
    /** uuid -> the token that p_ucSensitiveVerifyInput last handed that user. */
    private final Map<String, String> sensitiveTokens = new HashMap<String, String>();
    private KeyPair signingKey;
    private int lastId;

    UserCentreStandIn() {
        Kind travellers = new Kind("contactList", "rid", "rid", UserCentreStandIn::travellerProblem, this::traveller);
        Kind contacts = new Kind("contacts", "id", "id", r -> null, UserCentreStandIn::contact);
        Kind ucContacts = new Kind("contacts", "cid", "id", r -> null, this::ucContact);
        Kind addresses = new Kind("addresses", "rid", "rid", r -> null, this::address);
        Kind invoices = new Kind("invoices", "rid", "rid", r -> null, UserCentreStandIn::invoice);
        Kind passengers = new Kind("passengers", "rid", "id", r -> null, UserCentreStandIn::passenger);
        add(travellers, "p_omTravellers", "p_omAddTraveller", "p_omUpdTraveller", "p_omDelTraveller");
        add(contacts, "p_listContact", "p_addContact", "p_updateContact", "p_delContact");
        add(ucContacts, "p_omContacts", "p_addContacts", "p_updateContacts", "p_delContacts");
        add(addresses, "p_omAddresses", "p_omAddAddress", "p_omUpdateAddress", "p_omDeleteAddress");
        add(invoices, "p_omInvoices", "p_omAddInvoice", "p_omUpdateInvoice", "p_omDeleteInvoice");
        add(passengers, "p_omPassengers", "p_omAddPassenger", "p_omUpdatePassenger", "p_omDelPassenger");

        JSONObject data = dataFile("uc-regions-countries.json");
        indexRegions("1", data.getJSONArray("regions"));
        countries = data.getJSONArray("countries");
        JSONObject helpAndApps = dataFile("uc-help-apps.json");
        guides = helpAndApps.getJSONObject("faqs");
        apps = helpAndApps.getJSONArray("apps");
        JSONObject mine = dataFile("uc-mine-cards.json");
        mineCards.put("p_ucMyMainCard", (JSONObject) withIcons(mine.getJSONObject("mainCard")));
        mineCards.put("p_ucMyIndexRecommend", (JSONObject) withIcons(mine.getJSONObject("taskCard")));
        mineHeadTasks = (JSONArray) withIcons(mine.getJSONArray("headTasks"));
        feedbackTypes = dataFile("uc-feedback.json").getJSONArray("classification");
        invoiceTitles = dataFile("uc-invoice-titles.json").getJSONArray("invoiceTitles");
    }

    /** A data file beside the stand-ins, parsed. */
    static JSONObject dataFile(String name) {
        try (InputStream in = UserCentreStandIn.class.getResourceAsStream(name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in's data file " + name + " can't be read", e);
        }
    }

    private void add(Kind kind, String list, String add, String update, String delete) {
        services.put(list, new Service(kind, Op.LIST));
        services.put(add, new Service(kind, Op.ADD));
        services.put(update, new Service(kind, Op.UPDATE));
        services.put(delete, new Service(kind, Op.DELETE));
    }

    private void indexRegions(String parent, JSONArray children) {
        JSONArray level = new JSONArray();
        for (int i = 0; i < children.size(); i++) {
            JSONObject region = children.getJSONObject(i);
            JSONObject entry = new JSONObject();
            entry.put("code", region.getString("code"));
            entry.put("name", region.getString("name"));
            level.add(entry);
            regionNames.put(region.getString("code"), region.getString("name"));
            if (region.containsKey("children")) {
                indexRegions(region.getString("code"), region.getJSONArray("children"));
            }
        }
        regions.put(parent, level);
    }

    /** The answer (status and data) to a gateway call, or null when the service isn't the user centre's. */
    synchronized JSONObject answer(String key, Object body) {
        JSONObject request = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        if ("p_getAddressCode".equals(key)) {
            JSONArray level = regions.get(request.getString("code"));
            JSONObject data = new JSONObject();
            data.put("root", level == null ? new JSONArray() : level);
            data.put("hasNext", level != null && !level.isEmpty());
            return status(0, "ok", data);
        }
        if ("p_prenumList".equals(key)) {
            JSONObject data = new JSONObject();
            data.put("countryPrenumInfos", countries);
            return status(0, "ok", data);
        }
        if ("h_faqs".equals(key)) {
            JSONArray list = guides.getJSONArray(request.getString("type"));
            JSONObject data = new JSONObject();
            data.put("list", list == null ? new JSONArray() : list);
            return status(0, "ok", data);
        }
        if ("f_interCountry".equals(key)) {
            return nationalities();
        }
        if ("p_invoiceSuggestion".equals(key)) {
            return invoiceSuggestions(request.getString("prefix"), request.getString("limit"));
        }
        if ("p_appRecom".equals(key)) {
            JSONObject data = new JSONObject();
            data.put("appInfo", apps);
            return status(0, "ok", data);
        }
        if (KEY_SERVICES.containsKey(key)) {
            return status(KEY_SERVICES.get(key), "ok", newKey());
        }
        String uuid = request.getString("uuid");
        if (mineCards.containsKey(key)) {
            return mineCard(mineCards.get(key), uuid);
        }
        if (key.isEmpty() && request.containsKey("vipQpVersion")) {
            return mineLogin(uuid);
        }
        if ("advice_interface".equals(key)) {
            JSONObject data = new JSONObject();
            data.put("classification", feedbackTypes);
            return status(0, "成功", data);
        }
        if (!services.containsKey(key) && !SIGNED_IN_SERVICES.contains(key)) {
            return null;
        }
        if (uuid == null || uuid.isEmpty()) {
            return status(600, "请先登录", null);
        }
        if ("p_ucVerifyWayQuery".equals(key)) {
            return verifyWays(request.getString("ext"));
        }
        if ("p_ucSensitiveVerifyInput".equals(key)) {
            JSONObject data = new JSONObject();
            data.put("token", "sensitive" + newId());
            data.put("verifyWay", "4");
            sensitiveTokens.put(uuid, data.getString("token"));
            return status(200, "ok", data);
        }
        if ("p_ucSensitiveVerify".equals(key)) {
            // no user's password is held here, so an old password is never confirmed
            String token = sensitiveTokens.get(uuid);
            boolean handedOut = token != null && token.equals(request.getString("token"));
            return status(1, handedOut ? "无法校验原密码" : "验证已失效，请重新验证", null);
        }
        if ("p_ucSensitiveModify".equals(key)) {
            // only a token whose old password passed the check may change it, and none passes here
            return status(1, "请先验证原密码", null);
        }
        Service service = services.get(key);
        Kind kind = service.kind;
        List<JSONObject> list = records.computeIfAbsent(uuid, u -> new HashMap<Kind, List<JSONObject>>())
                .computeIfAbsent(kind, k -> new ArrayList<JSONObject>());
        if (service.op == Op.ADD || service.op == Op.UPDATE) {
            String problem = kind.check.apply(request);
            if (problem != null) {
                return status(1, problem, null);
            }
        }
        if (service.op != Op.LIST && service.op != Op.ADD) {
            JSONObject old = find(list, kind.recordId, request.getString(kind.requestId));
            if (old == null) {
                return status(1, "没有这条记录", null);
            }
            if (service.op == Op.UPDATE) {
                JSONObject record = kind.record.apply(request);
                record.put(kind.recordId, old.getString(kind.recordId));
                list.set(list.indexOf(old), record);
                keepOneDefault(list, record);
            } else {
                list.remove(old);
            }
        } else if (service.op == Op.ADD) {
            if (kind.listField.equals("invoices") && find(list, "invoiceTitle", request.getString("invoiceTitle")) != null) {
                return status(407, "发票抬头已存在", null);
            }
            JSONObject record = kind.record.apply(request);
            record.put(kind.recordId, newId());
            list.add(record);
            keepOneDefault(list, record);
        }
        JSONObject data = new JSONObject();
        data.put(kind.listField, new JSONArray(new ArrayList<Object>(list)));
        return status(0, "ok", data);
    }

    /**
     * The data file's countries as the nationality picker reads them: names, three- and two-letter
     * codes, and descType 1, a row that can be picked (0 is the picker's own 无结果 row).
     */
    private JSONObject nationalities() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < countries.size(); i++) {
            JSONObject country = countries.getJSONObject(i);
            JSONObject nationality = copy(country, "code", "country2code");
            nationality.put("nameZh", country.getString("cname"));
            nationality.put("nameEN", country.getString("ename"));
            nationality.put("descType", 1);
            list.add(nationality);
        }
        JSONObject data = new JSONObject();
        data.put("countries", list);
        return status(0, "ok", data);
    }

    /**
     * The company titles that start with the typed prefix, with their tax numbers (code), at most
     * the request's limit (all of them when it names none), and the prefix that the forms highlight.
     */
    private JSONObject invoiceSuggestions(String prefix, String limit) {
        int most = empty(limit) ? Integer.MAX_VALUE : Integer.parseInt(limit.trim());
        JSONArray suggestions = new JSONArray();
        for (int i = 0; !empty(prefix) && i < invoiceTitles.size() && suggestions.size() < most; i++) {
            JSONObject title = invoiceTitles.getJSONObject(i);
            if (title.getString("name").startsWith(prefix)) {
                suggestions.add(copy(title, "name", "code"));
            }
        }
        JSONObject data = new JSONObject();
        data.put("prefix", prefix);
        data.put("suggestionList", suggestions);
        return status(0, "ok", data);
    }

    /**
     * The ways a signed-in user can confirm who they are: six-digit password (1), SMS code (3) and
     * login password (4), the way the caller expects (ext's expectVerifyWay) first.
     */
    private static JSONObject verifyWays(String ext) {
        List<String> ways = new ArrayList<String>(List.of("1", "3", "4"));
        String expected = ext == null ? null : JSON.parseObject(ext).getString("expectVerifyWay");
        if (ways.remove(expected)) {
            ways.add(0, expected);
        }
        JSONObject data = new JSONObject();
        data.put("ways", ways);
        return status(0, "ok", data);
    }

    /**
     * A card of the mine page: signed in for a uuid, as the other services take it, with the uuid
     * as the user's id (no account server's ids are held here), and the card's entries from the
     * data file, signed in or not (the page asks entries marked forceLogin to sign in first).
     */
    private JSONObject mineCard(JSONObject card, String uuid) {
        JSONObject data = card.clone();
        data.put("isLogin", uuid != null && !uuid.isEmpty());
        data.put("userId", uuid);
        return status(0, "ok", data);
    }

    /**
     * The mine page's login card: signed in (0) for a uuid, with the uuid as the user's id and
     * nickname (no account's names are held here) and the header's two tasks, else not signed in
     * (-10).
     */
    private JSONObject mineLogin(String uuid) {
        boolean signedIn = uuid != null && !uuid.isEmpty();
        JSONObject data = new JSONObject();
        data.put("userId", uuid);
        data.put("nickname", uuid);
        if (signedIn) {
            JSONObject head = new JSONObject();
            head.put("task", mineHeadTasks);
            data.put("myHead", head);
        }
        return status(signedIn ? 0 : -10, signedIn ? "ok" : "请先登录", data);
    }

    /** A copy of a data file's value in which each "placeholder:#rrggbb" is that colour's placeholder icon. */
    private static Object withIcons(Object value) {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> field : ((JSONObject) value).entrySet()) {
                copy.put(field.getKey(), withIcons(field.getValue()));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object item : (JSONArray) value) {
                copy.add(withIcons(item));
            }
            return copy;
        }
        if (value instanceof String && ((String) value).startsWith("placeholder:")) {
            return placeholderIcon(((String) value).substring("placeholder:".length()));
        }
        return value;
    }

    /** A plain square of the colour, as a PNG in a data URL (an image address that needs no network). */
    private static String placeholderIcon(String colour) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** A fresh public key and token, signed as the account server signs them but with this stand-in's key. */
    private JSONObject newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            if (signingKey == null) {
                signingKey = generator.generateKeyPair();
            }
            String publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            String token = "token" + newId();
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((token + publicKey).getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, signingKey.getPrivate());
            JSONObject data = new JSONObject();
            data.put("publicKey", publicKey);
            data.put("token", token);
            data.put("sign", Base64.getEncoder().encodeToString(cipher.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8))));
            return data;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject find(List<JSONObject> list, String field, String value) {
        for (JSONObject record : list) {
            if (value != null && value.equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    /** A user has one default record of a kind: a new default takes the flag from the others. */
    private static void keepOneDefault(List<JSONObject> list, JSONObject record) {
        if (record.getIntValue("defaultFlag") != 1) {
            return;
        }
        for (JSONObject other : list) {
            if (other != record) {
                other.put("defaultFlag", 0);
            }
        }
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    /** A gateway answer: bstatus with the code and its words, and the data if any. */
    static JSONObject status(int code, String des, JSONObject data) {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("des", des);
        JSONObject answer = new JSONObject();
        answer.put("bstatus", status);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject copy(JSONObject from, String... fields) {
        JSONObject to = new JSONObject();
        for (String field : fields) {
            if (from.get(field) != null) {
                to.put(field, from.get(field));
            }
        }
        return to;
    }

    private static JSONObject phone(String number, String prenum) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        JSONObject tel = new JSONObject();
        tel.put("value", number);
        tel.put("prenum", prenum == null || prenum.isEmpty() ? "86" : prenum);
        tel.put("display", number);
        return tel;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A traveller needs a name, or a last and a first name. */
    private static String travellerProblem(JSONObject request) {
        boolean named = !empty(request.getString("name"))
                || !empty(request.getString("lastName")) && !empty(request.getString("firstName"));
        return named ? null : "请填写姓名";
    }

    private JSONObject traveller(JSONObject request) {
        JSONObject traveller = copy(request, "name", "firstName", "lastName", "gender", "birthday", "email",
                "nationality", "isSelf");
        traveller.put("telObj", phone(request.getString("mobile"), request.getString("prenum")));
        JSONArray credentials = new JSONArray();
        JSONArray given = request.getJSONArray("credentialses");
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject card = given.getJSONObject(i);
            JSONObject number = new JSONObject();
            number.put("value", card.getString("credentialsNo"));
            number.put("display", empty(card.getString("credentialsNoDisplay"))
                    ? card.getString("credentialsNo") : card.getString("credentialsNoDisplay"));
            JSONObject credential = copy(card, "invalidDay");
            credential.put("rid", empty(card.getString("rid")) ? newId() : card.getString("rid"));
            credential.put("credentialsType", card.getIntValue("credentialsType"));
            credential.put("numberObj", number);
            credentials.add(credential);
        }
        traveller.put("credentialses", credentials);
        return traveller;
    }

    private static JSONObject contact(JSONObject request) {
        return copy(request, "name", "mobile", "prenum", "defaultFlag");
    }

    private JSONObject ucContact(JSONObject request) {
        JSONObject contact = new JSONObject();
        contact.put("name", request.getString("cname"));
        contact.put("prenum", request.getString("prenum"));
        contact.put("tel", request.getString("cphone"));
        contact.put("email", request.getString("cemail"));
        contact.put("telObj", phone(request.getString("cphone"), request.getString("prenum")));
        JSONArray addresses = request.getJSONArray("addresses");
        for (int i = 0; addresses != null && i < addresses.size(); i++) {
            nameRegions(addresses.getJSONObject(i));
        }
        contact.put("addresses", addresses);
        return contact;
    }

    private JSONObject address(JSONObject request) {
        JSONObject address = copy(request, "name", "province", "city", "district", "detail", "zipcode",
                "defaultFlag", "contactId");
        address.put("telObj", phone(request.getString("mobile"), request.getString("prenum")));
        nameRegions(address);
        return address;
    }

    /** Gives an address the names of its province, city and district codes. */
    private void nameRegions(JSONObject address) {
        for (String level : new String[] {"province", "city", "district"}) {
            String name = regionNames.get(address.getString(level));
            if (name != null) {
                address.put(level + "Name", name);
            }
        }
    }

    /** A frequent passenger as the passenger pages send one (p-prefixed fields) and read it. */
    private static JSONObject passenger(JSONObject request) {
        JSONObject passenger = copy(request, "birthday", "englishName", "invalidday", "cardlssuePlaceName");
        passenger.put("name", request.getString("pname"));
        passenger.put("gender", request.getString("pgender"));
        passenger.put("ageType", request.getString("ptype"));
        passenger.put("cardType", request.getString("pCardType"));
        passenger.put("cardno", request.getString("pCardNo"));
        passenger.put("certID", request.getString("pCertID"));
        JSONObject number = new JSONObject();
        number.put("value", request.getString("pCardNo"));
        number.put("display", request.getString("pCardNo"));
        passenger.put("cardnoObj", number);
        return passenger;
    }

    private static JSONObject invoice(JSONObject request) {
        return copy(request, "invoiceTitleType", "invoiceTitle", "identityCode", "email", "vatInvoice",
                "companyAddress", "companyPhone", "depositBankName", "depositBankAccount", "defaultFlag");
    }
}
