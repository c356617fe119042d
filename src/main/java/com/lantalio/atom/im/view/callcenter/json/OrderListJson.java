package com.lantalio.atom.im.view.callcenter.json;

import java.util.List;

/**
 * The robot's list of the user's orders (a callcenter message of tp 1024): a text, the orders
 * (shown defSize at first, pageCount more a tap), action buttons with a confirm dialog, and the
 * events a tap fires (type "interface" calls url, any other type opens it as a scheme).
 */
public class OrderListJson {
    public String content;
    public ListArea listArea;
    public List<DefaultItem> actions;
    public Event event;

    public static class ListArea {
        public String type;
        public Style style;
        public List<OrderItem> items;
    }

    public static class Style {
        public int defSize;
        public int pageCount;
        public DefaultItem fold;
        public DefaultItem unFold;
    }

    public static class OrderItem {
        public String businessName;
        public String icon;
        public String status;
        public String price;
        public String backgroundColor;
        public List<Product> products;
        public Event event;
    }

    public static class Product {
        public String productName;
        public List<String> productBody;
    }

    public static class DefaultItem {
        public String text;
        public Event event;
        public Confirm confirm;
    }

    public static class Event {
        public String type;
        public String url;
        public String msgText;
    }

    public static class Confirm {
        public String title;
        public String desc;
        public List<Action> actions;
    }

    /** A dialog button: type "done" or "cancel". */
    public static class Action {
        public String text;
        public String type;
    }
}
