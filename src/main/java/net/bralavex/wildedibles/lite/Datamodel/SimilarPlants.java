/*
 * Reads the similar_plants rows for one plant id and returns each row as a SimilarPlants pair of
 * plant id and similar plant id. The static lookup opens its own DBAdapter, calling createDatabase
 * before open, walks the cursor and then closes the cursor and the adapter.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Database.DBAdapter;

public class SimilarPlants {

    private int plantId;
    private int similarPlantId;

    public SimilarPlants(int plantId, int similarPlantId) {
        this.plantId = plantId;
        this.similarPlantId = similarPlantId;
    }

    public int getPlantId() {
        return plantId;
    }

    public int getSimilarPlantId() {
        return similarPlantId;
    }


    /**
     * Returns an empty list when no row matches.
     */
    public static List<SimilarPlants> retrieveSimilarPlantsListForPlantId (Context context, int plantId) {
        List<SimilarPlants> similarPlants = new ArrayList<>();
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.createDatabase();
        dbAdapter.open();

        String query = "SELECT * FROM similar_plants where plantId = '" + plantId + "'";
        Cursor splants = dbAdapter.getData(query);
        while (splants.moveToNext()) {
            // Columns are looked up by name, so the column order that SELECT * returns does not
            // matter.
            int plantID_DB = splants.getInt(splants.getColumnIndex("plantId"));
            int similar_plantID_DB = splants.getInt(splants.getColumnIndex("similarPlantId"));
            SimilarPlants plant = new SimilarPlants(plantID_DB, similar_plantID_DB);
            similarPlants.add(plant);
        }
        splants.close();
        dbAdapter.close();

        return similarPlants;
    }
}
