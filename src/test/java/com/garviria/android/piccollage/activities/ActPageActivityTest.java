/*
 * Opens the news screen with CommunityRule in place. The io scheduler runs in place, so one looper
 * idle loads all four rows. Amy's like row keeps bold name and collage spans and a grey trailing
 * span. Ben & Jo's row falls back to raw text and reports an XmlPullParserException. A follow row
 * hides the badge but keeps its space and removes the collage image.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.garviria.android.piccollage.CommunityRule;
import com.garviria.piccollage.picola.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The news of user 1, newest first: Ben & Jo and Amy started following, Ben & Jo and Amy liked f1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActPageActivityTest {
    @Rule
    public final CommunityRule community = new CommunityRule();

    @Test
    public void newsShowsBoldNamesAndGreyTimeOrPlainTextForBrokenMarkup() {
        // No extras: the screen loads the news of the user the rule signed in.
        ActPageActivity news = Robolectric.buildActivity(ActPageActivity.class).setup().get();
        CommunityRule.idle();
        RecyclerView list = news.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());

        // Newest first, so position 3 is the oldest item, Amy's like of f1.
        View amyLiked = list.findViewHolderForAdapterPosition(3).itemView;
        Spanned message = (Spanned) ((TextView) amyLiked.findViewById(R.id.notif_message)).getText();
        String text = message.toString();
        assertTrue(text, text.startsWith("Amy liked your collage "));
        StyleSpan[] bold = message.getSpans(0, message.length(), StyleSpan.class);
        // Exactly two bold spans, expected in order: the user's name, then the word "collage".
        assertEquals(2, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Amy", text.substring(message.getSpanStart(bold[0]), message.getSpanEnd(bold[0])));
        assertEquals("collage", text.substring(message.getSpanStart(bold[1]), message.getSpanEnd(bold[1])));
        ForegroundColorSpan[] grey = message.getSpans(0, message.length(), ForegroundColorSpan.class);
        assertEquals(Color.rgb(178, 178, 178), grey[0].getForegroundColor());
        // The grey span runs to the end of the text, where the time is shown.
        assertEquals(text.length(), message.getSpanEnd(grey[0]));
        assertEquals(View.VISIBLE, amyLiked.findViewById(R.id.notif_user_badge).getVisibility());
        assertEquals(View.VISIBLE, amyLiked.findViewById(R.id.notif_collage_image).getVisibility());

        // Ben & Jo's bare "&" breaks the markup: the row shows the text as it came, and the fault is reported.
        String benLiked = ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.notif_message)).getText().toString();
        assertTrue(benLiked, benLiked.startsWith("<user>Ben & Jo</user> liked your <collage>collage</collage> "));
        // The first report the rule kept must be the parse fault from this row.
        assertTrue(community.reports.get(0) instanceof XmlPullParserException);

        View followed = list.findViewHolderForAdapterPosition(1).itemView;
        // INVISIBLE keeps the badge's space in the layout, while GONE removes the image entirely.
        assertEquals(View.INVISIBLE, followed.findViewById(R.id.notif_user_badge).getVisibility());
        assertEquals(View.GONE, followed.findViewById(R.id.notif_collage_image).getVisibility());
    }
}
