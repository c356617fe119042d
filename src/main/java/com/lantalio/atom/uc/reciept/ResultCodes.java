package com.lantalio.atom.uc.reciept;

/**
 * Status codes of the user-centre answers that the receipt pages act on.
 */
final class ResultCodes {

    private ResultCodes() {
    }

    static final class Login {
        /** The session is gone: the user must log in again. */
        static final int SESSION_EXPIRED = 600;
        /** The account's login check failed. */
        static final int LOGIN_INVALID = 12014;

        private Login() {
        }

        static boolean isLoginRequired(int code) {
            return code == SESSION_EXPIRED || code == LOGIN_INVALID;
        }
    }
}
