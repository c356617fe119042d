/*
 * Stand-in for the slider captcha server (.../api/captcha, which the base part's VerifyRepository
 * calls; ApiServerStandIn hands it those requests). The real server can't be had. For a session
 * (GET .../image?orgId=&sessionId=) it draws a plain background with a gap at a random place and
 * the piece that fills it, a strip of the background's height (PNG, Base64), and keeps the gap's
 * place; a check (POST .../check, JSON {position}) reads the answer out of the position the slider
 * encodes with the session id, as the progress of 100 that moves the piece into the gap: code 0
 * within 5, else 1; a session without an image is code 3 (timed out).
 */
package com.lantalio.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class CaptchaStandIn {

    static final int WIDTH = 280;
    static final int HEIGHT = 160;
    static final int PIECE = 40;
    private static final String TABLE = "abcdefghijklmnopqrstuvwxyz_1234567890-ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Random random = new Random();
    /** The gap's left edge of each session's image. */
    private final Map<String, Integer> gaps = new ConcurrentHashMap<>();

    JSONObject image(String sessionId) throws IOException {
        int x = WIDTH / 4 + random.nextInt(WIDTH - PIECE - WIDTH / 4);
        int y = random.nextInt(HEIGHT - PIECE);
        gaps.put(sessionId == null ? "" : sessionId, x);
        BufferedImage bottom = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bottom.createGraphics();
        g.setColor(new Color(0x6a9fd4));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0x27496d));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        BufferedImage shade = new BufferedImage(PIECE, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        g = shade.createGraphics();
        g.setColor(new Color(0xf2c14e));
        g.fillRect(0, y, PIECE, PIECE);
        g.dispose();
        JSONObject data = new JSONObject();
        data.put("bottomBase64", png(bottom));
        data.put("shadeBase64", png(shade));
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        return answer;
    }

    JSONObject check(String sessionId, byte[] body) {
        Integer gap = gaps.remove(sessionId == null ? "" : sessionId);
        String code = "3";
        if (gap != null) {
            JSONObject param = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            String position = decode(param == null ? null : param.getString("position"), sessionId);
            String answer = position == null ? "" : position.split("#", -1)[0];
            int expected = Math.round(100f * gap / (WIDTH - PIECE));
            code = answer.matches("\\d+") && Math.abs(Integer.parseInt(answer) - expected) <= 5 ? "0" : "1";
        }
        JSONObject data = new JSONObject();
        data.put("code", code);
        JSONObject result = new JSONObject();
        result.put("data", data);
        return result;
    }

    /** The slider's position text: each four letters are three characters, XORed with the session's key, from the end. */
    private static String decode(String encoded, String sessionId) {
        if (encoded == null || encoded.length() % 4 != 0) {
            return null;
        }
        int key = sessionId == null ? 0 : sessionId.hashCode();
        char[] out = new char[encoded.length() / 4 * 3];
        for (int group = 0; group < encoded.length() / 4; group++) {
            int bits = 0;
            for (int k = 0; k < 4; k++) {
                int index = TABLE.indexOf(encoded.charAt(group * 4 + k));
                if (index < 0) {
                    return null;
                }
                bits |= index << (6 * k);
            }
            int count = group * 3;
            int end = out.length - 1 - count;
            for (int k = 0; k < 3; k++) {
                out[end - k] = (char) (((bits >>> (8 * k)) & 0xff) ^ ((key >>> ((count + k) % 4 * 8)) & 0xff));
            }
        }
        return new String(out);
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
