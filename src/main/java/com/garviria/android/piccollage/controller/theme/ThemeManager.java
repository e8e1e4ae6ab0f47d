/*
 * Builds and applies collage themes: a border color, a background image and a font, picked either
 * from parsed theme definitions or derived from a photo in the collage. A lazily created singleton
 * loads the definitions from a raw JSON resource and keeps them by id. It also adds ids 10 and 11,
 * which are built on demand from image colors. applyTheme resolves the theme, stores it in the
 * config for later sticker layout, then styles every image scrap's border and sets the tiled
 * background. Color helpers work in HSL and LAB space, and a static map of preset colors to
 * background assets serves both as a palette and as a nearest-match table.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;

import com.garviria.android.piccollage.image_loader.BitmapLoader;
import com.garviria.android.piccollage.image_loader.protocol.IImageLoader;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.ImageLoaderUtils;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.model.PictureFiles;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class ThemeManager {

    /**
     * Created on the first getInstance call; there is no locking around creation.
     */
    private static ThemeManager instance;

    private static Random random = new Random();

    /**
     * Keys serve two roles: random base colors when a photo has no vibrant swatch, and candidates
     * for the nearest-color background lookup.
     */
    private static Hashtable<Integer, String> backgroundByColor = new Hashtable<>();

    static {
        backgroundByColor.put(Color.parseColor("#FECA77"), "assets://backgrounds/B1_stripes.png");
        backgroundByColor.put(Color.parseColor("#FFDEA8"), "assets://backgrounds/A7_grid.png");
        backgroundByColor.put(Color.parseColor("#FFB994"), "assets://backgrounds/B5_diag.png");
        backgroundByColor.put(Color.parseColor("#FFD9C2"), "assets://backgrounds/B5_diag.png");
        backgroundByColor.put(Color.parseColor("#FDAE97"), "assets://backgrounds/A8_grid.png");
        backgroundByColor.put(Color.parseColor("#E26E61"), "assets://backgrounds/A5_chev.png");
        backgroundByColor.put(Color.parseColor("#FDFAE5"), "assets://backgrounds/A5_chev.png");
        backgroundByColor.put(Color.parseColor("#8E7E74"), "assets://backgrounds/A6_chev.png");
        backgroundByColor.put(Color.parseColor("#FDFAE5"), "assets://backgrounds/A6_chev.png");

        backgroundByColor.put(Color.parseColor("#FFD2D1"), "assets://backgrounds/C3_dots.png");
        backgroundByColor.put(Color.parseColor("#EAADB6"), "assets://backgrounds/E1_vintage.png");
        backgroundByColor.put(Color.parseColor("#E96363"), "assets://backgrounds/A4_stripes.png");
        backgroundByColor.put(Color.parseColor("#C1DFFF"), "assets://backgrounds/B6_diag.png");
        backgroundByColor.put(Color.parseColor("#92C3FF"), "assets://backgrounds/B6_diag.png");
        backgroundByColor.put(Color.parseColor("#BCDDFF"), "assets://backgrounds/C4_dots.png");
        backgroundByColor.put(Color.parseColor("#012366"), "assets://backgrounds/B2_stripes.png");
        backgroundByColor.put(Color.parseColor("#DBF5FF"), "assets://backgrounds/C5_stripes.png");
        backgroundByColor.put(Color.parseColor("#9BCDC5"), "assets://backgrounds/E2_vintage.png");
        backgroundByColor.put(Color.parseColor("#DCDCDC"), "assets://backgrounds/C1_chev.png");
        backgroundByColor.put(Color.parseColor("#F95089"), "assets://backgrounds/D1_triangles.png");
        backgroundByColor.put(Color.parseColor("#2336A2"), "assets://backgrounds/D1_triangles.png");
        backgroundByColor.put(Color.parseColor("#FFA664"), "assets://backgrounds/D1_triangles.png");
        backgroundByColor.put(Color.parseColor("#EFD8BF"), "assets://backgrounds/E3_wood.png");
        backgroundByColor
                .put(Color.parseColor("#1C1C1C"), "assets://backgrounds/A1_dots.png");
        backgroundByColor
                .put(Color.parseColor("#CCCCCC"), "assets://backgrounds/C6_stripes.png");
        backgroundByColor
                .put(Color.parseColor("#A9A9A9"), "assets://backgrounds/A3_stripes.png");
        backgroundByColor.put(Color.parseColor("#F4D6C8"),
                "assets://backgrounds/C2_chev.png");

    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private final Hashtable<Integer, MagicTheme> themesById = new Hashtable<>();

    /**
     * Holds every parsed id plus the two image-derived ids, so randomThemeId can return either
     * kind. themesById holds only parsed themes.
     */
    private final List<Integer> themeIds = new ArrayList<>();

    /**
     * The first parsed theme, used as the fallback for ids without a stored theme. It stays null
     * if the list is empty.
     */
    private MagicTheme defaultTheme;

    private ThemeManager() {
        // An empty theme list is logged, not thrown, so construction still finishes.
        ThemeList list = PicCollageUtils.parseJsonResource(PicCollageUtils.getContext().getResources(), R.raw.themes,
                ThemeList.class);
        if (list.getThemes().isEmpty()) {
            ServiceLocator.get(ExceptionLogger.class)
                    .logException(new IllegalStateException("the theme list should not be empty"));
        }
        for (Theme p : list.getThemes()) {
            MagicTheme theme = new MagicTheme(p);
            if (defaultTheme == null) {
                defaultTheme = theme;
            }
            themesById.put(p.getThemeId(), theme);
            themeIds.add(p.getThemeId());
        }

        // special theme ids whose theme is derived from the collage's images
        themeIds.add(10);
        themeIds.add(11);
    }

    private MagicTheme createThemeFromBitmap(Bitmap bm, boolean magic) {
        // White is the Palette default, so a white result means no vibrant swatch (or a white
        // one). In that case a random preset color darkened by 0.2 replaces it, and the magic path
        // is forced.
        final int vibrant =
                Palette.from(bm).generate().getVibrantColor(Color.parseColor("#FFFFFF"));

        int backgroundColor;
        int textColor;
        int strokeColor;

        if (vibrant == Color.parseColor("#FFFFFF")) {
            List<Integer> keys = new ArrayList<>(backgroundByColor.keySet());
            backgroundColor = adjustLightness(keys.get(random.nextInt(keys.size())), -.2f);
            // The stroke gets saturation raised by 0.1 but clamped into 0.2 to 0.4, then lightness
            // lowered by 0.1. For HSL (30, 0.9, 0.6), saturation becomes 0.4 and lightness 0.5.
            strokeColor = adjustLightness(adjustSaturation(backgroundColor, .1f), -.1f);
            textColor = Color.parseColor("#FFFFFF");

            magic = true;
        } else {
            backgroundColor = vibrant;
            strokeColor = adjustLightness(adjustSaturation(backgroundColor, .1f), -.1f);
            textColor = Color.parseColor("#FFFFFF");
        }

        MagicTheme theme;
        int fillColor = Color.parseColor("#FFFFFF");
        // Both paths lighten the base color by 0.2 for the background. Id 11 takes the closest
        // preset background asset, and id 10 writes a generated solid-color image file.
        if (magic) {
            textColor = Color.parseColor("#FFFFFF");
            theme = new MagicTheme(
                    Theme.create(11, textColor, strokeColor, fillColor,
                            findClosestBackground(
                                    adjustLightness(backgroundColor, .2f)), randomFontName()));
        } else {
            theme = new MagicTheme(
                    Theme.create(10, textColor, strokeColor, fillColor,
                            createSolidColorUri(adjustLightness(backgroundColor, .2f)).toString
                                    (), randomFontName()));
        }

        return theme;
    }

    public static Uri createSolidColorUri(int color) {
        // Writes a 2x2 bitmap filled with the color as a PNG. A save failure is only printed, and
        // the URI of the created file is returned anyway.
        Bitmap bp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bp.eraseColor(color);
        File file = PictureFiles.createFile("png");
        try {
            PictureFiles.save(file, bp);
        } catch (PictureFiles.Exception e) {
            e.printStackTrace();
        }

        return Uri.fromFile(file);
    }

    /**
     * Uniform over the parsed ids plus 10 and 11.
     */
    public int randomThemeId() {
        return themeIds.get(random.nextInt(themeIds.size()));
    }

    private MagicTheme getThemeById(int themeId) {
        if (themesById.containsKey(themeId)) {
            return themesById.get(themeId);
        } else {
            return defaultTheme;
        }
    }

    /**
     * Picks one image scrap at random, so the list must be non-empty or nextInt throws before the
     * try. Only assets, file and resource URLs are decoded here. Any other scheme, or any
     * throwable while loading or analysing, falls back to a random stored theme.
     */
    private MagicTheme createThemeFromImages(List<ImageScrapModel> images, boolean magic) {

        MagicTheme theme;
        String url = images.get(
                random.nextInt(images.size())
        ).getImage().getSourceUrl();

        IImageLoader.Scheme scheme = IImageLoader.Scheme.fromUrl(url);
        switch (scheme) {
            case ASSETS:
            case FILE:
            case RESOURCE:
                BitmapLoader loader = ImageLoaderUtils
                        .createLoader(PicCollageUtils.getContext(), url);
                try {
                    theme = createThemeFromBitmap(loader.loadBitmap(200), magic);
                } catch (Throwable ignored) {
                    theme = getThemeById(randomThemeKey());
                }
                break;
            default:
                theme = getThemeById(randomThemeKey());
                break;
        }
        return theme;
    }

    /**
     * Draws only from parsed themes, never 10 or 11.
     */
    private Integer randomThemeKey() {
        Object[] keys = themesById.keySet().toArray();
        return (Integer) keys[random.nextInt(keys.length)];
    }

    /**
     * Linear scan for the preset key with the smallest LAB distance. Ties keep the key seen first
     * in Hashtable iteration order, which is not insertion order.
     */
    private String findClosestBackground(int c) {
        float minDistance = 1000f;
        int finalColor = Color.parseColor("#FFFFFF");
        for (Integer color : backgroundByColor.keySet()) {
            float distance = colorDistance(color, c);
            if (distance < minDistance) {
                finalColor = color;
                minDistance = distance;
            }

        }
        return backgroundByColor.get(finalColor);
    }

    /**
     * Euclidean distance in CIE LAB space, which tracks perceived color difference more closely
     * than RGB distance.
     */
    private static float colorDistance(int c1, int c2) {
        double[] lab1 = new double[3];
        ColorUtils.colorToLAB(c1, lab1);
        double[] lab2 = new double[3];
        ColorUtils.colorToLAB(c2, lab2);
        return (float) ColorUtils.distanceEuclidean(lab1, lab2);
    }

    private static int adjustSaturation(int c, float amount) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(c, hsl);
        // The clamp means the result always lands between 0.2 and 0.4 saturation, whatever the
        // input and amount.
        hsl[1] = Math.max(Math.min(hsl[1] + amount, 0.4f), 0.2f);
        return ColorUtils.HSLToColor(hsl);
    }

    private static int adjustLightness(int c, float amount) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(c, hsl);
        // Lightness is floored at 0.2, so darkening 0.1 by 0.2 gives 0.2, not 0.
        hsl[2] = Math.max(Math.min(hsl[2] + amount, 1f), 0.2f);
        return ColorUtils.HSLToColor(hsl);
    }

    private static String randomFontName() {
        Hashtable<Integer, String> fonts = new Hashtable<>();
        fonts.put(0, "ThirstyRoughRegular.otf");
        fonts.put(1, "font_Impactlable.ttf");
        fonts.put(2, "Blackout-Midnight.ttf");
        fonts.put(3, "King-Basil.otf");
        fonts.put(4, "AmaticSC-Bold.ttf");
        fonts.put(5, "font_Bebas_Neue.ttf");
        fonts.put(6, "Barrio-Regular.otf");
        fonts.put(7, "font_Bebas_Neue.ttf");
        fonts.put(8, "PlayfairDisplay-BoldItalic.ttf");
        fonts.put(9, "LemonMilk.otf");

        // The table is rebuilt on every call; nextInt over its 10 keys yields 0 to 9, each
        // present.
        return fonts.get(random.nextInt(fonts.keySet().size()));
    }

    public boolean hasWashiTape(int themeId) {
        boolean hasWashiTape = false;
        // Ids 10, 11 and unknown ids report no washi tape.
        if (themesById.containsKey(themeId)) {
            hasWashiTape = themesById.get(themeId).config.hasWashiTape();
        }
        return hasWashiTape;
    }

    public Collage applyTheme(Collage collage, MagicConfig config) {
        int pickedThemeId = config.pickedThemeId;
        final MagicTheme theme;
        // Id 11 takes the magic path in createThemeFromBitmap, while id 10 may still be switched
        // to it when no vibrant color is found.
        if (pickedThemeId == 10 || pickedThemeId == 11) {
            theme = getInstance().createThemeFromImages(collage.getImageScraps(),
                    pickedThemeId == 11);
        } else {
            theme = getInstance().getThemeById(pickedThemeId);
        }

        // StickerLayouter reads config.theme, so it must be set before decorate runs.
        config.theme = theme;

        applyBorders(theme, collage);
        applyBackground(theme, collage);

        return collage;

    }

    private static void applyBorders(MagicTheme theme, Collage collage) {
        // Every image scrap gets a shadow and a border whose color is parsed from the theme's
        // border color string.
        for (BaseScrapModel model : collage.getScraps()) {
            if (model instanceof ImageScrapModel) {
                ImageScrapModel imageScrap = (ImageScrapModel) model;
                imageScrap.getBorder().setHasShadow(true);
                imageScrap.getBorder().setHasBorder(true);
                imageScrap.getBorder().setColor(Color.parseColor(theme.config.getBorderColor()));
            }
        }
    }

    private static void applyBackground(MagicTheme magicTheme, Collage collage) {
        ImageScrapModel background = collage.getBackgroundImage();
        if (background == null) {
            // When the collage has no background, one is created and added so the theme's
            // background always has a scrap to set.
            background = ImageScrapModel.newBackgroundModel("", true);
            collage.addScrap(background);
        }
        background.getImage().setIsTile(true);
        // The thumbnail URL is cleared, so only the new theme path set next is left as the image
        // source.
        background.getImage().setThumbnailUrl("");
        background.getImage().setSourceUrl(magicTheme.config.getBackgroundPath());
    }

}
