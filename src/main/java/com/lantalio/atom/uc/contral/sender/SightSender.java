/*
 * Wraps a scheme sender for the sight host and, unlike the other senders here, also overrides
 * scheme; toFavor opens the footprint type on its favourites tab.
 */
package com.lantalio.atom.uc.contral.sender;

public class SightSender extends SenderWrapper {
    public SightSender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "sight";
    }

    @Override
    protected String scheme() {
        return "qunaraphone";
    }


    public void toFavor() {
        setType("footprint");
        add("currentTab", "myFavorite");
        add("cat", "in_track=5");
        send();
    }
}
