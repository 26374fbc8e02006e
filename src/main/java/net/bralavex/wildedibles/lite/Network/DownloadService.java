package net.bralavex.wildedibles.lite.Network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.bralavex.wildedibles.lite.R;
import net.bralavex.wildedibles.lite.Utils;
import net.bralavex.wildedibles.lite.WildEdiblesMain;

/**
 * Service that downloads the high-resolution plant images from an S3 bucket
 * into external storage.
 */

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownloadService();
        // START_STICKY lets the system restart the service after killing it, and every start
        // command launches a new full download task.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startDownloadService() {

        // Downloading runs off the main thread. The notification, the flag and stopSelf run on the
        // main thread only after downloadImages returns.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return downloadImages();
            }

            @Override
            protected void onPostExecute(Boolean complete) {
                deliverNotification();
                // has_pics is set only when every file arrived, and cleared when one failed, so
                // that the app does not count on missing images.
                markSharedPrefs(complete);
                stopSelf();
            }
        }.execute();

    }

    private void markSharedPrefs(boolean complete) {
        // Utils.hasHighRes is also set so the running process sees the change without reading the
        // preferences again.
        SharedPreferences prefs = getSharedPreferences("net.bralavex.wildedibles.lite", MODE_PRIVATE);
        prefs.edit().putBoolean(Utils.HAS_PICS, complete).apply();
        Utils.hasHighRes = complete;
    }

    private void deliverNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, WildEdiblesMain.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification n = new Notification.Builder(this)
                .setContentTitle("WildEdibles")
                .setContentText("High-resolution images finished downloading")
                .setSmallIcon(R.drawable.icon_full)
                .setContentIntent(pIntent)
                .setAutoCancel(true).build();

        // Id 0 means each finished run replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0, n);
    }

    //fetch each file listed in Utils.allImageFiles from S3 and store it in the high res folder.
    //Returns whether every file arrived.
    public static boolean downloadImages() {

        String fileUrl = System.getProperty("wildedibles.bucketUrl", "https://s3.amazonaws.com/wildedibles-mobile/"); //url to S3 bucket
        File externalStorage = Environment.getExternalStorageDirectory();
        // Both download methods use this same folder, and unpackZip extracts into it.
        File wildEdiblesHighRes = new File(externalStorage.getAbsolutePath(), "WildEdiblesHighRes/");
        //check if folder exists, if not, create it
        if (!wildEdiblesHighRes.exists()) {
            wildEdiblesHighRes.mkdirs();
        }

        // An error on one file is printed and the loop goes on to the next file. A partly written
        // file stays on disk.
        boolean complete = true;
        for (String fileName : Utils.allImageFiles) {

            try {
                URL url = new URL(fileUrl + fileName);

                File file = new File(wildEdiblesHighRes, fileName); //create local file for downloading

                URLConnection uconn = url.openConnection();

                // The buffer is sized to the reported content length, so a single read can return
                // up to the whole file; 8 KiB when the length is unknown or smaller.
                int BUF_SIZE = Math.max(uconn.getContentLength(), 8192);
                try (InputStream is = uconn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(file)) {

                    //read bytestream from S3 and write into local file
                    byte[] buffer = new byte[BUF_SIZE];
                    int actual = 0;
                    BufferedInputStream bis = new BufferedInputStream(is, BUF_SIZE);
                    // The first pass writes zero bytes because actual starts at 0. The -1 from the
                    // last read ends the loop and is never written.
                    while (actual != -1) {
                        fos.write(buffer, 0, actual);
                        actual = bis.read(buffer, 0, BUF_SIZE);
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                complete = false;
            } catch (IOException e) {
                e.printStackTrace();
                complete = false;
            }
        }
        return complete;

    }

    public static void downloadZipDirectory(String downloadUrl, String fileName) {

        File externalStorage = Environment.getExternalStorageDirectory();
        File wildEdiblesHighRes = new File(externalStorage.getAbsolutePath(), "WildEdiblesHighRes/");
        //check if folder exists, if not, create it
        if (!wildEdiblesHighRes.exists()) {
            wildEdiblesHighRes.mkdirs();
        }

        try {
            URL url = new URL(downloadUrl);

            File file = new File(wildEdiblesHighRes, fileName); //create local file for downloading

            URLConnection uconn = url.openConnection();

            int BUF_SIZE = Math.max(uconn.getContentLength(), 8192);
            try (InputStream is = uconn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(file)) {

                //read bytestream from S3 and write into local file
                int actual = 0;
                for(int i = 0; i < 100; i++) {
                    byte[] buffer = new byte[BUF_SIZE];
                    BufferedInputStream bis = new BufferedInputStream(is, BUF_SIZE);
                    while (actual != -1) {
                        fos.write(buffer, 0, actual);
                        actual = bis.read(buffer, 0, BUF_SIZE);
                    }
                    actual = 0;
                }
            }
            // Unpacks the archive just written, using the same folder and file name.
            unpackZip(wildEdiblesHighRes.getAbsolutePath(), fileName);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on the first IOException, and any entries already extracted stay on disk.
     * Returns true otherwise.
     */
    public static boolean unpackZip(String path, String zipname)
    {
        try (InputStream is = new FileInputStream(path + "/" + zipname);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)))
        {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                // zapis do souboru
                filename = ze.getName();

                // skip entries that would be written outside the target folder
                File outFile = new File(path + "/" + filename);
                // Uses canonical paths with a trailing separator. With target /sd/X, the entry
                // "../Y" resolves to /sd/Y and is skipped. The separator also stops /sd/X2 from
                // counting as inside /sd/X.
                if (!outFile.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator))
                {
                    zis.closeEntry();
                    continue;
                }

                try (FileOutputStream fout = new FileOutputStream(path + "/" + filename))
                {
                    // cteni zipu a zapis
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
