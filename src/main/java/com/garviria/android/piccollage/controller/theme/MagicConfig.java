/*
 * Holds the settings for one automatic collage (canvas shape, chosen theme, whether text and washi
 * tape are added, and the layout algorithm with its tuning values) and converts them to and from a
 * flat string map. ConfigBuilder assembles an instance with defaults. fromMap parses the string
 * values into integer codes and passes them through the builder, and toMap writes the codes back
 * as strings. equals, hashCode and toString cover every instance field, including the theme, which
 * neither the builder nor the map conversion sets.
 */
package com.garviria.android.piccollage.controller.theme;

import java.util.HashMap;
import java.util.Map;

public class MagicConfig {
    /**
     * Added to a preset theme's number so one int can hold both kinds of id; toMap treats any id
     * at or above it as a preset, so preset 7 is stored as 100007.
     */
    public static final Integer PRESET_THEME_OFFSET = 100000;

    /**
     * 1 means square and 2 means portrait in fromMap and toMap; any other value makes toMap leave
     * canvas_style out.
     */
    public int canvasType; //square or portrait
    public int pickedThemeId; //preset themes are offset by PRESET_THEME_OFFSET
    /**
     * 200 means regular and 201 means recommend; toMap writes any value other than 201 as regular.
     */
    public int recommendType; //regular or recommend
    public boolean hasText;
    public boolean hasWashitape;

    //atomic values for layout
    public int layoutAlgorithmId; //poisson sampling, fix designs, grid or preset single
    public float poissonMinRadius;
    public float gridBorderRatio; //-1 when not set
    /**
     * Not filled by the builder or fromMap and not written by toMap, so callers assign it after
     * building; it still takes part in equals and hashCode.
     */
    public transient MagicTheme theme;


    /**
     * Unset fields keep the defaults below, which match the fallbacks fromMap uses: radius 0,
     * border ratio -1 and type regular (200).
     */
    public static class ConfigBuilder {

        private int canvasType;
        private int pickedThemeId;
        private boolean hasText;
        private boolean hasWashitape;
        private int layoutAlgorithmId;
        private float poissonMinRadius = 0;
        private float gridBorderRatio = -1;
        private int recommendType = 200;

        public ConfigBuilder setHasText(boolean hasText) {
            this.hasText = hasText;
            return this;
        }

        public ConfigBuilder setCanvasType(int canvasType) {
            this.canvasType = canvasType;
            return this;
        }

        public ConfigBuilder setHasWashitape(boolean hasWashitape) {
            this.hasWashitape = hasWashitape;
            return this;
        }

        public ConfigBuilder setPickedThemeId(int pickedThemeId) {
            this.pickedThemeId = pickedThemeId;
            return this;
        }

        public ConfigBuilder setLayoutAlgorithmId(int layoutAlgorithmId) {
            this.layoutAlgorithmId = layoutAlgorithmId;
            return this;
        }

        public ConfigBuilder setPoissonMinRadius(float poissonMinRadius) {
            this.poissonMinRadius = poissonMinRadius;
            return this;
        }

        public ConfigBuilder setGridBorderRatio(float gridBorderRatio) {
            this.gridBorderRatio = gridBorderRatio;
            return this;
        }

        public ConfigBuilder setRecommendType(int recommendType) {
            this.recommendType = recommendType;
            return this;
        }

        /**
         * Each call creates a fresh instance, so one builder can produce several configs; theme
         * stays null.
         */
        public MagicConfig build() {
            MagicConfig magicConfig = new MagicConfig();
            magicConfig.hasText = hasText;
            magicConfig.canvasType = canvasType;
            magicConfig.hasWashitape = hasWashitape;
            magicConfig.pickedThemeId = pickedThemeId;
            magicConfig.layoutAlgorithmId = layoutAlgorithmId;
            magicConfig.poissonMinRadius = poissonMinRadius;
            magicConfig.gridBorderRatio = gridBorderRatio;
            magicConfig.recommendType = recommendType;
            return magicConfig;
        }
    }

