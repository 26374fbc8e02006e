/*
 * Maps each contributor name to a fixed array of plant ids and turns that array into Plant objects
 * by looking each id up in Plant's shared in-memory list. Results depend on Plant.mainPlantsList
 * having been created and filled from the database first. Ids with no loaded plant are dropped
 * without notice.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Utils;

public class Contributors {

    private static final String TAG = "Contributors: ";

    /**
     * Each id is resolved in turn against Plant.mainPlantsList, so the returned list follows this
     * array's order rather than the title order of the loaded plants.
     */
    public static int[] steveBrill = {499, 514, 548, 682, 694, 708, 722, 733, 744, 762, 778, 791, 802, 819, 846, 862,
            881, 904, 919, 1015, 1025, 1037, 1062, 1076, 1090, 1107, 1123, 1139, 1155, 1168, 1183, 1197, 1217, 1230,
            1244, 1255, 1267, 1285, 1299, 1314, 1330, 1341, 1357, 1373, 1387, 1399, 1420, 3098};

    public static int[] christopherNyerges = {3117, 3128, 3139, 3150, 3160, 3170, 3182, 3192, 3201, 3212, 3225, 3234,
            3243, 3251, 3259, 10021, 10029, 10038, 10046, 10054};

    ///Method to provide list of plants associated with the specified contributor
    public static List<Plant> getContributorPlants(String contributorName) {
        List<Plant> contributorPlants = new ArrayList<>();
        // A name that matches neither Utils constant takes no case and yields an empty list.
        // Switching on a null name throws NullPointerException.
        switch (contributorName) {
            case Utils.STEVE_BRILL:
                for (int plantId : steveBrill) {
                    Plant plant = Plant.getPlantById(plantId);
                    if (plant != null) {
                        contributorPlants.add(plant);
                    }
                }
                break;
            case Utils.CHRISTOPHER_NYERGES:
                for (int plantId : christopherNyerges) {
                    Plant plant = Plant.getPlantById(plantId);
                    if (plant != null) {
                        contributorPlants.add(plant);
                    }
                }
                break;
        }
        return contributorPlants;

    }

}
