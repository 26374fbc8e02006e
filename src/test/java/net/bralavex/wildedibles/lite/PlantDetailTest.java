/*
 * Tests the plant detail screen under Robolectric by tapping a plant's row in the real main list
 * and then reading the views of the detail activity that tap starts. The start method sets two
 * static flags and launches the main activity before every test. Small helpers read visibility,
 * text and text colour by view id. The buttons and label helpers find the buttons a screen adds to
 * a panel by their recipe_name child. The swipe and settle helpers drive touch input and the
 * panel's slide animation by running the main looper.
 */
package net.bralavex.wildedibles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlantDetailTest {

    private WildEdiblesMain main;

    @Before
    public void start() throws Exception {
        // The Utils fields are static and outlive a single test, so they are set again before each
        // startMain to keep results independent of test order.
        Utils.splashPlayed = true;
        // The left-swipe test depends on this value: with no high-res images, a right-to-left
        // swipe leads to the offer of the full version.
        Utils.hasHighRes = false;
        main = TestSupport.startMain();
    }

    /**
     * The view is dereferenced directly, so an id missing from the layout throws
     * NullPointerException instead of reading as hidden.
     */
    private static boolean shown(PlantDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(PlantDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Returns the packed ARGB int, which the tests compare with colours read from resources.
     */
    private static int color(PlantDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getCurrentTextColor();
    }

    /** The buttons that the screen added to a panel, found by their labels. */
    private static List<View> buttons(View panel) {
        // Only direct children are checked, so a button nested one level deeper would not be
        // counted.
        List<View> found = new ArrayList<>();
        ViewGroup group = (ViewGroup) panel;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A child's findViewById also matches the child itself, so a bare recipe_name TextView
            // placed in the panel would count as a button too.
            if (child.findViewById(R.id.recipe_name) != null) {
                found.add(child);
            }
        }
        return found;
    }

    private static String label(View button) {
        return ((TextView) button.findViewById(R.id.recipe_name)).getText().toString();
    }

    @Test
    public void detailShowsThePlantAndSwitchesPanels() {
        PlantDetailActivity detail = TestSupport.openPlant(main, "Dandelion");
        int white = detail.getResources().getColor(R.color.white);
        int yellow = detail.getResources().getColor(R.color.dk_yellow);
        assertEquals("Dandelion", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        // A BitmapDrawable background shows that the plant's picture was set rather than a plain
        // colour.
        assertTrue(detail.findViewById(R.id.rootlayout).getBackground() instanceof BitmapDrawable);
        // The find tab starts selected, marked by a transparent yellow background.
        assertEquals(detail.getResources().getColor(R.color.transparent_dk_yellow),
                ((ColorDrawable) detail.findViewById(R.id.find_tab).getBackground()).getColor());
        assertTrue(shown(detail, R.id.find_panel_layout));
        assertEquals("One of the best known wild greens.\nEvery part is edible.", text(detail, R.id.generalInfo_tv));
        assertFalse(shown(detail, R.id.poison_plant_warning));
        assertFalse(shown(detail, R.id.poisonous_lookalikes_subtitle));

        // Each tab click shows only its own panel, turns its label white and turns the label of
        // the tab left behind back to yellow.
        detail.findViewById(R.id.identify_tab).performClick();
        assertTrue(shown(detail, R.id.identify_panel_layout));
        assertFalse(shown(detail, R.id.find_panel_layout));
        assertEquals(white, color(detail, R.id.identify_tab));
        assertEquals(yellow, color(detail, R.id.find_tab));

        detail.findViewById(R.id.cultivate_tab).performClick();
        assertTrue(shown(detail, R.id.cultivate_panel_layout));
        assertEquals("Easily grown from seed.", text(detail, R.id.cultivation_tv));

        detail.findViewById(R.id.use_tab).performClick();
        assertTrue(shown(detail, R.id.use_panel_layout));
        assertFalse(shown(detail, R.id.cultivate_panel_layout));
        assertEquals(yellow, color(detail, R.id.cultivate_tab));
        assertEquals("Rich in vitamins A and C.\nA mild diuretic.", text(detail, R.id.food_nut_med_tv));

        detail.findViewById(R.id.find_tab).performClick();
        assertTrue(shown(detail, R.id.find_panel_layout));
        assertFalse(shown(detail, R.id.use_panel_layout));
        assertEquals(yellow, color(detail, R.id.use_tab));
    }

    @Test
    public void emptyFieldsHideTheirSubtitlesAndAnEmptyCultivateTabStaysInert() {
        PlantDetailActivity hemlock = TestSupport.openPlant(main, "Water Hemlock");
        // The warning is visible for this plant, while subtitles whose fields are empty are hidden
        // and the status subtitle stays visible.
        assertTrue(shown(hemlock, R.id.poison_plant_warning));
        assertFalse(shown(hemlock, R.id.harvesting_subtitle));
        assertFalse(shown(hemlock, R.id.food_nut_med_subtitle));
        assertFalse(shown(hemlock, R.id.cooking_subtitle));
        assertFalse(shown(hemlock, R.id.cultivation_subtitle));
        assertTrue(shown(hemlock, R.id.status_subtitle));
        assertFalse(shown(hemlock, R.id.recipes_subtitle));
        assertFalse(shown(hemlock, R.id.similar_plants_subtitle));

        PlantDetailActivity pear = TestSupport.openPlant(main, "Prickly Pear");
        int black = pear.getResources().getColor(R.color.black);
        assertFalse(shown(pear, R.id.status_subtitle));
        assertFalse(shown(pear, R.id.cultivation_subtitle));
        // With no cultivation text, the cultivate tab is drawn black and a click on it shows no
        // panel.
        assertEquals(black, color(pear, R.id.cultivate_tab));
        pear.findViewById(R.id.cultivate_tab).performClick();
        assertFalse(shown(pear, R.id.cultivate_panel_layout));
        pear.findViewById(R.id.use_tab).performClick();
        // Leaving the use tab does not recolour the cultivate tab yellow, so the inert tab keeps
        // its black label.
        assertEquals(black, color(pear, R.id.cultivate_tab));
    }

    @Test
    public void lookalikeAndSimilarPlantButtonsOpenThosePlants() {
        // The count is taken before the screen opens so that any database the lookups leave open
        // would raise it.
        int open = TestSupport.openDatabases();
        PlantDetailActivity carrot = TestSupport.openPlant(main, "Wild Carrot");
        // the screen's lookups leave no database open
        assertEquals(open, TestSupport.openDatabases());
        // 1062 is not in the data and gets no button
        List<View> lookalikes = buttons(carrot.findViewById(R.id.poisonous_lookalike_button_container));
        assertEquals(1, lookalikes.size());
        assertEquals("Water Hemlock", label(lookalikes.get(0)));
        lookalikes.get(0).performClick();
        // The next helper checks that the click started PlantDetailActivity and builds that
        // activity from the same intent.
        PlantDetailActivity hemlock = TestSupport.next(carrot, PlantDetailActivity.class);
        assertEquals("Water Hemlock", ((Toolbar) hemlock.findViewById(R.id.toolbar)).getTitle());

        PlantDetailActivity dandelion = TestSupport.openPlant(main, "Dandelion");
        // 1062 is not in the data and gets no button
        List<View> similar = buttons(dandelion.findViewById(R.id.identify_panel_layout));
        assertEquals(1, similar.size());
        assertEquals("Mustard, Garlic", label(similar.get(0)));
        similar.get(0).performClick();
        // Only the started intent is checked here: getIntExtra returns 0 when the plantId extra is
        // missing, which fails the comparison.
        assertEquals(931, shadowOf(dandelion).getNextStartedActivity().getIntExtra("plantId", 0));
    }

    @Test
    public void recipeButtonsMatchTheTitleOrItsReversedFormAndOpenTheRecipe() {
        // This title matches its recipe's title directly.
        PlantDetailActivity lettuce = TestSupport.openPlant(main, "Miner's Lettuce");
        List<View> exact = buttons(lettuce.findViewById(R.id.use_panel_layout));
        assertEquals(1, exact.size());
        assertEquals("Miner's Lettuce Salad", label(exact.get(0)));

        // This title only matches in reversed form: the parts around the comma are swapped, so
        // "Mustard, Garlic" becomes "Garlic Mustard", which is found in "Garlic Mustard Pesto".
        PlantDetailActivity mustard = TestSupport.openPlant(main, "Mustard, Garlic");
        List<View> reversed = buttons(mustard.findViewById(R.id.use_panel_layout));
        assertEquals(1, reversed.size());
        reversed.get(0).performClick();
        RecipeView recipe = TestSupport.next(mustard, RecipeView.class);
        assertEquals("Garlic Mustard Pesto", ((TextView) recipe.findViewById(R.id.recipe_title)).getText().toString());
        assertEquals("Garlic Mustard", ((TextView) recipe.findViewById(R.id.recipe_plants)).getText().toString());
        assertEquals("Two cups garlic mustard leaves\nHalf a cup olive oil\nA handful of nuts",
                ((TextView) recipe.findViewById(R.id.recipe_ingredients)).getText().toString());
        assertEquals("Blend everything until smooth.", ((TextView) recipe.findViewById(R.id.recipe_directions)).getText().toString());
        assertEquals("Serves 4", ((TextView) recipe.findViewById(R.id.recipe_servings)).getText().toString());
        assertEquals("10 minutes", ((TextView) recipe.findViewById(R.id.recipe_time)).getText().toString());
        // A non-null drawable shows the recipe screen loaded a thumbnail for the plant.
        assertNotNull(((ImageView) recipe.findViewById(R.id.plant_thumbnail)).getDrawable());
    }

    /** A fling over the swipe region, from right to left when dx is negative. */
    static void swipe(PlantDetailActivity detail, float dx) {
        View region = detail.findViewById(R.id.swipe_region);
        long t = SystemClock.uptimeMillis();
        // With dx -200, the down event is at x 300, the five moves reach 260, 220, 180, 140 and
        // 100 at 10 ms steps, and the up event lands at 100 after 60 ms, which is fast enough to
        // count as a fling.
        float x = 300;
        region.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int i = 1; i <= 5; i++) {
            region.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, 300, 0));
        }
        region.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 300, 0));
        // Running the main looper lets callbacks posted by the gesture handling, such as showing a
        // dialog, take effect before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leftSwipeWithoutHighResImagesOffersTheFullVersion() {
        PlantDetailActivity detail = TestSupport.openPlant(main, "Dandelion");
        // A left-to-right swipe shows no dialog; the null check relies on no dialog having been
        // shown earlier in this test.
        swipe(detail, 200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        swipe(detail, -200);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling processes the dismissal, after which the dialog is closed and no activity was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());

        swipe(detail, -200);
        // The second swipe builds a new dialog, so the latest one is fetched again rather than
        // reusing the dismissed one.
        offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=net.bralavex.wildedibles.full", market.getDataString());
    }

    @Test
    public void slidingThePanelSwapsTheChevronAndResetsTheToolbar() {
        PlantDetailActivity detail = TestSupport.openPlant(main, "Dandelion");
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) detail.findViewById(R.id.base_detail_layout);
        ImageView arrows = (ImageView) detail.findViewById(R.id.dragview_arrows);
        View toolbar = detail.findViewById(R.id.toolbar);
        // The toolbar is shrunk first so that the collapse can be seen to restore its height from
        // the toolbar_height dimension.
        toolbar.getLayoutParams().height = 10;

        // setPanelState only starts the slide; settle drives it to the end before the chevron is
        // checked.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals(R.drawable.mini_chevron_inverted, shadowOf(arrows.getDrawable()).getCreatedFromResId());

        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        settle(panel);
        assertEquals(R.drawable.mini_chevron, shadowOf(arrows.getDrawable()).getCreatedFromResId());
        assertEquals((int) detail.getResources().getDimension(R.dimen.toolbar_height), toolbar.getLayoutParams().height);
    }

    /** Lets the panel's slide animation run to its end. */
    private static void settle(SlidingUpPanelLayout panel) {
        // Each pass advances the main looper clock by 16 ms and calls computeScroll by hand to
        // step the panel's scroll, since nothing draws the view here; 100 passes cover 1600 ms.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }
}
