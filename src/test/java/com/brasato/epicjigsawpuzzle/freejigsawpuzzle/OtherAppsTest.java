/*
 * Robolectric tests of the screen that lists other apps. Most tests launch a local catalogue
 * server process on the port taken from the app's own other_app_url resource, then open
 * OtherAppActivity. They wait for its background loading, then check the list rows, the toasts or
 * the store intent. The last test calls the activity's reply parsers directly and starts no
 * server. The @After hook stops any server a test started, so the port is free for the next test.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.OtherAppActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp.OtherAppModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    /**
     * The server process started by startCatalogue. It stays null when a test needs no server, as
     * in the unreachable case, and stopCatalogue then skips it.
     */
    private Process catalogue;

    @Before
    public void setUp() throws Exception {
        // Resets static state first, so cached file roots and ad counters from an earlier test do
        // not leak into this one.
        Play.freshStart();
        // The host creates the manifest's providers; Picasso reads its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopCatalogue() throws Exception {
        if (catalogue != null) {
            catalogue.destroy();
            // Waiting for the process to exit after destroy means it has let go of the port before
            // the next test binds the same one.
            catalogue.waitFor();
        }
    }

    /**
     * Starts the catalogue stand-in on the port the app is pointed at.
     */
    private void startCatalogue(String... dataFile) throws Exception {
        // The port comes from the URL the app itself connects to, so the server listens exactly
        // where the activity will look.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.other_app_url)).getPort();
        ProcessBuilder command = new ProcessBuilder("python3", "stubs/catalogue/server.py", String.valueOf(port));
        // Each data file path goes after the port, so with no arguments the command is just the
        // script and the port.
        command.command().addAll(List.of(dataFile));
        catalogue = command.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Tries to connect up to 100 times, 50 ms apart, which is about five seconds in all. If
        // the server never answers, the loop ends silently and the test fails later on its
        // assertions.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
    }

    private OtherAppActivity openList() {
        // setup runs create, start and resume, so the activity begins its loading here.
        return Robolectric.buildActivity(OtherAppActivity.class).setup().get();
    }

    @Test
    public void listsTheCategorysAppsAndOpensTheChosenOneInTheStore() throws Exception {
        startCatalogue();
        OtherAppActivity screen = openList();
        ListView list = screen.findViewById(R.id.lv);
        // The adapter shows up once the background load posts its result. The extra 100 ms of
        // looper time lets the ListView lay out its rows, and getChildAt returns null before that.
        Play.await(() -> list.getAdapter() != null);
        Play.idle(100);

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Name: Block Stacker", ((TextView) first.findViewById(R.id.nama_app)).getText().toString());
        assertEquals("Desc: Stack the falling blocks", ((TextView) first.findViewById(R.id.deskripsi)).getText().toString());
        ImageView logo = first.findViewById(R.id.iv);
        Play.await(() -> logo.getDrawable() instanceof BitmapDrawable);
        // The logo loads asynchronously through Picasso, so the test waits until the ImageView
        // holds a BitmapDrawable before checking its decoded width of 96.
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // Clicks the second row, position 1. The started ACTION_VIEW intent must carry a market
        // details URI built from that entry's link.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.wordhunt", store.getDataString());
    }

    @Test
    public void aCategoryWithNoAppsShowsTheServersMessage() throws Exception {
        File data = File.createTempFile("apps", ".json");
        // The file holds only a "tools" category, so the category the app asks for, "games" in the
        // expected message, has no entries.
        Files.writeString(data.toPath(), "{\"tools\": [{\"nama\": \"T\", \"deskripsi\": \"t\", \"link\": \"t\", \"logo\": \"t.png\"}]}");
        startCatalogue(data.getPath());
        OtherAppActivity screen = openList();
        Play.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No apps in category games", ShadowToast.getTextOfLatestToast());
        // An empty category sets no adapter at all, not an empty one.
        assertEquals(null, ((ListView) screen.findViewById(R.id.lv)).getAdapter());
    }

    @Test
    public void anUnreachableCatalogueShowsNoData() throws Exception {
        // No server is started, so the connection fails and the activity falls back to the "No
        // data" toast.
        openList();
        Play.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesAreReadOnlyWhenTheirStatusIsTrue() {
        OtherAppActivity screen = openList();
        String entry = "{\"nama\":\"A\",\"deskripsi\":\"a\",\"link\":\"org.a\",\"logo\":\"a.png\"}";

        // There are three entries: the middle one has only nama, and the other two are identical
        // and complete. The parse yields exactly one app, carrying the complete entry's link.
        List<OtherAppModel> apps = screen.getInfo("{\"status\":\"true\",\"data\":[" + entry + ",{\"nama\":\"B\"}," + entry + "]}");
        assertEquals(1, apps.size());
        assertEquals("org.a", apps.get(0).getLinkApp());
        // A status of "false" yields an empty list even when data is present. A reply that is not
        // JSON also yields an empty list rather than an exception.
        assertTrue(screen.getInfo("{\"status\":\"false\",\"data\":[" + entry + "]}").isEmpty());
        assertTrue(screen.getInfo("<html>").isEmpty());

        assertTrue(screen.isSuccess("{\"status\":\"true\"}"));
        // isSuccess is true only when status is "true"; a missing status or a reply that is not
        // JSON both give false.
        assertFalse(screen.isSuccess("{\"data\":[]}"));
        assertFalse(screen.isSuccess("Connection refused"));

        assertEquals("gone", screen.getErrorCode("{\"status\":\"false\",\"message\":\"gone\"}"));
        // getErrorCode returns the message field and falls back to "No data" when there is none.
        assertEquals("No data", screen.getErrorCode("{\"status\":\"false\"}"));
    }
}
