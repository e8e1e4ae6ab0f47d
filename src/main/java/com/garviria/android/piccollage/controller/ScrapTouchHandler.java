/*
 * Turns MotionEvents on collage scraps into taps, drags, pinches and magic-dot rotations, and into
 * new scrap transforms. handleTouch resets per-sequence state on ACTION_DOWN and lets the first
 * accepting filter claim the sequence. It then feeds the GestureDetectorCompat, which calls the
 * tap and long-press overrides here, and replays every historical and current sample through
 * dispatchGesture before reporting down, up, fling and cancel. dispatchGesture runs a four-state
 * machine. switchGestureState records the starting pointers and the model's starting transform,
 * and the apply methods compute each new transform relative to those. currentModel and the
 * PointerSnapshots are shared by all these steps.
 */
package com.garviria.android.piccollage.controller;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.garviria.android.piccollage.callbacks.ScrapTouchListener;
import com.garviria.android.piccollage.model.ScrapTouchContext;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.TransformInfo;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.view.ScrapRenderer;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes MotionEvents into gestures, including:
 * <ul>
 *     <li>Tap</li>
 *     <li>Pinch</li>
 *     <li>Rotate</li>
 *     <li>Drag</li>
 * </ul>
 *
 * The gestures are reported through {@link TouchGestureListener}, and the resulting transforms
 * of the scrap model through {@link ScrapTouchCallback}.
 */
public class ScrapTouchHandler extends GestureDetector.SimpleOnGestureListener {
  private static final String TAG = ScrapTouchHandler.class.getSimpleName();

  private ScrapRenderer touchedView;
  private ScrapTouchContext touchContext = ScrapTouchContext.SCRAP_SELF;
  /**
   * Scratch matrix reused by the pinch and rotate transforms; each of them resets it before
   * building a new mapping.
   */
  private Matrix matrix = new Matrix();
  private float[] matrixValues = new float[9];
  /**
   * Scratch point that carries the model's starting center through the matrix, so no array is
   * allocated per frame.
   */
  private float[] mappedPoint = new float[2];
  /**
   * Offset of the raw event from the start snapshot's center. It is handed to the active filter as
   * the content drag amount, is the distance reported by onDrag, and is zeroed whenever a state
   * switch records new start points.
   */
  private float[] dragOffset = new float[2];
  // TOUCH STATE MACHINE

  private static final int STATE_IDLE = 0;        // no down-pointers
  private static final int STATE_SINGLE = 1;    // one-pointer drag
  private static final int STATE_ROTATE = 2;// rotate and scale by dragging the magic dot
  private static final int STATE_MULTI = 3;     // two-pointer pinch
  /**
   * Starts at 0, which is STATE_IDLE, because the field is not initialized otherwise.
   */
  private int gestureState;
  /**
   * True when the active filter accepted a single-pointer drag in onTouchMove. Single-pointer
   * moves then go to the filter instead of translating the scrap. The flag is cleared on return to
   * idle.
   */
  private boolean contentDragging = false;
  /**
   * The first filter whose onTouchStart returned true for this touch sequence; it is cleared on
   * every ACTION_DOWN.
   */
  private ScrapTouchListener activeFilter = null;
  private final List<ScrapTouchListener> filters = new ArrayList<ScrapTouchListener>();

  /**
   * Static buffers, shared by every handler instance, that receive one sample's pointers before
   * the sample is copied into a snapshot. Multi-pointer copies stop at 20 slots.
   */
  private static final float[] pointerX = new float[20];
  private static final float[] pointerY = new float[20];
  private static final float[] pointerPressure = new float[20];
  private static final int[] pointerIds = new int[20];
  ScrapTouchCallback callback;

  /**
   * Event time before which drag, pinch and rotate transforms are withheld. It is pushed 20 ms
   * ahead after a pointer-count change or a jump, so the first unsettled frames do not move the
   * scrap.
   */
  private long gestureDeadline;

  /**
   * A snap step is a quarter turn. The half-step offset makes floor round to the nearest quarter
   * turn: an angle of 1.5 rad gives floor((1.5 + 0.785) / 1.571) = 1, which snaps to 1.571.
   */
  private static final float snapStep = (float) (Math.PI / 2);
  private static final float snapOffset = (float) (Math.PI / 4);
  /**
   * Snap threshold in pixels. It is compared against the angle error multiplied by the current
   * pointer distance, so larger gestures need a smaller angle error to snap.
   */
  private final float snapArcLength;
  /**
   * Minimum distance in pixels before an idle touch becomes a single drag and before onDrag is
   * reported.
   */
  private float dragThreshold;


  private final GestureDetectorCompat gestureDetector;
  private VelocityTracker velocityTracker;

