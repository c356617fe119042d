/*
 * Stand-in for the UBT collector (the HTTP endpoint the agent's DISPATCH_URL names), which can't be
 * had. It listens on this machine, takes the GET requests the agent sends (ac, d, t, realtime),
 * decodes the package in d (URL-safe Base64 of the cipher's output, which the stand-in cipher
 * leaves as JSON) and keeps it. Like a web server it answers 414 to a URL longer than 8 KB and 400
 * to a package it can't read.
 */
package com.ctrip.ubt.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ctrip.ubt.mobile.util.Cipher2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class CollectorStandIn implements HttpHandler {
    private static final int MAX_URL_LENGTH = 8192;

    private final HttpServer server;
    private final List<JSONArray> packages = Collections.synchronizedList(new ArrayList<JSONArray>());

    /**
     * Listens on the loopback address; port 0 picks a free one.
     */
    public CollectorStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/bf.gif";
    }

    /**
     * The packages received so far, each as the JSON array the agent built.
     */
    public List<JSONArray> getPackages() {
        return new ArrayList<JSONArray>(packages);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String uri = exchange.getRequestURI().toString();
        if (uri.length() > MAX_URL_LENGTH) {
            status = 414;
        } else {
            try {
                String d = parameter(exchange.getRequestURI().getRawQuery(), "d");
                byte[] bytes = Cipher2.encrypt(Base64.getUrlDecoder().decode(d));
                packages.add(JSON.parseArray(new String(bytes, "UTF-8")));
            } catch (RuntimeException e) {
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        OutputStream out = exchange.getResponseBody();
        out.close();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        throw new IllegalArgumentException("no " + name);
    }
}
