/*
 * Keeps the last magic config in preferences, with one slot for a single photo and another for
 * several. getOption reads the saved map back through MagicConfig.fromMap, and saveConfig writes
 * config.toMap() under the same key.
 */
package com.garviria.android.piccollage.controller.theme;

import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.piccollage.util.config.ConfigPreferences;

import java.util.List;
import java.util.Map;

public class MagicConfigStore implements OptionSource{

    private final int photoCount;

    public MagicConfigStore(List<PhotoInfo> photos) {
        if (photos == null || photos.isEmpty())
            throw  new IllegalArgumentException("photo list should not be null or empty");
        this.photoCount = photos.size();
    }

    @Override
    public MagicConfig getOption(){
        Map<String, String> params = ConfigPreferences.loadMap(
                PicCollageUtils.getContext(), prefKey());
        // When nothing is saved yet, the result is null rather than a default config.
        if (params.isEmpty()){
            return null;
        }

        MagicConfig config = MagicConfig.fromMap(params);
        // Whatever type was saved, a loaded config is marked recommend (201).
        config.recommendType = 201;

        return config;
    }


    public void saveConfig(MagicConfig config){
        if (config == null){
            throw new  IllegalArgumentException("config should not be null");
        }

        ConfigPreferences.saveMap(PicCollageUtils.getContext(), prefKey(),
                config.toMap());
    }


    private String prefKey() {
        return photoCount == 1 ?
                "pref_magic_parameters_single_photo" :
                "pref_magic_parameters_multiple_photo";
    }
}
