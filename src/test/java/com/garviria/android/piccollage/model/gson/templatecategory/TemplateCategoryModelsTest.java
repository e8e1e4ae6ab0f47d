/*
 * Checks that a paged JSON answer, read with each model's own Gson deserializer registered, yields
 * the right cursors, paging flags, titles, lookups and template fields. It also checks that the
 * parsed list comes back the same from a Parcel. Both tests share one assertion helper, so the
 * parcel path is held to exactly what parsing produced. The second category has no collages, which
 * covers the empty case.
 */
package com.garviria.android.piccollage.model.gson.templatecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TemplateCategoryModelsTest {
    // The server's paged shape: pageInfo + edges[].node, templates under collages, size as [w, h].
    private static final String JSON = "{"
            + "\"pageInfo\": {\"hasNextPage\": true, \"endCursor\": \"c1\"},"
            + "\"edges\": ["
            + "  {\"node\": {\"id\": \"7\", \"name\": \"Birthday\", \"collages\": {"
            + "    \"pageInfo\": {\"hasNextPage\": false, \"endCursor\": \"t9\"},"
            + "    \"edges\": ["
            + "      {\"node\": {\"id\": \"165547778\", \"url\": \"https://t/full.png\","
            + "                 \"medium\": \"https://t/m.png\", \"thumb\": \"https://t/t.png\", \"size\": [640, 960]}},"
            + "      {\"node\": {\"id\": \"165547956\", \"url\": \"https://t/sq.png\", \"size\": [640, 640]}}"
            + "    ]}}},"
            + "  {\"node\": {\"id\": \"8\", \"name\": \"Love\"}}"
            + "]}";

    private static CategoryListModel parse(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CategoryListModel.class, new CategoryListModel.CategoryListModelDeserializer())
                .registerTypeAdapter(CategoryModel.class, new CategoryModel.CategoryModelDeserializer())
                .registerTypeAdapter(TemplateModel.class, new TemplateModel.TemplateModelDeserializer())
                .create();
        return gson.fromJson(json, CategoryListModel.class);
    }

    private static void assertParsedContent(CategoryListModel list) {
        assertEquals("c1", list.getEndCursor());
        assertTrue(list.canLoadMore());
        assertEquals(Arrays.asList("Birthday", "Love"), list.getCategoryTitleList());
        // Categories are indexed in edge order, and an unknown id gives Integer.MIN_VALUE.
        assertEquals(1, list.getCategoryIndex("8"));
        assertEquals(Integer.MIN_VALUE, list.getCategoryIndex("x"));

        CategoryModel birthday = list.getCategory("7");
        assertEquals("t9", birthday.getEndCursor());
        // hasNextPage false at the collage level ends template paging for this category, while the
        // outer list's true keeps its canLoadMore on.
        assertFalse(birthday.canLoadMore());
        assertEquals(2, birthday.getSize());

        TemplateModel portrait = birthday.getTemplateList().get(0);
        assertEquals("165547778", portrait.getId());
        assertEquals("https://t/full.png", portrait.getUrl());
        assertEquals("https://t/m.png", portrait.getMediumImage());
        assertEquals("https://t/t.png", portrait.getThumb());
        // The size array is read as [width, height]: 640 by 960 is portrait, so isSquare is false,
        // while the 640 by 640 entry is square.
        assertEquals(640, portrait.getSize().getWidth());
        assertEquals(960, portrait.getSize().getHeight());
        assertFalse(portrait.isSquare());
        assertTrue(birthday.getTemplateList().get(1).isSquare());

        // A category without a collages object parses with zero templates.
        assertEquals(0, list.get(1).getSize());
    }

    @Test
    public void parsesTheServerShapeWithTheModelsDeserializers() {
        assertParsedContent(parse(JSON));
    }

    @Test
    public void parsedListSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        try {
            // The position is reset to 0 between writing and reading, and the finally block
            // recycles the parcel even when an assertion fails.
            parse(JSON).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);

            assertParsedContent(CategoryListModel.CREATOR.createFromParcel(parcel));
        } finally {
            parcel.recycle();
        }
    }
}
