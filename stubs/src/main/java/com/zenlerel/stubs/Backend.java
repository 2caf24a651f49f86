/*
 * Stand-in for the apps' backend, which cannot be had here. It serves the files of a data folder
 * (stubs/backend) over HTTP on this machine: the app status config that app_status_uri names per
 * package (status/<package without dots>.json), the promo-apps list of apps_uri (apps.json) and
 * the promo icons (icons/).
 */
package com.zenlerel.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Backend implements Closeable {
    /** The port of the apps' app_status_uri and apps_uri settings. */
    public static final int PORT = 8765;

    private final HttpServer server;

    public Backend(final Path root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type",
                        file.toString().endsWith(".json") ? "application/json" : "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
