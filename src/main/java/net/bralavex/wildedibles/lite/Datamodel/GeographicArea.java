/*
 * Holds a fixed array of plant ids for each of four regions and builds the list of Plant objects
 * for a region label by looking each id up in Plant.mainPlantsList. The same id may appear in
 * several region arrays, so one plant can belong to more than one region. Lookups only succeed
 * after Plant.initializePlantsList and Plant.fillPlantsListFromDB have run. Ids with no loaded
 * plant are skipped rather than reported.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class GeographicArea {

    private static final String TAG = "GeographicArea: ";

    /**
     * Used for the "Southwest" label. Id 2368 also appears in westPlants, so that plant shows up
     * in both regions.
     */
    public static int[] southPlants = {10054, 3201, 3243, 3234, 2368};

    public static int[] westPlants = {3117, 3128, 3251, 3139, 3150, 3225, 10021, 10029, 3234, 3243, 3160, 3170,
            3182, 3192, 3201, 10046, 3212, 10054, 10038, 3259, 3268, 3279, 3290, 3401, 3411, 3370, 3391, 3300,
            3380, 3311, 3323, 3335, 3348, 3360, 744, 802, 830, 931, 966, 989, 1050, 1062, 1090, 1168, 1197, 1255,
            1299, 1314, 949, 1433, 1449, 1622, 1763, 1831, 1885, 1908, 1989, 2368, 2383, 2527, 2541, 2700, 1330};

    public static int[] midwestPlants = {10005, 3108, 744, 802, 830, 931, 966, 989, 1050, 1062, 1090, 1168, 1197,
            1255, 1299, 1314, 1285, 949, 1433, 1681, 1763, 1831, 1885, 1922, 1989, 819, 2383, 2527, 2541, 2700, 1357};

    /**
     * The largest region set. Result order follows this array, since each id is resolved in turn.
     */
    public static int[] northeastPlants = {487, 499, 514, 531, 548, 563, 581, 590, 602, 617, 634, 652, 670, 682,
            694, 708, 722, 733, 744, 762, 778, 791, 802, 819, 830, 846, 862, 881, 904, 919, 931, 949, 966, 977,
            989, 1000, 1015, 1025, 1037, 1050, 1062, 1076, 1090, 1107, 1123, 1139, 1155, 1168, 1183, 1197, 1217,
            1230, 1244, 1255, 1267, 1285, 1299, 1314, 1330, 1341, 1357, 1373, 1387, 1399, 1409, 1420, 1433, 1449,
            1463, 1480, 1491, 1506, 1518, 1530, 1542, 1553, 1563, 1575, 1592, 1609, 1622, 1632, 1649, 1664, 1681,
            1698, 1714, 1730, 1746, 1763, 1776, 1788, 1802, 1819, 1831, 1847, 1860, 1874, 1885, 1896, 1908, 1922,
            1940, 1964, 1977, 1989, 2003, 2015, 2025, 2041, 2052, 2064, 2077, 2093, 2111, 2122, 2135, 2148, 2160,
            2171, 2184, 2197, 2210, 2227, 2239, 2252, 2267, 2280, 2293, 2312, 2323, 2343, 2358, 2383, 2396, 2407,
            2422, 2438, 2458, 2472, 2485, 2497, 2512, 2527, 2541, 2555, 2573, 2584, 2597, 2610, 2624, 2639, 2655,
            2672, 2687, 2700, 2712, 2739, 2750, 2764, 2777, 2802, 2815, 2828, 2844, 2855, 2864, 2877, 2891, 2906,
            2917, 2936, 2947, 2967, 2978, 2992, 3004, 3017, 3033, 3045, 3057, 3072, 3084, 3098};

    ///Method to provide list of plants associated with the specified geographic area
    public static List<Plant> getFilteredPlants(String region) {
        List<Plant> filteredPlants = new ArrayList<>();
        // Reassigned by every lookup, so a null from a missing id never lets a previous plant be
        // added again.
        Plant regionalPlant;

        // Labels must match exactly, including case and the space in "West Coast". Any other
        // string gives an empty list, and null throws NullPointerException. Each id triggers a
        // full scan of the plant list, so a region costs its array length times the number of
        // loaded plants.
        switch (region) {
            case "Southwest":
                for (int plantId : southPlants) {
                    regionalPlant = Plant.getPlantById(plantId);
                    if (regionalPlant != null) {
                        filteredPlants.add(regionalPlant);
                    }
                }
                break;
            case "West Coast":
                for (int plantId : westPlants) {
                    regionalPlant = Plant.getPlantById(plantId);
                    if (regionalPlant != null) {
                        filteredPlants.add(regionalPlant);
                    }
                }
                break;
            case "Midwest":
                for (int plantId : midwestPlants) {
                    regionalPlant = Plant.getPlantById(plantId);
                    if (regionalPlant != null) {
                        filteredPlants.add(regionalPlant);
                    }
                }
                break;
            case "Northeast":
                for (int plantId : northeastPlants) {
                    regionalPlant = Plant.getPlantById(plantId);
                    if (regionalPlant != null) {
                        filteredPlants.add(regionalPlant);
                    }
                }
                break;
        }
        return filteredPlants;

    }

}
