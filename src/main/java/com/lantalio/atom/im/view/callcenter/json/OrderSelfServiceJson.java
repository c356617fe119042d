package com.lantalio.atom.im.view.callcenter.json;

import java.util.List;

/**
 * An order's self-service card (a callcenter message of tp 17): its text, and up to two
 * operations, each calling url (type "interface") or opening it, after an optional confirm.
 */
public class OrderSelfServiceJson {
    public String content;
    public List<Operation> operations;

    public static class Operation {
        public String displayName;
        public String type;
        public String url;
        public Confirm confirm;
    }

    public static class Confirm {
        public String message;
        public List<Action> action;
    }

    /** A dialog button: type "close" or "doConfirm", value its text. */
    public static class Action {
        public String type;
        public String value;
    }
}
