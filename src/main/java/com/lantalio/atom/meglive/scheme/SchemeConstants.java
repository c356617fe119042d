package com.lantalio.atom.meglive.scheme;

import com.lantalio.atomenv.GlobalEnv;

final class SchemeConstants {
    /** The app's own link scheme. */
    static final String SCHEME_QUNARAPHONE = GlobalEnv.getInstance().getScheme();

    private SchemeConstants() {
    }
}
