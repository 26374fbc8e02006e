/*
 * Shows one plant's details, looked up by id, in four panels of a sliding-up layout, with tab
 * buttons to switch between them. onCreate wires up the panel listener, the drag view and the
 * swipe gesture, then reads the id from the launching intent and calls setUIElements.
 * setUIElements loads the Plant, sets the background and fills each panel through the
 * set...Elements methods before it attaches the tab listeners. buttonToggler shows one panel,
 * hides the other three and restyles the tabs, and it reads cultivateButtonClickable so that a
 * blank Cultivate tab keeps its disabled look. Taps on related plants, lookalikes and recipes
 * start new activities, and an id that is missing from local data opens a dialog offering the
 * store page instead.
 */
package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

import net.bralavex.wildedibles.lite.Datamodel.Plant;
import net.bralavex.wildedibles.lite.Datamodel.PlantImage;
import net.bralavex.wildedibles.lite.Datamodel.PoisonousLookalikes;
import net.bralavex.wildedibles.lite.Datamodel.Recipe;
import net.bralavex.wildedibles.lite.Datamodel.SimilarPlants;

/**
 * Shows one plant, chosen by the "plantId" extra, in a sliding-up panel with four tabbed sections:
 * find, identify, cultivate and use. A left swipe over the swipe region opens the high-res
 * slideshow once the images are downloaded, and otherwise offers the full version.
 */
public class PlantDetailActivity extends ActionBarActivity {

	private static final String TAG = "PlantDetailActivity";
	/**
	 * Cached in onCreate before setUIElements runs, so the tab styling and buttonToggler can read
	 * colors from it.
	 */
	private Resources resources;
	private Toolbar toolbar;
	private Button findButton;
	private Button identifyButton;
	private Button useButton;
	private Button cultivateButton;
	private LinearLayout findPanelLayout;
	private LinearLayout identifyPanelLayout;
	private LinearLayout usePanelLayout;
	private LinearLayout cultivatePanelLayout;
	/**
	 * Assigned only by a left swipe when high-res images are enabled, holding the image objects
	 * built from the files found for the current plant.
	 */
	List<PlantImage> imagesList;
	private LinearLayout rootLayout;
	private LinearLayout swipeRegion;
	private Plant plant;
	/**
	 * Read from the "plantId" extra; Bundle.getInt yields 0 when the bundle exists but has no such
	 * key.
	 */
	private int plantId;
	private SlidingUpPanelLayout slidingUpPanelLayout;
	private ImageView dragArrows;
	private GestureDetector gestureDetector;
	/**
	 * Set in setUIElements from setCultivateElements' result; when false, buttonToggler never
	 * touches the Cultivate tab's colors, so its black text stays.
	 */
	private boolean cultivateButtonClickable;

