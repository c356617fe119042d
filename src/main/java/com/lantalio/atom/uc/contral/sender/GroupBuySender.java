/*
 * Wraps a scheme sender for group-buy pages; toFavor sets its type, adds selectNo as "1", then
 * sends.
 */
package com.lantalio.atom.uc.contral.sender;

public class GroupBuySender extends SenderWrapper {
    public GroupBuySender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "groupbuy.travel.example";
    }

    public void toFavor() {
        setType("userFavorite");
        add("selectNo", "1");
        send();
    }
}
