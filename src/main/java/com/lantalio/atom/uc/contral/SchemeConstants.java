package com.lantalio.atom.uc.contral;

import com.lantalio.atomenv.GlobalEnv;

final class SchemeConstants {
    /** The app's own link scheme, which the controller reads as the in-app links' form. */
    static final String SCHEME_QUNARAPHONE = GlobalEnv.getInstance().getScheme();

    private SchemeConstants() {
    }
}
