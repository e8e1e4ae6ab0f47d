/*
 * Builds several alternative collages from the same photos off the main thread. The constructor
 * makes a 320 by 320 base collage with one image scrap per photo. It then picks one MagicConfig
 * per output from the option source, the preset themes and random choices, and turns each config
 * into a collage through MagicCollageFactory. The work runs on the io scheduler, and the list
 * arrives on the main thread in a BehaviorSubject, which replays it to subscribers who join late.
 */
package com.garviria.android.piccollage.controller.theme;

import com.garviria.android.piccollage.controller.MagicCollageFactory;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class CollageGenerator {

    private static Random random = new Random();
    /**
     * Stays 0 until the mapping step has run on the io thread, so getPhotoCount called straight
     * after construction can return 0.
     */
    private int photoCount;
    private BehaviorSubject<List<Collage>> collagesSubject = BehaviorSubject.create();

    private final OptionSource optionSource;

    public CollageGenerator(final List<PhotoInfo> photos, final int numOfCollages, OptionSource optionSource) {
        this.optionSource = optionSource;

        // Zero or negative counts are refused before any background work starts.
        if (numOfCollages <= 0) {
            throw new IllegalArgumentException("numOfCollages should be larger than 1");
        }

        Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return buildCollage();
            }

            public Collage buildCollage() throws Exception {
                final Collage c = Collage.create(320, 320);

                // Each photo becomes an image scrap sized to the photo's own width and height,
                // with z from 1 upward in list order.
                for (int i = 0; i < photos.size(); i++) {
                    PhotoInfo photoInfo = photos.get(i);
                    ImageScrapModel srm = ImageScrapModel.newEmptyInstance();
                    srm.getFrame().setBaseWidth(photoInfo.getWidth());
                    srm.getFrame().setBaseHeight(photoInfo.getHeight());
                    srm.getImage().setSourceUrl(photoInfo.sourceUrl());
                    srm.setZ(i + 1);
                    c.addScrap(srm);
                }
                return c;
            }
        }).map(new Function<Collage, List<Collage>>() {
            @Override
            public List<Collage> apply(Collage collage) throws Exception {
                List<MagicConfig> configs = new ArrayList<>();
                // A non-null option from the source always comes first, and in the multi-photo
                // branch it counts toward numOfCollages.
                MagicConfig opt = CollageGenerator.this.optionSource.getOption();
                if (opt != null) {
                    configs.add(opt);
                }

                photoCount = photos.size();
                // With one photo, every preset theme gets one fallback config, random configs fill
                // up to numOfCollages, and the shuffle mixes them. Example: 3 themes and
                // numOfCollages 5 give 3 presets plus 2 random configs, plus the source option if
                // there is one. When there are more themes than numOfCollages, only presets are
                // added.
                if (photoCount == 1) {
                    List<MagicConfig> randomConfigs = new ArrayList<>();

                    int cnt = 0;
                    int templateNum = ThemeLibrary.count();
                    for (; cnt < templateNum; ++cnt)
                        randomConfigs.add(fallbackOption(cnt));

                    for (; cnt < numOfCollages; ++cnt)
                        randomConfigs.add(randomOption(photoCount, false));

                    Collections.shuffle(randomConfigs);
                    configs.addAll(randomConfigs);
                } else {
                    // With zero or several photos, random configs are added until the list reaches
                    // numOfCollages; with zero photos randomOption may still pick a preset.
                    while (configs.size() < numOfCollages)
                        configs.add(randomOption(photoCount, true));
                }

                List<Collage> collages = new ArrayList<>();
                for (MagicConfig c : configs) {
                    collages.add(MagicCollageFactory.create(collage, c));
                }
                return collages;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Collage>>() {
                    @Override
                    public void accept(List<Collage> collages) throws Exception {
                        collagesSubject.onNext(collages);
                    }
                });
    }

    /**
     * With fewer than 2 photos and allowPreset, a coin flip may choose a preset theme (algorithm
     * 103, canvas 1); otherwise the choice is 100 or 101 with a random managed theme. With 2 or
     * more photos, grid 102 comes half the time; otherwise 5 or more photos use 100, and fewer
     * photos give 100 and 101 a one-in-four chance each. Algorithm 101 reaches the default branch
     * of LayoutHelper.applyLayout.
     */
    private static MagicConfig randomOption(int photoCount, boolean allowPreset) {
        MagicConfig.ConfigBuilder configBuilder = new MagicConfig.ConfigBuilder();
        int id;
        // Layout algorithm ids: 100 Poisson disk, 102 grid, 103 preset theme
        int layoutAlgo;

        // Canvas type
        int canvasType;
        // Canvas 2 or 1 with even odds; the preset branch below resets it to 1.
        if (random.nextBoolean()) {
            canvasType = 2;
        } else {
            canvasType = 1;
        }

        if (photoCount < 2) {
            if (allowPreset && random.nextBoolean()) {
                id = random.nextInt(ThemeLibrary.count()) + MagicConfig.PRESET_THEME_OFFSET;
                layoutAlgo = 103;
                canvasType = 1;
            } else {
                layoutAlgo = random.nextBoolean() ?
                        100 : 101;
                id = ThemeManager.getInstance().randomThemeId();
            }
        } else {
            id = ThemeManager.getInstance().randomThemeId();
            layoutAlgo = random.nextBoolean() ? 102 :
                    (photoCount >= 5 ? 100 :
                            (random.nextBoolean() ? 100 : 101));
        }

        // Washi tape needs a theme that has one plus a coin flip, and is turned off again for grid
        // and preset layouts.
        boolean hasWashiTape = random.nextBoolean() && ThemeManager.getInstance().hasWashiTape(id);

        if (layoutAlgo == 102) {
            hasWashiTape = false;
            // Set gridBorderRatio.
            configBuilder.setGridBorderRatio(random.nextBoolean() ? .0f : .025f);
        }

        if (layoutAlgo == 100) {
            // Set poissonMinRadius.
            configBuilder.setPoissonMinRadius(random.nextBoolean() ? 0.9f : 1f);
        }
        if (layoutAlgo == 103) {
            hasWashiTape = false;
        }

        return configBuilder
                .setHasText(random.nextBoolean())
                .setHasWashitape(hasWashiTape)
                .setPickedThemeId(id)
                .setLayoutAlgorithmId(layoutAlgo)
                .setCanvasType(canvasType)
                .build();
    }

    /**
     * Maps a theme index to a preset config with layout 103 and canvas 1, clamping indexes past
     * the end to the last theme; with 4 themes, index 6 becomes 3.
     */
    private static MagicConfig fallbackOption(int number) {
        MagicConfig.ConfigBuilder configBuilder = new MagicConfig.ConfigBuilder();
        int templateNum = ThemeLibrary.count();
        int id = number >= templateNum ? templateNum - 1 : number;

        return configBuilder.setPickedThemeId(MagicConfig.PRESET_THEME_OFFSET + id)
                .setLayoutAlgorithmId(103)
                .setCanvasType(1)
                .build();
    }

    public Observable<List<Collage>> getCollages() {
        return collagesSubject;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
