/*
 * Host contract that gives a real-name presenter page navigation, a network callback and its input
 * data.
 */
package com.lantalio.pay.inner.realname;

import com.lantalio.patch.task.PatchTaskCallback;

public interface RealnameController {
    void onPageAction(PageNode page);

    PatchTaskCallback getNetworkCallback();

    RealnameNecessaryData collectRealnameParam();
}