	/**
	 * Receives every touch on the swipe region through the GestureDetector built in onCreate; only
	 * flings lead to any action.
	 */
	private GestureDetector.SimpleOnGestureListener simpleListener = new GestureDetector.SimpleOnGestureListener() {

		// Both thresholds are raw values, pixels of travel and pixels per second, with no scaling
		// for screen density.
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
			// Reports whether the fling was mostly horizontal, not whether a swipe action ran;
			// vertical flings return false.
			boolean result = false;
			try {
				float diffY = motionEvent2.getY() - motionEvent1.getY();
				float diffX = motionEvent2.getX() - motionEvent1.getX();
				// Worked case: a fling from x=300,y=200 to x=150,y=220 gives diffX=-150 and
				// diffY=20, so horizontal wins. 150 exceeds 100, and with velocityX=-500
				// onSwipeLeft runs.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
					// Set even when distance or speed falls short, so a short, slow horizontal
					// fling still returns true without any action.
					result = true;
				}
				
			} catch (Exception exception) {
				// An exception from a swipe handler, such as one thrown while starting an
				// activity, lands here before result is set, so the method returns false.
				exception.printStackTrace();
			}
			return result;
		}

		// Right swipes are recognised but do nothing.
		public void onSwipeRight() {
		}

		// A left swipe opens the plant's downloaded high-res images, or, when it has none, asks
		// whether to open the full version's Play Store page.
		public void onSwipeLeft() {
				// When this flag is off, the file lookup is skipped and the dialog below is shown
				// directly.
				if (Utils.hasHighRes) {
					// Looks up this plant's image files again on every left swipe; the list only
					// decides whether to launch, because PlantImageActivity is given just the
					// plant id.
					imagesList = PlantImage.makePlantImageObjectList(PlantImage.getImageFilesFromSDCardByPlantId(plantId));
					if (!imagesList.isEmpty()) {
						startActivity(new Intent(PlantDetailActivity.this, PlantImageActivity.class).putExtra("plantId", plantId));
						// Returning here keeps the full-version dialog from also appearing.
						return;
					}
				}
				// Reached when high-res is off or when no images were found for this plant.
				new AlertDialog.Builder(PlantDetailActivity.this)
						.setMessage(
								"High-resolution images available in the full version of WildEdibles! Download from Play Store?")
						.setPositiveButton("OK, take me there.", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								goToPlayStore();
								dialog.dismiss();
							}
						}).setNegativeButton("Not now.", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	};


	/**
	 * Keeps the drag-handle icon in step with the panel: an inverted chevron while expanded, and
	 * the plain chevron plus the restored toolbar height once collapsed.
	 */
	private SlidingUpPanelLayout.SimplePanelSlideListener panelSlideListener = new SlidingUpPanelLayout.SimplePanelSlideListener() {
		@Override
		public void onPanelCollapsed(View panel) {
			resetToolbarHeight();
			dragArrows.setImageDrawable(getResources().getDrawable(R.drawable.mini_chevron));
		}

		@Override
		public void onPanelExpanded(View panel) {
			dragArrows.setImageDrawable(getResources().getDrawable(R.drawable.mini_chevron_inverted));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.plant_detail);
		resources = getResources();
		slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.base_detail_layout);
		slidingUpPanelLayout.setPanelSlideListener(panelSlideListener);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
		
		swipeRegion = (LinearLayout) findViewById(R.id.swipe_region);
		dragArrows = (ImageView) findViewById(R.id.dragview_arrows);
		// Makes the arrow image the panel's drag handle; the slide listener above swaps its icon.
		slidingUpPanelLayout.setDragView(dragArrows);
		// simpleListener reads the plantId field only when a swipe happens, so a swipe always uses
		// the id that is assigned later in onCreate.
		gestureDetector = new GestureDetector(this, simpleListener);
		swipeRegion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event, ACTION_DOWN included, keeps the rest of the
				// gesture coming to this view. Returning false on the down event would stop
				// Android delivering the moves and the up event that the detector needs in order
				// to see a fling.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			plantId = intent.getExtras().getInt("plantId");
		} else {
			finish();
		}
		// Runs after the id is read, because it looks the plant up by plantId.
		setUIElements();
	}

	/**
	 * Opens the full version's store listing through a market: URI with ACTION_VIEW; both
	 * full-version dialogs call it from their positive button.
	 */
	private void goToPlayStore() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=net.bralavex.wildedibles.full"));
		startActivity(goToMarket);
	}

	/**
	 * Restores the toolbar height to the toolbar_height dimension when the panel collapses. The
	 * cast requires the toolbar's parent to be a LinearLayout, and the int cast truncates the
	 * pixel float that getDimension returns.
	 */
	public void resetToolbarHeight() {
		  LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams)
		  toolbar.getLayoutParams();
		  toolbarParams.height = (int) getResources().getDimension(R.dimen.toolbar_height);
		  toolbar.setLayoutParams(toolbarParams);
	  }
	
	public void setUIElements() {
		// The set...Elements methods call equals on several of this Plant's getters, so those
		// getters must return non-null values or the calls throw.
		plant = Plant.getPlantById(plantId);
		toolbar.setTitle(plant.getTitle());
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		// The panel layouts are looked up before the fill methods run, because setUseElements and
		// setIdentifyElements append buttons to them.
		findPanelLayout = (LinearLayout) findViewById(R.id.find_panel_layout);
		identifyPanelLayout = (LinearLayout) findViewById(R.id.identify_panel_layout);
		cultivatePanelLayout = (LinearLayout) findViewById(R.id.cultivate_panel_layout);
		usePanelLayout = (LinearLayout) findViewById(R.id.use_panel_layout);

		findButton = (Button) findViewById(R.id.find_tab);
		// Find starts styled as the selected tab, matching buttonToggler(0); the panels' initial
		// visibility comes from the layout.
		findButton.setBackgroundColor(resources.getColor(R.color.transparent_dk_yellow));
		findButton.setTextColor(resources.getColor(R.color.white));

		// The decoded primary image becomes rootLayout's background; a null result shows a toast
		// and calls finish().
		Bitmap primaryBackground = Plant.getPrimaryFromDrawable(this, plantId);
		if (primaryBackground != null) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), primaryBackground));
		} else {
			Toast.makeText(this, "Couldn't find an image for the plant requested!", Toast.LENGTH_LONG).show();
			finish();
		}

		// The fill order is find, identify, use, then cultivate, whose return value decides
		// whether the Cultivate tab is enabled.
		setFindElements();
		
		setIdentifyElements();
		
		setUseElements();
		
		cultivateButton = (Button) findViewById(R.id.cultivate_tab);
		// Example: a non-empty status with an empty cultivation field returns true, so the tab
		// gets a listener and only the status section shows.
		if (setCultivateElements()) {
			cultivateButtonClickable = true;
			cultivateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					buttonToggler(2);
				}
			});	
		} else {
			// Empty status and cultivation fields leave the Cultivate panel blank
			cultivateButtonClickable = false;
			cultivateButton.setTextColor(resources.getColor(R.color.black));
		}
		
		
		findButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttonToggler(0);
			}
		});

		// identifyButton and useButton are assigned only here, so buttonToggler must not run
		// before setUIElements finishes.
		identifyButton = (Button) findViewById(R.id.identify_tab);
		identifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttonToggler(1);
			}
		});

		
		useButton = (Button) findViewById(R.id.use_tab);
		useButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttonToggler(3);
			}
		});
	
	}

	
	// 0 = find, 1 = identify, 2 = cultivate, 3 = use
	public void buttonToggler(int button) {
		// Each case hides the other three panels and shows its own. It paints the other tabs
		// transparent with dark-yellow text and its own tab dark-yellow with white text. Any value
		// other than 0 to 3 changes nothing.
		switch (button) {
		case 0:
			identifyPanelLayout.setVisibility(View.GONE);
			cultivatePanelLayout.setVisibility(View.GONE);
			usePanelLayout.setVisibility(View.GONE);
			findPanelLayout.setVisibility(View.VISIBLE);
			identifyButton.setBackgroundColor(resources.getColor(R.color.transparent));
			identifyButton.setTextColor(resources.getColor(R.color.dk_yellow));
			useButton.setBackgroundColor(resources.getColor(R.color.transparent));
			useButton.setTextColor(resources.getColor(R.color.dk_yellow));
			// Skipped when the Cultivate tab is disabled, keeping its black text so it still looks
			// unavailable.
			if (cultivateButtonClickable) { 
				cultivateButton.setBackgroundColor(resources.getColor(R.color.transparent));
				cultivateButton.setTextColor(resources.getColor(R.color.dk_yellow));
			}
			findButton.setBackgroundColor(resources.getColor(R.color.transparent_dk_yellow));
			findButton.setTextColor(resources.getColor(R.color.white));
			break;
			
		case 1:
			findPanelLayout.setVisibility(View.GONE);
			cultivatePanelLayout.setVisibility(View.GONE);
			usePanelLayout.setVisibility(View.GONE);
			identifyPanelLayout.setVisibility(View.VISIBLE);
			findButton.setBackgroundColor(resources.getColor(R.color.transparent));
			findButton.setTextColor(resources.getColor(R.color.dk_yellow));
			useButton.setBackgroundColor(resources.getColor(R.color.transparent));
			useButton.setTextColor(resources.getColor(R.color.dk_yellow));
			if (cultivateButtonClickable) { 
				cultivateButton.setBackgroundColor(resources.getColor(R.color.transparent));
				cultivateButton.setTextColor(resources.getColor(R.color.dk_yellow));
			}
			identifyButton.setBackgroundColor(resources.getColor(R.color.transparent_dk_yellow));
			identifyButton.setTextColor(resources.getColor(R.color.white));
			break;
			
		case 2:
			findPanelLayout.setVisibility(View.GONE);
			identifyPanelLayout.setVisibility(View.GONE);
			usePanelLayout.setVisibility(View.GONE);
			cultivatePanelLayout.setVisibility(View.VISIBLE);
			findButton.setBackgroundColor(resources.getColor(R.color.transparent));
			findButton.setTextColor(resources.getColor(R.color.dk_yellow));
			identifyButton.setBackgroundColor(resources.getColor(R.color.transparent));
			identifyButton.setTextColor(resources.getColor(R.color.dk_yellow));
			useButton.setBackgroundColor(resources.getColor(R.color.transparent));
			useButton.setTextColor(resources.getColor(R.color.dk_yellow));
			// No clickable check here, since only the Cultivate listener passes 2, and that
			// listener is attached only when the tab has content.
			cultivateButton.setBackgroundColor(resources.getColor(R.color.transparent_dk_yellow));
			cultivateButton.setTextColor(resources.getColor(R.color.white));
			break;
			
		case 3:
			findPanelLayout.setVisibility(View.GONE);
			identifyPanelLayout.setVisibility(View.GONE);
			cultivatePanelLayout.setVisibility(View.GONE);
			usePanelLayout.setVisibility(View.VISIBLE);
			findButton.setBackgroundColor(resources.getColor(R.color.transparent));
			findButton.setTextColor(resources.getColor(R.color.dk_yellow));
			identifyButton.setBackgroundColor(resources.getColor(R.color.transparent));
			identifyButton.setTextColor(resources.getColor(R.color.dk_yellow));
			if (cultivateButtonClickable) { 
				cultivateButton.setBackgroundColor(resources.getColor(R.color.transparent));
				cultivateButton.setTextColor(resources.getColor(R.color.dk_yellow));
			}
			useButton.setBackgroundColor(resources.getColor(R.color.transparent_dk_yellow));
			useButton.setTextColor(resources.getColor(R.color.white));
			break;
		}
	}
	
	
	/**
	 * Strips HTML from every recipe field and passes each one, plus this plant's id, to RecipeView
	 * as an extra; no Recipe object is passed.
	 */
	private void viewRecipe(Recipe recipe) {
		Intent i = new Intent(this, RecipeView.class);
		i.putExtra("recipeTitle", Utils.removeHTMLTags(recipe.getTitle()));
		i.putExtra("recipeDescription", Utils.removeHTMLTags(recipe.getDescription()));
		i.putExtra("recipeDirections", Utils.removeHTMLTags(recipe.getDirections()));
		i.putExtra("recipeIngredients", Utils.removeHTMLTags(recipe.getIngredients()));
		i.putExtra("recipeServings", Utils.removeHTMLTags(recipe.getServings()));
		i.putExtra("recipeTime", Utils.removeHTMLTags(recipe.getTime()));
		i.putExtra("recipePlants", Utils.removeHTMLTags(recipe.getPlants()));
		i.putExtra("plantId", plantId);
		startActivity(i);
	}
	

	  
	  /**
	   * A null lookup means the plant is not in local data, so a full-version dialog replaces
	   * navigation. Otherwise a new detail activity is stacked on this one, and Back returns here.
	   */
	  private void viewSimilarPlant(int similarPlantId) {
		  if (Plant.getPlantById(similarPlantId) == null) {
			  new AlertDialog.Builder(PlantDetailActivity.this)
				.setMessage(
						"This plant not available in the lite version of WildEdibles. Download full version from Play Store?")
				.setPositiveButton("OK, take me there.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goToPlayStore();
						dialog.dismiss();
					}
				}).setNegativeButton("Not now.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
		  } else {
			  Intent i = new Intent(this, PlantDetailActivity.class);
			  i.putExtra("plantId", similarPlantId);
			  startActivity(i);
		  }
	  }

	  /**
	   * Same flow as viewSimilarPlant, for the ids of poisonous lookalikes.
	   */
	  private void viewPoisonPlant(int poisonPlantId) {
		  if (Plant.getPlantById(poisonPlantId) == null) {
			  new AlertDialog.Builder(PlantDetailActivity.this)
				.setMessage(
						"This plant not available in the lite version of WildEdibles. Download full version from Play Store?")
				.setPositiveButton("OK, take me there.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goToPlayStore();
						dialog.dismiss();
					}
				}).setNegativeButton("Not now.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
		  } else {
			  Intent i = new Intent(this, PlantDetailActivity.class);
			  i.putExtra("plantId", poisonPlantId);
			  startActivity(i);
		  }
	  }

	  
	  /**
	   * When a field is empty, only its subtitle is hidden, and the paired content view keeps
	   * whatever text the layout gives it. Recipes are matched by the plant's title, not its id.
	   */
	  public void setUseElements() {
		  // Use panel
		  List<Recipe> recipes = Recipe.retrieveRecipesByPlantTitle(this, plant.getTitle());
		  
		  if (plant.getHarvesting().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.harvesting_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.harvesting_tv);
			  content.setText(Utils.removeHTMLTags(plant.getHarvesting()));
		  }

		  // The subtitle is hidden only if both fields are empty; otherwise both are stripped and
		  // joined with a newline in one view.
		  if (plant.getNutrition().equals("") && plant.getMedicinalUses().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.food_nut_med_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.food_nut_med_tv);
			  String foodAndNutritionContent = Utils.removeHTMLTags(plant.getNutrition()) + "\n"
			  + Utils.removeHTMLTags(plant.getMedicinalUses());
			  content.setText(foodAndNutritionContent);
		  }
		  
		  if (plant.getCooking().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.cooking_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.cooking_tv);
			  content.setText(Utils.removeHTMLTags(plant.getCooking()));
		  }
		  
		  if (recipes.size() == 0) {
			 TextView subhead = (TextView) findViewById(R.id.recipes_subtitle);
			 subhead.setVisibility(View.GONE);
		   } else {
			 // Recipe buttons are appended after the panel's static sections, in list order, and
			 // each calls viewRecipe with the recipe captured for it.
			 for (final Recipe listedRecipe : recipes) {
			   LayoutInflater inflater = (LayoutInflater) PlantDetailActivity.this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			   // Inflated with no parent, so the root's layout_ attributes are dropped and addView
			   // gives each button the container's default LinearLayout params.
			   LinearLayout recipeButton = (LinearLayout) inflater.inflate(R.layout.recipe_button, null);
			   TextView recipeTitle = (TextView) recipeButton.findViewById(R.id.recipe_name);
			   recipeTitle.setText(listedRecipe.getTitle());
			   usePanelLayout.addView(recipeButton);
			   recipeButton.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					viewRecipe(listedRecipe);
				 }
			   });
		     }
		  }
	  }
	  

	/**
	 * Returns false only when both status and cultivation are empty, which is the signal
	 * setUIElements uses to disable the Cultivate tab.
	 */
	public boolean setCultivateElements() {
		  boolean hasContent = true;
		  // Cultivate panel
		  if (plant.getStatus().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.status_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.status_tv);
			  content.setText(Utils.removeHTMLTags(plant.getStatus()));
		  }

		  if (plant.getCultivation().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.cultivation_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.cultivation_tv);
			  content.setText(Utils.removeHTMLTags(plant.getCultivation()));
		  }
		  
		  if (plant.getStatus().equals("") && plant.getCultivation().equals("")) {
			  hasContent = false;
		  }
		
		  return hasContent;
	  }
	  

	public void setIdentifyElements() {
		
		  // Identify Panel
		  if (plant.getCautions().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.cautions_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.cautions_tv);
			  content.setText(Utils.removeHTMLTags(plant.getCautions()));
		  }

		  if (plant.getPositiveId().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.positive_id_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.positive_id_tv);
			  content.setText(Utils.removeHTMLTags(plant.getPositiveId()));
		  }
		  // Similar plants are matched by this plant's id, while recipes in setUseElements are
		  // matched by title.
		  List<SimilarPlants> similarPlants = SimilarPlants.retrieveSimilarPlantsListForPlantId(this, plantId);
		  
		// The subtitle is hidden only when the list itself is empty, so it stays if every entry is
		// skipped below.
		if (similarPlants.size() == 0) {
			TextView subhead = (TextView) findViewById(R.id.similar_plants_subtitle);
			subhead.setVisibility(View.GONE);	
		} else {
			for (SimilarPlants splant : similarPlants) {
				// Null entries and ids with no local plant get no button, and a plant whose title
				// is null is skipped too, so the local plant data decides which similar plants are
				// listed.
				if ((splant != null) && (Plant.getPlantById(splant.getSimilarPlantId()) != null)) {
				  if (Plant.getPlantById(splant.getSimilarPlantId()).getTitle() != null) {
					LayoutInflater inflater = (LayoutInflater) PlantDetailActivity.this
		                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					LinearLayout similarPlantButton = (LinearLayout) inflater.inflate(R.layout.recipe_button, null);
					TextView splantTitle = (TextView) similarPlantButton.findViewById(R.id.recipe_name);
					splantTitle.setText(Plant.getPlantById(splant.getSimilarPlantId()).getTitle());
					identifyPanelLayout.addView(similarPlantButton);
					// Copied into a final local so the click listener captures this entry's id.
					final int similarPlantId = splant.getSimilarPlantId();
					similarPlantButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
					      viewSimilarPlant(similarPlantId);
					    }
					});
				  }
				}
			}
		}
		}
	 

	public void setFindElements() {
		  // Only the exact string "1" shows the warning; any other value leaves the view as the
		  // layout defines it.
		  if (plant.getPoisonous().equals("1")) {
			  TextView poisonPlantWarning = (TextView) findViewById(R.id.poison_plant_warning);
			  poisonPlantWarning.setVisibility(View.VISIBLE);
		  }
		  List<PoisonousLookalikes> poisonPlants = PoisonousLookalikes.retrievePoisonPlantsListForPlantId(this, plantId);
		  if (poisonPlants.size() == 0) {
			  TextView subhead = (TextView) findViewById(R.id.poisonous_lookalikes_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  // Lookalike buttons go into this dedicated container rather than being appended to
			  // the end of the Find panel.
			  LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.poisonous_lookalike_button_container);
				for (PoisonousLookalikes poison : poisonPlants) {
					  // A lookalike not in the local plant data gets no button, as for similar plants.
					  if (Plant.getPlantById(poison.getPoisonousLookalikeId()) == null) {
						  continue;
					  }
					 LayoutInflater inflater = (LayoutInflater) PlantDetailActivity.this
		                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					  LinearLayout poisonPlantButton = (LinearLayout) inflater.inflate(R.layout.recipe_button, null);
					  TextView plantTitle = (TextView) poisonPlantButton.findViewById(R.id.recipe_name);
					  plantTitle.setText(Plant.getPlantById(poison.getPoisonousLookalikeId()).getTitle());
					  buttonContainer.addView(poisonPlantButton);
					  // Captured as a final local so each button opens its own lookalike.
					  final int poisonPlantId = poison.getPoisonousLookalikeId();
					  poisonPlantButton.setOnClickListener(new View.OnClickListener() {
						    public void onClick(View v) {
						      viewPoisonPlant(poisonPlantId);
						    }
						});
				  }
		  }
		  // Same rule as in the other panels: an empty field hides its subtitle and leaves its
		  // content view unfilled.
		  if (plant.getHabitat().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.habitat_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.habitat_tv);
			  content.setText(Utils.removeHTMLTags(plant.getHabitat()));
		  }

		  if (plant.getFindRange().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.range_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.range_tv);
			  content.setText(Utils.removeHTMLTags(plant.getFindRange()));
		  }
		  
		  if (plant.getPlaceOfOrigin().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.placeoforigin_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.placeoforigin_tv);
			  content.setText(Utils.removeHTMLTags(plant.getPlaceOfOrigin()));
		  }

		  if (plant.getSeason().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.season_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.season_tv);
			  content.setText(Utils.removeHTMLTags(plant.getSeason()));
		  }
		  
		  if (plant.getGeneralInfo().equals("")) {
			  TextView subhead = (TextView) findViewById(R.id.general_info_subtitle);
			  subhead.setVisibility(View.GONE);
		  } else {
			  TextView content = (TextView) findViewById(R.id.generalInfo_tv);
			  content.setText(Utils.removeHTMLTags(plant.getGeneralInfo()));
		  }
		  
	  }
}
