/*
 * Holds one recipe row and finds every recipe whose plants column exactly equals a plant title.
 * Titles may be written as "Name, Qualifier", so the loader first tries the swapped form and then
 * the title as given, appending both result sets to one list in that order. Matching is exact
 * string equality, so a plants value with any extra text does not match.
 */
package net.bralavex.wildedibles.lite.Datamodel;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Database.DBAdapter;

@SuppressWarnings("CanBeFinal")
public class Recipe {

    private static final String TAG = "Recipe: ";

    private String title;
    private String description;
    private String ingredients;
    private String directions;
    private String servings;
    private String time;
    /**
     * Raw value of the plants column, the text the lookup compares against a title.
     */
    private String plants;

    public Recipe(String title, String description, String ingredients, String directions, String servings,
                  String time, String plants) {
        this.title = title;
        this.description = description;
        this.ingredients = ingredients;
        this.directions = directions;
        this.servings = servings;
        this.time = time;
        this.plants = plants;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getDirections() {
        return directions;
    }

    public String getServings() {
        return servings;
    }

    public String getTime() {
        return time;
    }

    public String getPlants() {
        return plants;
    }

    public static List<Recipe> retrieveRecipesByPlantTitle(Context context, String plantTitle) {

        List<Recipe> matchingRecipes = new ArrayList<>();
        // Set only when the title contains a comma. It gates the first query, so titles without a
        // comma run a single query.
        boolean hasReversedTitle = false;
        String reversedTitle = "";

        @SuppressWarnings("deprecation")
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.createDatabase();
        dbAdapter.open();
        dbAdapter.printTables();

        //The recipes 'plants' field may hold the plant name in reversed order, so a title
        //like "Wild Cherry, Bitter" is also tried as "Bitter Wild Cherry".
        if(plantTitle.contains(",")) {
            // Splits only at the first ", ". For example, "Cherry, Wild, Black" gives [Cherry,
            // Wild, Black] and the reversed title "Wild, Black Cherry".
            String[] splitString= plantTitle.split(", ", 2);
            reversedTitle = splitString[1] + " " + splitString[0];
            hasReversedTitle = true;
        }

        //Query for the reversed title first
        if(hasReversedTitle) {
            // Each single quote is doubled so the value stays inside one SQL string literal.
            String query = "SELECT * FROM recipes where plants = '" + reversedTitle.replace("'", "''") + "'";
            Cursor recipes = dbAdapter.getData(query);

            while (recipes.moveToNext()) {
                String title = recipes.getString(recipes.getColumnIndex("title"));
                String description = recipes.getString(recipes.getColumnIndex("description"));
                String ingredients = recipes.getString(recipes.getColumnIndex("ingredients"));
                String directions = recipes.getString(recipes.getColumnIndex("directions"));
                String servings = recipes.getString(recipes.getColumnIndex("servings"));
                String time = recipes.getString(recipes.getColumnIndex("time"));
                String plants = recipes.getString(recipes.getColumnIndex("plants"));

                Recipe recipe = new Recipe(title, description, ingredients, directions, servings, time, plants);
                matchingRecipes.add(recipe);
            }
            recipes.close();
        }

        // Reassigns only the local parameter, since strings are immutable, so the caller's title
        // is unchanged.
        if(plantTitle.contains("'")) { //escape single quotes for SQL
            plantTitle = plantTitle.replace("'", "''");
        }

        //Also query for the title as received
        String query = "SELECT * FROM recipes where plants = '" + plantTitle + "'";

        // These rows are appended after the reversed-title rows without removing duplicates, so a
        // recipe matched by both forms appears twice.
        Cursor recipes = dbAdapter.getData(query);

        while (recipes.moveToNext()) {
            String title = recipes.getString(recipes.getColumnIndex("title"));
            String description = recipes.getString(recipes.getColumnIndex("description"));
            String ingredients = recipes.getString(recipes.getColumnIndex("ingredients"));
            String directions = recipes.getString(recipes.getColumnIndex("directions"));
            String servings = recipes.getString(recipes.getColumnIndex("servings"));
            String time = recipes.getString(recipes.getColumnIndex("time"));
            String plants = recipes.getString(recipes.getColumnIndex("plants"));

            Recipe recipe = new Recipe(title, description, ingredients, directions, servings, time, plants);
            matchingRecipes.add(recipe);
        }
        recipes.close();
        // The one adapter serves both queries and is closed only here, after the second cursor.
        dbAdapter.close();
        return matchingRecipes;
    }

}