    /**
     * canvas_style, layout_algorithm and theme_actually_picked must be present, because a switch
     * on a null String and the split on a null id both throw NullPointerException; the other keys
     * fall back to defaults.
     */
    public static MagicConfig fromMap(Map<String, String> map) {
        int canvasType = -1;
        switch (map.get("canvas_style")) {
            case "square":
                canvasType = 1;
                break;
            case "portrait":
            // Any value other than square, including an unknown one, becomes portrait (2).
            default:
                canvasType = 2;
                break;
        }
        String type = map.get("type");
        // A missing type counts as regular, and any unknown value also maps to 200 below.
        type = type != null ? type : "regular";
        int recommendType = -1;
        switch (type) {
            case "regular":
                recommendType = 200;
                break;
            case "recommend":
                recommendType = 201;
                break;
            default:
                recommendType = 200;
        }

        // A plain number such as 42 is a normal theme id. A string like preset-single-7 fails to
        // parse, so its last dash-separated part, 7, plus the offset gives 100007. If that part is
        // not a number either, the id stays -1.
        String sPickedThemeId = map.get("theme_actually_picked");
        int pickedThemeId;
        try {
            // Normal theme
            pickedThemeId = Integer.valueOf(sPickedThemeId);
        } catch (Exception e) {
            // Preset theme
            String[] splits = sPickedThemeId.split("-");
            pickedThemeId = -1;
            try {
                pickedThemeId = Integer.valueOf(splits[splits.length-1]) + PRESET_THEME_OFFSET;
            } catch (Exception e1) { /* ignore */ }
        }

        String sTextAlgorithm = map.get("text_algorithm");
        // Only fix_position or random_position turn text on; preset-single, no_text or a missing
        // key leave it off, so a preset config read back from toMap has hasText false.
        boolean hasText = "fix_position".equals(sTextAlgorithm)
                || "random_position".equals(sTextAlgorithm);

        String sHasWashitape = map.get("washitapes");
        // Only the exact string true enables washi tape; a missing key gives false.
        boolean hasWashitape = "true".equals(sHasWashitape);

        // The name is first mapped to 0 through 3, then to the stored code: grid becomes 1, then
        // 102. An unknown name leaves -1 and falls to the default, 101.
        int layoutAlgorithmId = -1;
        switch (map.get("layout_algorithm")) {
            case "preset-single":
                layoutAlgorithmId = 0;
                break;
            case "grid":
                layoutAlgorithmId = 1;
                break;
            case "poisson_sampling":
                layoutAlgorithmId = 2;
                break;
            case "fix_designs":
                layoutAlgorithmId = 3;
                break;
        }
        switch (layoutAlgorithmId) {
            case 0:
                layoutAlgorithmId = 103;
                break;
            case 1:
                layoutAlgorithmId = 102;
                break;
            case 2:
                layoutAlgorithmId = 100;
                break;
            case 3:
            default:
                layoutAlgorithmId = 101;
                break;
        }

        // Both keys are optional, defaulting to 0 and -1 like the builder; present values must
        // parse as floats or Float.valueOf throws NumberFormatException.
        float poissonMinRadius = map.containsKey("poisson_min_margin") ?
                Float.valueOf(map.get("poisson_min_margin")) : 0;
        float gridBorderRatio = map.containsKey("grid_width") ?
                Float.valueOf(map.get("grid_width")) : -1;

        MagicConfig.ConfigBuilder builder = new MagicConfig.ConfigBuilder();
        builder.setHasText(hasText)
                .setLayoutAlgorithmId(layoutAlgorithmId)
                .setPoissonMinRadius(poissonMinRadius)
                .setHasWashitape(hasWashitape)
                .setPickedThemeId(pickedThemeId)
                .setCanvasType(canvasType)
                .setGridBorderRatio(gridBorderRatio)
                .setRecommendType(recommendType);
        return builder.build();
    }

