package com.vallalia.avra;

public final class R {

    private R() {
    }
}
