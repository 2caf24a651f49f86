/*
 * Stand-in for the Flickr photo host, which cannot be had here. The apps build photo addresses as
 * https://farmN.staticflickr.com/<server>/<id>_<secret><suffix>.jpg; this HTTPS server answers
 * them for every photo listed in the apps' raw data, with a JPEG of the size that the Flickr
 * suffix stands for (none: 500 px, _q: 150 px square, _z: 640, _c: 800, _b: 1024 on the longer
 * side), one colour per photo. The hosts file and truststore of stubs/certs lead the apps here.
 */
package com.zenlerel.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PhotoHost implements Closeable {
    private static final Pattern PHOTO_PATH = Pattern.compile("/([^/]+)/([^/_]+_[^/_.]+)(_[qzcb])?\\.jpg");

    /** "server/id_secret" of every known photo. */
    private final Set<String> photos = new HashSet<>();
    private final HttpsServer server;

    public PhotoHost(InetSocketAddress address, Path keystore, char[] password, List<Path> rawDirs)
            throws IOException, GeneralSecurityException {
        for (Path dir : rawDirs) {
            try (Stream<Path> files = Files.list(dir)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    addPhotos(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        // The JDK's own TLS, also where another security provider comes first (Robolectric's Conscrypt).
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            Matcher m = PHOTO_PATH.matcher(exchange.getRequestURI().getPath());
            if (!m.matches() || !photos.contains(m.group(1) + "/" + m.group(2))) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = jpeg(m.group(2), m.group(3));
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Takes the photos of a Flickr photo list ({"photo": [...]}); other files add nothing. */
    private void addPhotos(String text) {
        JsonElement root = JsonParser.parseString(text);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("photo")) return;
        for (JsonElement element : root.getAsJsonObject().getAsJsonArray("photo")) {
            JsonObject photo = element.getAsJsonObject();
            if (photo.has("server") && photo.has("id") && photo.has("secret")) {
                photos.add(photo.get("server").getAsString() + "/" + photo.get("id").getAsString()
                        + "_" + photo.get("secret").getAsString());
            }
        }
    }

    private static byte[] jpeg(String photo, String suffix) throws IOException {
        int longSide = suffix == null ? 500 : suffix.equals("_q") ? 150 : suffix.equals("_z") ? 640
                : suffix.equals("_c") ? 800 : 1024;
        // Every size but the _q square comes out 4:3 here, unlike Flickr, which scales each photo
        // to the suffix's longer side but keeps that photo's own aspect ratio.
        int shortSide = "_q".equals(suffix) ? longSide : longSide * 3 / 4;
        BufferedImage image = new BufferedImage(longSide, shortSide, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((photo.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, longSide, shortSide);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
