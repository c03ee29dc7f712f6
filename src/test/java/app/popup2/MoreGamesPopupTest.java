package app.popup2;

import static com.dorlario.okey.Hub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Hub;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import moregames.MoreGamesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import tg777.casino.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MoreGamesPopupTest {
    HomeScreen home;

    @Before
    public void openHub() {
        home = Hub.open();
    }

    /** Volley answers on the main looper: idle it until the condition holds, at most ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 50 ms of real time so the network thread can progress, then idles 50 ms
        // of looper time so a posted response runs; 200 passes make the cap.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    @Test
    public void theListFromTheServerShowsItsGamesATapOpensTheStoreAndExitClosesTheApp() throws Exception {
        // The server serves the stub JSON on port 3500, and the test expects the popup's request
        // to reach it. The finally block stops it even when an assertion fails.
        MoreGamesServer server = new MoreGamesServer(3500, Path.of("stubs/moregames/more-games.json"));
        try {
            home.openMoreGames(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            GridView grid = dialog.findViewById(R.id.gridApps);
            // The grid gets an adapter only once the response arrives, so its presence is the wait
            // condition.
            idleUntil(() -> grid.getAdapter() != null);

            ListAdapter games = grid.getAdapter();
            assertEquals(3, games.getCount());
            assertEquals(View.GONE, dialog.findViewById(R.id.pro_moreGame).getVisibility());
            // getView with a null convert view inflates a fresh row for position 1, whose name and
            // click handler are then checked.
            View rummy = games.getView(1, null, grid);
            assertEquals("Rummy", ((TextView) rummy.findViewById(R.id.tvMoreGames_game_name)).getText().toString());

            rummy.performClick();
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=tg777.casino.rummy"), store.getData());

            dialog.findViewById(R.id.btn_EXIT).performClick();
            assertFalse(dialog.isShowing());
            // Exit both dismisses the popup and finishes the hub.
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownThePopupStillClosesCleanly() throws Exception {
        home.openMoreGames(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With nothing listening, the popup is expected to log under this tag; the wait ends as
        // soon as any such log line exists, and the grid has no adapter.
        idleUntil(() -> !ShadowLog.getLogsForTag("PopUp_moreGames___>>>").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("PopUp_moreGames___>>>").isEmpty());
        assertNull(((GridView) dialog.findViewById(R.id.gridApps)).getAdapter());

        dialog.findViewById(R.id.btn_CANCEL).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        // Cancel, unlike Exit, leaves the hub running.
        assertFalse(home.isFinishing());
    }
}
