// Stand-in for MPAndroidChart's Legend (the library is not served here): the legend items (from
// the data sets, or a custom list) and their layout in rows.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Legend extends ComponentBase {

    /**
     * Only three forms exist here. The library also has NONE, EMPTY and CIRCLE.
     */
    public enum LegendForm {
        /** The legend's own form. */
        DEFAULT, SQUARE, LINE
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    private List<LegendEntry> mEntries = new ArrayList<>();
    private List<LegendEntry> mCustomEntries = null;

    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private boolean mDrawInside = false;
    private boolean mWordWrapEnabled = false;
    private LegendForm mForm = LegendForm.SQUARE;

    /**
     * These sizes are fixed here, in dp. The library's Legend has setters for them, and its
     * vertical entry space defaults to 0 rather than 2.
     */
    private final float mFormSize = 8f;
    private final float mFormLineWidth = 3f;
    private final float mFormToTextSpace = 5f;
    private final float mXEntrySpace = 6f;
    private final float mYEntrySpace = 2f;

    /** Space the legend needs, in pixels; set by calculateDimensions. */
    public float mNeededWidth = 0f;
    public float mNeededHeight = 0f;
    /** The rows of entry indices and the width of each row, from calculateDimensions. */
    private final List<List<Integer>> mLines = new ArrayList<>();
    private final List<Float> mLineWidths = new ArrayList<>();
    private float mLineHeight = 0f;

    public Legend() {
        mYOffset = Utils.convertDpToPixel(3f);
        mTextSize = Utils.convertDpToPixel(10f);
    }

    public void setEntries(List<LegendEntry> entries) {
        mEntries = entries;
    }

    /** The items shown: the custom list when one is set, else those built from the data. */
    public List<LegendEntry> getEntries() {
        return mCustomEntries != null ? mCustomEntries : mEntries;
    }

    /** Replaces the items built from the data by the given ones (an empty list shows none). */
    public void setCustom(List<LegendEntry> entries) {
        mCustomEntries = new ArrayList<>(entries);
    }

    public boolean isLegendCustom() {
        return mCustomEntries != null;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { mHorizontalAlignment = value; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { mVerticalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setOrientation(LegendOrientation value) { mOrientation = value; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setDirection(LegendDirection value) { mDirection = value; }
    public LegendDirection getDirection() { return mDirection; }
    public void setDrawInside(boolean value) { mDrawInside = value; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }
    /** The form of items whose own form is DEFAULT. */
    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }

    /** The form an item is drawn with. */
    public LegendForm formOf(LegendEntry e) {
        return e.form == null || e.form == LegendForm.DEFAULT ? mForm : e.form;
    }
    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }

    /** Form size in pixels for an entry (its own size in dp, or the legend's). */
    public float formSizePx(LegendEntry e) {
        return Utils.convertDpToPixel(Float.isNaN(e.formSize) ? mFormSize : e.formSize);
    }

    public float formLineWidthPx(LegendEntry e) {
        return Utils.convertDpToPixel(Float.isNaN(e.formLineWidth) ? mFormLineWidth : e.formLineWidth);
    }

    public float getFormToTextSpacePx() { return Utils.convertDpToPixel(mFormToTextSpace); }
    public float getXEntrySpacePx() { return Utils.convertDpToPixel(mXEntrySpace); }
    public float getYEntrySpacePx() { return Utils.convertDpToPixel(mYEntrySpace); }
    public List<List<Integer>> getLines() { return mLines; }
    public List<Float> getLineWidths() { return mLineWidths; }
    public float getLineHeight() { return mLineHeight; }

    /**
     * Splits the items into rows (one per item when vertical; wrapped at maxWidth when word wrap
     * is on) and sets mNeededWidth/mNeededHeight.
     */
    public void calculateDimensions(Paint labelPaint, float maxWidth) {
        labelPaint.setTextSize(mTextSize);
        List<LegendEntry> entries = getEntries();
        mLines.clear();
        mLineWidths.clear();
        float textHeight = Utils.calcTextHeight(labelPaint, "ABC");
        mLineHeight = textHeight;
        List<Integer> line = new ArrayList<>();
        float lineWidth = 0f;
        for (int i = 0; i < entries.size(); i++) {
            LegendEntry e = entries.get(i);
            float form = formSizePx(e);
            mLineHeight = Math.max(mLineHeight, form);
            float width = form + getFormToTextSpacePx()
                    + (e.label == null ? 0f : Utils.calcTextWidth(labelPaint, e.label));
            float widthWithSpace = line.isEmpty() ? width : width + getXEntrySpacePx();
            boolean newLine = !line.isEmpty() && (mOrientation == LegendOrientation.VERTICAL
                    || (mWordWrapEnabled && lineWidth + widthWithSpace > maxWidth));
            if (newLine) {
                mLines.add(line);
                mLineWidths.add(lineWidth);
                line = new ArrayList<>();
                lineWidth = width;
            } else {
                lineWidth += widthWithSpace;
            }
            line.add(i);
        }
        if (!line.isEmpty()) {
            mLines.add(line);
            mLineWidths.add(lineWidth);
        }
        mNeededWidth = mLineWidths.isEmpty() ? 0f : Collections.max(mLineWidths);
        mNeededHeight = mLines.isEmpty() ? 0f
                : mLines.size() * mLineHeight + (mLines.size() - 1) * getYEntrySpacePx();
    }
}
