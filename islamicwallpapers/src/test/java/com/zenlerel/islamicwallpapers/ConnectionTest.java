package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;

import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** ConnectionManager's requests, their answers and their errors. */
public class ConnectionTest extends AppTest {
    HttpServer server;
    String base;
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    JsonElement response;
    ServiceException error;
    boolean done;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read fully before answering so its text can be recorded.
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow")) try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (path.equals("/loop")) exchange.getResponseHeaders().set("Location", base + "/loop");
            // Recorded as method, path, body, Content-Type, x-ms-blob-type and X-Key; an absent
            // header prints as null and an empty body leaves two spaces.
            requests.add(exchange.getRequestMethod() + " " + path + " " + body.toString("UTF-8") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("x-ms-blob-type") + " " + exchange.getRequestHeaders().getFirst("X-Key"));
            // /missing answers 404, /empty 204, /loop a 302 back to itself, anything else 200.
            int code = path.equals("/missing") ? 404 : path.equals("/empty") ? 204 : path.equals("/loop") ? 302 : 200;
            byte[] answer = (path.equals("/broken") ? "{not json" : "{\"ok\":\"" + exchange.getRequestMethod() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // For 204 a length of -1 tells HttpServer there is no body, so none is written.
            exchange.sendResponseHeaders(code, code == 204 ? -1 : answer.length);
            if (code != 204) try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    ConnectionManager.onConnectionCompleteListener listener() {
        // done is reset each time a listener is made, so await waits for that request only.
        done = false;
        return (r, e) -> {
            response = r;
            error = e;
            done = true;
        };
    }

    void await() throws Exception {
        waitFor(() -> done);
    }

    @Test
    public void eachVerbSendsOneRequestAndGetsTheJsonAnswer() throws Exception {
        ConnectionManager connection = new ConnectionManager(context);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Key", "k1");
        connection.createGetConnection(headers, base + "/status", listener());
        await();
        assertEquals("GET", response.getAsJsonObject().get("ok").getAsString());
        connection.createPostConnection(base + "/post", "{\"a\":1}", listener());
        await();
        connection.createPatchConnection(base + "/patch", "{\"b\":2}", listener());
        await();
        assertEquals("PATCH", response.getAsJsonObject().get("ok").getAsString());
        connection.createDeleteConnection(base + "/delete", listener());
        await();
        // A horizontal bar tracks progress; the PUT must leave it at 100.
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        connection.createPutConnection(base + "/blob", "photo".getBytes(StandardCharsets.UTF_8), progress, listener());
        await();
        assertNull(error);
        assertEquals(100, progress.getProgress());
        // Every verb, GET and DELETE included, sends Content-Type application/json; only the PUT
        // sends image/png and the BlockBlob header, and only X-Key from the headers map reaches
        // the server.
        assertEquals(java.util.Arrays.asList(
                "GET /status  application/json null k1",
                "POST /post {\"a\":1} application/json null null",
                "PATCH /patch {\"b\":2} application/json null null",
                "DELETE /delete  application/json null null",
                "PUT /blob photo image/png BlockBlob null"), requests);
    }

    @Test
    public void errorsComeBackAsServiceExceptions() throws Exception {
        // One connection for all: an error's unread body must not keep its connection.
        ConnectionManager connection = new ConnectionManager(context);
        for (int i = 0; i < 3; i++) {
            connection.createGetConnection(null, base + "/missing", listener());
            await();
            assertEquals(404, error.getCode());
            assertNull(response);
        }
        // A 204 yields neither an error nor a response.
        connection.createGetConnection(null, base + "/empty", listener());
        await();
        assertNull(error);
        assertNull(response);
        // Unparseable JSON maps to -1001, the same code as protocol and connection failures.
        connection.createGetConnection(null, base + "/broken", listener());
        await();
        assertEquals(-1001, error.getCode());
        // A redirect loop is a protocol error without a message.
        connection.createGetConnection(null, base + "/loop", listener());
        await();
        assertEquals(-1001, error.getCode());
        // Nothing is expected to listen on port 1, and that failure carries the timed-out message.
        connection.createGetConnection(null, "http://localhost:1/closed", listener());
        await();
        assertEquals(-1001, error.getCode());
        assertEquals("Connection timed out. Please check your internet connection.", error.getMessage());
    }

    @Test
    public void requestsMayOverlapAndAStopSilencesOnlyTheStoppedOne() throws Exception {
        ConnectionManager connection = new ConnectionManager(context);
        final List<JsonElement> answers = Collections.synchronizedList(new ArrayList<JsonElement>());
        // Both start before either ends, so /status may answer first; only the count and non-null
        // answers are checked.
        connection.createGetConnection(null, base + "/slow", (r, e) -> answers.add(r));
        connection.createGetConnection(null, base + "/status", (r, e) -> answers.add(r));
        waitFor(() -> answers.size() == 2);
        assertNotNull(answers.get(0));
        assertNotNull(answers.get(1));

        connection.createGetConnection(null, base + "/slow", (r, e) -> answers.add(r));
        // The /slow request started just before this must never reach answers; the final size of 2
        // checks that.
        connection.stopServices();
        // This one ends after the stopped one, and still reports.
        connection.createGetConnection(null, base + "/slow", listener());
        await();
        assertEquals("GET", response.getAsJsonObject().get("ok").getAsString());
        assertEquals(2, answers.size());
    }
}
