package com.lantalio.atom.meglive.scheme;

import android.content.Intent;
import android.os.Bundle;

import com.lantalio.patch.IBaseActFrag;

/**
 * The same links reached over http: no page of them is handled there.
 */
class HttpScheme extends Scheme {
    HttpScheme(IBaseActFrag host, Intent intent, Bundle options) {
        super(host, intent, options);
    }
}
