package com.sg.seldabex.cameraview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.core.view.ViewCompat;

import com.sg.seldabex.R;
import com.sg.seldabex.styleable.CameraViewStyleable;

import java.util.ArrayList;
import java.util.Set;

/**
 * Camera preview container that delegates every setting to a CameraImpl chosen by API level.
 * Camera1Impl is below 21, Camera21Impl is for 21 and 22, and Camera2Impl is for 23 and up.
 */
public class FaceCamView extends FrameLayout {

  public CameraImpl impl;
  public boolean started = false;
  private final OrientationHelper orientationHelper;
  private final CallbackDispatcher callbacks;
  private boolean adjustViewBounds;

  public int getMaxZoom() {
    return impl.getMaxZoom();
  }

  public FaceCamView(final Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @SuppressWarnings("WrongConstant")
  public FaceCamView(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // In the layout editor no camera is created, callbacks and orientationHelper stay null, and
    // impl stays null, so the edit-mode guards below must stay.
    if (isInEditMode()) {
      callbacks = null;
      orientationHelper = null;
      return;
    }
    Preview preview = createImpl(context);
    callbacks = new CallbackDispatcher();
    // impl must exist before the attribute setters below, because each of them forwards to it.
    if (Build.VERSION.SDK_INT < 21) {
      impl = new Camera1Impl(callbacks, preview);
    } else if (Build.VERSION.SDK_INT < 23) {
      impl = new Camera21Impl(callbacks, preview, context);
    }else{
      impl=new Camera2Impl(callbacks,preview,context);

    }
    // Attributes
    TypedArray a = context.obtainStyledAttributes(attrs, CameraViewStyleable.FaceCamView,
        defStyleAttr, R.style.Widget_CameraView);
    // Styled attribute indices are 0 for adjustViewBounds, 1 for aspect ratio, 2 for autoFocus, 3
    // for facing and 4 for flash. The index order must match CameraViewStyleable.FaceCamView.
    adjustViewBounds = a.getBoolean(0, false);
    setFacing(a.getInt(3, 1));
    String aspectRatio = a.getString(1);
    if (aspectRatio != null) {
      setAspectRatio(AspectRatio.parse(aspectRatio));
    } else {
      setAspectRatio(DefaultAspectRatios.DEFAULT_ASPECT_RATIO);
    }
    setAutoFocus(a.getBoolean(2, true));
    setFlash(a.getInt(4, 3));
    a.recycle();
    // Display orientation detector
    orientationHelper = new OrientationHelper(context) {
      @Override
      public void onDisplayOrientationChanged(int displayOrientation) {
        FaceCamView.this.impl.setDisplayOrientation(displayOrientation);
      }
    };
  }

  private Preview createImpl(Context context) {
    return new SurfacePreview(context, this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!isInEditMode()) {
      orientationHelper.enable(ViewCompat.getDisplay(this));
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (!isInEditMode()) {
      orientationHelper.disable();
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (isInEditMode()){
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // Keep the camera aspect ratio when adjustViewBounds is set
    if (adjustViewBounds) {
      // The ratio is not trusted until the camera is open. Measure normally and let
      // dispatchCameraOpened request one more layout.
      if (!isCameraOpened()) {
        callbacks.markLayoutPending();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
        AspectRatio ratio = getAspectRatio();
        assert ratio != null;
        // With an exact width, height follows the ratio. For example, 1080 × 1.5 = 1620, then
        // capped by an AT_MOST limit.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio.toFloat());
        if (heightMode == MeasureSpec.AT_MOST) {
          height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
        AspectRatio ratio = getAspectRatio();
        assert ratio != null;
        // With an exact height, width follows the ratio the other way: 1620 / 1.5 = 1080.
        int width = (int) (MeasureSpec.getSize(heightMeasureSpec) / ratio.toFloat());
        if (widthMode == MeasureSpec.AT_MOST) {
          width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            heightMeasureSpec);
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    // Measure the preview view
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    AspectRatio ratio = getAspectRatio();
    // At 0 or 180 degrees the ratio is inverted so that it describes the preview as shown on
    // screen.
    if (orientationHelper.getLastKnownDisplayOrientation() % 180 == 0) {
      ratio = ratio.inverse();
    }
    assert ratio != null;
    // The preview always fills the view and overflows in one dimension. For a 1080×1920 view and
    // x=3, y=4, 1080·4/3 = 1440 is not more than 1920, so the preview is 1920·3/4 = 1440 wide by
    // 1920 high. Integer division rounds down.
    if (height < width * ratio.getY() / ratio.getX()) {
      impl.getView().measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(width * ratio.getY() / ratio.getX(), MeasureSpec.EXACTLY));
    } else {
      impl.getView().measure(
          MeasureSpec.makeMeasureSpec(height * ratio.getX() / ratio.getY(), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

  }

  @Override
  protected Parcelable onSaveInstanceState() {
    SavedState state = new SavedState(super.onSaveInstanceState());
    state.facing = getFacing();
    state.aspectRatio = getAspectRatio();
    state.autoFocus = getAutoFocus();
    state.flash = getFlash();
    return state;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Anything not written by this class goes straight to FrameLayout.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    // Restored settings go through the public setters, so they reach impl and can trigger a
    // relayout.
    setFacing(ss.facing);
    setAspectRatio(ss.aspectRatio);
    setAutoFocus(ss.autoFocus);
    setFlash(ss.flash);
  }

  public void recreateImpl() {
    // State must be saved while the old impl is still current, because the getters read from impl.
    // It is then replayed onto the Camera1Impl, which gets its own new preview, before that impl
    // starts.
    if (!impl.start()) {
      // Fall back to the Camera1 implementation
      Parcelable state = onSaveInstanceState();
      impl = new Camera1Impl(callbacks, createImpl(getContext()));
      onRestoreInstanceState(state);
      impl.start();
    }
  }

  /**
   * Set the orientation of the device
   *
   * @param displayOrientation Orientation in degrees
   */
  public void setDisplayOrientation(int displayOrientation) {
    impl.setDisplayOrientation(displayOrientation);
  }

  public void releaseCamera() {
    impl.stop();
  }

  /**
   * Returns the state of camera session
   *
   * @return {@code true} if the implementation was able to start the camera
   */
  public boolean isCameraOpened() {
    return impl.isCameraOpened();
  }

  /**
   * Add a new callback.
   *
   * @param callback The {@link Callback} to add.
   * @see #removeCallback(Callback)
   */
  public void addCallback(Callback callback) {
    callbacks.add(callback);
  }

  /**
   * Remove a callback.
   *
   * @param callback The {@link Callback} to remove.
   * @see #addCallback(Callback)
   */
  public void removeCallback(Callback callback) {
    callbacks.remove(callback);
  }

  /**
   * @param adjustViewBounds {@code true} if you want the CameraView to adjust its bounds to
   * preserve the aspect ratio of camera.
   * @see #getAdjustViewBounds()
   */
  public void setAdjustViewBounds(boolean adjustViewBounds) {
    // Relayout only on an actual change.
    if (this.adjustViewBounds != adjustViewBounds) {
      this.adjustViewBounds = adjustViewBounds;
      requestLayout();
    }
  }

  /**
   * @return True when this CameraView is adjusting its bounds to preserve the aspect ratio of
   * camera.
   * @see #setAdjustViewBounds(boolean)
   */
  public boolean getAdjustViewBounds() {
    return adjustViewBounds;
  }

  /**
   * Chooses camera by the direction it faces.
   *
   * @param facing The camera facing.
   */
  public void setFacing(int facing) {
    impl.setFacing(facing);
  }

  /**
   * Gets the direction that the current camera faces.
   *
   * @return The camera facing.
   */
  public int getFacing() {
    return impl.getFacing();
  }

  public Set<AspectRatio> getSupportedAspectRatios() {
    return impl.getSupportedAspectRatios();
  }

  /**
   * Chooses {@link AspectRatio} among those supported by the device.
   *
   * @param ratio The desired aspect ratio. It must be one of those reported by
   * {@link #getSupportedAspectRatios()}
   */
  public void setAspectRatio(AspectRatio ratio) {
    // Relayout only when impl reports that the ratio changed.
    if (impl.setAspectRatio(ratio)) {
      requestLayout();
    }
  }

  /**
   * Gets the current aspect ratio.
   *
   * @return The current {@link AspectRatio}. If the aspect ratio is not set, null may be returned.
   */
  public AspectRatio getAspectRatio() {
    return impl.getAspectRatio();
  }

  /**
   * Enables or disables the continuous auto-focus mode.
   *
   * @param autoFocus {@code true} to enable continuous auto-focus mode. {@code false} to disable it.
   */
  public void setAutoFocus(boolean autoFocus) {
    impl.setAutoFocus(autoFocus);
  }

  /**
   * Returns whether the continuous auto-focus mode is enabled.
   *
   * @return {@code true} if the continuous auto-focus mode is enabled, {@code false} otherwise.
   */
  public boolean getAutoFocus() {
    return impl.getAutoFocus();
  }

  /**
   * Sets the flash mode.
   *
   * @param flash The desired flash mode.
   */
  public void setFlash(int flash) {
    impl.setFlash(flash);
  }

  /**
   * Gets the current flash mode.
   *
   * @return The current flash mode.
   */
  public int getFlash() {
    return impl.getFlash();
  }

  public void start(Activity activity) {
    // started records the request even when impl is null, which happens only in edit mode.
    started = true;
    if (impl != null) impl.openCamera(activity);
  }

  public void stop() {
    started = false;
    if (impl!=null)
    impl.closeCamera();
  }

  public void focusOnTouch(MotionEvent event, Activity mContext, float x) {

    if (impl !=null)
      impl.focusOnTouch(event, mContext, x);
  }

  public void setExposure(int position) {
    if (impl !=null) {
      impl.setExposure(position);
    }
  }

  /**
   * The read order in the parcel constructor must mirror writeToParcel: facing int, aspect ratio,
   * autoFocus byte, then flash int.
   */
  protected static class SavedState extends BaseSavedState {

    int facing;
    AspectRatio aspectRatio;
    boolean autoFocus;
    int flash;

    public SavedState(Parcel source, ClassLoader loader) {
      super(source);
      facing = source.readInt();
      // The loader is passed so the AspectRatio class can be resolved when unparcelling.
      aspectRatio = source.readParcelable(loader);
      autoFocus = source.readByte() != 0;
      flash = source.readInt();
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(facing);
      out.writeParcelable(aspectRatio, 0);
      out.writeByte((byte) (autoFocus ? 1 : 0));
      out.writeInt(flash);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(
        new ParcelableCompatCreatorCallbacks<SavedState>() {
          @Override
          public SavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new SavedState(in, loader);
          }

          @Override
          public SavedState[] newArray(int size) {
            return new SavedState[size];
          }
        });
  }

  /**
   * Callback for monitoring events about {@link FaceCamView}.
   */
  public static abstract class Callback {

    /**
     * Called when camera is opened.
     *
     * @param cameraView The associated {@link FaceCamView}.
     */
    public void onCameraOpened(FaceCamView cameraView) {
    }

    /**
     * Called when camera is closed.
     *
     * @param cameraView The associated {@link FaceCamView}.
     */
    public void onCameraClosed(FaceCamView cameraView) {
    }

    /**
     * Called when a picture is taken as a bitmap.
     *
     * @param cameraView The associated {@link FaceCamView}.
     * @param data       The captured bitmap.
     */
    public void onBitmapTaken(FaceCamView cameraView, Bitmap data) {
    }

    public void onPictureTaken(FaceCamView cameraView, byte[] data) {
    }

    public void onError(String message) {
    }

    public void onPreviewStopped() {
    }

    /**
     * The only event a subclass must handle. The others default to doing nothing.
     */
    public abstract void onCameraReady();

    public void onCaptureEnded() {
    }
  }

  /**
   * Fans impl events out to every registered Callback in the order they were added.
   */
  private class CallbackDispatcher implements CameraImpl.ImplCallback {

    private final ArrayList<Callback> callbacks = new ArrayList<>();

    private boolean layoutPending;

    CallbackDispatcher() {
    }

    public void add(Callback callback) {
      // Duplicates are allowed. A callback added twice is notified twice, and one remove drops
      // only one copy.
      callbacks.add(callback);
    }

    public void remove(Callback callback) {
      callbacks.remove(callback);
    }


    @Override
    public void dispatchCameraOpened() {
      // Applies the layout deferred by onMeasure once the camera, and so its ratio, is available.
      // The flag is cleared so the layout is requested once.
      if (layoutPending) {
        layoutPending = false;
        requestLayout();
      }
      // The list is iterated directly, so callbacks must not add or remove listeners while being
      // notified.
      for (Callback callback : callbacks) {
        callback.onCameraOpened(FaceCamView.this);
      }
    }

    @Override
    public void dispatchCameraClosed() {
      for (Callback callback : callbacks) {
        callback.onCameraClosed(FaceCamView.this);
      }
    }

    @Override
    public void dispatchPictureTaken(byte[] data) {
      for (Callback callback : callbacks) {
        callback.onPictureTaken(FaceCamView.this, data);
      }
    }

    @Override
    public void dispatchBitmapTaken(Bitmap data) {
      for (Callback callback : callbacks) {
        callback.onBitmapTaken(FaceCamView.this, data);
      }
    }

    @Override
    public void dispatchPreviewStopped() {
      for (Callback callback : callbacks) {
        callback.onPreviewStopped();
      }
    }

    @Override
    public void dispatchError(String message) {
      for (Callback callback : callbacks) {
        callback.onError(message);
      }
    }

    @Override
    public void dispatchCameraReady() {
      for (Callback callback : callbacks) {
        callback.onCameraReady();
      }
    }

    @Override
    public void dispatchCaptureEnded() {
      for (Callback callback : callbacks) {
        callback.onCaptureEnded();
      }
    }

    public void markLayoutPending() {
      this.layoutPending = true;
    }
  }

}
