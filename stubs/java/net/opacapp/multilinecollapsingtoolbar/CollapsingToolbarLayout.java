// Stand-in for opacapp's multiline CollapsingToolbarLayout (the library is not served here): a
// FrameLayout that draws its title over its children, wrapped to at most maxLines lines and
// ellipsized, at the bottom left.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {

    private final TextPaint mTitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float mMargin;
    private CharSequence mTitle;
    private int mMaxLines = 3;
    private StaticLayout mTitleLayout;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes from the layout are not read, so the margin stays 16dp and the title white at
        // 24sp; the library takes title, margins, text appearance and maxLines from XML.
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mMargin = 16f * density;
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTextSize(24f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(mTitle, title)) {
            mTitle = title;
            mTitleLayout = null;
            invalidate();
        }
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    /** Most lines the title wraps to before it is ellipsized. */
    public void setMaxLines(int maxLines) {
        if (maxLines != mMaxLines) {
            mMaxLines = Math.max(1, maxLines);
            mTitleLayout = null;
            invalidate();
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTitleLayout = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The title always stays at its expanded place at the bottom, since nothing here collapses
        // it on scroll as the library does inside an AppBarLayout.
        super.draw(canvas);
        if (TextUtils.isEmpty(mTitle)) {
            return;
        }
        int width = (int) (getWidth() - 2 * mMargin);
        if (width <= 0) {
            return;
        }
        if (mTitleLayout == null) {
            mTitleLayout = buildLayout(width);
        }
        canvas.save();
        canvas.translate(mMargin, getHeight() - mMargin - mTitleLayout.getHeight());
        mTitleLayout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout buildLayout(int width) {
        StaticLayout full = new StaticLayout(mTitle, mTitlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (full.getLineCount() <= mMaxLines) {
            return full;
        }
        // Keeps the first maxLines - 1 lines and ellipsizes the rest into the last line.
        int cut = full.getLineStart(mMaxLines - 1);
        CharSequence tail = TextUtils.ellipsize(mTitle.subSequence(cut, mTitle.length()), mTitlePaint, width,
                TextUtils.TruncateAt.END);
        CharSequence text = TextUtils.concat(mTitle.subSequence(0, cut), tail);
        return new StaticLayout(text, mTitlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
