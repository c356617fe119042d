/*
 * Each method sets a path on the shared sender for the lodging host and sends at once. The two
 * order methods share one path and differ only in the typeFrom value placed in the param entry.
 */
package com.lantalio.atom.uc.contral.sender;

import com.lantalio.atom.uc.contral.SenderUtils;

public class HotelSender extends SenderWrapper{

    public HotelSender(SchemeSender sender) {
        super(sender);
    }

    public void toChainShipCard(){
        setType("chainShipCard");
        send();
    }

    public void toHotelCollections(){
        setType("hotelCollections");
        send();
    }

    public void toOrdersHotel(){
        setType("hotelOrders");
        add("param",SenderUtils.gen("typeFrom","102"));
        send();
    }
    public void toOrdersHourRoom(){
        setType("hotelOrders");
        add("param",SenderUtils.gen("typeFrom","101"));
        send();
    }

    public void toHotelRedEnvelopeExchange(){
        setType("hotelRedEnvelopeExchange");
        send();
    }

    @Override
    protected String host() {
        return "lodging.example";
    }
}
