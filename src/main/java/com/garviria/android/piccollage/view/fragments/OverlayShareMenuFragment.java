/*
 * The share menu listens on the editor event bus from onCreate until onDestroy. A
 * CapturingTaskEvent that carries this fragment's own task starts the capture on an io thread. The
 * result or error is posted back on the bus as a CapturingResultEvent, which this fragment also
 * receives. A successful file enables every target button. A button click posts a PostCollageEvent
 * with the collage id from the arguments and dismisses the menu. The PICCOLLAGE target signs the
 * user in first when no one is logged in, then shares on an OK result.
 */
package com.garviria.android.piccollage.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.auth.login.LoginLauncher;
import com.garviria.android.piccollage.controller.CollageController;
import com.garviria.android.piccollage.controller.GeneratorRequest;
import com.garviria.android.piccollage.controller.ImageFileGenerator;
import com.garviria.android.piccollage.events.CapturingResultEvent;
import com.garviria.android.piccollage.events.CapturingTaskEvent;
import com.garviria.android.piccollage.events.PostCollageEvent;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.model.PictureFiles;
import com.piccollage.editor.util.EditorEventBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The editor's share menu, over the collage: one button for each share target, usable once its capturing task has
 * made the collage's image. The task runs when a {@link CapturingTaskEvent} hands it a controller, and the image
 * goes out as a {@link CapturingResultEvent}; a target's button then asks for the post with a
 * {@link PostCollageEvent}, signing the user in first for the app's own feed.
 */
public class OverlayShareMenuFragment extends DialogFragment {
    private static final String ARG_COLLAGE_ID = "collage_id";
    /**
     * Marks the sign-in launch so that onActivityResult can recognise its result.
     */
    private static final int REQUEST_SIGN_IN = 301;

    /**
     * One capture of a collage into an image file, at the collage's size.
     */
    public static class CapturingTaskInstance {
        /**
         * Blocks until the file is written, so it runs only off the main thread, as
         * onCapturingTask does. The renderer lambda ignores its last two arguments and renders
         * through the controller, into a new png file.
         */
        File run(final CollageController controller) throws Exception {
            Collage collage = controller.getCollage();
            GeneratorRequest request = new GeneratorRequest(collage, collage.getWidth(), collage.getHeight(),
                    (width, height, config, c, paused) -> controller.renderBitmap(width, height, config),
                    PictureFiles.createFile("png"));
            return new ImageFileGenerator(request).generate(new AtomicBoolean(false));
        }
    }

    /**
     * Events are matched against this instance by reference, so each menu handles only its own
     * capture.
     */
    private final CapturingTaskInstance task = new CapturingTaskInstance();
    private Disposable capturing;
    private ViewGroup targets;
    /**
     * Remembers a finished capture, so buttons created later in onCreateDialog start out enabled.
     */
    private boolean captured;

    public static OverlayShareMenuFragment newInstance(String collageId) {
        Bundle args = new Bundle();
        args.putString(ARG_COLLAGE_ID, collageId);
        OverlayShareMenuFragment fragment = new OverlayShareMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CapturingTaskInstance getCapturingTask() {
        return task;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorEventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters and disposes any running capture, so no result comes back after the fragment
        // is destroyed.
        EditorEventBus.getInstance().unregister(this);
        if (capturing != null) {
            capturing.dispose();
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        targets = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_share_menu, null);
        // One button per ShareTarget value, in the enum's order.
        for (final PostCollageEvent.ShareTarget target : PostCollageEvent.ShareTarget.values()) {
            Button button = new Button(getActivity());
            button.setText(target.getStringResId());
            button.setEnabled(captured);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (target == PostCollageEvent.ShareTarget.PICCOLLAGE && !PicAuth.getInstance().isLoggedIn()) {
                        // Started from this fragment, so the sign-in result comes back to
                        // onActivityResult here.
                        new LoginLauncher().startLogin(OverlayShareMenuFragment.this, REQUEST_SIGN_IN, "share");
                    } else {
                        share(target);
                    }
                }
            });
            targets.addView(button);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.editor_share)
                .setView(targets)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sign-in does nothing, and the menu stays open.
        if (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK) {
            share(PostCollageEvent.ShareTarget.PICCOLLAGE);
        }
    }

    private void share(PostCollageEvent.ShareTarget target) {
        // Posts the request and closes the menu; whatever receives PostCollageEvent does the
        // actual sharing.
        EditorEventBus.getInstance().post(new PostCollageEvent(getArguments().getString(ARG_COLLAGE_ID), target));
        dismiss();
    }

    /**
     * Runs this menu's capture, off the main thread, with the controller the event brings.
     */
    @Subscribe
    public void onCapturingTask(final CapturingTaskEvent event) {
        // Capture requests for other menus' tasks are ignored.
        if (event.taskInstance != task) {
            return;
        }
        // Runs on an io thread and posts on the main thread. A throwable that is not an Exception
        // is wrapped, so the result event always carries an Exception on failure.
        capturing = Observable.fromCallable(() -> task.run(event.controller))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> EditorEventBus.getInstance().post(new CapturingResultEvent(task, file, null)),
                        error -> EditorEventBus.getInstance().post(new CapturingResultEvent(task, null,
                                error instanceof Exception ? (Exception) error : new Exception(error))));
    }

    /**
     * With the image made, the targets can be picked.
     */
    @Subscribe
    public void onCapturingResult(CapturingResultEvent event) {
        // A failed capture, which has no file, leaves the buttons disabled.
        if (event.task != task || event.file == null) {
            return;
        }
        captured = true;
        // targets is null before the dialog is created; the captured flag covers that case.
        for (int i = 0; targets != null && i < targets.getChildCount(); i++) {
            targets.getChildAt(i).setEnabled(true);
        }
    }
}
