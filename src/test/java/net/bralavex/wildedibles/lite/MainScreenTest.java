/*
 * Starts the app with the splash not yet played and checks that the splash opens on top of the
 * main screen and closes after its delay. It then checks that the list holds the six plants in
 * title order, each with a thumbnail, and that the first row shows the scientific and common
 * names.
 */
package net.bralavex.wildedibles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsSplashThenEveryPlantInTitleOrder() throws Exception {
        Utils.splashPlayed = false;
        WildEdiblesMain main = TestSupport.startMain();

        SplashActivity splash = TestSupport.next(main, SplashActivity.class);
        assertEquals(true, Utils.splashPlayed);
        // Moves the main looper forward two seconds, which runs the delayed finish that the splash
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        ListView list = (ListView) main.findViewById(R.id.plant_list);
        ListAdapter adapter = list.getAdapter();
        String[] titles = {"Dandelion", "Miner's Lettuce", "Mustard, Garlic", "Prickly Pear", "Water Hemlock", "Wild Carrot"};
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            // Builds each row fresh from the adapter, so every row's title and picture are checked
            // rather than only the rows on screen.
            View row = adapter.getView(i, null, list);
            assertEquals(titles[i], text(row, R.id.plant_title_tv));
            assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.plant_picture)).getDrawable()).getBitmap());
        }
        View dandelion = adapter.getView(0, null, list);
        assertEquals("Taraxacum officinale", text(dandelion, R.id.plant_sciname_tv));
        assertEquals("Lion's tooth, blowball", text(dandelion, R.id.common_names_tv));
    }
}
