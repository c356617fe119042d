package com.lantalio.hy.context;

/**
 * The engine under a HyWebView: it makes the real view and does what the container asks of it.
 */
public interface IHyWebViewV1 extends IHyWebView {
    String getTitle();
}
