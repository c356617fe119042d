/*
 * Stand-in for the app's own HTTP API server (the hotdog gateway and the plain endpoints that the
 * network layer, com.lantalio.libtask and com.lantalio.patch.task, calls). The real server can't be
 * had; this one listens on this machine, and start() points the network layer at it through the
 * setting that QOkHttpClient reads (the system property "lantalio.server"), so the hosts that the
 * code names stay as they are.
 *
 * Gateway calls (a form with qrt = service key, b = request JSON, c = common params JSON) are
 * answered with a success status (des 成功, as the app's own code words a success) whose data is the
 * request itself, except the user centre's record,
 * region, country-code and key services, which UserCentreStandIn answers, and the international
 * train search's index and train list (t_tInterIndex, t_tInterTrainList), which TrainStandIn
 * answers from its timetable; a call without a service key
 * (but the mine page's login card, which UserCentreStandIn knows by its request), or whose b or c
 * isn't JSON, is refused with HTTP 400. Page-trace uploads (a form with data = the
 * upload's JSON, to .../pageTraceBatch.do) get the collector's status. The pay modules' signed
 * forms (a form with sign and cvid, from their data builders) get the cashier's answer shape (flag,
 * status, statusmsg, bstatus) with the request's fields as data: no money moves here, so a payment
 * (a form with an amount and a pay token, password or hybrid token) is answered as failed, status 1
 * (unpaid, "未付款：本机没有支付服务"), and a form whose sign is empty is refused (status 1,
 * "请求未签名"); anything else succeeds, status 0;
 * the hybrid cashier's info request (.../hybird/getCashierInfo) also gets an order to pay, and
 * the card-bin lookup that it names (/cardBin) a plain debit card for a number of a card's length;
 * a scanned pay code's request (.../qrcode/getSchema) gets the link on to that cashier for its token.
 * The password-free authorisation's page (.../protocolAuth/getAuthPage) offers the wallet balance,
 * its password check (getAuthPwdVerifyToken) asks for none, and signing (authContract) is refused,
 * so nothing is granted. The
 * chat's session service (GET .../qcadmin/api/getsid?bu=&line=&uId=) gives a user a session of its
 * own on a business line, kept for the next ask, with the seat that serves it (the getsid answer:
 * ret, errcode, data {bizSesId, seatName}); no user or line is refused (ret false). The chat
 * room's message list (POST ...?qrt=im_msg_list, the chat API's frame) gets the messages that
 * OchatFrameStandIn handed on in the session of uId and sId, from startId to endId (data {mList,
 * currentSessionStartMId}). The hybrid package server's update request (a form to .../hy/update) gets
 * its answer with an empty package list (status 0, data {hlist}): no packages are held. The slider
 * captcha's requests (.../api/captcha/image and /check) go to CaptchaStandIn. Any other request gets
 * its own body back. requests() lists what came in (path, and a gateway call's service key), for the
 * start command to show.
 */
