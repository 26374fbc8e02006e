/*
 * Pairs a plant id with the id of one plant it can be confused with, matching rows of the
 * poisonous_lookalikes table. The static loader opens the database and reads every row whose
 * plantId matches. It builds one pair per row and closes the cursor and adapter before returning.
 * An id with no rows gives an empty list.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Database.DBAdapter;

@SuppressWarnings("CanBeFinal")
public class PoisonousLookalikes {

    private int plantId;
    /**
     * Filled from the poisonPlantId column; the field name differs from the column name.
     */
    private int poisonousLookalikeId;

    public PoisonousLookalikes(int plantId, int poisonousLookalikeId) {
        this.plantId = plantId;
        this.poisonousLookalikeId = poisonousLookalikeId;
    }

    public int getPlantId() {
        return plantId;
    }

    public int getPoisonousLookalikeId() {
        return poisonousLookalikeId;
    }

    public static List<PoisonousLookalikes> retrievePoisonPlantsListForPlantId(Context context, int plantId) {

        List<PoisonousLookalikes> poisonPlants = new ArrayList<>();

        @SuppressWarnings("deprecation")
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.createDatabase();
        dbAdapter.open();

        String query = "SELECT * FROM poisonous_lookalikes where plantId = '" + plantId + "'";

        Cursor pplants = dbAdapter.getData(query);

        // Each row becomes its own pair, so a plant with three lookalike rows yields three objects
        // that share the same plantId.
        while (pplants.moveToNext()) {
            int plantID_DB = pplants.getInt(pplants.getColumnIndex("plantId"));
            int poison_plantID_DB = pplants.getInt(pplants.getColumnIndex("poisonPlantId"));

            PoisonousLookalikes plant = new PoisonousLookalikes(plantID_DB, poison_plantID_DB);
            poisonPlants.add(plant);
        }
        pplants.close();
        dbAdapter.close();
        return poisonPlants;
    }

}
