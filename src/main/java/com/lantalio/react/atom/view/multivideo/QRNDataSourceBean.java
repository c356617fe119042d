package com.lantalio.react.atom.view.multivideo;

import com.lantalio.yvideo.multivideo.DataSourceBean;

/**
 * A page's video source: its uri, its type, and whether it comes over the network.
 */
public class QRNDataSourceBean extends DataSourceBean {

    private final String uri;
    private final String type;
    private final boolean network;

    public QRNDataSourceBean(String uri, String type, boolean network) {
        this.uri = uri;
        this.type = type;
        this.network = network;
    }

    public String getUri() {
        return uri;
    }

    public String getType() {
        return type;
    }

    public boolean isNetwork() {
        return network;
    }
}
