/*
 * Starts the stand-ins that an app needs beside Azurite (see README): the backend on this machine
 * and the Flickr photo host, and creates each app's analytics queue in Azurite. It runs until it
 * is stopped. Usage: StandIns <repository folder> <folder of stubs/certs> <password>
 */
package com.zenlerel.stubs;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.RetryNoRetry;
import com.microsoft.azure.storage.queue.CloudQueueClient;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandIns {
    /** The loopback address that stubs/certs gives the Flickr host names. */
    public static final String PHOTO_HOST_ADDRESS = "127.0.0.2";

    private StandIns() {
    }

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]);
        Path certs = Paths.get(args[1]);
        List<Path> rawDirs = new ArrayList<>();
        for (String app : new String[]{"lovewallpapers", "islamicwallpapers"}) {
            Path res = root.resolve(app).resolve("src/main/res");
            if (!Files.isDirectory(res)) continue;
            rawDirs.add(res.resolve("raw"));
            String strings = new String(Files.readAllBytes(res.resolve("values/strings.xml")), StandardCharsets.UTF_8);
            createQueue(setting(strings, "azure_account"), setting(strings, "azure_key"), setting(strings, "azure_queue"));
        }
        new Backend(root.resolve("stubs/backend"), Backend.PORT);
        photoHost(certs, args[2], rawDirs);
        System.out.println("Stand-ins are up.");
        Thread.currentThread().join();
    }

    public static PhotoHost photoHost(Path certs, String password, List<Path> rawDirs) throws Exception {
        return new PhotoHost(new InetSocketAddress(PHOTO_HOST_ADDRESS, 443), certs.resolve("standins.p12"),
                password.toCharArray(), rawDirs);
    }

    /** Creates the queue in Azurite, which answers for the account's queue host. */
    public static void createQueue(String account, String key, String queue) throws Exception {
        CloudQueueClient client = CloudStorageAccount.parse("DefaultEndpointsProtocol=https;AccountName=" + account
                + ";AccountKey=" + key).createCloudQueueClient();
        // Fails at once when Azurite is not up.
        client.getDefaultRequestOptions().setRetryPolicyFactory(new RetryNoRetry());
        client.getQueueReference(queue).createIfNotExists();
    }

    private static String setting(String strings, String name) {
        // This takes the raw text between the tags, unlike Android's resource compiler, which
        // decodes entities such as &amp; and backslash escapes, so a value written with them reads
        // differently here.
        Matcher m = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(strings);
        if (!m.find()) throw new IllegalArgumentException("No " + name + " in strings.xml");
        return m.group(1);
    }
}