  /**
   * Raw position of the ACTION_DOWN event, used while idle to decide when the drag threshold is
   * crossed.
   */
  private float downX, downY;
  /**
   * The model and wall-clock time of the last selecting tap, used by onSingleTapConfirmed to tell
   * a first tap from a repeated one.
   */
  private BaseScrapModel lastTappedModel;
  private long lastTapTime;
  private int maxFlingVelocity;
  /**
   * Snapshot recorded at the last state switch; every transform is computed relative to it.
   */
  private PointerSnapshot startPoints = new PointerSnapshot();
  /**
   * previousPoints and currentPoints are swapped before each sample, so the prior sample stays
   * available for jump detection without allocating.
   */
  private PointerSnapshot previousPoints = new PointerSnapshot();
  private PointerSnapshot currentPoints = new PointerSnapshot();
  /**
   * startTransform is the model's transform captured at the last state switch. transform is the
   * working copy rewritten on each frame. Both are null when there is no model, which makes the
   * apply methods return early.
   */
  private TransformInfo startTransform, transform;
  private TouchGestureListener listener;


  private BaseScrapModel currentModel = null;
  /**
   * Cleared after a fling, so that the next confirmed single tap is swallowed once; swallowing it
   * re-enables the flag.
   */
  private AtomicBoolean singleTapEnabled = new AtomicBoolean(true);
  /**
   * When false, dispatchGesture only records the down position and skips the state machine.
   */
  private boolean dispatchEnabled = true;
  /**
   * Set by a double tap. handleTouch then ignores events until the sequence ends with UP or
   * CANCEL.
   */
  private AtomicBoolean gesturesSuppressed = new AtomicBoolean(false);

  /**
   * Callbacks for the gestures decoded from the touch events.
   */
  public interface TouchGestureListener {
    public void onDown(BaseScrapModel scrapModel, MotionEvent event);

    /**
     * Called on a first tap on a model, and with a null model when a touch is released over the
     * empty canvas.
     */
    public void onSelect(BaseScrapModel scrapModel, MotionEvent event);

    /**
     * distance is the length of the drag offset. It is reported on each MOVE sample once it
     * exceeds the drag threshold.
     */
    public void onDrag(BaseScrapModel scrapModel, MotionEvent event, double distance);

    /**
     * Called at ACTION_UP when the release is not fast enough to count as a fling.
     */
    public void onUp(BaseScrapModel scrapModel, MotionEvent event);

    /**
     * Called at ACTION_UP when the faster axis velocity exceeds a third of the maximum fling
     * velocity.
     */
    public void onFling(BaseScrapModel scrapModel, MotionEvent event);

    /**
     * Called at every ACTION_CANCEL on a model, and also at every ACTION_UP after onFling or onUp.
     */
    public void onCancel(BaseScrapModel  scrapModel, MotionEvent event);

    /**
     * A repeated confirmed tap on the same model arriving 500 to 2000 ms after the selecting tap.
     */
    public void onSlowTap(BaseScrapModel scrapModel,MotionEvent event);

    /**
     * A repeated confirmed tap within 500 ms, or any double tap on a model.
     */
    public void onQuickTap(BaseScrapModel scrapModel, MotionEvent event);

    /**
     * Long press; the model is null when the press is on the canvas.
     */
    public void onHold(BaseScrapModel scrapModel, MotionEvent event);
  }

  public static interface ScrapTouchCallback {
    /**
     * Called after each idle sample that is down, and with a null model when the gesture returns
     * to idle.
     */
    public void onPointersUpdated(BaseScrapModel scrapModel, PointerSnapshot current);

    public void onTransformChanged(BaseScrapModel scrapModel, TransformInfo trans,
                                   PointerSnapshot current);

    /**
     * Together with a MAGIC_DOT touch context, decides whether a touch enters rotate mode instead
     * of drag mode.
     */
    public boolean isPinchable(BaseScrapModel scrapModel);

    public void setWasPinching(boolean wasPinching);

    /**
     * Must write the model's current transform into out. It is read at every state switch to
     * capture the starting transform.
     */
    public void fillTransform(BaseScrapModel scrapModel, TransformInfo out);
  }

  /**
   * Fixed 20-slot copy of one touch sample. Center and span come from pointers 0 and 1 only.
   * Distance, spread and angle are computed lazily and cached until the next update.
   */
  public static class PointerSnapshot {
    private int pointerCount;
    private float[] xs = new float[20];
    private float[] ys = new float[20];
    private float[] pressures = new float[20];
    private int[] ids = new int[20];
    private float centerX, centerY, centerPressure;
    private float spanX, spanY;
    private float cachedSpread, cachedDistanceSq, cachedAngle;
    private boolean down;
    private int action;
    private boolean multiTouch;
    private boolean spreadValid, distanceValid, angleValid;
    private long eventTime;