package com.lantalio.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.cock.utils.crypto.ProtocolUtil;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServerStandIn {

    /** Where the hybrid cashier's card-bin lookup goes (its cashier info names it). */
    private static final String CARD_BIN_PATH = "/cardBin";

    private final HttpServer server;
    private final UserCentreStandIn userCentre = new UserCentreStandIn();
    private final TrainStandIn trains = new TrainStandIn();
    private final CaptchaStandIn captcha = new CaptchaStandIn();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The chat sessions handed out: "bu/line/user" to the session's id. */
    private final Map<String, String> chatSessions = new ConcurrentHashMap<>();

    private ApiServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of this machine and points the network layer at it. */
    public static ApiServerStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiServerStandIn standIn = new ApiServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        System.setProperty(QOkHttpClient.SERVER_PROPERTY, standIn.baseUrl());
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests that came in so far: "path" or, for a gateway call, "path service-key". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        System.clearProperty(QOkHttpClient.SERVER_PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String path = exchange.getRequestURI().getPath();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            requests.add(form.containsKey("qrt") ? path + " " + form.get("qrt") : path);
            if (path.endsWith("/pageTraceBatch.do")) {
                answerPageTrace(exchange, form.get("data"));
                return;
            }
            if (form.containsKey("qrt") || form.containsKey("b")) {
                answerGateway(exchange, form);
                return;
            }
            if (form.containsKey("sign") && form.containsKey("cvid")) {
                answerPay(exchange, path, form);
                return;
            }
            if (path.endsWith("/hy/update")) {
                // the hybrid package server's list: it holds no packages (they are the maker's pages)
                send(exchange, 200, "application/json; charset=utf-8",
                        "{\"status\":0,\"data\":{\"hlist\":[]}}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else {
            requests.add(path);
            String query = exchange.getRequestURI().getRawQuery();
            if (path.endsWith("/qcadmin/api/getsid")) {
                answerChatSession(exchange, parseForm(query == null ? "" : query));
                return;
            }
            if (path.endsWith("/api/captcha/image") || path.endsWith("/api/captcha/check")) {
                String session = parseForm(query == null ? "" : query).get("sessionId");
                JSONObject answer = path.endsWith("/image") ? captcha.image(session) : captcha.check(session, body);
                send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("qrt=im_msg_list".equals(query)) {
                answerMessageList(exchange, body);
                return;
            }
        }
        send(exchange, 200, type == null ? "application/octet-stream" : type, body);
    }

    private void answerGateway(HttpExchange exchange, Map<String, String> form) throws IOException {
        String key = form.get("qrt");
        Object request;
        try {
            request = JSON.parse(form.get("b") == null ? "{}" : form.get("b"));
            JSON.parseObject(form.get("c") == null ? "{}" : form.get("c"));
        } catch (JSONException | ClassCastException e) {
            request = null;
        }
        JSONObject answer = request == null ? null : userCentre.answer(key == null ? "" : key, request);
        if (answer == null && request != null) {
            answer = trains.answer(key == null ? "" : key, request);
        }
        if (answer == null && (key == null || key.isEmpty() || request == null)) {
            send(exchange, 400, "text/plain", "bad gateway request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            JSONObject status = new JSONObject();
            status.put("code", 0);
            status.put("des", "成功");
            answer = new JSONObject();
            answer.put("bstatus", status);
            answer.put("data", request);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerPay(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!"sign".equals(field.getKey())) {
                data.put(field.getKey(), field.getValue());
            }
        }
        boolean payment = form.containsKey("amount") && !path.endsWith(CARD_BIN_PATH)
                && (form.containsKey("payToken") || form.containsKey("password") || form.containsKey("hbToken"));
        String refusal = form.get("sign").isEmpty() ? "请求未签名"
                : payment ? "未付款：本机没有支付服务" : null;
        if (refusal == null && path.endsWith("/hybird/getCashierInfo")) {
            addCashierInfo(data, form);
        }
        if (refusal == null && path.endsWith("/qrcode/getSchema")) {
            refusal = addQrCodeSchema(data, form.get("token"));
        }
        if (refusal == null) {
            refusal = addCardBinOrAuth(path, form, data);
        }
        JSONObject status = new JSONObject();
        status.put("code", refusal == null ? 0 : 1);
        status.put("des", refusal == null ? "ok" : refusal);
        JSONObject answer = new JSONObject();
        answer.put("flag", true);
        answer.put("status", refusal == null ? "0" : "1");
        answer.put("statusmsg", status.getString("des"));
        answer.put("bstatus", status);
        answer.put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The chat room's message list (im_msg_list, a JSON request in the chat API's frame): the
     * messages that the chat server handed on between uId and sId, with ids from startId to endId
     * (-1: no bound), and the id of the first, in a frame. Without uId or sId it fails (code 1) and
     * the room shows the messages it keeps; a request that isn't a framed JSON object gets HTTP 400.
     */
    private void answerMessageList(HttpExchange exchange, byte[] body) throws IOException {
        JSONObject request;
        try {
            request = JSON.parseObject(new String(ProtocolUtil.parseMsg(body).getValue(), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            request = null;
        }
        if (request == null) {
            send(exchange, 400, "text/plain", "bad chat request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String user = request.getString("uId");
        String other = request.getString("sId");
        boolean known = user != null && !user.isEmpty() && other != null && !other.isEmpty();
        List<JSONObject> relayed = known ? OchatFrameStandIn.relayed(user, other) : Collections.<JSONObject>emptyList();
        JSONArray list = new JSONArray();
        long start = request.getLongValue("startId");
        long end = request.getLongValue("endId");
        for (JSONObject message : relayed) {
            long id = message.getLongValue("mId");
            if ((start < 0 || id >= start) && (end < 0 || id <= end)) {
                list.add(message);
            }
        }
        JSONObject data = new JSONObject();
        data.put("mList", list);
        data.put("currentSessionStartMId", relayed.isEmpty() ? 0 : relayed.get(0).getLongValue("mId"));
        JSONObject answer = new JSONObject();
        answer.put("bstatus", Collections.singletonMap("code", known ? 0 : 1));
        answer.put("data", data);
        send(exchange, 200, "application/octet-stream",
                ProtocolUtil.assemble((short) 1, answer.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The chat's session service: a user's session on a business line, made on the first ask. */
    private void answerChatSession(HttpExchange exchange, Map<String, String> query) throws IOException {
        String user = query.get("uId");
        String line = query.get("line");
        JSONObject answer = new JSONObject();
        if (user == null || user.isEmpty() || line == null || line.isEmpty()) {
            answer.put("ret", false);
            answer.put("errcode", 1);
            answer.put("errmsg", "no user or line");
        } else {
            JSONObject data = new JSONObject();
            data.put("bizSesId", chatSessions.computeIfAbsent(query.get("bu") + "/" + line + "/" + user,
                    k -> "cs-" + UUID.randomUUID().toString().substring(0, 8) + "@" + XmppServerStandIn.DOMAIN));
            data.put("seatName", line + " seat 1");
            answer.put("ret", true);
            answer.put("errcode", 0);
            answer.put("data", data);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A hybrid page's order, as the cashier reads it (PayInfo): the order is its hbToken; amount and
     * title come from hbExt when that is a JSON object with payAmount and cashierTitle (else 100.00
     * and "订单 " + the token). It is paid by a new bank card or, for a signed-in user (userId), by
     * the balance first, which holds the amount and asks for the pay password. Payments and the
     * hybrid cashier's pre-pay and order-status requests come back here.
     */
    private void addCashierInfo(JSONObject data, Map<String, String> form) {
        JSONObject ext;
        try {
            Object parsed = form.get("hbExt") == null ? null : JSON.parse(form.get("hbExt"));
            ext = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        } catch (JSONException e) {
            ext = new JSONObject();
        }
        String orderNo = form.get("hbToken");
        String amount = ext.getString("payAmount") != null ? ext.getString("payAmount") : "100.00";
        String title = ext.getString("cashierTitle") != null ? ext.getString("cashierTitle") : "订单 " + orderNo;
        boolean user = form.get("userId") != null && !form.get("userId").isEmpty();
        JSONArray payTypes = new JSONArray();
        JSONArray rows = new JSONArray();
        for (int type : user ? new int[] {4, 1} : new int[] {1}) {
            JSONObject payType = new JSONObject();
            payType.put("type", type);
            payType.put("menu", type == 4 ? "余额" : "银行卡");
            payType.put("payType", "DIRECTPAY");
            payType.put("payCombineType", type == 4 ? "combineMode" : "unCombineMode");
            payType.put("payUrl", baseUrl() + "/hybird/pay");
            if (type == 4) {
                payType.put("balance", amount);
            }
            payTypes.add(payType);
            rows.add(Collections.singletonMap("type", type));
        }
        JSONObject front = new JSONObject();
        front.put("defaultPayType", rows.get(0));
        front.put("selectPayTypeList", rows);
        JSONObject hybrid = new JSONObject();
        hybrid.put("hybirdPayUrl", baseUrl() + "/hybird/prePay");
        hybrid.put("hybirdQueryUrl", baseUrl() + "/hybird/queryOrder");
        JSONObject through = new JSONObject();
        through.put("pwdActiveType", "1");
        through.put("frontCashier", front);
        through.put("hybridInfo", hybrid);
        data.put("orderNo", orderNo);
        data.put("payAmount", amount);
        data.put("bizorderinfo", Collections.singletonMap("cashierTitle", title));
        data.put("payTypeList", payTypes);
        data.put("payThrough", through);
        data.put("cardBin", Collections.singletonMap("appUrl", baseUrl() + CARD_BIN_PATH));
    }

    /**
     * The card-bin lookup (CardBinResult) and the password-free authorisation (protocolAuth). A
     * number of a card's length (12 to 19 digits) is a debit card of a plain bank, named by its
     * last four digits, whose form asks for holder, identity card and phone, paid back here; any
     * other is refused. The authorisation page offers the wallet balance, which can authorise and
     * needs no password check; signing is refused, so nothing is granted. Returns the refusal.
     */
    private String addCardBinOrAuth(String path, Map<String, String> form, JSONObject data) {
        if (path.endsWith(CARD_BIN_PATH)) {
            String cardNo = form.get("cardNo") == null ? "" : form.get("cardNo");
            if (!cardNo.matches("\\d{12,19}")) {
                return "卡号有误";
            }
            JSONObject fields = new JSONObject();
            for (String field : new String[] {"cardHolderName", "cardHolderId", "phone"}) {
                fields.put(field, Collections.singletonMap("valid", "true"));
            }
            JSONObject card = new JSONObject();
            card.put("bankId", "BANK");
            card.put("venderId", "1");
            card.put("name", "银行(" + cardNo.substring(cardNo.length() - 4) + ")");
            card.put("cardType", "1");
            card.put("credit", "0");
            card.put("payType", "DIRECTPAY");
            card.put("appHttpsPayURL", baseUrl() + "/hybird/pay");
            card.put("bankNeedFields", fields);
            data.put("nocardPayItem", card);
        } else if (path.endsWith("/protocolAuth/getAuthPage")) {
            JSONObject display = new JSONObject();
            display.put("title", "开通免密支付");
            display.put("payText", "付款时无需输入支付密码");
            display.put("protocolText", "同意《免密支付协议》");
            display.put("protocolUrl", baseUrl() + "/protocolAuth/protocol");
            JSONObject balance = new JSONObject();
            balance.put("type", "QUNAR");
            balance.put("name", "钱包余额");
            balance.put("canAuth", "1");
            balance.put("canSelect", "true");
            data.put("creditMode", "false");
            data.put("displayInfo", display);
            data.put("authChannels", Collections.singletonList(balance));
        } else if (path.endsWith("/protocolAuth/getAuthPwdVerifyToken")) {
            data.put("pwdConfirmType", "NONE");
        } else if (path.endsWith("/protocolAuth/authContract")) {
            return "授权失败：本机没有支付服务";
        }
        return null;
    }

    /**
     * Where a scanned pay code leads (QrCodeSchemaResult's data): straight on, with no check page, to
     * the hybrid cashier's order for the code's token, which this server answers too. Without a
     * token it gives the refusal's message.
     */
    private static String addQrCodeSchema(JSONObject data, String token) throws IOException {
        if (token == null || token.isEmpty()) {
            return "付款码缺少令牌";
        }
        data.put("isShowChkPage", false);
        data.put("scheme", "qunaraphone://pay/hybridCashier?hbToken=" + URLEncoder.encode(token, "UTF-8") + "&fKey=qrcode");
        return null;
    }

    /**
     * The page-trace collector: status "1" when data is an upload whose records are a JSON array,
     * "2" when data or its records are missing, "3" when either isn't JSON.
     */
    private void answerPageTrace(HttpExchange exchange, String data) throws IOException {
        String status;
        try {
            JSONObject upload = data == null ? null : JSON.parseObject(data);
            String records = upload == null ? null : upload.getString("data");
            status = records == null ? "2" : JSON.parseArray(records) == null ? "2" : "1";
        } catch (JSONException | ClassCastException e) {
            status = "3";
        }
        send(exchange, 200, "application/json; charset=utf-8",
                ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
