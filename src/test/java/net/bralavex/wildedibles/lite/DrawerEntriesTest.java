/*
 * Robolectric tests that drive the drawer's entries on the main screen: the paged information
 * screen, the notepad and the settings screen that offers the image download. Each test starts the
 * main screen with the splash already marked as played and the high-resolution flag cleared. The
 * click and answer helpers press a view or a dialog button and then run the main looper, so that
 * work posted by the press is done before the asserts look at the screens, toasts, dialogs and
 * started services.
 */
package net.bralavex.wildedibles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.bralavex.wildedibles.lite.Network.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerEntriesTest {

    private WildEdiblesMain main;

    @Before
    public void start() throws Exception {
        // With splashPlayed set, starting the main screen does not put the splash on top, so the
        // next activity started from main is the one the test clicked.
        Utils.splashPlayed = true;
        // Cleared so that the settings tests begin as if no download had happened; the Yes path
        // sets it, which the later wifi case relies on.
        Utils.hasHighRes = false;
        main = TestSupport.startMain();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the given button, one of DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, on the
     * dialog shown most recently.
     */
    private static void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void informationStepsThroughTheEighteenPages() {
        click(main, R.id.information);
        InformationActivity info = TestSupport.next(main, InformationActivity.class);
        TextView title = (TextView) info.findViewById(R.id.info_title);
        View previous = info.findViewById(R.id.previous_info);
        View next = info.findViewById(R.id.next_info);
        assertEquals("Welcome", title.getText().toString());
        // Compared verbatim, so the trailing line breaks of the first page's text are part of what
        // is checked.
        assertEquals("This guide shows wild plants you can eat.\nOpen the drawer to search.\n\n\n",
                ((TextView) info.findViewById(R.id.general_info_textview)).getText().toString());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        // Starting on page 1, the loop runs for pages 2 to 18, which is 17 clicks and ends on the
        // last page, where Next is hidden.
        for (int page = 2; page <= 18; page++) {
            click(info, R.id.next_info);
        }
        assertEquals("Further Reading", title.getText().toString());
        assertEquals(View.INVISIBLE, next.getVisibility());
        click(info, R.id.previous_info);
        assertEquals("Allergies", title.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        // From page 17 the loop runs for 16 down to 1, which is 16 clicks and lands back on page
        // 1.
        for (int page = 16; page >= 1; page--) {
            click(info, R.id.previous_info);
        }
        assertEquals("Welcome", title.getText().toString());
        assertEquals(View.INVISIBLE, previous.getVisibility());
    }

    private NotepadActivity openNotepad() {
        click(main, R.id.my_notes);
        return TestSupport.next(main, NotepadActivity.class);
    }

    private static EditText note(NotepadActivity notepad) {
        return (EditText) notepad.findViewById(R.id.notepad);
    }

    @Test
    public void notepadSavesTheNoteAndAsksBeforeLosingAnEdit() {
        // Counts open databases before opening the notepad, so leaving an unchanged note can be
        // checked to put the count back where it was.
        int open = TestSupport.openDatabases();
        NotepadActivity notepad = openNotepad();
        assertEquals("", note(notepad).getText().toString());
        notepad.onBackPressed();
        // An unchanged note closes at once with no question.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notepad.isFinishing());
        assertEquals(open, TestSupport.openDatabases());

        notepad = openNotepad();
        note(notepad).setText("Nettles by the creek");
        click(notepad, R.id.save_changes);
        assertEquals("Notepad updated!", ShadowToast.getTextOfLatestToast());
        // A fresh notepad reads the note back from the database, which shows that the save was
        // stored.
        assertEquals("Nettles by the creek", note(openNotepad()).getText().toString());

        notepad = openNotepad();
        note(notepad).setText("Forget this");
        notepad.onBackPressed();
        assertEquals("Save changes before exiting?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative answer discards the edit: the screen closes and the stored note stays as
        // before.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(notepad.isFinishing());
        assertEquals("Nettles by the creek", note(openNotepad()).getText().toString());

        notepad = openNotepad();
        note(notepad).setText("Keep this");
        // Counted while this notepad is open, so saving on exit must close its database for the
        // count to fall below this number.
        open = TestSupport.openDatabases();
        notepad.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(notepad.isFinishing());
        assertTrue(TestSupport.openDatabases() < open);
        assertEquals("Keep this", note(openNotepad()).getText().toString());
    }

    private SettingsActivity openSettings(int networkType, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network the requested type and connected state, which is what
        // Connectivity reads when the settings screen decides how to answer Yes.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                networkType, 0, true, connected));
        click(main, R.id.settings);
        return TestSupport.next(main, SettingsActivity.class);
    }

    private static Intent startedService() {
        // Each call takes the next started-service intent off Robolectric's queue, or gives null
        // when none is left, so a check consumes what it sees.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void settingsNoClosesAndYesOnWifiStartsTheDownload() {
        SettingsActivity settings = openSettings(ConnectivityManager.TYPE_WIFI, true);
        // No closes the screen and starts nothing.
        click(settings, R.id.no_download);
        assertTrue(settings.isFinishing());
        assertNull(startedService());

        settings = openSettings(ConnectivityManager.TYPE_WIFI, true);
        // Yes on connected wifi starts DownloadService straight away and records the download,
        // both in Utils.hasHighRes and in the preferences.
        click(settings, R.id.yes_download);
        assertEquals(DownloadService.class.getName(), startedService().getComponent().getClassName());
        assertTrue(Utils.hasHighRes);
        assertTrue(settings.getSharedPreferences("net.bralavex.wildedibles.lite", 0).getBoolean(Utils.HAS_PICS, false));
        assertTrue(settings.isFinishing());

        // the flag outlives the process: the splash of the next start restores it
        Utils.hasHighRes = false;
        // A new splash reads the stored preference back into Utils.hasHighRes.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Utils.hasHighRes);
    }

    @Test
    public void settingsChecksTheNetworkAndAnEarlierDownloadFirst() {
        SettingsActivity offline = openSettings(ConnectivityManager.TYPE_WIFI, false);
        // With no connection, Yes only shows a toast: no dialog appears and no service starts.
        click(offline, R.id.yes_download);
        assertEquals("You must be connected to a network, preferably wifi, to download the files",
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(startedService());

        SettingsActivity mobile = openSettings(ConnectivityManager.TYPE_MOBILE, true);
        // On a connected mobile network, Yes asks first, and the service starts only after the
        // positive answer.
        click(mobile, R.id.yes_download);
        assertEquals("Are you sure you want to download 1.2 GB over your mobile network?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(startedService());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(startedService() != null);
        assertTrue(mobile.isFinishing());

        SettingsActivity again = openSettings(ConnectivityManager.TYPE_WIFI, true);
        // The mobile download above set the flag, so Yes on wifi now asks again and keeps the
        // screen open until the answer is given.
        click(again, R.id.yes_download);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("You've already downloaded the image files"));
        assertNull(startedService());
        assertFalse(again.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(startedService() != null);
    }
}
