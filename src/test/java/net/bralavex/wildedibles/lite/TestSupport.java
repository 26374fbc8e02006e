package net.bralavex.wildedibles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.bralavex.wildedibles.lite.Datamodel.Plant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens as Android does and waits for their background tasks. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity named by the manifest and waits for the plant list. */
    @SuppressWarnings("unchecked")
    static WildEdiblesMain startMain() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity main = Robolectric.buildActivity(type, launcher).setup().get();
        ListView list = (ListView) main.findViewById(R.id.plant_list);
        waitFor(() -> list.getAdapter() != null);
        return (WildEdiblesMain) main;
    }

    /** How many databases the app holds open now. */
    static int openDatabases() {
        return SQLiteDebug.getDatabaseInfo().dbStats.size();
    }

    /** The titles in the main list as it is shown now. */
    static List<String> shownTitles(WildEdiblesMain main) {
        ListView list = (ListView) main.findViewById(R.id.plant_list);
        List<String> titles = new ArrayList<>();
        for (Plant plant : ((WildEdiblesMain.MainListAdapter) list.getAdapter()).getPlantItems()) {
            titles.add(plant.getTitle());
        }
        return titles;
    }

    /** Taps the row of the shown list that holds the plant and opens its detail screen. */
    static PlantDetailActivity openPlant(WildEdiblesMain main, String title) {
        ListView list = (ListView) main.findViewById(R.id.plant_list);
        int position = shownTitles(main).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(main, PlantDetailActivity.class);
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
