/*
 * Tests how the main screen's plant list is narrowed: by the search field, which matches in any
 * case, and by the region and contributor buttons. A chosen button's label gets a " > " prefix,
 * and the button that was marked before gets its plain label back. The helpers set or press a
 * control and then read the titles the list shows.
 */
package net.bralavex.wildedibles.lite;

import static net.bralavex.wildedibles.lite.TestSupport.shownTitles;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import net.bralavex.wildedibles.lite.Database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenFiltersTest {

    /**
     * The six titles in title order; this is the list whenever no filter applies.
     */
    private static final List<String> ALL = Arrays.asList("Dandelion", "Miner's Lettuce", "Mustard, Garlic",
            "Prickly Pear", "Water Hemlock", "Wild Carrot");

    private WildEdiblesMain main;

    @Before
    public void start() throws Exception {
        Utils.splashPlayed = true;
        main = TestSupport.startMain();
    }

    private List<String> search(String text) {
        EditText field = (EditText) main.findViewById(R.id.searchET);
        field.setText(text);
        // Sends the keyboard's search action, which is what runs the search, not the text change
        // alone.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shownTitles(main);
    }

    private List<String> press(int id) {
        main.findViewById(id).performClick();
        return shownTitles(main);
    }

    private String label(int id) {
        return ((Button) main.findViewById(id)).getText().toString();
    }

    @Test
    public void searchMatchesTitleCommonNamesAndScientificNameInAnyCase() {
        EditText field = (EditText) main.findViewById(R.id.searchET);
        // Only the action bits of the IME options are compared, so other flags in the options do
        // not matter.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals(ALL, search(""));
        // Matching ignores case and reaches beyond titles: PURSLANE finds Miner's Lettuce and
        // daucus finds Wild Carrot.
        assertEquals(Arrays.asList("Water Hemlock"), search("hemLOCK"));
        assertEquals(Arrays.asList("Miner's Lettuce"), search("PURSLANE"));
        assertEquals(Arrays.asList("Mustard, Garlic"), search("garlic"));
        assertEquals(Arrays.asList("Wild Carrot"), search("daucus"));
        assertEquals(Arrays.asList(), search("zzz"));
        // Deleting the third letter leaves "zz", which matches nothing, yet the full list comes
        // back, so editing the text clears the search result.
        field.getText().delete(2, 3);
        assertEquals(ALL, shownTitles(main));
    }

    @Test
    public void regionButtonsListTheirPlantsAndMarkTheChoice() {
        assertEquals(Arrays.asList("Prickly Pear"), press(R.id.southwest));
        assertEquals(" > Southwest", label(R.id.southwest));
        // Region lists are not in title order; Mustard, Garlic, which belongs to several regions,
        // comes last, and the asserts expect that order.
        assertEquals(Arrays.asList("Miner's Lettuce", "Prickly Pear", "Mustard, Garlic"), press(R.id.west));
        assertEquals("Southwest", label(R.id.southwest));
        assertEquals(" > West Coast", label(R.id.west));
        assertEquals(Arrays.asList("Water Hemlock", "Mustard, Garlic"), press(R.id.midwest));
        assertEquals(" > Midwest", label(R.id.midwest));
        assertEquals(Arrays.asList("Dandelion", "Wild Carrot", "Mustard, Garlic"), press(R.id.northeast));
        assertEquals(" > Northeast", label(R.id.northeast));
        assertEquals(ALL, press(R.id.all_regions));
        assertEquals(" > All Regions", label(R.id.all_regions));
        assertEquals("Northeast", label(R.id.northeast));
    }

    @Test
    public void contributorButtonsListTheirPlantsAndMarkTheChoice() {
        press(R.id.midwest);
        // After Midwest, a contributor button lists plants from outside that region and moves the
        // region mark back to All Regions, so the two kinds of filter do not stack.
        assertEquals(Arrays.asList("Dandelion", "Wild Carrot"), press(R.id.steve_brill));
        assertEquals(" > Jordan Ashby", label(R.id.steve_brill));
        assertEquals(" > All Regions", label(R.id.all_regions));
        assertEquals("Midwest", label(R.id.midwest));
        assertEquals(Arrays.asList("Miner's Lettuce", "Prickly Pear"), press(R.id.chris_nyerges));
        assertEquals(" > Morgan Tellis", label(R.id.chris_nyerges));
        assertEquals("Jordan Ashby", label(R.id.steve_brill));
    }

    @Test
    public void tappingARowOfAFilteredListOpensThatPlant() {
        press(R.id.chris_nyerges);
        PlantDetailActivity detail = TestSupport.openPlant(main, "Prickly Pear");
        // The row that is tapped opens the detail screen with that plant's id and title, not the
        // id of a row at the same position in the full list.
        assertEquals(10054, detail.getIntent().getIntExtra("plantId", 0));
        assertEquals("Prickly Pear", ((android.support.v7.widget.Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void drawerWaitsForThePlantList() throws Exception {
        WildEdiblesMain early;
        // holding the database's lock keeps the plant list loading
        synchronized (DBAdapter.class) {
            // createDatabase locks on DBAdapter.class, so while this block holds that lock the
            // plant list cannot load, and the button press and search below reach a screen with no
            // list yet.
            early = Robolectric.buildActivity(WildEdiblesMain.class).setup().get();
            early.findViewById(R.id.southwest).performClick();
            EditText field = (EditText) early.findViewById(R.id.searchET);
            field.setText("hemlock");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        ListView list = (ListView) early.findViewById(R.id.plant_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The presses made before loading leave no filter behind: once loaded, the list shows
        // every plant.
        assertEquals(ALL, shownTitles(early));
        early.findViewById(R.id.southwest).performClick();
        // After loading, the same button filters as usual.
        assertEquals(Arrays.asList("Prickly Pear"), shownTitles(early));
    }
}
