// Stand-in for TourGuide's TourGuide (the library is not served here): puts an overlay on the
// activity window that dims everything except the target view, points at it and shows a tooltip.
// With the CLICK technique, touches on the target pass through to it; touches elsewhere go to
// the overlay's click listener.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    /**
     * Only CLICK exists here, whereas the library also offers horizontal and vertical swipe
     * techniques.
     */
    public enum Technique {
        CLICK
    }

    private final Activity mActivity;
    private Technique mTechnique = Technique.CLICK;
    private Pointer mPointer;
    private ToolTip mToolTip;
    private Overlay mOverlay;
    private FrameLayout mOverlayView;

    private TourGuide(Activity activity) {
        this.mActivity = activity;
    }

    /** A guide for the activity, or null without one. */
    public static TourGuide init(Activity activity) {
        return activity == null ? null : new TourGuide(activity);
    }

    /**
     * The technique is stored but never read, so every guide behaves as CLICK whatever is passed.
     */
    public TourGuide with(Technique technique) {
        mTechnique = technique;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        mPointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    /** Shows the guide on the target once the target has been laid out. */
    public TourGuide playOn(View target) {
        if (target.getWidth() > 0 && target.getHeight() > 0) {
            show(target);
        } else {
            target.post(() -> show(target));
        }
        return this;
    }

    /** Removes the overlay and tooltip from the window. */
    public void cleanUp() {
        if (mOverlayView != null && mOverlayView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mOverlayView.getParent()).removeView(mOverlayView);
        }
        mOverlayView = null;
    }

    private void show(View target) {
        if (mActivity.isFinishing()) {
            return;
        }
        cleanUp();
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        int[] decorPos = new int[2];
        int[] targetPos = new int[2];
        decor.getLocationOnScreen(decorPos);
        target.getLocationOnScreen(targetPos);
        RectF hole = new RectF(targetPos[0] - decorPos[0], targetPos[1] - decorPos[1],
                targetPos[0] - decorPos[0] + target.getWidth(), targetPos[1] - decorPos[1] + target.getHeight());

        Overlay overlay = mOverlay != null ? mOverlay : new Overlay();
        FrameLayout view = new OverlayView(mActivity, overlay, hole, mPointer);
        if (mToolTip != null) {
            view.addView(buildToolTip(mActivity, hole, decor.getHeight()));
        }
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlayView = view;
    }

    /** The tooltip goes below the target when it is in the upper half of the screen, else above. */
    private View buildToolTip(Context context, RectF hole, int screenHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        if (mToolTip.mTitle != null) {
            TextView title = new TextView(context);
            title.setText(mToolTip.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTextColor(Color.BLACK);
            box.addView(title);
        }
        if (mToolTip.mDescription != null) {
            TextView description = new TextView(context);
            description.setText(mToolTip.mDescription);
            description.setTextColor(Color.DKGRAY);
            box.addView(description);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int margin = (int) (16 * density);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        if (hole.centerY() < screenHeight / 2f) {
            lp.topMargin = (int) hole.bottom + margin;
        } else {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = Math.max(0, screenHeight - (int) hole.top + margin);
        }
        box.setLayoutParams(lp);
        return box;
    }

    private static final class OverlayView extends FrameLayout {

        private final Overlay mOverlay;
        private final RectF mHole;
        private final Pointer mPointer;
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        OverlayView(Context context, Overlay overlay, RectF hole, Pointer pointer) {
            super(context);
            this.mOverlay = overlay;
            this.mHole = hole;
            this.mPointer = pointer;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (pointer != null) {
                mPointerPaint.setColor(pointer.mColor);
            }
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mOverlay.mBackgroundColor);
            if (mOverlay.mStyle == Overlay.Style.RECTANGLE) {
                canvas.drawRect(mHole, mClearPaint);
            } else {
                float radius = Math.max(mHole.width(), mHole.height()) / 2f;
                canvas.drawCircle(mHole.centerX(), mHole.centerY(), radius, mClearPaint);
            }
            if (mPointer != null) {
                float r = 10 * getResources().getDisplayMetrics().density;
                canvas.drawCircle(mHole.centerX(), mHole.centerY(), r, mPointerPaint);
            }
        }

        /** Touches inside the hole are not taken, so they reach the target underneath. */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mHole.contains(ev.getX(), ev.getY())) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean performClick() {
            super.performClick();
            if (mOverlay.mOnClickListener != null) {
                mOverlay.mOnClickListener.onClick(this);
            }
            return true;
        }
    }
}
