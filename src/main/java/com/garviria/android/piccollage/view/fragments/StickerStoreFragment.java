/*
 * Sets up the pack menu and the pager, then loads the store's packs from the web API on an io
 * thread. All display goes through showPacks. It does nothing until both the packs and the view
 * exist, then rebuilds the list against the installed ids kept in preferences and hands it to both
 * adapters. It can also jump to one pack's page and queries billing for the packs not installed.
 * Bus events arrive only between onStart and onStop. Using a pack, free or bought, saves it as
 * installed and runs showPacks again, and the shown list also maps the pager position to the page
 * that gets activity results.
 */
package com.garviria.android.piccollage.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garviria.android.piccollage.activities.ads.AdPlayableEvent;
import com.garviria.android.piccollage.events.BundleEvent;
import com.garviria.android.piccollage.events.BundleLoadedEvent;
import com.garviria.android.piccollage.model.InstalledBundle;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.model.RecentStickersBundle;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.BundlePagerAdapter;
import com.garviria.android.piccollage.view.adapters.StickerMenuAdapter;
import com.garviria.comp.util.iap.BillingHelper;
import com.garviria.comp.util.iap.BillingInventory;
import com.garviria.comp.util.iap.BillingResult;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.ads.RewardedVideoAd;
import com.piccollage.editor.util.EventBus;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.config.ConfigPreferences;
import com.piccollage.util.logging.ErrorReporter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import bolts.Continuation;
import bolts.Task;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The sticker store: the menu of packs and, beside it, a pager with a page for each pack (the recent stickers
 * first). It gets the packs the pages ask for (BundleLoadedEvent: free, or bought through the store) and shows the
 * packs the user uses (BundleEvent) as their stickers. The home screen shows it as a page; the editor shows it over
 * the collage, to take stickers from.
 */
public class StickerStoreFragment extends Fragment implements StickerMenuAdapter.OnBundleClickListener {
    /**
     * Cleared rather than disposed in onDestroyView, so it still accepts the load started when the
     * view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private StickerMenuAdapter menuAdapter;
    private BundlePagerAdapter pagerAdapter;
    private ViewPager pager;
    private BillingHelper billingHelper;
    /** The store's packs as the web API lists them; null until loaded. */
    private List<PCBundle> storePacks;
    /**
     * Empty rather than null before the first showPacks, so the bounds check in onActivityResult
     * holds.
     */
    private List<PCBundle> shown = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_store, container, false);
        RecyclerView menu = root.findViewById(R.id.sticker_menu);
        menu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new StickerMenuAdapter();
        menuAdapter.setOnBundleClickListener(this);
        menu.setAdapter(menuAdapter);
        pager = root.findViewById(R.id.sticker_pager);
        pagerAdapter = new BundlePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Each pack page hears, as it shows, whether a rewarded video can be played.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f instanceof BundleFragment) {
                    EventBus.getInstance().post(new AdPlayableEvent(RewardedVideoAd.isLoaded()));
                }
            }
        }, false);
        billingHelper = new BillingHelper(getContext(), PicCollageUtils.getBillingKey());
        // On failure the error is reported and storePacks stays null, so showPacks keeps doing
        // nothing.
        disposables.add(Observable.fromCallable(PicApiHelper::getBundles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packs -> {
                    storePacks = packs;
                    showPacks(null);
                }, error -> ServiceLocator.get(ErrorReporter.class).report(error)));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The packs as this device has them: the recent stickers first, then each store pack, as a pack the user has
     * (saved as installed), as a pack on the device still to unlock by a video, or as a pack to get.
     */
    static List<PCBundle> packsOnDevice(Context context, List<PCBundle> storePacks) {
        // Install status wins over video unlock, e.g. an installed video-unlock pack becomes
        // InstalledBundle(pack, false).
        Set<String> installed = ConfigPreferences.getInstalledBundles(context);
        List<PCBundle> packs = new ArrayList<>();
        // The recent stickers are always at index 0, ahead of every store pack.
        packs.add(RecentStickersBundle.load(context));
        for (PCBundle pack : storePacks) {
            if (installed.contains(pack.getBundleId())) {
                packs.add(new InstalledBundle(pack, false));
            } else if (pack.isVideoUnlock()) {
                packs.add(new InstalledBundle(pack, true));
            } else {
                packs.add(pack);
            }
        }
        return packs;
    }

    /**
     * Shows the packs, then the page of the one with the id (when given); the store's titles come for the packs
     * to buy.
     */
    private void showPacks(String bundleId) {
        // Event handlers can run before the packs load or after the view is gone, and they are
        // ignored then.
        if (storePacks == null || getView() == null) {
            return;
        }
        shown = packsOnDevice(getContext(), storePacks);
        menuAdapter.setBundles(shown);
        pagerAdapter.setBundles(shown);
        if (bundleId != null) {
            // Jumps without a smooth scroll to the page of the pack just used.
            pager.setCurrentItem(pagerAdapter.indexOfBundleByTag(bundleId, pager.getCurrentItem()), false);
        }
        List<String> productIds = new ArrayList<>();
        for (PCBundle pack : shown) {
            if (!pack.isInstalled()) {
                productIds.add(pack.getProductId());
            }
        }
        // The continuation runs on the UI thread and only if the query succeeds, so a failed query
        // leaves the menu's inventory unchanged.
        billingHelper.queryInventory(true, productIds).onSuccess(new Continuation<BillingInventory, Void>() {
            @Override
            public Void then(Task<BillingInventory> task) {
                menuAdapter.setInventory(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onBundleClick(PCBundle item) {
        pager.setCurrentItem(pagerAdapter.indexOfBundleByTag(item.getBundleId(), pager.getCurrentItem()), false);
    }

    /**
     * A page asks for its pack: a free one is got at once, one with a price is bought through the store.
     */
    @Subscribe
    public void onBundleLoaded(BundleLoadedEvent event) {
        final PCBundle pack = event.getBundle();
        // Free packs skip billing and are used at once.
        if (pack.isFree()) {
            usePack(pack);
            return;
        }
        // A failed purchase task skips the continuation. A completed but unsuccessful purchase
        // shows a toast and leaves the pack uninstalled.
        billingHelper.launchPurchaseFlow(getActivity(), pack.getProductId())
                .onSuccess(new Continuation<BillingResult, Void>() {
                    @Override
                    public Void then(Task<BillingResult> task) {
                        if (task.getResult().isSuccess()) {
                            usePack(pack);
                        } else {
                            ToastUtil.show(getActivity(), R.string.sticker_pack_not_bought, Toast.LENGTH_SHORT);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A pack to use: it is kept as installed and shown as its stickers.
     */
    @Subscribe
    public void onBundle(BundleEvent event) {
        usePack(event.getBundle());
    }

    private void usePack(PCBundle pack) {
        // The id is saved before showPacks runs, so packsOnDevice already counts the pack as
        // installed.
        ConfigPreferences.saveInstalledBundle(PicCollageUtils.getContext(), pack.getBundleId());
        showPacks(pack.getBundleId());
    }

    /**
     * The activity passes on the results of the screens a page's pack started (an unlock); the page shown gets it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drops the result when the view has not been made or the current position is past the
        // shown list.
        if (pager == null || pager.getCurrentItem() >= shown.size()) {
            return;
        }
        // Looks up the current page by its pack's id used as the fragment tag; if no page has that
        // tag, the result is dropped.
        Fragment page = getChildFragmentManager().findFragmentByTag(shown.get(pager.getCurrentItem()).getBundleId());
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
