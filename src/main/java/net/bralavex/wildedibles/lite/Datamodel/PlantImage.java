/*
 * Describes one photo of a plant and provides the steps to build them. First, find files in a
 * folder on external storage whose names start with a plant id. Next, turn the file list into one
 * PlantImage per distinct image id. Finally, fill each title and caption from the images table.
 * File names are expected in the form plantId-imageId.ext, such as 499-3.jpg. Title and caption
 * stay null until queryDBForTitleAndCaption runs.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import net.bralavex.wildedibles.lite.Database.DBAdapter;
import net.bralavex.wildedibles.lite.Utils;

@SuppressWarnings("CanBeFinal")
public class PlantImage {

    private static final String TAG = "PlantImage";

    private int imageId;
    private int plantId;
    private String title;
    private String caption;

    public PlantImage(int imageId, int plantId, String title, String caption) {
        this.imageId = imageId;
        this.plantId = plantId;
        this.title = title;
        this.caption = caption;
    }

    public int getImageId() {
        return imageId;
    }

    public int getPlantId() {
        return plantId;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public static List<File> getImageFilesFromSDCardByPlantId(int givenPlantId) {
        // Reads from a fixed folder under the external storage root. listFiles returns null if the
        // folder is missing or unreadable, and that case yields an empty list.
        File sdCardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WildEdiblesHighRes/");

        File[] allFiles = sdCardDir.listFiles();

        List<File> matchingPlantImages = new ArrayList<>();

        if(allFiles != null && allFiles.length > 0) {
            for (int i = 0; i < allFiles.length; i++) {
                // contains is only a cheap prefilter: id 49 also matches 499-3.jpg, so the exact
                // comparison below is needed.
                if (allFiles[i].isFile() && allFiles[i].getName().contains(Integer.toString(givenPlantId))) {
                    // Keep only files whose leading plant id (before '-') matches exactly
                    String[] splitName = allFiles[i].getName().split("_");
                    if (splitName.length > 0) {
                        String[] plantAndImgId = splitName[0].split("-");
                        // For 499-3.jpg, splitting on '_' leaves the whole name, and splitting on
                        // '-' gives 499, which matches only when the given id is exactly 499.
                        if (plantAndImgId[0].equals(String.valueOf(givenPlantId))) {
                            matchingPlantImages.add(allFiles[i]);
                        }
                    }
                }
            }
        }
        return matchingPlantImages;

    }

    public static List<PlantImage> makePlantImageObjectList(List<File> imageFilesList) {
        List<PlantImage> plantImageList = new ArrayList<>();
        int imageId;
        int plantId;

        String[] split;
        String[] imgIDandFileExt;

        for (int i = 0; i < imageFilesList.size(); i++) {

            // For 499-3.jpg, splitting on '-' gives [499, 3.jpg]. The dot is quoted because split
            // takes a regex, giving [3, jpg], so imageId is 3 and plantId is 499. Names must
            // follow this form, or the index or parseInt throws.
            split =  imageFilesList.get(i).getName().split("-");
            imgIDandFileExt = split[1].split(Pattern.quote("."));
            imageId = Integer.parseInt(imgIDandFileExt[0]);
            plantId = Integer.parseInt(split[0]);

            // Files sharing an image id collapse into one entry, and the plant id of the first
            // file seen is kept.
            if(!checkImageIdInList(plantImageList, imageId)) {
                PlantImage plantImage = new PlantImage(imageId, plantId, null, null);
                plantImageList.add(plantImage);
            }

        }

        return plantImageList;
    }

    /**
     * Updates the given object in place instead of returning a new one. If no row has that image
     * id, title and caption keep their previous values. Unlike the other loaders, it opens the
     * adapter without calling createDatabase first.
     */
    public static void queryDBForTitleAndCaption(PlantImage plantImage, Context context) {

        int imageId = plantImage.getImageId();

        DBAdapter dbAdapter = new DBAdapter(context);

        dbAdapter.open();

        String query = "SELECT * FROM images WHERE imageId = " + imageId;

        Cursor images = dbAdapter.getData(query);

        if (images.moveToFirst()) {
            String title = images.getString(images.getColumnIndex("title"));
            title = Utils.removeHTMLTags(title);
            plantImage.setTitle(title);
            String caption = images.getString(images.getColumnIndex("caption"));
            caption = Utils.removeHTMLTags(caption);
            plantImage.setCaption(caption);
        }
        images.close();

        dbAdapter.close();
    }

    /**
     * Linear search, so removing duplicates from n files costs up to n squared comparisons. The
     * size check only skips the loop when the list is empty.
     */
    private static boolean checkImageIdInList (List<PlantImage> imagesList, int imageId) {
        if (imagesList.size() != 0) {

            for (PlantImage plantImage : imagesList) {
                if (plantImage.getImageId() == imageId) {
                    return true;
                }
            }
        }
        return false;
    }

}
