/*
 * Wraps a scheme sender for flight pages; each public method sets its type and then calls send,
 * using the host given here.
 */
package com.lantalio.atom.uc.contral.sender;

public class FlightSender extends SenderWrapper {
    public FlightSender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "flight.travel.example";
    }


    public void toFlightOrderList() {
        setType("forderlist");
        send();
    }

    public void toFlightCollect() {
        setType("fstatuscollect");
        send();
    }

}