    /**
     * Writes the keys fromMap reads, and poisson_min_margin is written only for poisson sampling
     * (100).
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        switch (canvasType) {
            case 1:
                map.put("canvas_style", "square");
                break;
            case 2:
                map.put("canvas_style", "portrait");
                break;
            default:
                break;
        }

        switch (layoutAlgorithmId) {
            case 103:
                map.put("layout_algorithm", "preset-single");
                break;
            case 102:
                map.put("layout_algorithm", "grid");
                break;
            case 100:
                map.put("layout_algorithm", "poisson_sampling");
                map.put("poisson_min_margin", Float.toString(poissonMinRadius));
                break;
            case 101:
                map.put("layout_algorithm", "fix_designs");
                break;
            default:
                break;
        }

        switch (recommendType) {
            case 201:
                map.put("type", "recommend");
                break;
            default:
                map.put("type", "regular");
        }

        map.put("washitapes", hasWashitape ? "true" : "false");

        // Preset ids are written as preset-single-N: 100007 becomes preset-single-7, which fromMap
        // turns back into 100007.
        if (pickedThemeId >= PRESET_THEME_OFFSET) {
            // Preset theme
            map.put("theme_actually_picked",
                    "preset-single-" + (pickedThemeId - PRESET_THEME_OFFSET));
            map.put("text_algorithm", "preset-single");
        } else {
            // Normal theme
            map.put("theme_actually_picked", String.valueOf(pickedThemeId));
            // A normal theme writes random_position whenever text is on, even if it was read as
            // fix_position.
            map.put("text_algorithm", hasText ? "random_position"
                    : "no_text");
        }

        // Always written, so an unset ratio is stored as -1.0 and read back as -1.
        map.put("grid_width", String.valueOf(gridBorderRatio));

        return map;
    }

    /**
     * Float.compare counts NaN as equal to itself and 0.0 and -0.0 as different, unlike ==; theme
     * is compared with its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MagicConfig that = (MagicConfig) o;
        return canvasType == that.canvasType &&
                pickedThemeId == that.pickedThemeId &&
                recommendType == that.recommendType &&
                hasText == that.hasText &&
                hasWashitape == that.hasWashitape &&
                layoutAlgorithmId == that.layoutAlgorithmId &&
                Float.compare(that.poissonMinRadius, poissonMinRadius) == 0 &&
                Float.compare(that.gridBorderRatio, gridBorderRatio) == 0 &&
                (theme != null ? theme.equals(that.theme) : that.theme == null);
    }

    /**
     * Mixes the same fields as equals with the multiply-by-31 scheme, so equal configs give the
     * same hash.
     */
    @Override
    public int hashCode() {
        int result = canvasType;
        result = 31 * result + pickedThemeId;
        result = 31 * result + recommendType;
        result = 31 * result + (hasText ? 1 : 0);
        result = 31 * result + (hasWashitape ? 1 : 0);
        result = 31 * result + layoutAlgorithmId;
        result = 31 * result + (poissonMinRadius != +0.0f ? Float.floatToIntBits(poissonMinRadius) : 0);
        result = 31 * result + (gridBorderRatio != +0.0f ? Float.floatToIntBits(gridBorderRatio) : 0);
        result = 31 * result + (theme != null ? theme.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The radius is printed under the label layoutPoissonMinRadius.
        return "MagicConfig{" +
                "canvasType=" + canvasType +
                ", pickedThemeId=" + pickedThemeId +
                ", recommendType=" + recommendType +
                ", hasText=" + hasText +
                ", hasWashitape=" + hasWashitape +
                ", layoutAlgorithmId=" + layoutAlgorithmId +
                ", layoutPoissonMinRadius=" + poissonMinRadius +
                ", gridBorderRatio=" + gridBorderRatio +
                ", theme=" + theme +
                '}';
    }
}
