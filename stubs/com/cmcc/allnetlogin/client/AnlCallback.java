// Stand-in for the China Mobile all-net login SDK's result callback, which no registry serves.
package com.cmcc.allnetlogin.client;

public interface AnlCallback {

    void onResult(boolean result, String message);
}
