package net.bralavex.wildedibles.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.bralavex.wildedibles.lite.Network.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HighResTest {

    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("wildedibles.bucketUrl");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the given files over plain HTTP on this machine and points the app at it. */
    private String serve(Map<String, byte[]> files) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("wildedibles.bucketUrl", address);
        return address;
    }

    private static byte[] jpeg(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static File highRes(String name) {
        return new File(Environment.getExternalStorageDirectory(), "WildEdiblesHighRes/" + name);
    }

    @Test
    public void downloadServiceFetchesTheServedImagesThenNotifies() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("904-916.jpg", jpeg(0x336699));
        files.put("904-917.jpg", jpeg(0x996633));
        serve(files);

        DownloadService service = Robolectric.buildService(DownloadService.class).create()
                .startCommand(0, 1).get();
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());

        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            assertArrayEquals(file.getValue(), Files.readAllBytes(highRes(file.getKey()).toPath()));
        }
        assertFalse(highRes("919-927.jpg").exists());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("High-resolution images finished downloading", shadowOf(posted.get(0)).getContentText());
        assertTrue(service.getSharedPreferences("net.bralavex.wildedibles.lite", 0).getBoolean(Utils.HAS_PICS, false));
        assertTrue(Utils.hasHighRes);
    }

    @Test
    public void zipDirectoryIsUnpackedWithoutEntriesThatLeaveTheFolder() throws Exception {
        byte[] image = jpeg(0x669933);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("931-939.jpg"));
            out.write(image);
            out.putNextEntry(new ZipEntry("../outside"));
            out.write(image);
        }
        Map<String, byte[]> files = new HashMap<>();
        files.put("images.zip", zip.toByteArray());
        String address = serve(files);

        DownloadService.downloadZipDirectory(address + "images.zip", "images.zip");
        assertArrayEquals(image, Files.readAllBytes(highRes("931-939.jpg").toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside").exists());
        assertFalse(DownloadService.unpackZip(highRes("").getPath(), "missing.zip"));
    }

    @Test
    public void leftSwipeWithHighResImagesOpensTheirSlideshow() throws Exception {
        highRes("").mkdirs();
        for (String name : new String[]{"919-927.jpg", "919-928.jpg", "919-929.jpg", "904-916.jpg", "1919-1.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(highRes(name))) {
                out.write(jpeg(name.hashCode() & 0xffffff));
            }
        }
        Utils.splashPlayed = true;
        Utils.hasHighRes = true;
        WildEdiblesMain main = TestSupport.startMain();
        // Water Hemlock has no image files: the swipe keeps the full-version offer
        PlantDetailActivity hemlock = TestSupport.openPlant(main, "Water Hemlock");
        PlantDetailTest.swipe(hemlock, -200);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(hemlock).getNextStartedActivity());
        ShadowAlertDialog.reset();

        PlantDetailActivity carrot = TestSupport.openPlant(main, "Wild Carrot");
        PlantDetailTest.swipe(carrot, -200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent started = shadowOf(carrot).getNextStartedActivity();
        assertEquals(PlantImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(919, started.getIntExtra("plantId", 0));

        PlantImageActivity slideshow = Robolectric.buildActivity(PlantImageActivity.class, started).setup().get();
        TextView title = (TextView) slideshow.findViewById(R.id.plant_image_title);
        TextView caption = (TextView) slideshow.findViewById(R.id.image_caption);
        ImageView image = (ImageView) slideshow.findViewById(R.id.zoomable_image);
        View next = slideshow.findViewById(R.id.next_image);
        View previous = slideshow.findViewById(R.id.previous_image);
        TestSupport.waitFor(() -> title.getText().length() > 0 && image.getDrawable() != null);

        Map<String, String> captions = new HashMap<>();
        captions.put("Wild Carrot umbel", "The white flower cluster.");
        captions.put("Wild Carrot stem", "Hairy and without spots.");
        captions.put("Wild Carrot root", "A thin white root.");
        List<String> seen = new ArrayList<>();
        seen.add(title.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
        for (int i = 1; i < 3; i++) {
            next.performClick();
            TestSupport.waitFor(() -> true);
            seen.add(title.getText().toString());
            assertEquals(captions.get(title.getText().toString()), caption.getText().toString());
            assertEquals(View.VISIBLE, previous.getVisibility());
        }
        assertEquals(View.GONE, next.getVisibility());
        assertTrue(seen.containsAll(captions.keySet()));
        previous.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(seen.get(1), title.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        previous.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(seen.get(0), title.getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(previous.getVisibility(), next.getVisibility()));

        image.performClick();
        assertEquals(View.GONE, slideshow.findViewById(R.id.toolbar_plant_image).getVisibility());
        assertEquals(View.GONE, caption.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, slideshow.findViewById(R.id.toolbar_plant_image).getVisibility());
        assertEquals(View.VISIBLE, caption.getVisibility());
        slideshow.onBackPressed();
        assertTrue(slideshow.isFinishing());
    }
}
