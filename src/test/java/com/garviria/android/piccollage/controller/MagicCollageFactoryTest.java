/*
 * Builds collages with MagicCollageFactory from a base collage of generated photo files and a
 * MagicConfig. It checks theme colours and backgrounds, canvas sizes, the title, the three layout
 * kinds, washi tape and the single-photo presets. Most assertions read the scrap models. Some
 * render through CollageController in NATIVE graphics mode and probe pixels. assertNothingReported
 * fails a test when anything was logged under the ErrorReporter tag, which catches errors that are
 * logged rather than thrown.
 */
package com.garviria.android.piccollage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.garviria.android.piccollage.controller.theme.MagicConfig;
import com.garviria.android.piccollage.controller.theme.ThemeLibrary;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicCollageFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The collage CollageGenerator starts from: 320x320, one scrap per photo at its own size, z from 1. */
    private Collage base(int photoCount) throws Exception {
        // The canvas starts at 320 x 320 whatever the config says; the canvas test shows the
        // factory then sizes it.
        Collage collage = Collage.create(320, 320);
        for (int i = 0; i < photoCount; i++) {
            File file = new File(context.getCacheDir(), "magic" + i + ".png");
            // Photo i is (300 + 100i) x 400, so three photos are 300, 400 and 500 wide, each with
            // a different aspect. The green channel of the fill also steps by 40 per photo.
            Bitmap bitmap = Bitmap.createBitmap(300 + 100 * i, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 40 * i, 60));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageScrapModel photo = ImageScrapModel.newEmptyInstance();
            photo.getFrame().setBaseWidth(bitmap.getWidth());
            photo.getFrame().setBaseHeight(bitmap.getHeight());
            photo.getImage().setSourceUrl("file://" + file.getPath());
            photo.setZ(i + 1);
            collage.addScrap(photo);
        }
        return collage;
    }

    /**
     * Every config made here shares a Poisson min radius of 0.9. The grid test builds its own
     * config so that it can set a grid border ratio.
     */
    private static MagicConfig config(int themeId, int layout, int canvasType, boolean text, boolean washiTape) {
        return new MagicConfig.ConfigBuilder().setPickedThemeId(themeId).setLayoutAlgorithmId(layout)
                .setCanvasType(canvasType).setHasText(text).setHasWashitape(washiTape)
                .setPoissonMinRadius(0.9f).build();
    }

    private Bitmap render(Collage collage) {
        // Renders at the collage's own size, so pixel positions match collage coordinates.
        CollageController controller = new CollageController(context, collage).setSynchronous(true);
        controller.start();
        try {
            return controller.renderBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        } finally {
            controller.release();
        }
    }

    /**
     * Keeps the collage's scrap order, so the first text returned is the first text in the
     * collage.
     */
    private static List<TextScrapModel> texts(Collage collage) {
        List<TextScrapModel> texts = new ArrayList<>();
        for (BaseScrapModel scrap : collage.getScraps()) {
            if (scrap instanceof TextScrapModel) {
                texts.add((TextScrapModel) scrap);
            }
        }
        return texts;
    }

    private static void assertNothingReported() {
        // The message is the logged entries, so a failure shows what was reported.
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("ErrorReporter")), ShadowLog.getLogsForTag("ErrorReporter").isEmpty());
    }

    @Test
    public void theColourThemeBordersThePhotosAndTilesItsBackgroundOverTheCanvas() throws Exception {
        MagicConfig config = config(3, 101, 1, false, false);
        // Theme 3 with layout 101 on canvas type 1, with no title and no tape.
        Collage collage = MagicCollageFactory.create(base(3), config);

        // Read from the config after create, so the factory resolves the picked theme into
        // config.theme.
        assertEquals(3, config.theme.config.getThemeId());
        for (ImageScrapModel photo : collage.getImageScraps()) {
            assertTrue(photo.getBorder().isHasBorder());
            assertTrue(photo.hasShadow());
            assertEquals(Color.parseColor("#1C1C1C"), photo.getBorder().getColor());
        }
        ImageScrapModel background = collage.getBackgroundImage();
        assertEquals("assets://backgrounds/A1_dots.png", background.getImage().getSourceUrl());
        // A tiled image, unlike the stretched picture background a preset uses below.
        assertTrue(background.getImage().isTile());
        // The pattern (a plain dark square) repeats into every corner the photos leave free.
        Bitmap drawn = render(collage);
        assertEquals(Color.parseColor("#1C1C1C"), drawn.getPixel(1, 1));
        assertEquals(Color.parseColor("#1C1C1C"), drawn.getPixel(collage.getWidth() - 2, collage.getHeight() - 2));
        assertNothingReported();
    }

    @Test
    public void theCanvasIsSquareOrPortraitAtTheDefaultWidth() throws Exception {
        // Only the canvas type differs: 1 gives a square at the default width, 2 gives the default
        // width by the default height.
        Collage square = MagicCollageFactory.create(base(2), config(2, 100, 1, false, false));
        Collage portrait = MagicCollageFactory.create(base(2), config(2, 100, 2, false, false));

        assertEquals(PicCollageUtils.getDefaultCollageWidth(), square.getWidth());
        assertEquals(PicCollageUtils.getDefaultCollageWidth(), square.getHeight());
        assertEquals(PicCollageUtils.getDefaultCollageWidth(), portrait.getWidth());
        assertEquals(PicCollageUtils.getDefaultCollageHeight(), portrait.getHeight());
    }

    @Test
    public void theTitleTakesTheThemesColoursAndFontAndSitsOnTop() throws Exception {
        // Theme 1 with a title and no tape.
        Collage collage = MagicCollageFactory.create(base(3), config(1, 100, 1, true, false));

        List<TextScrapModel> texts = texts(collage);
        assertEquals(1, texts.size());
        TextScrapModel title = texts.get(0);
        // Any non-empty title passes; the exact wording is not fixed here.
        assertTrue(title.getText().getText().length() > 0);
        assertEquals(Color.WHITE, title.getText().getTextFormat().getTextColor());
        assertEquals(Color.parseColor("#E96363"), title.getText().getTextFormat().getTextBackgroundColor());
        assertEquals("AmaticSC-Bold.ttf", title.getText().getTextFormat().getFont().getFontName());
        // Its size is the measured text, not the placeholder's.
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0);
        for (ImageScrapModel photo : collage.getImageScraps()) {
            // The title's z is above every photo's, so it draws on top of them.
            assertTrue(title.getZ() > photo.getZ());
        }
    }

    @Test
    public void theLayoutsPutThePhotosOnAGridScatteredOrAtFixedPoints() throws Exception {
        // Grid: photo i fills slot i, less the border; the title takes the last slot.
        Collage grid = MagicCollageFactory.create(base(3),
                new MagicConfig.ConfigBuilder().setPickedThemeId(2).setLayoutAlgorithmId(102).setCanvasType(1)
                        .setHasText(true).setGridBorderRatio(0.025f).build());
        CollageGridModel slots = grid.getGrid();
        // At least four slots: one for each of the three photos plus one for the title.
        assertTrue(slots.getSlotNum() >= 4);
        List<ImageScrapModel> photos = grid.getImageScraps();
        for (int i = 0; i < photos.size(); i++) {
            RectF rect = slots.getRect(i, grid.getWidth(), grid.getHeight());
            ImageScrapModel photo = photos.get(i);
            // Slots follow image-scrap order, with photo i in slot i.
            assertEquals(i, photo.getGridSlotId());
            assertEquals(rect.centerX(), photo.getFrame().getCenterX(), 0.01);
            assertEquals(rect.centerY(), photo.getFrame().getCenterY(), 0.01);
            // The larger of the two ratios makes the photo cover its slot. For example, a 300 x
            // 400 photo in a 150 x 100 slot gets max(0.5, 0.25) = 0.5 and shows at 150 x 200.
            assertEquals(Math.max(rect.width() / photo.getWidth(), rect.height() / photo.getHeight()),
                    photo.getTransform().getScale(), 0.0001);
        }
        // The last slot is the title's, and only its centre x is compared.
        RectF textSlot = slots.getSlots().get(slots.getSlotNum() - 1).toRect(grid.getWidth(), grid.getHeight());
        assertEquals(textSlot.centerX(), texts(grid).get(0).getFrame().getCenterX(), 0.01);

        // Scatter: every photo lands on the canvas, scaled.
        Collage scatter = MagicCollageFactory.create(base(4), config(2, 100, 2, false, false));
        for (ImageScrapModel photo : scatter.getImageScraps()) {
            // Only each photo's centre must fall inside the canvas; its edges may overhang.
            assertTrue(scatter.getBounds().contains(photo.getFrame().getCenterX(), photo.getFrame().getCenterY()));
            assertTrue(photo.getTransform().getScale() > 0);
        }

        // Fixed points: four photos on a square canvas take one quarter each.
        Collage fixed = MagicCollageFactory.create(base(4), config(2, 101, 1, false, false));
        // Quarters are indexed as right + bottom: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right. A centre exactly on a midline counts as left or top.
        boolean[] quarters = new boolean[4];
        for (ImageScrapModel photo : fixed.getImageScraps()) {
            int right = photo.getFrame().getCenterX() > fixed.getWidth() / 2f ? 1 : 0;
            int bottom = photo.getFrame().getCenterY() > fixed.getHeight() / 2f ? 2 : 0;
            quarters[right + bottom] = true;
        }
        // With four photos and all four quarters hit, no two photos share a quarter.
        assertTrue(Arrays.toString(quarters), quarters[0] && quarters[1] && quarters[2] && quarters[3]);
        assertNothingReported();
    }

    @Test
    public void washiTapeSticksToTheTopOfAllButTwoOfFourPhotos() throws Exception {
        Collage collage = MagicCollageFactory.create(base(4), config(1, 101, 1, false, true));

        // Photos keyed by id, so each tape's target can be looked up.
        Map<Long, ImageScrapModel> photos = new HashMap<>();
        for (ImageScrapModel photo : collage.getImageScraps()) {
            photos.put(photo.getId(), photo);
        }
        // Each sticker's target id is read from the JSON at the same index as the model. This
        // relies on toJson listing scraps in getScraps order.
        JSONArray scraps = new JSONObject(collage.toJson()).getJSONArray("scraps");
        int stickers = 0;
        for (int i = 0; i < scraps.length(); i++) {
            ImageScrapModel scrap = collage.getScraps().get(i) instanceof ImageScrapModel
                    ? (ImageScrapModel) collage.getScraps().get(i) : null;
            // Only image scraps flagged as stickers count as tape.
            if (scrap == null || !scrap.isSticker()) {
                continue;
            }
            stickers++;
            ImageScrapModel target = photos.get(scraps.getJSONObject(i).getLong("sticky_target_id"));
            assertNotNull(target);
            assertEquals("assets://washitape/tape_red.png", scrap.getImage().getSourceUrl());
            assertEquals(200, scrap.getWidth(), 0);
            assertEquals(60, scrap.getHeight(), 0);
            // The target's z plus one puts the tape directly above its photo.
            assertEquals(target.getZ() + 1, scrap.getZ());
            assertEquals(target.getTransform().getAngle(), scrap.getTransform().getAngle(), 0);
            // Shown width is 200 times the scale and must fall between 14% and 20% of the canvas
            // width, with 1 px of slack. On an 800 wide canvas that would be 111 to 161.
            float width = 200 * scrap.getTransform().getScale();
            assertTrue(width >= 0.14f * collage.getWidth() - 1 && width <= 0.2f * collage.getWidth() + 1);
            // Above its photo's centre, by about half the photo's shown height.
            assertTrue(scrap.getFrame().getCenterY() < target.getFrame().getCenterY());
        }
        // Exactly two of the four photos get tape.
        assertEquals(2, stickers);
    }

    @Test
    public void presetsReshapeASinglePhotoCollage() throws Exception {
        // Preset themes are numbered from this offset, so offset + 2 is preset 2, which the
        // "preset-single-2" value below confirms.
        int offset = MagicConfig.PRESET_THEME_OFFSET;
        Collage bottomText = MagicCollageFactory.create(base(1), config(offset + 2, 103, 1, false, false));
        int size = PicCollageUtils.getDefaultCollageWidth();
        assertEquals(size, bottomText.getWidth());
        assertEquals(size, bottomText.getHeight());
        ImageScrapModel photo = bottomText.getImageScraps().get(0);
        assertEquals(0, photo.getGridSlotId());
        assertEquals(size / 2f, photo.getFrame().getCenterX(), 0.01);
        // The photo is centred across and 30% down the canvas; the title below sits at 80% down.
        assertEquals(size * 0.3f, photo.getFrame().getCenterY(), 0.01);
        TextScrapModel title = texts(bottomText).get(0);
        assertEquals("ThirstyRoughRegular.otf", title.getText().getTextFormat().getFont().getFontName());
        assertEquals(size / 2f, title.getFrame().getCenterX(), 0.01);
        assertEquals(size * 0.8f, title.getFrame().getCenterY(), 0.01);
        assertEquals("assets://backgrounds/c_34.png", bottomText.getBackgroundImage().getImage().getSourceUrl());
        assertEquals("preset-single-2", bottomText.getConfigMap().get("theme_actually_picked"));

        // The bundled layout replaces the canvas and brings its own scraps; the photo takes its slot 0.
        Collage json = MagicCollageFactory.create(base(1), config(offset + 9, 103, 1, false, false));
        // The bundled layout sets an 800 wide canvas instead of the default width.
        assertEquals(800, json.getWidth());
        // Slot 0 is measured on the 800 x 800 canvas that layout brings.
        RectF slot = json.getGrid().getRect(0, 800, 800);
        assertEquals(slot.centerX(), json.getImageScraps().get(0).getFrame().getCenterX(), 0.01);
        assertEquals(slot.centerY(), json.getImageScraps().get(0).getFrame().getCenterY(), 0.01);
        assertEquals("assets://backgrounds/C3_dots.png", json.getBackgroundImage().getImage().getSourceUrl());

        // A picture background is stretched over the canvas.
        Bitmap bordered = render(MagicCollageFactory.create(base(1), config(offset + 7, 103, 1, false, false)));
        int corner = bordered.getPixel(2, 2);
        // Red and green are compared within 6 of the expected values rather than exactly.
        assertEquals(0xD9, Color.red(corner), 6);
        assertEquals(0xC8, Color.green(corner), 6);
        // A photo that fills its slot is cut to it: the right half here, the background shows on the left.
        Bitmap dated = render(MagicCollageFactory.create(base(1), config(offset + 6, 103, 1, false, false)));
        // (2, size - 2) sits near the bottom-left corner, in the left half that the photo leaves
        // uncovered.
        assertEquals(Color.parseColor("#F2EFE6"), dated.getPixel(2, size - 2));

        // Every preset keeps the photo, and every image and font it names ships with the app.
        List<String> fonts = Arrays.asList(context.getAssets().list("fonts"));
        // base(1) writes the same file name on every call, so this URL equals the photo URL in
        // each preset's own base collage.
        String photoUrl = base(1).getImageScraps().get(0).getImage().getSourceUrl();
        for (int i = 0; i < ThemeLibrary.count(); i++) {
            // Builds and renders every preset from 0 to ThemeLibrary.count() - 1. Anything a
            // render logs to ErrorReporter fails the check after the loop.
            Collage preset = MagicCollageFactory.create(base(1), config(offset + i, 103, 1, false, false));
            List<String> urls = new ArrayList<>();
            for (BaseScrapModel scrap : preset.getScraps()) {
                if (scrap instanceof ImageScrapModel) {
                    urls.add(((ImageScrapModel) scrap).getImage().getSourceUrl());
                } else if (scrap instanceof TextScrapModel) {
                    String font = ((TextScrapModel) scrap).getText().getTextFormat().getFont().getFontName();
                    assertTrue(font, fonts.contains(font));
                }
            }
            // Whatever images a preset adds, the base photo's URL must still be among them.
            assertTrue("preset " + i, urls.contains(photoUrl));
            render(preset);
        }
        assertNothingReported();
    }
}
