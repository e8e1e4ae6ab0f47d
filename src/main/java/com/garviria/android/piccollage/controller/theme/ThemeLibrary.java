/*
 * Supplies a fixed set of preset collage layouts, each a CollageDecorator picked by index from a
 * static array. Every decorator takes the collage's first scrap as the photo; most make the canvas
 * square at the default width, fit the photo into a one-slot grid through placeImage, add a
 * background scrap, and some add text scraps sized by createTextScrap. The two JSON decorators
 * instead load a prebuilt collage from an asset and move the photo into it. decorate maps a
 * config's picked theme id to an array index, while count and get let callers walk the presets
 * directly.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.Color;
import android.graphics.RectF;

import com.garviria.android.piccollage.controller.ImageInfoCache;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.Slot;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.view.FittedTextDrawable;
import com.garviria.android.piccollage.view.TextScrapView;
import com.piccollage.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

public class ThemeLibrary {

    /**
     * Implementations may change and return the collage they are given or return a different
     * Collage, so callers must use the return value.
     */
    public static interface CollageDecorator {
        Collage decorate (Collage collage);
    }

    /**
     * Array position is the preset index used by get and decorate, so reordering or inserting
     * entries changes which layout every existing theme id selects.
     */
    private static CollageDecorator[] decorators = new CollageDecorator[]{
            new InsetPhotoDecorator (),
            new MuseoTextDecorator (),
            new BottomTextDecorator (),
            new TopBandDecorator (),
            new YellowBackgroundDecorator (),
            new DateTextDecorator (),
            new BackgroundDateDecorator (),
            new BorderedPhotoDecorator (),
            new FramedPhotoDecorator (),
            new JsonTheme5Decorator (),
            new JsonTheme6Decorator (),
    };

    /**
     * Theme ids are offset from array indices, e.g. a pickedThemeId of PRESET_THEME_OFFSET + 2
     * selects index 2, BottomTextDecorator; an id outside that range throws
     * ArrayIndexOutOfBoundsException from get.
     */
    public Collage decorate (Collage collage, MagicConfig config) {
        return get (config.pickedThemeId - MagicConfig.PRESET_THEME_OFFSET).decorate (collage);
    }

    public static int count () {
        return decorators.length;
    }

    public static CollageDecorator get (int i) {
        return decorators[i];
    }

    /**
     * Slots are appended in argument order to an empty frame, so the first slot is index 0, the id
     * the decorators pass to setGridSlotId and getRect.
     */
    private static CollageGridModel createGridModel (Slot... slots) {
        CollageGridModel g = CollageGridModel.newEmptyFrame (0f);
        for (Slot slot : slots) {
            g.getSlots ().add (slot);
        }
        return g;
    }

    private static TextScrapModel createTextScrap (String text, int color, String fontName, RectF bounds) {
        // The 20-point size fixes the natural text size measured below; the size seen on the
        // canvas then comes from the transform scale.
        TextScrapModel textScrap = TextScrapModel.create (color, 0, 0, false, text, fontName, 0, 0);
        textScrap.getText ().getTextFormat ().getFont ().setPointSize (20);

        // Building the drawable from the scrap's text params gives the padded box the text needs
        // at that point size, before any scaling.
        FittedTextDrawable drawable = new FittedTextDrawable (
                TextScrapView.buildTextParams (PicCollageUtils.getContext (), textScrap),
                Float.MIN_VALUE);
        RectF paddedBounds = drawable.getPaddedBounds ();

        // find scale
        float scale = Math.min (bounds.width () / paddedBounds.width (), bounds.height () /
                paddedBounds.height ());

        textScrap.getFrame ().setCenter (bounds.centerX (), bounds.centerY ());
        // Width and height store the unscaled padded size; the fit to bounds lives only in the
        // transform scale.
        textScrap.setWidth (Math.round (paddedBounds.width ()));
        textScrap.setHeight (Math.round (paddedBounds.height ()));
        textScrap.getTransform ().setScale (scale);

        return textScrap;
    }

    /**
     * Takes the placement from the cached image info for the photo's source URL. If
     * suggestPlacement returns null, the frame and transform are left as they were.
     */
    private static void placeImage (ImageScrapModel img, RectF paddedBounds) {
        ScrapUtils.Placement result = ScrapUtils.suggestPlacement (img,
                paddedBounds,
                ImageInfoCache.infoBySourceUrl
                        .get (img.getImage ().getSourceUrl ()),
                true);
        if (result != null) {
            img.getFrame ().setCenter (result.centerX, result.centerY);
            // Math.toRadians shows suggestPlacement reports rotation in degrees while the
            // transform stores its angle in radians.
            img.getTransform ().setAngle ((float) Math.toRadians (result.rotation));
            img.getTransform ().setScale (result.scale);
        }
    }

    public static class BottomTextDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            // The first scrap in iteration order is cast to ImageScrapModel, so a collage whose
            // first scrap is another type throws ClassCastException; every decorator here reads
            // the photo the same way.
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            // Height is set from the width, so this layout is square whatever canvas type the
            // config asked for.
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            CollageGridModel grid = createGridModel (new Slot (0f, 0f, 1f, 0.6f));

            img.setGridSlotId (0);
            // getRect works from the collage size, so width and height must be set before this
            // call.
            RectF bounds = grid.getRect (0, collage.getWidth (), collage.getHeight ());
            placeImage (img, bounds);

            // Fractions of the canvas size, e.g. a 1000-pixel canvas gives a text box from x 200
            // to 800 and y 700 to 900.
            RectF textArea = new RectF (collage.getWidth () * 0.2f, collage.getHeight () * 0.7f, collage.getWidth () * 0.8f, collage
                    .getHeight () * 0.9f);
            TextScrapModel text = createTextScrap (MagicTextGenerator.pickRandomTitle (), Color.parseColor ("#FFFFFF"),
                    "ThirstyRoughRegular.otf", textArea);
            collage.addScrap (text);
            collage.setGrid (grid);
            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://backgrounds/c_34.png", true);
            collage.addScrap (background);

            return collage;
        }
    }

    public static class MuseoTextDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            // Same steps as BottomTextDecorator, with a different slot, text colour, font and
            // background asset.
            CollageGridModel grid = createGridModel (new Slot (0.025f, 0.025f, 0.95f, 0.6f));

            img.setGridSlotId (0);
            RectF bounds = grid.getRect (0, collage.getWidth (), collage.getHeight ());
            placeImage (img, bounds);

            RectF textArea = new RectF (collage.getWidth () * 0.2f, collage.getHeight () * 0.7f, collage.getWidth () * 0.8f, collage
                    .getHeight () * 0.9f);
            TextScrapModel text = createTextScrap (MagicTextGenerator.pickRandomTitle (), Color.parseColor ("#000000"),
                    "MuseoSlab.ttf", textArea);
            collage.addScrap (text);
            collage.setGrid (grid);
            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://backgrounds/c_02.png", true);
            collage.addScrap (background);
            return collage;
        }
    }

    public static class InsetPhotoDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            // This preset adds no text: only the photo in its single slot and a background.
            CollageGridModel grid = createGridModel (new Slot (0.1f, 0.1f, 0.8f, 0.8f));
            img.setGridSlotId (0);
            RectF bounds = grid.getRect (0, collage.getWidth (), collage.getHeight ());
            placeImage (img, bounds);

            collage.setGrid (grid);

            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://backgrounds/c_02.png", true);
            collage.addScrap (background);
            return collage;
        }
    }

    public static class BorderedPhotoDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://magic/theme10.jpg", false);
            collage.addScrap (background);

            // No grid is set here; the photo is positioned by hand at the canvas centre with its
            // rotation cleared.
            img.getFrame ().setCenter (collage.getWidth () / 2, collage.getHeight () / 2);
            img.getTransform ().setAngle (0);

            // Casting canvasSize to float keeps the division fractional; the longest photo side
            // ends at 70% of the canvas, e.g. canvas 1000 and photo 2000x1500 give 1000 / 2000 *
            // 0.7 = 0.35, so 700 by 525.
            float scale = (float) canvasSize / Math.max (img.getWidth (), img.getHeight ()) * 0.7f;
            img.getTransform ().setScale (scale);
            img.getBorder ().setHasBorder (true);
            img.getBorder ().setColor (Color.WHITE);

            return collage;
        }
    }

    public static class FramedPhotoDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://magic/theme11.png", false);
            collage.addScrap (background);

            // The photo is fitted into this single slot's rectangle rather than the whole canvas.
            CollageGridModel g = createGridModel (new Slot (0.35f, 0.27f, 0.31f, 0.46f));
            collage.setGrid (g);
            img.setGridSlotId (0);
            placeImage (img, g.getRect (0, collage.getWidth (), collage.getHeight ()));
            return collage;
        }
    }

    private static class TopBandDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://magic/theme4.png", true);
            collage.addScrap (background);

            CollageGridModel g = createGridModel (new Slot (0, 0, 1, 0.4f));
            img.setGridSlotId (0);
            placeImage (img, g.getRect (0, collage.getWidth (), collage.getHeight ()));

            RectF textArea = new RectF (collage.getWidth () * 0.1f, collage.getHeight () * 0.5f, collage.getWidth () * 0.9f, collage
                    .getHeight () * 0.8f);
            TextScrapModel text = createTextScrap (MagicTextGenerator.pickRandomTitle (), Color.parseColor ("#FFFFFF"),
                    "ThirstyRoughRegular.otf", textArea);
            // The text background colour is set after createTextScrap has already measured and
            // scaled the scrap.
            text.getText ().getTextFormat ().setBackgroundColor (Color.parseColor ("#334063"));
            collage.addScrap (text);

            collage.setGrid (g);

            return collage;
        }
    }

    private static class YellowBackgroundDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            // The background is a solid colour URI from ThemeManager rather than an asset image,
            // and the text below uses the same colour value.
            ImageScrapModel background = ImageScrapModel.newBackgroundModel (ThemeManager
                    .createSolidColorUri (Color.parseColor
                            ("#EFDD3C")).toString (), true);
            collage.addScrap (background);

            CollageGridModel g = createGridModel (new Slot (0.05f, 0.05f, 0.9f, 0.9f));
            img.setGridSlotId (0);
            placeImage (img, g.getRect (0, collage.getWidth (), collage.getHeight ()));

            // The text box spans 14.5% to 85.5% of the width and 75% to 95% of the height, e.g.
            // 145 to 855 by 750 to 950 on a 1000-pixel canvas.
            RectF textArea = new RectF (collage.getWidth () * 0.145f, collage.getHeight () * 0.75f, collage
                    .getWidth
                            () * 0.855f, collage
                    .getHeight () * 0.95f);
            TextScrapModel text = createTextScrap (MagicTextGenerator.pickRandomTitle (), Color.parseColor ("#EFDD3C"),
                    "ThirstyRoughRegular.otf", textArea);
            collage.addScrap (text);

            collage.setGrid (g);

            return collage;
        }
    }

    private static class DateTextDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            ImageScrapModel background = ImageScrapModel.newBackgroundModel ("assets://magic/theme8.jpg", true);
            collage.addScrap (background);

            CollageGridModel g = createGridModel (new Slot (0.05f, 0.05f, 0.9f, 0.45f));
            img.setGridSlotId (0);
            placeImage (img, g.getRect (0, collage.getWidth (), collage.getHeight ()));

            // One Calendar instance feeds both the day and the year, so the two scraps are read
            // from the same moment.
            Calendar cal = Calendar.getInstance ();

            // The three text areas stack in bands of a tenth of the height, 50-60%, 60-70% and
            // 70-80%, all across 10-50% of the width.
            RectF textArea = new RectF (collage.getWidth () * 0.1f, collage.getHeight () * 0.5f, collage.getWidth () * 0.5f, collage
                    .getHeight () * 0.6f);
            TextScrapModel dayText = createTextScrap (formatDate (cal), Color.parseColor ("#000000"),
                    "font_Impactlable.ttf", textArea);
            dayText.getText ().getTextFormat ().setBackgroundColor (Color.parseColor ("#FFFFFF"));
            collage.addScrap (dayText);

            RectF yearArea = new RectF (collage.getWidth () * 0.1f, collage.getHeight () * 0.6f, collage.getWidth () * 0.5f, collage
                    .getHeight () * 0.7f);
            TextScrapModel yearText = createTextScrap (String.valueOf (cal.get (Calendar.YEAR)), Color.parseColor
                    ("#000000"),
                    "font_Impactlable.ttf", yearArea);
            yearText.getText ().getTextFormat ().setBackgroundColor (Color.parseColor ("#FFFFFF"));
            collage.addScrap (yearText);

            RectF titleArea = new RectF (collage.getWidth () * 0.1f, collage.getHeight () * 0.7f, collage.getWidth () * 0.5f, collage
                    .getHeight () * 0.8f);
            TextScrapModel titleText = createTextScrap (MagicTextGenerator
                    .pickRandomTitle (), Color.parseColor
                    ("#000000"),
                    "font_Impactlable.ttf", titleArea);
            titleText.getText ().getTextFormat ().setBackgroundColor (Color.parseColor ("#FFFFFF"));
            collage.addScrap (titleText);

            collage.setGrid (g);

            return collage;
        }
    }

    /**
     * The pattern yields the month as text followed by a two-digit, zero-padded day in the default
     * locale; a new formatter is built on each call.
     */
    private static String formatDate (Calendar cal) {
        return new SimpleDateFormat ("MMM dd").format (cal.getTime ());
    }

    private static class BackgroundDateDecorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            int canvasSize = PicCollageUtils.getDefaultCollageWidth ();
            collage.setWidth (canvasSize);
            collage.setHeight (canvasSize);

            ImageScrapModel background = ImageScrapModel.newBackgroundModel
                    ("assets://backgrounds/c_02.png", true);
            collage.addScrap (background);

            // Here the grid is attached before the photo is placed; the title, date and year areas
            // below all sit at 10-40% of the width.
            CollageGridModel g = createGridModel (new Slot (0.5f, 0.0f, 0.5f, 1.0f));
            collage.setGrid (g);
            img.setGridSlotId (0);
            placeImage (img, g.getRect (0, collage.getWidth (), collage.getHeight ()));

            RectF titleArea = new RectF (collage.getWidth () * 0.10f, collage.getHeight () * 0.3f, collage.getWidth () *
                    0.40f, collage.getHeight () * 0.5f);
            TextScrapModel titleScrap = createTextScrap (MagicTextGenerator.pickRandomTitle (), Color.parseColor
                    ("#9E8386"), "font_Impactlable.ttf", titleArea);
            collage.addScrap (titleScrap);

            // The date and year scraps share this Calendar and use a different font and colour
            // from the title above.
            Calendar cal = Calendar.getInstance ();
            RectF dateArea = new RectF (collage.getWidth () * 0.10f, collage.getHeight () * 0.5f, collage.getWidth () *
                    0.40f, collage.getHeight () * 0.65f);
            TextScrapModel dateScrap = createTextScrap (formatDate (cal), Color
                    .parseColor ("#5D5E5E"), "Baskerville.ttf", dateArea);
            collage.addScrap (dateScrap);

            RectF yearArea = new RectF (collage.getWidth () * 0.10f, collage.getHeight () * 0.7f, collage.getWidth () *
                    0.40f, collage.getHeight () * 0.8f);
            TextScrapModel yearScrap = createTextScrap (String.valueOf (cal.get (Calendar.YEAR)), Color
                    .parseColor ("#5D5E5E"), "Baskerville.ttf", yearArea);
            collage.addScrap (yearScrap);
            return collage;
        }
    }

    private static class JsonTheme5Decorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            // Only this photo is carried over into the loaded collage; the incoming collage's
            // other scraps are not copied.
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            try (InputStream is = PicCollageUtils.getContext ().getAssets ().open
                        ("magic/theme5_165784659.json")) {
                // Bytes are decoded with the platform default charset.
                String scrapJson = new String (FileUtils.readFully (is));
                Collage c = Collage.fromJson (scrapJson);

                CollageGridModel g = c.getGrid ();
                img.setGridSlotId (0);
                // Placement uses the loaded collage's grid and size, not the default canvas width,
                // so the photo fits slot 0 of the asset's layout.
                placeImage (img, g.getRect (0, c.getWidth (), c.getHeight ()));
                c.addScrap (img);

                c.update ();
                return c;
            } catch (IOException e) {
            } catch (JSONException je) {
            }
            // If opening, reading or parsing the asset fails, the exception is swallowed and the
            // incoming collage is returned instead of a loaded one.
            return collage;
        }
    }

    private static class JsonTheme6Decorator implements CollageDecorator {

        @Override
        public Collage decorate (Collage collage) {
            // Same steps as JsonTheme5Decorator, reading a different asset layout.
            ImageScrapModel img = (ImageScrapModel) collage.getScraps ().iterator ().next ();
            try (InputStream is = PicCollageUtils.getContext ().getAssets ().open
                        ("magic/theme6_165784641.json")) {
                String scrapJson = new String (FileUtils.readFully (is));
                Collage c = Collage.fromJson (scrapJson);

                CollageGridModel g = c.getGrid ();
                img.setGridSlotId (0);
                placeImage (img, g.getRect (0, c.getWidth (), c.getHeight ()));
                c.addScrap (img);

                c.update ();
                return c;
            } catch (IOException e) {
            } catch (JSONException je) {
            }
            return collage;
        }
    }
}