    /**
     * With two or more pointers the center is the midpoint of pointers 0 and 1; with one pointer
     * it is pointer 0. With zero pointers the center and span keep their previous values.
     */
    private void update(int numPointers, float[] x, float[] y, float[] pres, int[] pointerIds,
                        int _action, boolean _down, long _eventTime) {
      eventTime = _eventTime;
      action = _action;
      pointerCount = numPointers;
      for (int i = 0; i < numPointers; i++) {
        xs[i] = x[i];
        ys[i] = y[i];
        pressures[i] = pres[i];
        ids[i] = pointerIds[i];
      }
      down = _down;

      multiTouch = (numPointers >= 2);
      if (multiTouch) {
        centerX = (x[0] + x[1]) * 0.5f;
        centerY = (y[0] + y[1]) * 0.5f;
        centerPressure = (pres[0] + pres[1]) * 0.5f;
        spanX = Math.abs(x[1] - x[0]);
        spanY = Math.abs(y[1] - y[0]);
      } else if (numPointers > 0) {
        centerX = x[0];
        centerY = y[0];
        centerPressure = pres[0];
        spanX = spanY = 0;
      }

      // The derived values now refer to new coordinates, so their caches must be recomputed on
      // next use.
      distanceValid = spreadValid = angleValid = false;
    }

    /**
     * Copies the cache flags together with the cached values, so a copy does not recompute what
     * the source already knew.
     */
    public void copyFrom(PointerSnapshot other) {
      pointerCount = other.pointerCount;
      for (int i = 0; i < pointerCount; i++) {
        xs[i] = other.xs[i];
        ys[i] = other.ys[i];
        pressures[i] = other.pressures[i];
        ids[i] = other.ids[i];
      }
      centerX = other.centerX;
      centerY = other.centerY;
      centerPressure = other.centerPressure;
      spanX = other.spanX;
      spanY = other.spanY;
      cachedSpread = other.cachedSpread;
      cachedDistanceSq = other.cachedDistanceSq;
      cachedAngle = other.cachedAngle;
      down = other.down;
      action = other.action;
      multiTouch = other.multiTouch;
      spreadValid = other.spreadValid;
      distanceValid = other.distanceValid;
      angleValid = other.angleValid;
      eventTime = other.eventTime;
    }

    public boolean isMultiTouch() { return multiTouch; }
    /**
     * Spans are 0 for a single pointer even if the fields hold older values.
     */
    public float getSpanX() { return multiTouch ? spanX : 0; }
    public float getSpanY() { return multiTouch ? spanY : 0; }

    // Bitwise integer square root, one result bit per step
    private int integerSqrt(int x) {
      int op = x;
      int res = 0;
      int one = 1 << 15;
      int shift = 15;

      while (one > 0) {
        int trial = ((res << 1) + one) << shift;
        if (op >= trial) {
          res += one;
          op -= trial;
        }
        one >>= 1;
        shift--;
      }

      return res;
    }

    public float getDistanceSq() {
      if (!distanceValid) {
        cachedDistanceSq = multiTouch ? (spanX * spanX + spanY * spanY) : 0;
        distanceValid = true;
      }
      return cachedDistanceSq;
    }

    public float getSpread() {
      if (!spreadValid) {
        if (!multiTouch) {
         cachedSpread = 0;
        } else {
          final float distanceSq = getDistanceSq();
          // Takes the square root of the squared distance scaled by 256, then divides by 16, which
          // keeps 1/16-pixel precision. For spans 3 and 4: 25 * 256 = 6400, sqrt 80, 80 / 16 = 5.
          cachedSpread = (distanceSq != 0) ? integerSqrt((int) (16 * 16 * distanceSq)) / 16f : 0;
          // Truncation can land slightly below the true distance, which can never be shorter than
          // either span.
          if (cachedSpread < spanX) cachedSpread = spanX;
          if (cachedSpread < spanY) cachedSpread = spanY;
        }
        spreadValid = true;
      }
      return cachedSpread;
    }

    public float getAngle() {
      if (!angleValid) {
        if (!multiTouch) {
          cachedAngle = 0;
        } else {
          // Direction from pointer 0 to pointer 1 in radians; pinch rotation is the change of this
          // value.
          cachedAngle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
        angleValid = true;
      }
      return cachedAngle;
    }

    public float getCenterX() {
      return centerX;
    }

    public float getX(int index) {
      return xs[index];
    }

    public float getCenterY() {
      return centerY;
    }

    public float getY(int index) {
      return ys[index];
    }

    public boolean isDown() {
      return down;
    }

    public long getEventTime() {
      return eventTime;
    }
  }

