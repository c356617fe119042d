/*
 * Sends the index path on the purchases host through the shared scheme sender.
 */
package com.lantalio.atom.uc.contral.sender;

public class OrderSender extends SenderWrapper{
    public OrderSender(SchemeSender sender) {
        super(sender);
    }

    public void toIndex(){
        setType("index");
        send();
    }
    @Override
    protected String host() {
        return "purchases.example";
    }
}
