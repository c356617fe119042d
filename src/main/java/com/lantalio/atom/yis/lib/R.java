package com.lantalio.atom.yis.lib;

public final class R {

    private R() {
    }
}
