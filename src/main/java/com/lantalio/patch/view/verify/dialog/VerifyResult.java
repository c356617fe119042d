package com.lantalio.patch.view.verify.dialog;

/**
 * The outcomes of the captcha, with the codes that the server's check answers and callers get.
 */
public enum VerifyResult {
    SUCCESS(0, "验证成功"),
    CHECK_FAILD(1, "验证失败"),
    MAX_FAILD(2, "验证失败次数过多"),
    TIMEOUT_FAILD(3, "验证超时"),
    USER_CLOSE(4, "用户关闭");

    private final int code;
    private final String message;

    VerifyResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
