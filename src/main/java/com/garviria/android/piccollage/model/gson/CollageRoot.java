/*
 * Models the whole collage document and builds the Gson that reads and writes it. Scraps are
 * declared as the abstract BaseScrapModel, so the Gson registers ScrapAdapter. ScrapAdapter picks
 * the concrete class for each scrap from its type string through SCRAP_TYPES. PCSketchScrapModel
 * is registered as its own type adapter, and the chosen VersionEnum's number is handed to
 * setVersion.
 */
package com.garviria.android.piccollage.model.gson;

import com.garviria.android.piccollage.model.gson.sketch.PCSketchScrapModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON document of a collage: its format version, canvas size, scraps and grid.
 */
public class CollageRoot implements IGsonable {

    /**
     * The versions of the document format; a Gson for a version skips the fields added after it.
     */
    public enum VersionEnum {
        /**
         * A3 carries the number 3 and V5 carries 5, and that number is what setVersion receives.
         */
        A3(3), V5(5);

        private final double number;

        VersionEnum(double number) {
            this.number = number;
        }
    }

    /**
     * Keyed by each scrap class's type string. A scrap type can be read only after it is added
     * here.
     */
    private static final Map<String, Class<? extends BaseScrapModel>> SCRAP_TYPES = new HashMap<>();

    static {
        SCRAP_TYPES.put(ImageScrapModel.TYPE_IMAGE_SCRAP, ImageScrapModel.class);
        SCRAP_TYPES.put(TextScrapModel.TYPE_TEXT_SCRAP, TextScrapModel.class);
        SCRAP_TYPES.put(PCSketchScrapModel.TYPE_SKETCH_SCRAP, PCSketchScrapModel.class);
        SCRAP_TYPES.put(VideoScrapModel.TYPE_VIDEO_SCRAP, VideoScrapModel.class);
    }

    @SerializedName("version")
    public VersionEnum version = VersionEnum.V5;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("scraps")
    public List<BaseScrapModel> scraps = new ArrayList<>();
    @SerializedName("grid")
    public CollageGridModel grid;

    /**
     * A Gson that reads and writes scraps as the subclass their "type" names.
     */
    public static Gson versionedTypeAdapterGson(VersionEnum version) {
        // Builds a new Gson on each call.
        return new GsonBuilder()
                .setVersion(version.number)
                .registerTypeAdapter(PCSketchScrapModel.class, new PCSketchScrapModel())
                .registerTypeAdapter(BaseScrapModel.class, new ScrapAdapter())
                .create();
    }

    private static class ScrapAdapter implements JsonSerializer<BaseScrapModel>, JsonDeserializer<BaseScrapModel> {
        @Override
        public JsonElement serialize(BaseScrapModel scrap, Type type, JsonSerializationContext context) {
            // Passing the runtime class makes Gson write the subclass's own fields, not just those
            // of the declared base type.
            return context.serialize(scrap, scrap.getClass());
        }

        @Override
        public BaseScrapModel deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Throws if the element is not a JSON object or has no type key, because get returns
            // null and getAsString is then called on null.
            String scrapType = json.getAsJsonObject().get("type").getAsString();
            return context.deserialize(json, SCRAP_TYPES.get(scrapType));
        }
    }
}
