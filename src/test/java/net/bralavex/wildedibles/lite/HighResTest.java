/*
 * Tests the high-resolution images: the download service fetching every file from a local HTTP
 * server into the WildEdiblesHighRes folder on external storage, the zip unpacking, and the
 * slideshow a left swipe opens on a plant page. serve starts the server and sets the
 * wildedibles.bucketUrl property to its address; stopServer clears the property and stops the
 * server after each test. The images are JPEGs drawn in memory, so each served or written file is
 * known byte for byte.
 */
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
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HighResTest {

    /**
     * Set by serve and stopped in stopServer; it stays null in tests that never serve anything.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("wildedibles.bucketUrl");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves the given files over plain HTTP on this machine, chunked and so with no content
     * length, and points the app at it.
     */
    private String serve(Map<String, byte[]> files) throws Exception {
        // small chunks go out at once, not after the peer's delayed acknowledgement
        System.setProperty("sun.net.httpserver.nodelay", "true");
        // Port 0 lets the system choose a free port, which the address below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path minus its leading slash is looked up as a file name; a name that is
            // not in the map gets a 404.
            byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
            // A length of -1 sends the 404 with no body at all, while 0 makes the 200 response
            // chunked.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : 0);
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

    /**
     * Images default to 40 by 30 pixels.
     */
    private static byte[] jpeg(int rgb) throws Exception {
        return jpeg(rgb, 40, 30);
    }

    private static byte[] jpeg(int rgb, int width, int height) throws Exception {
        // Every pixel gets the same colour, so each image differs from the others only by its
        // colour.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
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

    private static DownloadService download() {
        // startCommand uses flags 0 and start id 1. The test then waits until the service stops
        // itself, so that every file has been handled before the asserts look at the disk or the
        // preferences.
        DownloadService service = Robolectric.buildService(DownloadService.class).create()
                .startCommand(0, 1).get();
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void downloadServiceFetchesTheServedImagesThenNotifies() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        for (String name : Utils.allImageFiles) {
            // Masking the name's hash to its low 24 bits gives an RGB colour, so each file gets
            // its own content.
            files.put(name, jpeg(name.hashCode() & 0xffffff));
        }
        // remove hands back the bytes so the same file can be served again in the second run.
        byte[] missing = files.remove("919-927.jpg");
        serve(files);
        // Settings marks the images as there when it starts the download; a file that fails
        // takes the mark back
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("net.bralavex.wildedibles.lite", 0);
        prefs.edit().putBoolean(Utils.HAS_PICS, true).apply();
        // The first run meets a 404 for one file. That file is not written, and the images flag is
        // cleared both in the preferences and in memory.
        download();
        assertFalse(highRes("919-927.jpg").exists());
        assertFalse(prefs.getBoolean(Utils.HAS_PICS, true));
        assertFalse(Utils.hasHighRes);

        files.put("919-927.jpg", missing);
        DownloadService service = download();
        // With every file served, the second run writes each one byte for byte, posts a single
        // notification with the finished text and sets the flag again.
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            assertArrayEquals(file.getValue(), Files.readAllBytes(highRes(file.getKey()).toPath()));
        }
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("High-resolution images finished downloading", shadowOf(posted.get(0)).getContentText());
        assertTrue(prefs.getBoolean(Utils.HAS_PICS, false));
        assertTrue(Utils.hasHighRes);
    }

    @Test
    public void zipDirectoryIsUnpackedWithoutEntriesThatLeaveTheFolder() throws Exception {
        // The zip holds one ordinary image entry and one whose name climbs out of the folder with
        // "../".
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
        // "../outside" resolved from the WildEdiblesHighRes folder would land directly in external
        // storage, so its absence shows that the entry was skipped.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside").exists());
        // unpackZip reports false for a zip that is not on disk.
        assertFalse(DownloadService.unpackZip(highRes("").getPath(), "missing.zip"));
    }

    @Test
    public void leftSwipeWithHighResImagesOpensTheirSlideshow() throws Exception {
        highRes("").mkdirs();
        // Files are named plant id, a dash and a number; the 1919 file must not be taken for plant
        // 919, since the carrot slideshow below has exactly three pages.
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
        // A drag of -200 is the left swipe; Water Hemlock has no files, so the full-version dialog
        // shows and no activity starts.
        PlantDetailTest.swipe(hemlock, -200);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(hemlock).getNextStartedActivity());
        // Clears the recorded dialogs so the next check sees only dialogs that the carrot swipe
        // shows.
        ShadowAlertDialog.reset();

        PlantDetailActivity carrot = TestSupport.openPlant(main, "Wild Carrot");
        PlantDetailTest.swipe(carrot, -200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent started = shadowOf(carrot).getNextStartedActivity();
        assertEquals(PlantImageActivity.class.getName(), started.getComponent().getClassName());
        // The slideshow is told the plant id, 919, which matches the prefix of the carrot's files.
        assertEquals(919, started.getIntExtra("plantId", 0));

        PlantImageActivity slideshow = Robolectric.buildActivity(PlantImageActivity.class, started).setup().get();
        TextView title = (TextView) slideshow.findViewById(R.id.plant_image_title);
        TextView caption = (TextView) slideshow.findViewById(R.id.image_caption);
        ImageView image = (ImageView) slideshow.findViewById(R.id.zoomable_image);
        View next = slideshow.findViewById(R.id.next_image);
        View previous = slideshow.findViewById(R.id.previous_image);
        // Waits until the first image and its title are loaded before any page is checked.
        TestSupport.waitFor(() -> title.getText().length() > 0 && image.getDrawable() != null);

        Map<String, String> captions = new HashMap<>();
        captions.put("Wild Carrot umbel", "The white flower cluster.");
        captions.put("Wild Carrot stem", "Hairy and without spots.");
        captions.put("Wild Carrot root", "A thin white root.");
        List<String> seen = new ArrayList<>();
        seen.add(title.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
        // Two Next presses go from the first page to the third. Previous shows after each press,
        // and Next hides on the last page.
        for (int i = 1; i < 3; i++) {
            next.performClick();
            TestSupport.waitFor(() -> true);
            seen.add(title.getText().toString());
            assertEquals(captions.get(title.getText().toString()), caption.getText().toString());
            assertEquals(View.VISIBLE, previous.getVisibility());
        }
        assertEquals(View.GONE, next.getVisibility());
        // The order of the pages is not fixed, only the set of titles, so the Back steps are
        // checked against the order recorded in seen.
        assertTrue(seen.containsAll(captions.keySet()));
        previous.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(seen.get(1), title.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        previous.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(seen.get(0), title.getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(previous.getVisibility(), next.getVisibility()));

        // Tapping the image hides the toolbar and the caption, and a second tap shows them again.
        image.performClick();
        assertEquals(View.GONE, slideshow.findViewById(R.id.toolbar_plant_image).getVisibility());
        assertEquals(View.GONE, caption.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, slideshow.findViewById(R.id.toolbar_plant_image).getVisibility());
        assertEquals(View.VISIBLE, caption.getVisibility());
        slideshow.onBackPressed();
        assertTrue(slideshow.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slideshowClosesWithoutImagesAndCopesWithLargeAndBrokenOnes() throws Exception {
        Utils.splashPlayed = true;
        TestSupport.startMain();
        Intent hemlock = new Intent().putExtra("plantId", 3108);
        // No image files are written for plant 3108 before this, so the slideshow closes itself.
        PlantImageActivity none = Robolectric.buildActivity(PlantImageActivity.class, hemlock).setup().get();
        TestSupport.waitFor(none::isFinishing);

        // a camera-sized photo and a file that is no picture
        highRes("").mkdirs();
        // A 4000 by 3000 photo and a three-byte file that does not decode.
        Files.write(highRes("904-916.jpg").toPath(), jpeg(0x336699, 4000, 3000));
        Files.write(highRes("904-917.jpg").toPath(), new byte[]{1, 2, 3});
        Intent dandelion = new Intent().putExtra("plantId", 904);
        PlantImageActivity slideshow = Robolectric.buildActivity(PlantImageActivity.class, dandelion).setup().get();
        TextView title = (TextView) slideshow.findViewById(R.id.plant_image_title);
        ImageView image = (ImageView) slideshow.findViewById(R.id.zoomable_image);
        // Waits until both files are in preparedBitmapsList, the broken one included, and a title
        // is shown.
        TestSupport.waitFor(() -> slideshow.preparedBitmapsList.size() == 2 && title.getText().length() > 0);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TestSupport.waitFor(() -> true);
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            seen.add(title.getText().toString());
            if (title.getText().toString().equals("Dandelion rosette")) {
                // held at no more than twice the screen's size, not at full size
                assertTrue(shown.getWidth() < 2 * image.getRootView().getWidth() || shown.getHeight() < 2 * image.getRootView().getHeight());
            } else {
                assertEquals("Dandelion flower", title.getText().toString());
                // The file that does not decode still gets its page and title, but with a null
                // bitmap.
                assertNull(shown);
            }
            // The first pass moves forward and the second moves back, so each of the two pages is
            // checked once.
            slideshow.findViewById(i == 0 ? R.id.next_image : R.id.previous_image).performClick();
        }
        assertTrue(seen.contains("Dandelion rosette") && seen.contains("Dandelion flower"));
        slideshow.onBackPressed();
        assertTrue(slideshow.isFinishing());
    }
}
