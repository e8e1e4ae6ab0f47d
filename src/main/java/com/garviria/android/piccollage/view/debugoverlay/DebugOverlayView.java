/*
 * Shows a translucent strip of log messages pinned to the bottom of the screen in its own
 * non-focusable window. When inflation finishes, the view wires its close, export and collapse
 * buttons and binds its list to a message adapter. It then adds itself to the window manager.
 * After that, addLogMessage appends lines and makes the view visible. Export and collapse go to an
 * optional listener, while close removes the window directly.
 */
package com.garviria.android.piccollage.view.debugoverlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garviria.piccollage.picola.R;

import java.util.Collection;

public class DebugOverlayView extends FrameLayout {

    private Listener listener;
    private LogMessageAdapter logAdapter;


    public interface Listener {
        void onExport(Collection<String> messages);

        void onCollapse();
    }

    public DebugOverlayView(Context context) {
        super(context);
    }

    public DebugOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup runs here rather than in the constructors because findViewById needs the inflated
        // child views; as a side effect, inflating this view also puts it on screen.
        setUpOverlay(getContext());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void setUpOverlay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the whole overlay window; nothing in this class adds it back.
                windowManager.removeView(DebugOverlayView.this);
            }
        });
        findViewById(R.id.btn_export).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Export passes whatever the adapter's getItems returns, and does nothing
                    // while no listener is set.
                    listener.onExport(logAdapter.getItems());
                }
            }
        });
        findViewById(R.id.btn_collapse).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCollapse();
                }
            }
        });

        logAdapter = new LogMessageAdapter(context);
        final ListView listView = (ListView) findViewById(R.id.list_view);

        listView.setAdapter(logAdapter);

        final Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);

        final int height = getResources().getDimensionPixelSize(R.dimen.debug_overlay_height);

        final WindowManager.LayoutParams params;
        // Below Android O the window uses TYPE_PHONE; from O onward it uses
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    height,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // With top-left gravity, putting the top edge at screen height minus overlay height puts
        // the bottom edge on the screen's bottom, e.g. 1920 - 300 = 1620.
        params.y = screenSize.y - height;

        windowManager.addView(this, params);
    }


    public void addLogMessage(String message) {
        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);

        // logAdapter is only created in onFinishInflate, so this must not be called before
        // inflation finishes.
        logAdapter.getItems().add(message);
        logAdapter.notifyDataSetChanged();
    }

}
