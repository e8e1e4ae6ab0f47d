/*
 * Produces a caption and adds it to a collage as a text scrap styled by the config's theme.
 * applyMagicText acts only when the config asks for text. addTextScrap gets the model from
 * createTextModel, which picks a random title, measures it to size the scrap and stacks it above
 * every existing scrap; addTextScrap then centers and scales it. The two title pickers share one
 * Random and one date format and can be called on their own.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.Color;
import android.graphics.RectF;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.view.FittedTextDrawable;
import com.garviria.android.piccollage.view.TextScrapView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MagicTextGenerator {
    /**
     * The general pool; pickRandomTitleWithDate keeps its line breaks and pickRandomTitle flattens
     * them to spaces.
     */
    private static String[] sampleTexts = {"Beautiful\nDay", "Live.\nLaugh.\nLove.",
            "Good Life", "Keep Smiling :)", "#PhotoOfTheDay", "XOXO", "Love Life",
            "Happy Day", "#mood", "Game On!", "Life is\nBeautiful", "Callin' it\n a day!",
            "Stay Classy", "Live life\nto the fullest", "Good Vibes", "Born This Way",
            "Collage your day!", "#DailyPic", "#Blessed", "The feels"};

    /**
     * Keyed by Calendar day-of-week constants; all seven days are filled, so the lookup by today's
     * DAY_OF_WEEK always finds an array.
     */
    private static HashMap<Integer, String[]> weekdayTexts = new HashMap<>();

    static {
        weekdayTexts.put(Calendar.MONDAY, new String[]{"Magic\nMonday", "Monday\nMotivations", "Monday\nSmiles", "Happy\nMonday"});
        weekdayTexts.put(Calendar.TUESDAY, new String[]{"Tuesday\nSmiles", "Tuesday\nMuses", "Tuesday\nFeels", "Happy\nTuesday"});
        weekdayTexts.put(Calendar.WEDNESDAY, new String[]{"Wednesday\nSmiles", "Wonderful\nWednesday", "Happy\nWednesday"});
        weekdayTexts.put(Calendar.THURSDAY, new String[]{"Almost\nFriday!", "Happy\nThursday"});
        weekdayTexts.put(Calendar.FRIDAY, new String[]{"I Love Fry Days", "Smile :)\n It's Friday!", "T.G.I.F.", "Friday\nSmiles", "FriYay", "FRY-DAY!"});
        weekdayTexts.put(Calendar.SATURDAY, new String[]{"Saturday\nSmiles", "Saturday\nVibes", "Saturday\nChill"});
        weekdayTexts.put(Calendar.SUNDAY, new String[]{"SunDaze", "Sunday\nFunday", "Sunday\nSmiles"});
    }


    private static Random random = new Random();
    /**
     * Formats today as a four-digit year, month and day joined by dashes.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * random.nextInt(100) gives 0 to 99, so the date is chosen 10% of the time (0 to 9), a weekday
     * phrase 10% (10 to 19) and a general phrase the other 80%.
     */
    public static String pickRandomTitleWithDate() {
        int r = random.nextInt(100);
        String titleString = "";
        if(r < 10) {
            //return the current date in the format yyyy-MM-dd
            titleString = dateFormat.format(new Date());
        } else if (r < 20) {
            //return a weekday based on the current day
            int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            String[] texts = weekdayTexts.get(weekday);
            titleString = texts[random.nextInt(texts.length)];
        } else {
            titleString = sampleTexts[random.nextInt(sampleTexts.length)];
        }

        return titleString;
    }

    /**
     * The same draw without the weekday branch gives the date 10% of the time and a general phrase
     * on one line otherwise, so Live.\nLaugh.\nLove. becomes Live. Laugh. Love.
     */
    public static String pickRandomTitle() {
        int r = random.nextInt(100);
        String titleString = "";
        if(r < 10) {
            //return the current date in the format yyyy-MM-dd
            titleString = dateFormat.format(new Date());
        } else {
            titleString = sampleTexts[random.nextInt(sampleTexts.length)];
            titleString = titleString.replace("\n", " ");
        }

        return titleString;
    }

    /**
     * Changes and returns the same collage. config.theme must be set when hasText is true, since
     * createTextModel reads its Theme; a null region always sends the text to the canvas center.
     */
    public Collage applyMagicText(Collage collage, MagicConfig config){
        if (config.hasText) {
            addTextScrap(config.theme, collage, null);
        }
        return collage;
    }

    private static void addTextScrap(MagicTheme magicTheme, Collage collage, RectF region) {
        // One more than the highest z puts the caption on top; on a collage with no scraps it gets
        // z 1.
        TextScrapModel textScrapModel = createTextModel(magicTheme, maxZ(collage) + 1);
        float startScale;

        if(region == null || region.isEmpty()) {
            //center the text on the canvas
            startScale = ScrapUtils.computeFitScale(collage.getWidth(), collage.getHeight(), 400, 400);
            int moveToX = collage.getWidth() / 2;
            int moveToY = collage.getHeight() / 2;
            textScrapModel.getFrame().setCenter(moveToX, moveToY);
            textScrapModel.getTransform().setScale(startScale);
        } else {
            //text should be scaled to fit inside the rect
            textScrapModel.getFrame().setCenter(region.centerX(), region.centerY());
            // The smaller ratio keeps both sides inside: a 200 by 100 region and a 400 by 100 text
            // give min(0.5, 1) = 0.5.
            startScale = Math.min(region.width() / textScrapModel.getWidth(), region.height() / textScrapModel.getHeight());
            textScrapModel.getTransform().setScale(startScale);
        }
        collage.addScrap(textScrapModel);
    }

    private static TextScrapModel createTextModel(MagicTheme magicTheme, int z) {
        // The border color string goes through Color.parseColor, so it must be in a form that
        // method accepts, such as #RRGGBB.
        TextScrapModel textScrapModel = TextScrapModel.create(
                magicTheme.config.getTextColor(),
                magicTheme.config.getTextBackgroundColor(),
                Color.parseColor(magicTheme.config.getBorderColor()),
                false,
                pickRandomTitleWithDate(),
                magicTheme.config.getFontName(), 0, 0);

        // The drawable is built to measure the laid-out text; its padded bounds, rounded to whole
        // pixels, become the unscaled width and height that addTextScrap divides by.
        FittedTextDrawable drawable = new FittedTextDrawable(
                TextScrapView.buildTextParams(PicCollageUtils.getContext(), textScrapModel),
                Float.MIN_VALUE);

        RectF paddedBounds = drawable.getPaddedBounds();
        textScrapModel.setWidth(Math.round(paddedBounds.width()));
        textScrapModel.setHeight(Math.round(paddedBounds.height()));
        textScrapModel.setZ(z);
        return textScrapModel;
    }

    private static int maxZ(Collage collage){
        // Starts at 0, so negative z values never lower the result.
        int max = 0;
        for (BaseScrapModel scrap: collage.getScraps()){
            max = scrap.getZ() > max ? scrap.getZ() : max;
        }
        return max;
    }
}
