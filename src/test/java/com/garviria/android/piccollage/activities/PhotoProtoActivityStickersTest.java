/*
 * Runs the collage editor under Robolectric against a local web API server, picks stickers through
 * the sticker store and checks the scraps they become. Setup points the base-URL preference at the
 * server and marks the "cats" bundle installed before the activity is built, so the store lists
 * that pack. Teardown destroys the activity before it stops the server. The helpers chain:
 * pickSticker asks openPack for a pack's fragment, openPack opens the store from the menu only
 * when its fragment is absent, and each step polls a condition because the store and its grids
 * fill after the click.
 */
package com.garviria.android.piccollage.activities;

import static com.garviria.android.piccollage.CommunityRule.settle;
import static com.garviria.android.piccollage.CommunityRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.fragments.RecentStickersFragment;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * Stickers taken from the sticker store into the open collage, with the user's "cats" pack installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoProtoActivityStickersTest {
    /**
     * Started in openEditor and stopped in closeEditor, after the activity is gone.
     */
    private WebApiServer webApi;
    private ActivityController<PhotoProtoActivity> controller;
    private PhotoProtoActivity editor;
    /**
     * Base URL of the cats pack's images; the cell at index n has the source stickers + (n + 1) +
     * ".png", so index 0 gives 1.png and index 2 gives 3.png.
     */
    private String stickers;

    @Before
    public void openEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        webApi = WebApiServer.start();
        stickers = webApi.getBaseUrl() + "stickers/cats/";
        // commit() writes synchronously, so the activity built two lines later already reads the
        // server's URL.
        ConfigPreferences.getPreferences(app).edit().putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
        ConfigPreferences.saveInstalledBundle(app, "cats");
        controller = Robolectric.buildActivity(PhotoProtoActivity.class).setup();
        editor = controller.get();
    }

    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
        webApi.stop();
    }

    @Test
    public void tappedStickerIsAddedAsAStickerScrapAndUndone() {
        pickSticker("cats", 0);
        // The pick adds the scrap later than the click, so the test polls for it instead of
        // reading the list at once.
        waitFor("the sticker", () -> editor.getCollage().getScraps().size() == 1);
        ImageScrapModel sticker = (ImageScrapModel) editor.getCollage().getScraps().get(0);
        assertTrue(sticker.isSticker());
        assertEquals(stickers + "1.png", sticker.getImage().getSourceUrl());
        // The 64 px sticker takes a third of the collage's width, in its middle.
        assertEquals(64, sticker.getFrame().getBaseWidth(), 0);
        // Worked example: on a collage 600 wide, a third is 200, so the scale must be 200 / 64 =
        // 3.125 for 64 times it to match within 0.01.
        assertEquals(editor.getCollage().getWidth() / 3f, 64 * sticker.getTransform().getScale(), 0.01);
        // The 0.5 tolerance covers the integer division of the width by 2.
        assertEquals(editor.getCollage().getWidth() / 2, sticker.getFrame().getCenterX(), 0.5);
        // The store closed on the pick.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("sticker_menu"));

        // Undo goes through the options menu handler, the same path a toolbar tap takes.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        assertEquals(0, editor.getCollage().getScraps().size());
    }

    @Test
    public void recentStickersShowTheOnesUsedLastFirst() {
        pickSticker("cats", 0);
        pickSticker("cats", 2);
        waitFor("two stickers", () -> editor.getCollage().getScraps().size() == 2);

        // The recent page holds the two, the last used first: its cells add them again in that order.
        pickSticker("recently-used", 0);
        // After picks of index 0 then index 2, the recent page's first cell is 3.png, the last
        // used, and its pick makes the third scrap.
        assertEquals(stickers + "3.png", lastScrapSource(3));
        pickSticker("recently-used", 1);
        // The second recent cell is 1.png, and its pick makes the fourth scrap.
        assertEquals(stickers + "1.png", lastScrapSource(4));
        RecyclerView recent = openPack("recently-used").getView().findViewById(R.id.sticker_gridview);
        // Picking from the recent page adds no entries of its own: it still holds the two
        // stickers.
        assertEquals(2, recent.getAdapter().getItemCount());
    }

    /**
     * Waits until the collage holds exactly the given count, then returns the source of the last
     * scrap in the list, taken to be the newest.
     */
    private String lastScrapSource(int scraps) {
        waitFor("the sticker", () -> editor.getCollage().getScraps().size() == scraps);
        List<BaseScrapModel> all = editor.getCollage().getScraps();
        return ((ImageScrapModel) all.get(all.size() - 1)).getImage().getSourceUrl();
    }

    private RecentStickersFragment openPack(String id) {
        // The store closes after each pick, so every call reopens it; the check skips the menu
        // item when the store is still open.
        if (editor.getSupportFragmentManager().findFragmentByTag("sticker_menu") == null) {
            editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_stickers));
        }
        // Four entries: the recent page plus the three packs named below, so the click lands on a
        // laid-out row.
        waitFor("the pack menu", () -> menu() != null && menu().getChildCount() == 4);
        // The row index is the id's position in this fixed list; an id not in it gives -1,
        // getChildAt returns null and performClick throws.
        menu().getChildAt(Arrays.asList("recently-used", "cats", "hearts", "stars").indexOf(id)).performClick();
        settle(2);
        // Each pack's fragment is a child of the store, tagged with the pack id, and is cast to
        // RecentStickersFragment for every pack.
        return (RecentStickersFragment) store().getChildFragmentManager().findFragmentByTag(id);
    }

    private void pickSticker(String pack, int index) {
        RecyclerView grid = openPack(pack).getView().findViewById(R.id.sticker_gridview);
        // Counts only laid-out cells, so the index must fall among the rows the grid has drawn.
        waitFor("the stickers", () -> grid.getChildCount() > index);
        grid.getChildAt(index).performClick();
        settle(2);
    }

    private Fragment store() {
        return editor.getSupportFragmentManager().findFragmentByTag("sticker_menu");
    }

    private RecyclerView menu() {
        // Returns null while the store is absent or its view isn't made yet, so waitFor can poll
        // it without throwing.
        View view = store() == null ? null : store().getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.sticker_menu);
    }
}
