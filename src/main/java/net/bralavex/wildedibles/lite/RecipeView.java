/*
 * Shows one recipe's details, received as string extras in the launching intent, along with the
 * thumbnail of the plant whose id comes with them. onCreate copies each extra to a field, then
 * sets it on its TextView; the thumbnail comes from the Plant found by getPlantById.
 */
package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import net.bralavex.wildedibles.lite.Datamodel.Plant;

/**
 * The detail view of a recipe
 */
public class RecipeView extends Activity {

	/**
	 * Each field holds one intent extra; a missing string extra leaves its field null.
	 */
	private String recipeTitle, description, ingredients, directions, servings, time, plants;
	private int plantId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_detail);

		Intent intent = getIntent();
		// Without extras finish() is called, but onCreate goes on with plantId at 0.
		if (intent.getExtras() != null) {
			recipeTitle = intent.getStringExtra("recipeTitle");
			description = intent.getStringExtra("recipeDescription");
			ingredients = intent.getStringExtra("recipeIngredients");
			directions = intent.getStringExtra("recipeDirections");
			servings = intent.getStringExtra("recipeServings");
			time = intent.getStringExtra("recipeTime");
			plants = intent.getStringExtra("recipePlants");
			plantId = intent.getIntExtra("plantId", 0);
		} else {
			finish();
		}

		// Looks up the plant by id and gets its thumbnail bitmap for the header image.
		Plant plant = Plant.getPlantById(plantId);
		Bitmap thumbBMP = plant.getThumbnailFromDrawable(this, plantId);
		ImageView thumb = (ImageView)findViewById(R.id.plant_thumbnail);
		thumb.setImageBitmap(thumbBMP);

		// Each text view gets the extra of the matching name.
		TextView title = (TextView)findViewById(R.id.recipe_title);
		title.setText(recipeTitle);
		TextView plantsTV = (TextView)findViewById(R.id.recipe_plants);
		plantsTV.setText(plants);
		TextView ingredientsTV = (TextView)findViewById(R.id.recipe_ingredients);
		ingredientsTV.setText(ingredients);
		TextView directionsTV = (TextView)findViewById(R.id.recipe_directions);
		directionsTV.setText(directions);
		TextView servingsTV = (TextView)findViewById(R.id.recipe_servings);
		servingsTV.setText(servings);
		TextView timeTV = (TextView)findViewById(R.id.recipe_time);
		timeTV.setText(time);
	}
}
