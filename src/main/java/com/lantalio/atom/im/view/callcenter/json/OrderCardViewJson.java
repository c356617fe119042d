package com.lantalio.atom.im.view.callcenter.json;

import java.util.List;

/**
 * An order card in a callcenter message (tp 15): the business, its icon font glyph ("&#x....;")
 * on a coloured ground, price, status and products, a button for other orders, and a url called
 * once the card is shown.
 */
public class OrderCardViewJson {
    public String businessName;
    public String icon;
    public String backgroundColor;
    public String price;
    public String status;
    public List<Product> products;
    public Link otherOrders;
    public Link onLoadReady;

    public static class Product {
        public String productName;
        public List<String> productBody;
    }

    public static class Link {
        public String title;
        public String url;
    }
}
