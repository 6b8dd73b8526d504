/*
 * Draws a stack of image layers, keyed 0 to 11 from XML attributes, and shifts each layer by an
 * offset that follows device tilt. The constructor reads the attributes into a SparseArray of
 * per-layer models. Each onMeasure fits the reference layer to the padded view and places the
 * other layers relative to it in draw matrices. The host must call onResume and onPause: onResume
 * registers a rotation sensor and routes events through an RxJava subject sampled onto the main
 * thread. There the events become pitch and roll deltas in degrees, which are added to each
 * layer's clamped translation before onDraw applies translation and matrix.
 */
package com.nornetec.flamenco.ui.components;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ParallaxView extends View implements SensorEventListener {

    private static final String TAG = ParallaxView.class.getSimpleName();
    /**
     * Game rate, passed to every registerListener call; the 18 ms sample window in onResume then
     * thins the events further.
     */
    private static final int SENSOR_POLLING_DELAY = SensorManager.SENSOR_DELAY_GAME;

    /**
     * Scales both the per-axis tilt factors read from attributes and the maximum parallax span, so
     * a factor attribute of 1 gives 10 pixels per degree before division by layer distance.
     */
    private static final float PARALLAX_FACTOR_CONSTANT = 10f;

    /**
     * Fraction of the padded view size that, times PARALLAX_FACTOR_CONSTANT and divided by a
     * layer's distance, bounds that layer's offset; a 1000 px wide view and distance 10 give 1000
     * * 0.8 * 10 / 10 = 800 px.
     */
    private static final float MAX_PARALL_PERC = 0.8f;
    private static final float DEF_DIST = 10f;
    private static final float DEF_POS_X_PERC = 0.5f;
    private static final float DEF_POS_Y_PERC = 0.5f;
    private static final int DEF_ROT_DEGREES = 0;
    private static final float DEF_SCALE_FACTOR = 1f;
    private static final float DEF_ALPHA = 1f;
    private static final int DEF_INIT_REF_LAYER_INDEX = 0;
    private static final float DEF_INIT_PITCH = 0;
    private static final float DEF_INIT_ROLL = 0;

    private static final double RAD_TO_DEG = 180d / Math.PI;

    private static final boolean DEBUG_SENSOR = false;
    /**
     * Compared with the SparseArray index, not the layer key, when deciding which layer logs its
     * parallax updates.
     */
    private static final int DEBUG_LAYER = -1; // -1 to disable debug for one layer
    /**
     * Null in edit mode; read only by processRotationVector, which runs only after a sensor is
     * registered, and that never happens in edit mode.
     */
    private final WindowManager windowManager;

    /**
     * Per-layer state: configuration read once from attributes, plus a draw matrix and offset
     * limits rebuilt by configureBounds and a translation that sensor updates accumulate.
     */
    private static class ParallaxViewModel {
        /**
         * Not final because setColorFilter swaps in the mutated drawable.
         */
        Drawable drawable;
        /**
         * Intrinsic size captured once at construction; a drawable without an intrinsic size
         * reports -1 here.
         */
        final Size drawableSize;
        /**
         * Accumulated parallax offset in view pixels, x then y, kept outside drawMatrix so
         * re-measuring never discards it.
         */
        final float[] parallaxTranslations = {0.0f, 0.0f};
        /**
         * Divides both the tilt step and the maximum offset, so larger distances move a layer
         * less.
         */
        final float distance;
        /**
         * Horizontal position of the layer centre as a fraction of the reference layer's width; yp
         * is the vertical counterpart.
         */
        final float xp;
        final float yp;
        final int rotate;
        final float scale;
        final float alpha;

        final Matrix drawMatrix = new Matrix();
        final boolean isBackground;

        float maxParallaxX;
        float maxParallaxY;

        /**
         * Background layer: all placement fields take the defaults, and distance Float.MAX_VALUE
         * makes both the per-event step and the maximum offset effectively zero, so the layer
         * stays put.
         */
        ParallaxViewModel(@NonNull Drawable drawable, float scale, float alpha) {
            if (drawable == null) {
                throw new IllegalArgumentException("drawable null");
            }

            this.distance = Float.MAX_VALUE;
            this.xp = DEF_POS_X_PERC;
            this.yp = DEF_POS_Y_PERC;
            this.rotate = DEF_ROT_DEGREES;
            this.scale = DEF_SCALE_FACTOR;
            this.alpha = DEF_ALPHA;
            this.drawable = drawable;
            this.drawableSize = new Size(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
            this.isBackground = true;
        }

        /**
         * Foreground layer with explicit distance, fractional centre position, rotation in
         * degrees, scale relative to the reference layer, and alpha between 0 and 1.
         */
        ParallaxViewModel(
                @NonNull Drawable drawable,
                float dist, float xp, float yp, int rot, float scale, float alpha
        ) {
            if (drawable == null) {
                throw new IllegalArgumentException("drawable null");
            }

            this.distance = dist;
            this.xp = xp;
            this.yp = yp;
            this.rotate = rot;
            this.scale = scale;
            this.alpha = alpha;
            this.drawable = drawable;
            this.drawableSize = new Size(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
            this.isBackground = false;
        }

        @Override
        public String toString() {
            return "ParallaxViewModel{" +
                    ", drawableSize=" + drawableSize +
                    ", parallaxTranslations=" + Arrays.toString(parallaxTranslations) +
                    ", distance=" + distance +
                    ", xp=" + xp +
                    ", yp=" + yp +
                    ", rotate=" + rotate +
                    ", scale=" + scale +
                    ", alpha=" + alpha +
                    ", isBackground=" + isBackground +
                    ", maxParallaxX=" + maxParallaxX +
                    ", maxParallaxY=" + maxParallaxY +
                    '}';
        }
    }

    /**
     * Null in edit mode, where the sensor calls in onPause and registerToBestSensor are skipped.
     */
    @Nullable
    private final SensorManager sensorManager;

    /**
     * Low-pass filtered gravity vector written only by storeGravityEvent.
     */
    private float[] gravity = {0f, 0f, 0f};

    /**
     * Last absolute pitch and roll in degrees; sensor paths take deltas against these, and
     * checkIsLandscape zeroes them on every measure pass.
     */
    private float lastPitch = DEF_INIT_PITCH;
    private float lastRoll = DEF_INIT_ROLL;
    private float pxFactorX;
    private float pxFactorY;
    /**
     * Key of the layer whose size sets the base scale; configureBounds overwrites it if that key
     * has no layer.
     */
    private int refLayerIndex;
    private boolean isLandscape;

    private Context context;

    /**
     * Cleared, not disposed, in onPause so the same container can accept the subscription added by
     * the next onResume.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Recreated on each onResume; onSensorChanged drops events while it is still null.
     */
    @Nullable
    private PublishSubject<SensorEvent> sensorEventSubject;

    /**
     * SparseArray iterates keys in ascending order, so layer 0 is drawn first and sits behind
     * higher keys.
     */
    private SparseArray<ParallaxViewModel> viewModels = new SparseArray<>();
    private ColorFilter mColorFilter;

    public ParallaxView(Context context) {
        this(context, null);
    }

    public ParallaxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In edit mode no system services are fetched, so a layout preview shows only the static
     * layers and never touches sensors.
     */
    public ParallaxView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        checkIsLandscape();

        readStyledAttributes(attrs, defStyle);

        if (!isInEditMode()) {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        } else {
            this.sensorManager = null;
            windowManager = null;
        }
    }

    /**
     * Reads the current orientation and resets all angle state, so the next sensor event after a
     * measure pass only seeds lastPitch and lastRoll instead of moving layers by the jump from the
     * old orientation's angles.
     */
    private void checkIsLandscape() {
        this.isLandscape =
                context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;

        lastPitch = 0;
        lastRoll = 0;

        // These arrays are declared further down, but field initializers run before the
        // constructor body, so this assignment does not hit an uninitialised field.
        mRotations = new float[4];
        mAngles = new float[3];
        firstRotationArrived = false;

        sendLog("refreshed isLandscape: " + isLandscape);
    }

    /**
     * Builds one model per srcN attribute present, keys 0 to 11 matching N; layers with no src
     * attribute leave a gap in the SparseArray.
     */
    private void readStyledAttributes(@Nullable AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ParallaxView, defStyle, 0
        );

        // Attribute default 1 times 10 gives pixels per degree before division by distance.
        pxFactorX = a.getFloat(R.styleable.ParallaxView_parallax_factor_x, 1f) *
                PARALLAX_FACTOR_CONSTANT;

        pxFactorY = a.getFloat(R.styleable.ParallaxView_parallax_factor_y, 1f) *
                PARALLAX_FACTOR_CONSTANT;

        refLayerIndex = a.getInt(
                R.styleable.ParallaxView_parallax_ref_layer, DEF_INIT_REF_LAYER_INDEX
        );

        // Key 0 is built with the background constructor, so any scale and alpha read here do not
        // alter its placement.
        if (a.hasValue(R.styleable.ParallaxView_src0)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src0);
            float scale = a.getFloat(R.styleable.ParallaxView_scale1, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha1, DEF_ALPHA);
            viewModels.put(0, new ParallaxViewModel(drawable, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src1)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src1);
            float dist = a.getFloat(R.styleable.ParallaxView_dist1, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp1, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp1, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot1, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale1, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha1, DEF_ALPHA);
            viewModels.put(1, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src2)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src2);
            float dist = a.getFloat(R.styleable.ParallaxView_dist2, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp2, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp2, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot2, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale2, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha2, DEF_ALPHA);
            viewModels.put(2, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src3)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src3);
            float dist = a.getFloat(R.styleable.ParallaxView_dist3, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp3, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp3, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot3, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale3, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha3, DEF_ALPHA);
            viewModels.put(3, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src4)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src4);
            float dist = a.getFloat(R.styleable.ParallaxView_dist4, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp4, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp4, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot4, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale4, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha4, DEF_ALPHA);
            viewModels.put(4, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src5)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src5);
            float dist = a.getFloat(R.styleable.ParallaxView_dist5, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp5, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp5, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot5, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale5, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha5, DEF_ALPHA);
            viewModels.put(5, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src6)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src6);
            float dist = a.getFloat(R.styleable.ParallaxView_dist6, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp6, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp6, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot6, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale6, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha6, DEF_ALPHA);
            viewModels.put(6, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src7)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src7);
            float dist = a.getFloat(R.styleable.ParallaxView_dist7, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp7, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp7, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot7, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale7, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha7, DEF_ALPHA);
            viewModels.put(7, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src8)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src8);
            float dist = a.getFloat(R.styleable.ParallaxView_dist8, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp8, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp8, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot8, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale8, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha8, DEF_ALPHA);
            viewModels.put(8, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src9)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src9);
            float dist = a.getFloat(R.styleable.ParallaxView_dist9, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp9, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp9, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot9, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale9, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha9, DEF_ALPHA);
            viewModels.put(9, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src10)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src10);
            float dist = a.getFloat(R.styleable.ParallaxView_dist10, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp10, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp10, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot10, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale10, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha10, DEF_ALPHA);
            viewModels.put(10, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        if (a.hasValue(R.styleable.ParallaxView_src11)) {
            Drawable drawable = a.getDrawable(R.styleable.ParallaxView_src11);
            float dist = a.getFloat(R.styleable.ParallaxView_dist11, DEF_DIST);
            float xp = a.getFloat(R.styleable.ParallaxView_xp11, DEF_POS_X_PERC);
            float yp = a.getFloat(R.styleable.ParallaxView_yp11, DEF_POS_Y_PERC);
            int rot = a.getInteger(R.styleable.ParallaxView_rot11, DEF_ROT_DEGREES);
            float scale = a.getFloat(R.styleable.ParallaxView_scale11, DEF_SCALE_FACTOR);
            float alpha = a.getFloat(R.styleable.ParallaxView_alpha11, DEF_ALPHA);
            viewModels.put(11, new ParallaxViewModel(drawable, dist, xp, yp, rot, scale, alpha));
        }

        // TypedArray must be recycled after use; every value needed has already been copied into
        // fields and models.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs before configureBounds so the landscape flag and reset angles used there match the
        // current configuration.
        checkIsLandscape();

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        configureBounds(measuredWidth, measuredHeight);
    }

    /**
     * Rebuilds every layer's draw matrix and offset limits for the padded size; returns early with
     * no layers.
     */
    private void configureBounds(int parentW, int parentH) {
        sendLog("configureBounds: " + parentW + "x" + parentH);
        if (viewModels.size() == 0) {
            return;
        }

        int w = parentW - getPaddingLeft() - getPaddingRight();
        int h = parentH - getPaddingTop() - getPaddingBottom();

        sendLog("configureBounds, view size: " + w + "x" + h);

        // When refLayerIndex names no layer, the layer with the lowest key becomes the reference
        // and its key is stored so the loop below skips it.
        ParallaxViewModel refLayer = viewModels.get(refLayerIndex);
        if (refLayer == null) {
            Log.w(TAG, "configureBounds: missing reference layer, taking first layer as default");
            for (int i = 0; i < viewModels.size(); i++) {
                refLayer = viewModels.valueAt(0);
                if (refLayer != null) {
                    refLayerIndex = viewModels.keyAt(i);
                    break;
                }
            }

            if (refLayer == null) {
                throw new RuntimeException("Missing non-null layer to use as reference");
            }
        }

        int refW = refLayer.drawableSize.getWidth();
        int refH = refLayer.drawableSize.getHeight();

        // Bounds at intrinsic size; all scaling and positioning is done by drawMatrix in onDraw.
        refLayer.drawable.setBounds(0, 0, refW, refH);

        float refScale;
        int dx;
        int dy;

        // Centre-crop: a reference relatively wider than the view is scaled to the view height and
        // centred horizontally. For a 1000x500 view and a 400x100 image, 400*500 > 1000*100, so
        // refScale = 5, the image is 2000 wide, and dx = round((1000 - 2000) / 2) = -500.
        if (refW * h > w * refH) {
            refScale = (float) h / (float) refH;
            dx = Math.round((w - refW * refScale) * 0.5f);
            dy = 0;
        } else {
            refScale = (float) w / (float) refW;
            dy = Math.round((h - refH * refScale) * 0.5f);
            dx = 0;
        }

        sendLog("configureBounds, refLayer scale:" + refScale + " dx:" + dx + " dy" + dy);

        refLayer.drawMatrix.reset();
        refLayer.drawMatrix.setScale(refScale, refScale);
        refLayer.drawMatrix.postTranslate(dx, dy);

        // Maximum offset per layer is this span divided by the layer distance; the reference layer
        // gets its own limit here because the loop skips it.
        float maxParallaxW = w * MAX_PARALL_PERC * PARALLAX_FACTOR_CONSTANT;
        refLayer.maxParallaxX = maxParallaxW / refLayer.distance;
        float maxParallaxH = h * MAX_PARALL_PERC * PARALLAX_FACTOR_CONSTANT;
        refLayer.maxParallaxY = maxParallaxH / refLayer.distance;

        // The checkIsLandscape call in onMeasure zeroes these, so from that path the
        // updateParallax calls below add nothing and only re-clamp existing translations to the
        // new limits.
        float pitch = lastPitch;
        float roll = lastRoll;

        if (isLandscape) {
            float tmp = roll;
            roll = pitch;
            pitch = tmp;
        }

        // Places every non-reference layer in reference-image coordinates, then maps the result
        // with the reference scale and centring offset.
        for (int i = 0; i < viewModels.size(); i++) {
            int key = viewModels.keyAt(i);

            if (key == refLayerIndex) {
                continue;
            }

            ParallaxViewModel vm = viewModels.get(key);

            Drawable d = vm.drawable;
            Size size = vm.drawableSize;

            vm.maxParallaxX = maxParallaxW / vm.distance;
            vm.maxParallaxY = maxParallaxH / vm.distance;

            int iw = size.getWidth();
            int ih = size.getHeight();

            d.setBounds(0, 0, iw, ih);

            // Layer scale is relative to the reference, so scale 1 keeps the layer's intrinsic
            // pixels in proportion to the reference image.
            final float lScale = vm.scale * refScale;

            float relVmW = iw * vm.scale;
            float relVmH = ih * vm.scale;
            float relRefW = refW;
            float relRefH = refH;

            // Puts the layer centre at fraction xp, yp of the reference image. With refW 400, xp
            // 0.5, a 100 px wide layer at scale 1, refScale 5 and dx -500: (200 - 50) * 5 - 500 =
            // 250, so the 500 px wide layer spans 250 to 750 and centres at 500.
            final int lDx = Math.round((vm.xp * relRefW - relVmW / 2f) * refScale + dx);
            final int lDy = Math.round((vm.yp * relRefH - relVmH / 2f) * refScale + dy);

            vm.drawMatrix.reset();
            vm.drawMatrix.setScale(lScale, lScale);
            vm.drawMatrix.postTranslate(lDx, lDy);

            // The rotation is applied after the translation and turns around the layer centre.
            if (vm.rotate % 360 != 0) {
                // The modulo folds whole turns away, so 450 rotates 90 degrees; a negative value
                // stays negative and turns the other way.
                vm.drawMatrix.postRotate(vm.rotate % 360,
                        lDx + iw * lScale / 2f, lDy + ih * lScale / 2f);
            }

            if (vm.alpha != 1f) {
                // Alpha 0.5 becomes round(127.5) = 128; values outside 0 to 1 are clipped to the 0
                // to 255 range.
                d.setAlpha(Math2.clipRange(Math.round(vm.alpha * 255f), 0, 255));
            }

            updateParallax(vm, pitch, roll, i == DEBUG_LAYER);
        }
    }

    /**
     * Each layer gets its own save and restore so its translation and matrix never leak into the
     * next layer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int clipRestoreCount = canvas.getSaveCount();
        canvas.save();
        // Padding is applied once here because configureBounds computed every matrix in padded
        // coordinates starting at zero.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        for (int i = 0; i < viewModels.size(); i++) {
            int restoreCount = canvas.getSaveCount();
            canvas.save();

            int key = viewModels.keyAt(i);
            ParallaxViewModel vm = viewModels.get(key);

            float[] translations = vm.parallaxTranslations;

            // Translating before concat means the parallax offset is in view pixels and is not
            // multiplied by the layer's scale or rotation.
            canvas.translate(translations[0], translations[1]);
            canvas.concat(vm.drawMatrix); // drawable matrix does not include parallax offset
            vm.drawable.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }

        canvas.restoreToCount(clipRestoreCount);
    }

    /**
     * Only a change of filter reference repaints; each drawable is mutated first so the filter
     * does not reach other users of the same drawable resource.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        if (mColorFilter != colorFilter) {
            mColorFilter = colorFilter;

            for (int i = 0; i < viewModels.size(); i++) {
                ParallaxViewModel value = viewModels.valueAt(i);
                value.drawable = value.drawable.mutate();
                value.drawable.setColorFilter(colorFilter);
            }

            invalidate();
        }
    }

    /**
     * Stops sensor delivery and drops the subscription; a view with no layers never registered, so
     * nothing is done.
     */
    public void onPause() {
        if (viewModels.size() > 0) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }

            if (subscriptions != null) {
                subscriptions.clear();
            }
        }
    }

    /**
     * Must pair with onPause: each call registers the listener again and adds a new subscription.
     */
    public void onResume() {
        if (viewModels.size() > 0) {
            boolean registered = registerToBestSensor();

            // Created before checking registration; if no sensor registers, no events ever reach
            // it.
            sensorEventSubject = PublishSubject.create();

            if (registered) {
                // Sensor callbacks arrive on the main thread, so the hop to computation is what
                // sample runs on; sample keeps only the newest event in each 18 ms window, about
                // 55 updates a second, and processing returns to the main thread because it
                // changes view state.
                subscriptions.add(sensorEventSubject
                        .observeOn(Schedulers.computation())
                        .subscribeOn(Schedulers.computation())
                        .sample(18, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::processSensorEvent,
                                e -> Log.e(TAG, "Error during sensor event processing,", e)
                        )
                );
            }
        }
    }

    /**
     * Tries the game rotation vector, then the rotation vector, then the orientation sensor, each
     * fallback only when the previous registration returned false.
     */
    private boolean registerToBestSensor() {
        if (sensorManager == null) {
            return false;
        }

        boolean registered = sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR),
                SENSOR_POLLING_DELAY
        );

        if (!registered) {
            registered = sensorManager.registerListener(
                    this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    SENSOR_POLLING_DELAY
            );

            if (!registered) {
                registered = sensorManager.registerListener(
                        this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                        SENSOR_POLLING_DELAY
                );
            }
        }

        return registered;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorEventSubject != null) {
            sensorEventSubject.onNext(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // do not act
    }

    /**
     * Routes by the type of the sensor that produced the event; types that are not handled are
     * ignored.
     */
    private synchronized void processSensorEvent(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                processOrientationEvent(event);
                break;

            case Sensor.TYPE_ROTATION_VECTOR:
            case Sensor.TYPE_GAME_ROTATION_VECTOR:
                processRotationVector(event);
                break;

            default:
                break;
        }
    }

    /**
     * Turns a pitch and roll into movement deltas in degrees; isRadians converts first, and
     * isDelta says whether the inputs are already deltas or absolute angles to compare with the
     * last ones.
     */
    private void processPitchAndRoll(float pitch, float roll, boolean isRadians, boolean isDelta) {
        float dgX, dgY;
        if (isRadians) {
            roll = (float) Math.toDegrees(roll);
            pitch = (float) Math.toDegrees(pitch);
        }

        // check if delta
        if (isDelta) {
            dgX = pitch;
            dgY = roll;
        } else {
            // Absolute angles are clipped to ±90, so the delta between two readings is at most 180
            // degrees.
            pitch = Math2.clipRange(pitch, -90f, 90f);
            roll = Math2.clipRange(roll, -90f, 90f);

            dgX = pitch - lastPitch;
            dgY = roll - lastRoll;
        }

        sendLog("processPitchAndRoll: pitch: " + pitch + " roll:" + roll +
                "\ndeltas: dgX: " + dgX + " dgY:" + dgY);

        final double minD = 0.01;
        float absX = Math.abs(dgX);
        float absY = Math.abs(dgY);

        // Deltas under 0.01 degrees or over 90 are dropped. Because lastPitch is still updated
        // below, a drift of 0.005 per event is lost, not accumulated, and a jump from -60 to 45
        // (105 degrees) moves nothing.
        if (absX > 90f || absX < minD) { // less than 0.01 deg
            dgX = 0;
        }

        if (absY > 90f || absY < minD) { // less than 0.01 deg
            dgY = 0;
        }

        // FIXME we should segregate the sent orientation gyro offsets and the last used 'pitch'

        if (isDelta) {
            lastRoll = Math2.clipRange(lastRoll + roll, -90f, 90f);
            lastPitch = Math2.clipRange(lastPitch + pitch, -90f, 90f);
        } else {
            lastRoll = roll;
            lastPitch = pitch;
        }

        // The first reading after a reset only seeds the last angles; without this the layers
        // would jump by the full angle from zero.
        if (!firstRotationArrived) {
            firstRotationArrived = true;
        } else {
            sendParallax(dgX, dgY);
        }
    }

    private float[] mRotations = new float[4];
    private float[] mAngles = new float[3];
    private boolean firstRotationArrived = false;

    /**
     * Converts a rotation-vector event into a quaternion, then Euler angles, picks pitch and roll
     * according to display rotation and passes them on in radians as absolute values.
     */
    private void processRotationVector(SensorEvent event) {
        sendLog("rotation vector: " + Arrays.toString(event.values));

        // Fills mRotations in w, x, y, z order, which toEulerianAngle expects.
        SensorManager.getQuaternionFromVector(mRotations, event.values);

        toEulerianAngle(mRotations, mAngles);

        sendLog(String.format(
                "eulerianAngles: e0:%s e1:%s e2:%s",
                Math.toDegrees(mAngles[0]),
                Math.toDegrees(mAngles[1]),
                Math.toDegrees(mAngles[2])
        ));

        float pitch;
        float roll;

        // With the display turned a quarter, the device axes swap, so pitch and roll come from the
        // opposite Euler angles.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                pitch = mAngles[1];
                roll = mAngles[2];
                break;

            case Surface.ROTATION_270:
            case Surface.ROTATION_90:
                //don't handle azimuth roll around 90 deg amplitude
                //same if device is looking down
                if ((mAngles[0] >= 0f) ||
                        Math.abs(mAngles[1] - Math.PI / 2f) < 0.1) {
                    return;
                }

                pitch = mAngles[2];
                roll = mAngles[1];
                break;

            default:
                pitch = 0f;
                roll = 0f;
                break;
        }

        // Clamped to ±π/2 here, and clipped again to ±90 degrees after conversion in
        // processPitchAndRoll.
        pitch = (float) MathUtils.clamp(pitch, -Math.PI / 2f, Math.PI / 2f);

        roll = (float) MathUtils.clamp(roll, -Math.PI / 2f, Math.PI / 2f);

        processPitchAndRoll(pitch, roll, true, false);
    }

    /**
     * Alternative quaternion conversion, w first, that handles the two poles: when test exceeds
     * 0.499 or falls below -0.499 the middle angle is fixed at ±π/2, the last at 0, and the first
     * comes from atan2 of x and w.
     */
    static void toEulerianAngle2(float[] quaternion, float[] eulerianAngle) {
        double test = quaternion[1] * quaternion[2] + quaternion[3] * quaternion[0];
        if (test > 0.499) { // singularity at north pole
            eulerianAngle[0] = (float) (2 * Math.atan2(quaternion[1], quaternion[0]));
            eulerianAngle[1] = (float) (Math.PI / 2);
            eulerianAngle[2] = 0f;
            return;
        }
        if (test < -0.499) { // singularity at south pole
            eulerianAngle[0] = (float) (-2 * Math.atan2(quaternion[1], quaternion[0]));
            eulerianAngle[1] = (float) (-Math.PI / 2);
            eulerianAngle[2] = 0;
            return;
        }

        float sqx = quaternion[1] * quaternion[1];
        float sqy = quaternion[2] * quaternion[2];
        float sqz = quaternion[3] * quaternion[3];

        eulerianAngle[0] = (float) Math.atan2(
                2f * quaternion[2] * quaternion[0] - 2f * quaternion[1] * quaternion[3],
                1f - 2f * sqy - 2f * sqz
        );
        eulerianAngle[1] = (float) Math.asin(2f * test);
        eulerianAngle[2] = (float) Math.atan2(
                2f * quaternion[1] * quaternion[0] - 2f * quaternion[2] * quaternion[3],
                1f - 2f * sqx - 2f * sqz
        );
    }

    /**
     * Quaternion (w, x, y, z) to Euler angles written as yaw, pitch, roll in radians; the identity
     * quaternion 1, 0, 0, 0 gives all zeros.
     */
    static void toEulerianAngle(float[] Q, float[] out) {
        double ysqr = Q[2] * Q[2];

        // roll (x-axis rotation)
        double t0 = +2.0 * (Q[0] * Q[1] + Q[2] * Q[3]);
        double t1 = +1.0 - 2.0 * (Q[1] * Q[1] + ysqr);
        double roll = Math.atan2(t0, t1);

        // pitch (y-axis rotation)
        double t2 = +2.0 * (Q[0] * Q[2] - Q[3] * Q[1]);
        // Rounding can push t2 just past ±1, where asin would return NaN; clamping gives ±π/2
        // instead.
        if (t2 > 1.0) {
            t2 = 1.0;
        }
        if (t2 < -1.0) {
            t2 = -1.0;
        }
        double pitch = Math.asin(t2);

        // yaw (z-axis rotation)
        double t3 = +2.0 * (Q[0] * Q[3] + Q[1] * Q[2]);
        double t4 = +1.0 - 2.0 * (ysqr + Q[3] * Q[3]);
        double yaw = Math.atan2(t3, t4);

        out[0] = (float) yaw;
        out[1] = (float) pitch;
        out[2] = (float) roll;
    }

    /**
     * Orientation events carry degrees, so isRadians is false; landscape passes values 1 and 2 as
     * pitch and roll, portrait passes them swapped.
     */
    private void processOrientationEvent(SensorEvent event) {
        sendLog("processOrientationEvent, mRotations:" + Arrays.toString(event.values));

        if (isLandscape) {
            processPitchAndRoll(event.values[1], event.values[2], false, false);
        } else {
            processPitchAndRoll(event.values[2], event.values[1], false, false);
        }
    }

    /**
     * Exponential low-pass with weight one half: from 0, readings of 9.8 give 4.9, then 7.35, then
     * 8.575.
     */
    private void storeGravityEvent(SensorEvent event) {
        final float alpha = 1f / 2f;

        gravity[0] = gravity[0] * alpha + event.values[0] * (1f - alpha);
        gravity[1] = gravity[1] * alpha + event.values[1] * (1f - alpha);
        gravity[2] = gravity[2] * alpha + event.values[2] * (1f - alpha);

        sendLog("storeGravityEvent: " + Arrays.toString(gravity));
    }

    /**
     * Derives pitch and roll in degrees from filtered, normalised gravity and sends their deltas
     * directly, using 180 degree outlier limits instead of the 90 used in processPitchAndRoll.
     */
    @Deprecated
    private void processGravityEvent(SensorEvent event) {
        storeGravityEvent(event);

        float lGx = gravity[0];
        float lGy = gravity[1];
        float lGz = gravity[2];

        // normalize
        float lNorm = (float) Math.sqrt(lGx * lGx + lGy * lGy + lGz * lGz);

        // A zero vector is left as is, so every angle below stays 0 instead of becoming NaN.
        if (lNorm != 0f) {
            lGx = lGx / lNorm;
            lGy = lGy / lNorm;
            lGz = lGz / lNorm;
        }

        sendLog("processSensorEvent, gx:" + lGx + " gy:" + lGy + " gz:" + lGz);

        float pitch = 0f;
        float roll = 0f;

        if (lGz != 0f) {
            pitch = (float) (Math.atan2(lGx, lGz) * RAD_TO_DEG);
        }

        float lNorm2Pow = (float) Math.sqrt(lGx * lGx + lGz * lGz);

        if (lNorm2Pow != 0f) {
            roll = (float) (Math.atan2(lGy, lNorm2Pow) * RAD_TO_DEG);
        }

        float dgX = pitch - lastPitch;
        float dgY = roll - lastRoll;

        // When gravity points almost entirely along y the x and z parts are tiny and atan2 of them
        // is unstable, so the horizontal delta is discarded.
        if (lGy > 0.9) {
            dgX = 0f;
        }

        float absX = Math.abs(dgX);
        float absY = Math.abs(dgY);

        if (absX > 180f || absX < 0.01) { // less than 0.01 deg
            dgX = 0f;
        }

        if (absY > 180f || absY < 0.01) {
            dgY = 0f;
        }

        if (isLandscape) {
            float tmp = dgX;
            dgX = dgY;
            dgY = tmp;
        }

        lastPitch = pitch;
        lastRoll = roll;

        sendLog("processSensorEvent, dgX:" + dgX + " dgY:" + dgY);

        sendParallax(dgX, dgY);
    }

    /**
     * Adds one pitch and roll delta to every layer, including the reference, and requests a
     * redraw; two zero deltas skip both.
     */
    private void sendParallax(float pitch, float roll) {
        if (pitch == 0f && roll == 0f) {
            return;
        }

        for (int i = 0; i < viewModels.size(); i++) {
            int key = viewModels.keyAt(i);
            ParallaxViewModel vm = viewModels.get(key);

            updateParallax(vm, pitch, roll, i == DEBUG_LAYER);
        }

        // postInvalidate works from any thread, although the Rx chain already delivers on the main
        // thread.
        postInvalidate();
    }

    /**
     * Adds delta times tilt factor divided by distance to the stored offset and clamps it to ±max
     * per axis. A 2 degree pitch with pxFactorX 10 and distance 10 adds 2 px; at 799 with a limit
     * of 800 the result is capped at 800.
     */
    private void updateParallax(ParallaxViewModel vm, float pitch, float roll, boolean debug) {
        if (debug) {
            sendLog("updateParallax, vm: " + vm.toString());
            sendLog("updateParallax, dgX: " + pitch + " dgY:" + roll);
        }

        float[] translations = vm.parallaxTranslations;

        float finalParallaxX = translations[0] + (pitch * pxFactorX / vm.distance);
        float finalParallaxY = translations[1] + (roll * pxFactorY / vm.distance);

        if (finalParallaxX > 0f) {
            translations[0] = Math.min(finalParallaxX, vm.maxParallaxX);
        } else {
            translations[0] = Math.max(finalParallaxX, -vm.maxParallaxX);
        }

        if (finalParallaxY > 0f) {
            translations[1] = Math.min(finalParallaxY, vm.maxParallaxY);
        } else {
            translations[1] = Math.max(finalParallaxY, -vm.maxParallaxY);
        }

        if (debug) {
            sendLog("new " + "parallaxY:" + translations[0] + " parallaxY:" + translations[1]);
        }
    }

    /**
     * DEBUG_SENSOR is a compile-time false, so every call here returns without logging.
     */
    private void sendLog(String log) {
        if (DEBUG_SENSOR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.d(TAG, log);
        }
    }
}
