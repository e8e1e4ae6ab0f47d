/*
 * A PCBundle known to be on the device, so isInstalled is always true. getAction builds a
 * VideoAdAction only for a standard pack with a video unlock, and caches it. PCBundle.isLocked
 * then reads that action to decide whether the pack can be used.
 */
package com.garviria.android.piccollage.model;

import com.garviria.android.piccollage.controller.action.BundleAction;
import com.garviria.android.piccollage.controller.action.VideoAdAction;
import com.garviria.android.piccollage.model.gson.BundleItem;

import java.util.List;

/**
 * A sticker pack on the device. A standard one is still shown as the store shows it, with its preview page, as
 * long as its unlock (watching a video) is to do; the others are shown as their stickers, ready to use.
 */
public class InstalledBundle extends PCBundle {
    /**
     * Parceling goes through PCBundle's JSON, so standard survives the round trip. action is
     * transient and is rebuilt on the first getAction after unparceling.
     */
    public static final Creator<InstalledBundle> CREATOR = creator(InstalledBundle.class);

    private boolean standard;
    private transient BundleAction action;

    public InstalledBundle(PCBundle pack, boolean standard) {
        super(pack);
        this.standard = standard;
    }

    /**
     * standard stays false here, so a pack made through this constructor never gets an action.
     */
    InstalledBundle(String bundleId, String bundleName, List<BundleItem> items) {
        super(bundleId, bundleName, items);
    }

    public boolean isStandard() {
        return standard;
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    /**
     * A standard pack unlocked by a video has that video to watch; the action is kept, as it holds whether a video
     * is ready.
     */
    @Override
    public BundleAction getAction() {
        // Once built, the same action is returned every time. Packs that don't qualify keep a null
        // action, so isLocked depends only on isInstalled, which is true.
        if (action == null && standard && isVideoUnlock()) {
            action = new VideoAdAction(getBundleId());
        }
        return action;
    }
}
