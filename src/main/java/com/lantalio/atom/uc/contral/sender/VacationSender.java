/*
 * Wraps a scheme sender for vacation pages; both methods use the favorlist type and differ only in
 * the favorType passed through SenderUtils.gen as the single param value.
 */
package com.lantalio.atom.uc.contral.sender;

import com.lantalio.atom.uc.contral.SenderUtils;

public class VacationSender extends SenderWrapper {
    public VacationSender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "vacation.travel.example";
    }

    public void toVacationFavorList() {
        setType("favorlist");
        add("param", SenderUtils.gen("favorType", "vacation"));
        send();
    }

    public void toVisaFavorList() {
        setType("favorlist");
        add("param", SenderUtils.gen("favorType", "visa"));
        send();
    }
}
