/*
 * Shows a preview of one sticker bundle and drives its next step through a data-bound
 * BundlePreviewModel. On view creation it connects billing. For a bundle that is not installed, it
 * then queries the store price and pushes it into the model on the UI thread. While started, it
 * listens on the event bus for ad-availability changes and enables the watch-video option only
 * when the bundle's action is a video-ad action and both config and the ad manager allow ads. Item
 * taps ask for confirmation before running the model's buy handler, and request codes 200 and 201
 * refresh the button label or post a bundle event.
 */
package com.garviria.android.piccollage.view.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.garviria.android.piccollage.InterstitialAdManager;
import com.garviria.android.piccollage.activities.ads.AdPlayableEvent;
import com.garviria.android.piccollage.controller.action.BundleAction;
import com.garviria.android.piccollage.controller.action.VideoAdAction;
import com.garviria.android.piccollage.databinding.FragmentBundlePreviewBinding;
import com.garviria.android.piccollage.events.BundleEvent;
import com.garviria.android.piccollage.events.BundleLoadedEvent;
import com.garviria.android.piccollage.lib.AdsConfigProvider;
import com.garviria.android.piccollage.lib.ads.AdsConfig;
import com.garviria.android.piccollage.model.InstalledBundle;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.model.gson.IGsonable;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.comp.util.iap.BillingHelper;
import com.garviria.comp.util.iap.BillingResult;
import com.garviria.comp.util.iap.BillingInventory;
import com.garviria.comp.util.iap.BillingProduct;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.util.EventBus;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.StringUtils;
import com.piccollage.util.config.ConfigPreferences;
import com.piccollage.util.logging.ErrorReporter;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BundleFragment extends BaseBundleFragment {
    private FragmentBundlePreviewBinding binding;
    private BillingHelper billingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bundle_preview, container, false);
        initView(binding.getRoot(), true);
        billingHelper = new BillingHelper(getContext(), PicCollageUtils.getBillingKey());
        // Resolves at once if billing is already set up; otherwise it finishes when the setup
        // listener reports, and on failure the success continuations below are skipped.
        final Task<Void> connectTask = connectBilling();
        // The model is bound before the price chain is built, so the UI-thread callback can read
        // binding.getFragment().
        binding.setFragment(new BundlePreviewModel(getActivity(), bundle));
        // Installed bundles skip the price lookup entirely.
        if (!bundle.isInstalled()) {
            final List<String> productIds = new ArrayList<>();
            productIds.add(bundle.getProductId());
            connectTask
                    .onSuccessTask(new Continuation<Void, Task<BillingInventory>>() {
                        @Override
                        public Task<BillingInventory> then(Task<Void> task) throws Exception {
                            return billingHelper.queryInventory(true, productIds);
                        }
                    })
                    .onSuccess(new Continuation<BillingInventory, Void>() {
                        @Override
                        public Void then(Task<BillingInventory> task) throws Exception {
                            final BillingInventory inventory = task.getResult();
                            final BillingProduct product = inventory.getProduct(bundle.getProductId());
                            if (product != null) {
                                // A product missing from the inventory leaves the price from the
                                // bundle in place.
                                binding.getFragment().setCustomPriceText(product.getPrice());
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }

        return binding.getRoot();
    }

    @Override
    protected void onItemClicked(BundleItem item, Checkable cb) {
        // Any item tap only asks for confirmation; the item and checkable are not used.
        showConfirmDialog(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        binding.getFragment().onBuyClicked();
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registering in onStart and unregistering in onStop means ad events only arrive while
            // the fragment is started; failures are reported instead of thrown.
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            ErrorReporter errorReporter = ServiceLocator.get(ErrorReporter.class);
            errorReporter.report(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getInstance().unregister(this);
        } catch (Exception e) {
            ErrorReporter errorReporter = ServiceLocator.get(ErrorReporter.class);
            errorReporter.report(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                // On success the label is re-read through buttonTextRes, since the bundle's action
                // may now be done.
                if (resultCode == Activity.RESULT_OK) {
                    PicCollageUtils.handleRequestSuccess(getActivity());
                    binding.getFragment().notifyPropertyChanged(BR.buttonTextRes);
                } else {
                    ToastUtil.show(getActivity(), R.string.cancel, Toast.LENGTH_SHORT);
                }
                break;
            case 201:
                // Request 201 posts the bundle event whatever the result code.
                final BundleEvent bundleGot = new BundleEvent(bundle);
                EventBus.getInstance().post(bundleGot);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onAdPlayableChanged(AdPlayableEvent e) {
        AdsConfig config = ((AdsConfigProvider) ServiceLocator.get(AdsConfigProvider.class)).getConfig();

        // Starts from the event's flag and clears it when video ads are disabled or the ad manager
        // disallows ads, e.g. playable true, enabled true, not allowed gives false.
        boolean videoAdsAreReady = e.playable;
        if (!config.isVideoAdsEnabled()) {
            videoAdsAreReady = false;
        }

        if (
                !((InterstitialAdManager) ServiceLocator.get(InterstitialAdManager.class)).isAdAllowed()
                        || !config.isVideoAdsEnabled()
                ) {
            videoAdsAreReady = false;
        }
        final BundleAction action = bundle.getAction();
        // Only video-ad actions get the readiness pushed; any other action forces the option off.
        if (action != null && action instanceof VideoAdAction) {
            ((VideoAdAction) action).setVideoAdsReady(videoAdsAreReady);    // refresh availability
            binding.getFragment().setWatchVideoEnabled(videoAdsAreReady);
        } else {
            binding.getFragment().setWatchVideoEnabled(false);
        }
    }

    private Task<Void> connectBilling() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<Void>();
        try {
            // A helper that is already set up short-circuits with a completed task.
            if (billingHelper.isSetUp()) {
                return Task.forResult((Void) null);
            }
            billingHelper.startSetup(
                    new BillingHelper.OnSetupFinishedListener() {
                        @Override
                        public void onSetupFinished(BillingResult result) {
                            if (!result.isSuccess()) {
                                // Failing the task skips the inventory query and the price update
                                // in onCreateView.
                                taskSource.setError(new IllegalStateException("iap helper setup error " + result.getMessage()));
                            } else {
                                taskSource.setResult((Void) null);
                            }
                        }
                    }
            );
        } catch (Throwable e) {
            // irrelevant
        }
        return taskSource.getTask();
    }

    public static class OnWatchVideoForDownloadPackEvent implements IGsonable {
        /**
         * Carries the single bundle reference given at construction.
         */
        public final PCBundle bundle;

        public OnWatchVideoForDownloadPackEvent(PCBundle bundle) {
            this.bundle = bundle;
        }
    }

    /**
     * Bindable state for the preview layout; each setter calls notifyPropertyChanged with the BR
     * id matching its getter, so the view re-reads only that value.
     */
    public static class BundlePreviewModel extends BaseObservable {

        /**
         * Held weakly so the model does not keep the activity alive; get() may return null by the
         * time an action runs.
         */
        private final WeakReference<Activity> activityRef;
        private final PCBundle bundle;
        private String customPriceText;
        private boolean watchVideoEnabled;

        public BundlePreviewModel(Activity activity, PCBundle bundle) {
            this.activityRef = new WeakReference<>(activity);
            this.bundle = bundle;
            final BundleAction action = this.bundle.getAction();
            // Starts off for bundles that are not installed; for installed ones, it starts on only
            // when the action is an unfinished VideoAdAction.
            if (!isOwned()) {
                this.watchVideoEnabled = false;
            } else {
                this.watchVideoEnabled = action != null && action instanceof VideoAdAction && !action.isDone() ? true : false;
            }
        }

        public PCBundle getBundle() {
            return bundle;
        }

        public String getWatchVideoHint() {
            return PicCollageUtils.getContext().getString(R.string.watch_video_hint_new, getDaysSinceInstall());
        }

        public String getPriceText() {
            String result;
            // A store price wins over the bundle's own price; otherwise a price of zero or less
            // shows the free string, and any other price shows the raw float, e.g. 1.99f gives
            // "1.99".
            if (!TextUtils.isEmpty(customPriceText)) {
                result = customPriceText;
            } else {
                final float price = bundle.getPrice();
                if (price <= 0) {
                    result = PicCollageUtils.getContext().getString(R.string.free);
                } else {
                    result = Float.toString(price);
                }
            }
            return result;
        }

        public int getButtonTextRes() {
            final BundleAction action = bundle.getAction();
            // An unfinished action supplies its own label; without one, or once it is done, the
            // button reads download.
            if (action != null && !action.isDone()) {
                return action.getButtonTextRes();
            }
            return R.string.download;
        }

        public void setWatchVideoEnabled(boolean flag) {
            // Ignores calls for bundles that are not installed and skips the notify when the value
            // is unchanged.
            if (!isOwned() || this.watchVideoEnabled == flag) return;
            this.watchVideoEnabled = flag;
            notifyPropertyChanged(BR.watchVideoEnabled);
        }

        public boolean getWatchVideoEnabled() {
            return watchVideoEnabled;
        }

        public void setCustomPriceText(String customPriceText) {
            this.customPriceText = customPriceText;
            notifyPropertyChanged(BR.priceText);
        }

        private float getDaysSinceInstall() {
            // Divides by 86400 * 1000 = 86,400,000 ms per day, e.g. 129,600,000 ms since install
            // gives 1.5 days.
            return StringUtils.getMillisSinceInstall(PicCollageUtils.getContext())
                    / ((float) TimeUnit.SECONDS.convert(1, TimeUnit.DAYS) * 1000);
        }

        public boolean isVideoAdSupported() {
            // Returns false unconditionally.
            return false;
        }

        private boolean isOwned() {
            return bundle.isInstalled();
        }

        public void onBuyClicked() {
            // Logs the fixed label "free" whatever the bundle's price is.
            AnalyticsEvents.logStickerStoreBuyStickerFromPreview("buy button", bundle.getBundleId(), "free");

            // not installed yet: post a request event
            if (!bundle.isInstalled()) {
                final BundleLoadedEvent event = new BundleLoadedEvent( bundle );
                EventBus.getInstance().post(event);
            } else {
                // installed: run the pending action, if any
                final BundleAction action = bundle.getAction();
                if (action != null && !action.isDone()) {
                    // The activity may already be collected, so perform can receive null.
                    action.perform(activityRef.get(), bundle);
                } else {
                    // Only InstalledBundle instances are saved to config before the bundle event
                    // is posted.
                    if (bundle instanceof InstalledBundle) {
                        ConfigPreferences.saveInstalledBundle(PicCollageUtils.getContext(), bundle.getBundleId());
                    }
                    EventBus.getInstance().post( new BundleEvent(bundle) );
                }
            }
        }
    }
}
