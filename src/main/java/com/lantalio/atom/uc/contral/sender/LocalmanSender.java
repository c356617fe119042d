/*
 * Wraps a scheme sender for the ddr host; toFavor sets the collections type and sends with no
 * extra parameters.
 */
package com.lantalio.atom.uc.contral.sender;

public class LocalmanSender extends SenderWrapper {
    public LocalmanSender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "ddr.travel.example";
    }

    public void toFavor() {
        setType("ddrCollections");
        send();
    }
}