  /**
   * Thresholds are read as pixel dimensions from resources. The detector is given this object as
   * its listener, so its tap, double-tap and long-press callbacks arrive in the overrides below.
   */
  public ScrapTouchHandler(Context context, ScrapTouchCallback callback) {
    super();

    this.callback = callback;

    dragThreshold = context.getResources().getDimension(R.dimen.gesture_drag_distance_threshold);
    snapArcLength = context.getResources().getDimension(R.dimen.snap_to_rotation_arc_length_threshold);
    gestureDetector = new GestureDetectorCompat(context,this);

    final ViewConfiguration configuration = ViewConfiguration.get(context);
    final int minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    final int maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    // Guarantees that the fling cap is never below the platform minimum.
    this.maxFlingVelocity = Math.max(maxFlingVelocity, minFlingVelocity);
  }



  /**
   * Timing uses wall-clock time. For example, a first tap on A at 0 ms selects A. Tapping A again
   * at 300 ms gives onQuickTap, at 1200 ms gives onSlowTap, and both clear lastTappedModel. At
   * 2500 ms the tap is treated as a new select.
   */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    final BaseScrapModel model = currentModel;
    // The tap ending a fling is consumed here, and the flag is restored for later taps.
    if (!singleTapEnabled.get()) {
      singleTapEnabled.set(true);
    } else if (model != null) {
      if (lastTappedModel == model) {
        final long eventTime = System.currentTimeMillis();
        long deltaTime = eventTime - lastTapTime;
        if (deltaTime < 2000) {
          if (listener != null) {
            if (deltaTime < 500) {
              listener.onQuickTap(model,e);
            } else {
              listener.onSlowTap(model,e);
            }
          }
          lastTappedModel = null;
          return true;
        }
      }

      lastTappedModel = model;
      lastTapTime = System.currentTimeMillis();
      if (listener != null) {
        listener.onSelect(model,e);
      }
      return true;
    }
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    final BaseScrapModel model = currentModel;
    if (listener != null)
      listener.onHold(model,e);
  }

