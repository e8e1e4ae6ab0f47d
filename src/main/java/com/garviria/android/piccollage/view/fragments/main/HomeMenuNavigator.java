/*
 * Turns home screen actions into screen launches from one host activity, which is the only state
 * it keeps. Editors start through PageRouter with a named route and an ordered list of follow-up
 * paths. URLs are resolved by PathRouteService into an intent that is started as either an
 * activity or a service.
 */
package com.garviria.android.piccollage.view.fragments.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.garviria.android.piccollage.activities.PhotoAdderActivity;
import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.activities.RemixableListActivity;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.android.piccollage.helpers.RoutePaths;
import com.garviria.android.piccollage.model.Collage;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

public class HomeMenuNavigator implements MainGalleryContract.MainGalleryNavigator {
    private final Activity activity;

    public HomeMenuNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void editCollage(Collage collage) {
        // The collage to edit travels as an extra together with the compose action.
        Intent intent = new Intent(activity, PhotoProtoActivity.class)
                .setAction(PhotoProtoActivity.ACTION_COMPOSE)
                .putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        // Template, freestyle and grid starts each name a route and list their follow-up paths in
        // order; grid puts the photo picker and layout menu steps before the help screens.
        PageRouter.beginWithRoute("template")
                .setPaths(new RoutePaths()
                        .addPath("/help_overlay")
                        .addPath("/add_menu")
                        .addPath("/help_save_button")
                ).startActivity(activity, intent);
    }

    @Override
    public void openRemixFeed() {
        activity.startActivity(new Intent(activity, RemixableListActivity.class));
    }

    @Override
    public void startEmptyCollage() {
        PageRouter.beginWithRoute("freestyle")
                .setPaths(new RoutePaths()
                        .addPath("/help_overlay")
                        .addPath("/add_menu")
                        .addPath("/help_save_button")
                ).startActivity(activity, PhotoProtoActivity.createIntent(activity));
    }

    @Override
    public void startGridCollage() {
        PageRouter.beginWithRoute("grid")
                .setPaths(new RoutePaths()
                        .addPath("/photo_picker_create_flow")
                        .addPath("/layout_menu_create_flow")
                        .addPath("/help_overlay")
                        .addPath("/help_save_button")
                ).startActivity(activity, PhotoProtoActivity.createIntent(activity));
    }

    @Override
    public void startInstantCollage() {
        // The photo limit is set on the shared controller instance before the picker route starts.
        PhotoInfoController.getInstance().setMaxPhotoCount(30);

        // The picker is told which route to take next and which to take on back.
        PageRouter.beginWithRoute("magic_picker")
                .startActivity(activity,
                        new PageRouter.RouteIntentBuilder()
                                .setNextRoute("magic_collage_picker")
                                .setBackRoute("finish_itself")
                                .buildIntent(activity, PhotoAdderActivity.class)
                );
    }

    @Override
    public void openUrl(String url) {
        Intent uriIntent = PathRouteService.createIntent(url).putExtra("extra_start_from", "home banner");
        try {
            ComponentName componentName = uriIntent.getComponent();
            // An intent without a component is started as an activity through intent resolution;
            // one with an explicit component is started as a service.
            if(componentName == null) {
                activity.startActivity(uriIntent);
            } else {
                activity.startService(uriIntent);
            }
        } catch (Throwable throwable) {
            ServiceLocator.get(ErrorReporter.class)
                    .report(new IllegalArgumentException("it can not handle this uri : " + url));
        }

    }
}
