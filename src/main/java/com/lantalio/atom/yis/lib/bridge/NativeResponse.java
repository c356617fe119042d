package com.lantalio.atom.yis.lib.bridge;

/**
 * Native code waiting for JS's answer to its request: started when the request goes out, then
 * given the arguments that JS answers with.
 */
public interface NativeResponse {
    void start();

    Object receive(Object... params);
}