  /**
   * Suppression stops dispatch and long-press detection until the sequence ends, so the second tap
   * of the pair cannot also start a drag.
   */
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    final BaseScrapModel model = currentModel;
    if (model != null) {
      suppressGestures();

      if (listener != null) {
        listener.onQuickTap(model,e);
      }
      return true;
    }
    return false;
  }

  /**
   * Pairs with resumeGestures, which handleTouch calls on the UP or CANCEL that ends a suppressed
   * sequence.
   */
  private void suppressGestures() {
    gesturesSuppressed.set(true);
    disableDispatch();
    gestureDetector.setIsLongpressEnabled(false);
  }

  private void resumeGestures() {
    gesturesSuppressed.set(false);
    gestureDetector.setIsLongpressEnabled(true);
    enableDispatch();
  }

  /**
   * Returns false while gestures are suppressed or when processing throws, and true otherwise. A
   * null view keeps the model and view from earlier events of the sequence.
   */
  public boolean handleTouch(MotionEvent event, ScrapRenderer view, ScrapTouchContext context) {

    // While gestures are suppressed, only wait for the touch sequence to end
    if (gesturesSuppressed.get()) {
      if (event.getActionMasked() == MotionEvent.ACTION_UP
       || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        resumeGestures();
      }
      return false;
    }

    int action = event.getActionMasked();

    if (action == MotionEvent.ACTION_DOWN) {
      // reset the handling model and view
      activeFilter = null;
      this.currentModel = null;
      this.touchedView = null;
      touchContext = ScrapTouchContext.SCRAP_SELF;
    }

    if (view != null) {
      this.currentModel = view.getModel();
      this.touchedView = view;
      this.touchContext = context;
    }

    try {
      // Until a filter accepts, every event asks each filter in order. Once one accepts, no
      // further filter is asked in this sequence.
      if (activeFilter == null) {
        final int N = filters.size();
        for (int i = 0; i < N; i++) {
          final ScrapTouchListener filter = filters.get(i);
          if (filter.onTouchStart(null, touchedView, touchContext)) {
            if (activeFilter == null) {
              activeFilter = filter;
              break;
            }
          }
        }
      }

      // Runs before the sample loop, so a double tap detected on this event has already disabled
      // dispatch when the loop runs.
      gestureDetector.onTouchEvent(event);

      final BaseScrapModel model = currentModel;

      // The labeled one-pass loop lets the missing-listener case skip the reports while the
      // finally block still runs.
      RETURN: do {
        final int numPointers = event.getPointerCount();
        final int numHistoricalEvents = event.getHistorySize();
        final boolean singlePointer = (numPointers == 1);

        // process all historical movements
        for (int i = 0; i <= numHistoricalEvents; i++) {
          final boolean historical = (i < numHistoricalEvents);
          // The single-pointer path leaves pointerIds as written by an earlier multi-pointer
          // event.
          if (singlePointer) {
            pointerX[0] = historical ? event.getHistoricalX(i) : event.getX();
            pointerY[0] = historical ? event.getHistoricalY(i) : event.getY();
            pointerPressure[0] = historical ? event.getHistoricalPressure(i) : event.getPressure();
          } else {
            final int numAvailablePointers = Math.min(numPointers, pointerX.length);
            for (int p = 0; p < numAvailablePointers; p++) {
              int pointerId = event.getPointerId(p);
              pointerIds[p] = pointerId;
              pointerX[p] = historical ? event.getHistoricalX(p, i) : event.getX(p);
              pointerY[p] = historical ? event.getHistoricalY(p, i) : event.getY(p);
              pointerPressure[p] = historical ? event.getHistoricalPressure(p, i) : event
                      .getPressure(p);
            }
          }

          final PointerSnapshot tmp = previousPoints;
          previousPoints = currentPoints;
          currentPoints = tmp;

          // Historical samples are always moves, whatever the event's own action is.
          if (historical) {
            action = MotionEvent.ACTION_MOVE;
          }
          // A POINTER_UP sample is marked not down even when other pointers remain, so the state
          // machine handles it as a release.
          final boolean endofGesture = (action == MotionEvent.ACTION_UP)
                  || ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
                  || (action == MotionEvent.ACTION_CANCEL);
          final boolean down = (historical || !endofGesture);
          final long eventTime = (historical) ? event.getHistoricalEventTime(i)
                  : event.getEventTime();
          currentPoints
                  .update(numPointers, pointerX, pointerY, pointerPressure, pointerIds,
                          action, down, eventTime);

          // Feed the snapshot to the gesture state machine
          dispatchGesture(event, context);
        }

        if (listener == null) break RETURN;

        // currentModel null at ACTION_UP means the touch was on the canvas, which is reported as a
        // select with a null model.
        if (currentModel == null) {
          switch (action) {
            case MotionEvent.ACTION_UP:
              AnalyticsEvents.logCollageEditorTapCanvas();
              if (listener != null) {
                listener.onSelect(currentModel, event);
              }
              break;

          }

        } else {
          // One tracker is obtained lazily per sequence and recycled at UP or CANCEL.
          if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();

          switch (action) {
            case MotionEvent.ACTION_DOWN:
              velocityTracker.addMovement(event);
              listener.onDown(currentModel, event);
              break;

            case MotionEvent.ACTION_UP:
              velocityTracker.addMovement(event);
              // Units are pixels per second, capped at maxFlingVelocity. With a cap of 8000, any
              // axis above 8000 / 3 = 2666 counts as a fling.
              velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
              final float velocity = Math.max(Math.abs(velocityTracker.getXVelocity()),
                      Math.abs(velocityTracker.getYVelocity()));
              if (velocity > maxFlingVelocity / 3) {
                listener.onFling(model, event);
                // Keeps the single tap the detector may confirm after this release from selecting
                // the model.
                singleTapEnabled.set(false);
              } else {
                try {
                listener.onUp(model, event);
                } catch (Throwable ignored) {
                  // Errors thrown by onUp are ignored
                }
              }
              listener.onCancel(model, event);
              velocityTracker.recycle();
              velocityTracker = null;
              break;

            case MotionEvent.ACTION_MOVE:
              velocityTracker.addMovement(event);
              break;
            case MotionEvent.ACTION_CANCEL:
              listener.onCancel(model, event);
              velocityTracker.recycle();
              velocityTracker = null;
              break;
          }
        }
      } while (false);
    } catch (Throwable th) {
      // Logs and reports the event as unhandled; the finally block still notifies the filters.
      Log.e(TAG, Log.getStackTraceString(th));
      return false;
    } finally {
      // Every filter, not only the active one, is told about the end of the sequence.
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        final int N = filters.size();
        for (int i = 0; i < N; i++) filters.get(i).onTouchEnd(null, touchedView, context);
      }
    }

    return true;
  }

  /**
   * Moves the model's starting center by the movement of the touch center, keeping scale and
   * angle. For example, a touch moving from (100,100) to (130,90) moves a center at (200,200) to
   * (230,190).
   */
  private void applyDragTranslation() {
    if (currentModel == null || startTransform == null || transform == null) {
      return;
    }

    float startX = startPoints.getCenterX();
    float startY = startPoints.getCenterY();

    float boxX = currentPoints.getCenterX();
    float boxY = currentPoints.getCenterY();

    float modelCenterX = startTransform.getRawCenterX();
    float modelCenterY = startTransform.getRawCenterY();

    float nX = boxX - startX + modelCenterX;
    float nY = boxY - startY + modelCenterY;

    transform.set(nX, nY, startTransform.getScale(), startTransform.getAngle());
    callback.onTransformChanged(currentModel, transform, currentPoints);
  }

  /**
   * Scale is the ratio of pointer spreads and rotation is the change of pointer angle. The matrix
   * scales and rotates about the starting pinch center, then adds the center's movement, and the
   * model's starting center is mapped through it.
   */
  private void applyPinchTransform() {
    if (currentModel == null || startTransform == null || transform == null) {
      return;
    }

    // Calculate active scale, and cumulative rotate & translate
    final float cumulativeScale = currentPoints.getSpread() / startPoints.getSpread();
    final float cumulativeRotate = currentPoints.getAngle() - startPoints.getAngle();
    // A starting spread of 0 over a current spread of 0 gives NaN, which falls back to no scaling.
    final float activeScale = (Float.isNaN(cumulativeScale)) ? 1 : cumulativeScale;
    final float activeRotate = (Float.isNaN(cumulativeRotate)) ? 0 : cumulativeRotate;
    final float activeTranslateX = currentPoints.getCenterX() - startPoints.getCenterX();
    final float activeTranslateY = currentPoints.getCenterY() - startPoints.getCenterY();

    // Move to pinch origin, rotate around it (origin remains fixed)
    final float t1 = -startPoints.getCenterX();
    final float t2 = -startPoints.getCenterY();
    matrix.reset();
    matrix.postTranslate(t1, t2);
    matrix.postScale(activeScale, activeScale);
    matrix.postRotate((float) Math.toDegrees(activeRotate));
    matrix.postTranslate(-t1, -t2);
    matrix.postTranslate(activeTranslateX, activeTranslateY);

    // Apply the rotation matrix to the image's initial center
    mappedPoint[0] = startTransform.getRawCenterX();
    mappedPoint[1] = startTransform.getRawCenterY();
    matrix.mapPoints(mappedPoint);
    final float nX = mappedPoint[0];
    final float nY = mappedPoint[1];

    final float nS = startTransform.getScale() * activeScale;
    final float nR;
    final float nR2 = startTransform.getAngle() + activeRotate;
    // Snaps when the angle error times the current spread is within snapArcLength. For example, an
    // angle of 0.05 rad with a spread of 200 gives 10 px, which snaps to 0 if the threshold is at
    // least 10.
    final float snapped = snapStep * (float) Math.floor((nR2 + snapOffset) / snapStep);
    final float snapDelta = Math.abs(nR2 - snapped) * currentPoints.getSpread();
    if (snapDelta <= snapArcLength) nR = snapped;
    else nR = nR2;

    transform.set(nX, nY, nS, nR);
    callback.onTransformChanged(currentModel, transform, currentPoints);
  }

  /**
   * Uses the vector from the bound center to the single pointer at the start and now. The length
   * ratio gives the scale and the angle difference gives the rotation. For a start of (50,0) and a
   * current (0,100), the scale is 2 and the rotation is pi/2, both applied about the bound center.
   */
  private void applyRotateTransform() {
    if (currentModel == null || startTransform == null || transform == null) {
      return;
    }

    // Calculate active scale, and cumulative rotate
    final float p1x = startPoints.getX(0);
    final float p1y = startPoints.getY(0);
    final float p2x = currentPoints.getX(0);
    final float p2y = currentPoints.getY(0);

    final PointF start = new PointF(p1x - startTransform.getBoundCenterX(),
                                    p1y - startTransform.getBoundCenterY());
    final PointF end = new PointF(p2x - startTransform.getBoundCenterX(),
                                  p2y - startTransform.getBoundCenterY());

    final float length1 = start.length();
    final float length2 = end.length();
    final float cumulativeScale = length2/length1;
    final float cumulativeRotate = (float) Math.atan2(end.y, end.x)
                                   - (float) Math.atan2(start.y, start.x);

    // Move to the bound center, rotate around it (center remains fixed)
    final float t1 = -startTransform.getBoundCenterX();
    final float t2 = -startTransform.getBoundCenterY();
    matrix.reset();
    matrix.postTranslate(t1, t2);
    matrix.postScale(cumulativeScale, cumulativeScale);
    matrix.postRotate((float) Math.toDegrees(cumulativeRotate));
    matrix.postTranslate(-t1, -t2);

    // Apply the rotation matrix to the image's initial center
    mappedPoint[0] = startTransform.getRawCenterX();
    mappedPoint[1] = startTransform.getRawCenterY();
    matrix.mapPoints(mappedPoint);
    final float nX = mappedPoint[0];
    final float nY = mappedPoint[1];

    final float activeScale =
            (Float.isNaN(cumulativeScale) || cumulativeScale==0) ? 1 : cumulativeScale;
    final float activeRotate =  (Double.isNaN(cumulativeRotate)) ? 0 : cumulativeRotate;

    final float nS = startTransform.getScale() * activeScale;
    final float nR;
    final float nR2 = startTransform.getAngle() + activeRotate;
    final float snapped = snapStep * (float) Math.floor((nR2 + snapOffset) / snapStep);
    // The snap uses the current pointer distance from the bound center as the radius of the arc.
    final float snapDelta = Math.abs(nR2 - snapped) * length2;
    if (snapDelta <= snapArcLength) nR = snapped;
    else nR = nR2;

    transform.set(nX, nY, nS, nR);
    callback.onTransformChanged(currentModel, transform, currentPoints);
  }


  /**
   * Records the start snapshot, or an empty one that is not down when points is null. It also
   * captures the model's transform as both the start and the working copy, and runs the active
   * filter's enter and leave hooks for the single-drag state.
   */
  private void switchGestureState(MotionEvent raw, int toState, PointerSnapshot points,
                                  BaseScrapModel currentModel) {
    int fromState = gestureState;
    gestureState = toState;

    if (points != null) {
      startPoints.copyFrom(points);
      dragOffset[0] = 0;
      dragOffset[1] = 0;
    } else {
      float[] floats = new float[0];
      int[] ints = new int[0];
      // Zero pointers leave the center and span of startPoints as they were; only the count and
      // the down flag change.
      startPoints.update(0, floats, floats, floats, ints, MotionEvent.ACTION_CANCEL, false, 0);
    }

    if (currentModel != null) {
      // Two separate copies, so frame updates to transform never alter the reference
      // startTransform.
      TransformInfo t = new TransformInfo();
      callback.fillTransform(currentModel, t);
      startTransform = new TransformInfo(t);
      transform = new TransformInfo(t);
    } else {
      transform = startTransform = null;
    }

    if (activeFilter != null) {
      if (gestureState == STATE_SINGLE) {
        if (gestureState != fromState) {
          // Entering single-drag lets the filter decide, from the current center, whether it takes
          // the drag as content dragging.
          contentDragging = activeFilter.onTouchMove(null, touchedView, touchContext, currentPoints.getCenterX(),
                  currentPoints.getCenterY());
        } else if (contentDragging) {
          activeFilter.onTouchBegin(null, touchedView, touchContext, dragOffset);
        }
      } else if (fromState == STATE_SINGLE && fromState != gestureState) {
        // Leaving single-drag gives the filter the final drag offset so it can finish a content
        // drag it accepted.
        if (contentDragging) activeFilter.onTouchFinished(null,touchedView,touchContext,dragOffset);
      }
    }

    if (gestureState == STATE_IDLE) {
      contentDragging = false;
    }
  }

  /**
   * Handles one sample already stored in currentPoints. Thresholds and drag offsets read the raw
   * event's current position, not the historical sample. Anything thrown is logged at debug level
   * and swallowed, so the remaining samples are still processed.
   */
  private void dispatchGesture(MotionEvent raw, ScrapTouchContext touchContext) {
    try {
      final int rawAction = raw.getActionMasked();

      // Remember where the touch started
      if (rawAction == MotionEvent.ACTION_DOWN) {
        downX = raw.getX();
        downY = raw.getY();
      }

      final BaseScrapModel model = this.currentModel;
      if (!dispatchEnabled) return;

      switch (gestureState) {
        case STATE_IDLE:
          // A down sample on a pinchable model touched at the magic dot enters rotate mode at
          // once. Otherwise the touch stays idle until the raw position is farther than
          // dragThreshold from the down point.
          if (currentPoints.isDown()) {
            startPoints.copyFrom(currentPoints);
            if (this.currentModel == null) {
              this.currentModel = model;
              break;
            }

            if (callback.isPinchable(this.currentModel)
                    && touchContext==ScrapTouchContext.MAGIC_DOT) {
              switchGestureState(raw, STATE_ROTATE, currentPoints, this.currentModel);
            } else {
              float dx = raw.getX() - downX;
              float dx2 = dx * dx;
              float dy = raw.getY() - downY;
              float dy2 = dy * dy;

              double dragDistance = Math.sqrt(dx2 + dy2);

              if (dragDistance>dragThreshold) {
                switchGestureState(raw, STATE_SINGLE, currentPoints, this.currentModel);
              }
            }
            callback.onPointersUpdated(this.currentModel, currentPoints);
            // Idle keeps the deadline at the latest sample, so the first move after a switch to
            // single drag is applied without delay.
            gestureDeadline = currentPoints.getEventTime();
            if (this.currentModel != model && model != null) {
              if(listener !=null) {
                listener.onUp(model, raw);
              }
            }
          }
          break;

        case STATE_SINGLE:
        case STATE_ROTATE:
          dragOffset[0] = raw.getX() - startPoints.getCenterX();
          dragOffset[1] = raw.getY() - startPoints.getCenterY();
          // One pointer(s).
          if (!currentPoints.isDown()) {
            // Action up.
            switchGestureState(raw, STATE_IDLE, null, null);
            // The model is cleared only for the onPointersUpdated call, then restored so the rest
            // of handleTouch still reports against it.
            this.currentModel = null;
            callback.onPointersUpdated(this.currentModel, currentPoints);

            if (this.currentModel == null) {
              this.currentModel = model;
            }


          } else if (currentPoints.isMultiTouch() && gestureState == STATE_SINGLE) {
            // A new pointer. (2nd finger)
            switchGestureState(raw, STATE_MULTI, currentPoints, this.currentModel);
            callback.setWasPinching(true);
            gestureDeadline = currentPoints.getEventTime() + 20;
          } else if (currentPoints.getEventTime() >= gestureDeadline) {
            if (gestureState == STATE_SINGLE) {
              if (contentDragging && activeFilter != null) {
                activeFilter.onTouchBegin(null, touchedView, this.touchContext, dragOffset);
              } else {
                applyDragTranslation();
              }

            } else if (gestureState == STATE_ROTATE) {
              applyRotateTransform();
            }
          }
          break;

        case STATE_MULTI:
          dragOffset[0] = raw.getX() - startPoints.getCenterX();
          dragOffset[1] = raw.getY() - startPoints.getCenterY();
          // Two pointers.
          if (!currentPoints.isMultiTouch() || !currentPoints.isDown()) {
            // One action up. Back to one pointer state (if remaining finger down) or idle (if both
            // up).
            if (!currentPoints.isDown()) {
              switchGestureState(raw, STATE_IDLE, null, null);
              this.currentModel = null;
              callback.onPointersUpdated(this.currentModel, currentPoints);
            } else {
              switchGestureState(raw, STATE_SINGLE, currentPoints, this.currentModel);
              gestureDeadline = currentPoints.getEventTime() + 20;
            }

            if (this.currentModel == null) {
              this.currentModel = model;
            }
            break;
          } else {
            // Ignore frames in which the pointers jumped too far
            if (Math.abs(currentPoints.getCenterX() - previousPoints.getCenterX()) > 30F
                  || Math.abs(currentPoints.getCenterY() - previousPoints.getCenterY()) > 30F
                  || .5f * Math.abs(currentPoints.getSpanX() - previousPoints.getSpanX()) > 40F
                  || .5f * Math.abs(currentPoints.getSpanY() - previousPoints.getSpanY()) > 40F) {
              // We moved too much, don't rotate and stuff.
              gestureDeadline = currentPoints.getEventTime() + 20;
              break;
            }

            if (currentPoints.eventTime >= gestureDeadline) {
              applyPinchTransform();
            }
          }
          break;
      }

      // Fires on every MOVE sample, historical ones included, once the drag offset exceeds the
      // threshold.
      if (rawAction == MotionEvent.ACTION_MOVE) {
        final double offsetX = dragOffset[0];
        final double offsetY = dragOffset[1];
        final double totalDistance = Math.sqrt((offsetX * offsetX) + (offsetY * offsetY));
        if (totalDistance > dragThreshold && listener != null) {
          listener.onDrag(this.currentModel, raw, totalDistance);
        }
      }
    } catch (Throwable th) {
      Log.d(TAG, Log.getStackTraceString(th));
    }
  }

  public void setTouchGestureListener(TouchGestureListener listener) {
    this.listener = listener;
  }

  /**
   * Filters are asked in the order added whether they take over a touch sequence.
   */
  public void addTouchListener(ScrapTouchListener filter) {
    filters.add(filter);
  }

  public void removeTouchListener(ScrapTouchListener filter) {
    filters.remove(filter);
  }

  /**
   * Also switched off and on by the double-tap suppression, independently of callers.
   */
  public void enableDispatch() {
    dispatchEnabled = true;
  }

  public void disableDispatch() {
    dispatchEnabled = false;
  }
}
