/*
 * Models one edible plant record and keeps a static list, shared by all callers, of every plant
 * read from the SQLite table main. initializePlantsList must run before fillPlantsListFromDB,
 * because filling appends to the list without creating it. Both must run before getPlantById,
 * which Contributors and GeographicArea depend on for their lookups. Calling fillPlantsListFromDB
 * twice without re-initializing appends every row again and leaves duplicate entries. Images are
 * resolved separately, from drawable resources named by a prefix plus the plant id.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Database.DBAdapter;
import net.bralavex.wildedibles.lite.Utils;

@SuppressWarnings("CanBeFinal")
public class Plant {

    private static final String TAG = "Plant: ";
    /**
     * Null until initializePlantsList runs. fillPlantsListFromDB fills it in title order.
     */
    public static List<Plant> mainPlantsList;
    private int plantId;
    /**
     * Text fields hold the raw column values. Only scientificName and commonNames have HTML tags
     * stripped while loading.
     */
    private String title;
    private String scientificName;
    private String commonNames;
    private String poisonousLookalikes;
    private String poisonousLookalikesAssociated;
    private String habitat;
    private String findRange;
    private String howToSpot;
    private String placeOfOrigin;
    private String season;
    private String generalInfo;
    private String harvesting;
    private String nutrition;
    private String medicinalUses;
    private String cooking;
    private String cautions;
    private String positiveId;
    private String similarPlants;
    private String similarPlantsAssociated;
    private String cultivation;
    private String status;
    private String poisonous;

    /**
     * Short form that leaves every descriptive field null, so only the id and title are usable.
     */
    public Plant(int plantId, String title) {
        this.plantId = plantId;
        this.title = title;
    }

    /**
     * Argument order must match the column reads in fillPlantsListFromDB. Every parameter after
     * the id is a String, so swapping two of them still compiles and silently mislabels the data.
     */
    public Plant(int plantId, String title, String scientificName, String commonNames, String poisonousLookalikes,
                 String poisonousLookalikesAssociated, String habitat, String findRange, String howToSpot,
                 String placeOfOrigin, String season, String generalInfo, String harvesting, String nutrition,
                 String medicinalUses, String cooking, String cautions, String positiveId, String similarPlants,
                 String similarPlantsAssociated, String cultivation, String status, String poisonous) {
        this.plantId = plantId;
        this.title = title;
        this.scientificName = scientificName;
        this.commonNames = commonNames;
        this.poisonousLookalikes = poisonousLookalikes;
        this.poisonousLookalikesAssociated = poisonousLookalikesAssociated;
        this.habitat = habitat;
        this.findRange = findRange;
        this.howToSpot = howToSpot;
        this.placeOfOrigin = placeOfOrigin;
        this.season = season;
        this.generalInfo = generalInfo;
        this.harvesting = harvesting;
        this.nutrition = nutrition;
        this.medicinalUses = medicinalUses;
        this.cooking = cooking;
        this.cautions = cautions;
        this.positiveId = positiveId;
        this.similarPlants = similarPlants;
        this.similarPlantsAssociated = similarPlantsAssociated;
        this.cultivation = cultivation;
        this.status = status;
        this.poisonous = poisonous;
    }

    public int getPlantId() {
        return plantId;
    }

    public String getTitle() {
        return title;
    }

    public String getScientificName() {
        return scientificName;
    }

    public String getCommonNames() {
        return commonNames;
    }

    public String getPoisonousLookalikes() {
        return poisonousLookalikes;
    }

    public String getPoisonousLookalikesAssociated() {
        return poisonousLookalikesAssociated;
    }

    public String getHabitat() {
        return habitat;
    }

    public String getFindRange() {
        return findRange;
    }

    public String getHowToSpot() {
        return howToSpot;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public String getSeason() {
        return season;
    }

    public String getGeneralInfo() {
        return generalInfo;
    }

    public String getHarvesting() {
        return harvesting;
    }

    public String getNutrition() {
        return nutrition;
    }

    public String getMedicinalUses() {
        return medicinalUses;
    }

    public String getCooking() {
        return cooking;
    }

    public String getCautions() {
        return cautions;
    }

    public String getPositiveId() {
        return positiveId;
    }

    public String getSimilarPlants() {
        return similarPlants;
    }

    public String getSimilarPlantsAssociated() {
        return similarPlantsAssociated;
    }

    public String getCultivation() {
        return cultivation;
    }

    public String getStatus() {
        return status;
    }

    public String getPoisonous() {
        return poisonous;
    }

    /**
     * Replaces the shared list with a new empty one, dropping any plants already loaded.
     */
    public static void initializePlantsList() {
        mainPlantsList = new ArrayList<>();
    }

    /**
     * Looks up a drawable named "thumb" plus the id (for example, id 499 gives thumb499) in the
     * app's package. getIdentifier returns 0 when no such resource exists, and decodeResource then
     * returns null, so callers must handle a null bitmap. It uses the id argument, not this
     * plant's own plantId.
     */
    public Bitmap getThumbnailFromDrawable(Context context, int plantId) {
        @SuppressLint("DiscouragedApi") int thumbnailResId = context.getResources().getIdentifier("thumb" + plantId, "drawable", "net.bralavex.wildedibles.lite");
        Log.d(TAG, "Thumbnail name: thumb" + plantId);
        Log.d(TAG, "Computed thumbResId: " + thumbnailResId);

        return BitmapFactory.decodeResource(context.getResources(), thumbnailResId);
    }

    /**
     * Same lookup with the "primary" prefix (for example, primary499). It is static, so no Plant
     * instance is needed.
     */
    public static Bitmap getPrimaryFromDrawable(Context context, int plantId) {
        @SuppressLint("DiscouragedApi") int primaryResId = context.getResources().getIdentifier("primary" + plantId, "drawable", "net.bralavex.wildedibles.lite");
        Log.d(TAG, "Thumbnail name: thumb" + plantId);
        Log.d(TAG, "Computed thumbResId: " + primaryResId);

        return BitmapFactory.decodeResource(context.getResources(), primaryResId);
    }

    /**
     * Scans the whole list with no early exit, so if two entries share an id, the last one wins.
     * An unknown id returns null. The list must have been initialized, or the loop throws
     * NullPointerException.
     */
    public static Plant getPlantById(int plantId) {
        Plant searchedPlant = null;
        for(Plant plant : mainPlantsList) {
            if(plant.getPlantId() == plantId) {
                searchedPlant = plant;
            }
        }
        return searchedPlant;
    }

    /**
     * Opens the bundled database and reads every row of main sorted by title. It builds one Plant
     * per row, appends it to the shared list, then closes the cursor and the adapter. The list
     * must already exist.
     */
    public static void fillPlantsListFromDB(Context context) {
        @SuppressWarnings("deprecation")
        DBAdapter dbAdapter = new DBAdapter(context);
        // Called before open, as the other loaders in this package also do.
        dbAdapter.createDatabase();
        dbAdapter.open();
        dbAdapter.printTables();

        // Sorting in SQL makes mainPlantsList alphabetical by title. Region and contributor lists
        // do not keep this order, since they follow their own id arrays.
        String query = "SELECT * FROM main ORDER BY title ASC";

        Cursor allPlants = dbAdapter.getData(query);

        while (allPlants.moveToNext()) {
            // getColumnIndex returns -1 for a column that is not present, and reading index -1
            // fails. Every column name here must therefore match the table schema exactly.
            int plantId = allPlants.getInt(allPlants.getColumnIndex("plantId"));  //Get int id field from db
            String title = allPlants.getString(allPlants.getColumnIndex("title"));  //Get title from db
            String scientificName = allPlants.getString(allPlants.getColumnIndex("scientificName"));
            // Only scientificName and commonNames are stripped of HTML tags. Every other field
            // keeps whatever markup the database holds.
            scientificName = Utils.removeHTMLTags(scientificName);
            String commonNames = allPlants.getString(allPlants.getColumnIndex("commonNames"));
            commonNames = Utils.removeHTMLTags(commonNames);
            String poisonousLookalikes = allPlants.getString(allPlants.getColumnIndex("poisonousLookalikes"));
            String poisonousLookalikesAssociated = allPlants.getString(allPlants.getColumnIndex("poisonousLookalikesAssociated"));
            String habitat = allPlants.getString(allPlants.getColumnIndex("habitat"));
            // The column is named range, while the field and constructor argument are called
            // findRange.
            String findRange = allPlants.getString(allPlants.getColumnIndex("range"));
            String howToSpot = allPlants.getString(allPlants.getColumnIndex("howToSpot"));
            String placeOfOrigin = allPlants.getString(allPlants.getColumnIndex("placeOfOrigin"));
            String season = allPlants.getString(allPlants.getColumnIndex("season"));
            String generalInfo = allPlants.getString(allPlants.getColumnIndex("generalInfo"));
            String harvesting = allPlants.getString(allPlants.getColumnIndex("harvesting"));
            String nutrition = allPlants.getString(allPlants.getColumnIndex("nutrition"));
            String medicinalUses = allPlants.getString(allPlants.getColumnIndex("medicinalUses"));
            String cooking = allPlants.getString(allPlants.getColumnIndex("cooking"));
            String cautions = allPlants.getString(allPlants.getColumnIndex("cautions"));
            String positiveId = allPlants.getString(allPlants.getColumnIndex("positiveId"));
            String similarPlants = allPlants.getString(allPlants.getColumnIndex("similarPlants"));
            String similarPlantsAssociated = allPlants.getString(allPlants.getColumnIndex("similarPlantsAssociated"));
            String cultivation = allPlants.getString(allPlants.getColumnIndex("cultivation"));
            String status = allPlants.getString(allPlants.getColumnIndex("status"));
            String poisonous = allPlants.getString(allPlants.getColumnIndex("poisonous"));

            Plant plant = new Plant(plantId, title, scientificName, commonNames, poisonousLookalikes, poisonousLookalikesAssociated,
                    habitat, findRange, howToSpot, placeOfOrigin, season, generalInfo, harvesting, nutrition, medicinalUses,
                    cooking, cautions, positiveId, similarPlants, similarPlantsAssociated, cultivation, status, poisonous);
            mainPlantsList.add(plant);
        }

        allPlants.close();
        dbAdapter.close();

    }

}
