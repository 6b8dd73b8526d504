/*
 * Wraps a CharSequence in a SpannableStringBuilder and lets callers chain style calls that attach
 * Android text spans either to the whole text or to every occurrence of a search string. Each
 * style method passes a span factory to applySpan, which asks it for a fresh span per range, and a
 * private indexOf does the searching over plain CharSequence values. Matches are always looked up
 * in the original source text, while whole-text spans cover the builder's current length,
 * including anything appended earlier. build hands back the same builder that later chained calls
 * keep changing.
 */
package com.nornetec.flamenco.util;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.nornetec.flamenco.observable.Func0;

import java.util.ArrayList;
import java.util.List;

public class SpanUtils {

    /**
     * Starts a chain over sp; the builder copies the text and its spans into a new
     * SpannableStringBuilder.
     */
    public static Builder applyTo(CharSequence sp) {
        return new Builder(sp);
    }

    private static int indexOf(CharSequence s, CharSequence needle) {
        return indexOf(s, needle, 0);
    }
    /**
     * Follows the same rules as String.indexOf(String, int) but accepts any CharSequence: a start
     * past the end finds only an empty needle (at length), a negative start is treated as 0, and
     * an empty needle matches at start. Example: s "abcabc", needle "bc", start 2: index 2 holds
     * 'c', the skip loop stops at 4 ('b'), the inner loop matches 'c' at 5, j reaches end 6, so 4
     * is returned.
     */
    private static int indexOf(CharSequence s, CharSequence needle, int start) {
        final int length = s.length();
        final int nlength = needle.length();

        if (start >= length) {
            if (nlength == 0) return length;
            else return -1;
        }
        if (start < 0) {
            start = 0;
        }
        if (nlength == 0) {
            return start;
        }

        final char first = needle.charAt(0);
        // Last index at which a whole needle still fits, e.g. text length 6 and needle length 2
        // give 4.
        final int max = (length - nlength);

        for (int i = start; i <= max; i++) {
            // skip ahead to the next occurrence of the first character
            if (s.charAt(i) != first) {
                while (++i <= max && s.charAt(i) != first);
            }
            // The skip loop can run past max when no further first character exists, so this guard
            // prevents reading past the end.
            if (i <= max) {
                int j = i + 1;
                final int end = j + nlength - 1;
                // Compares the remaining needle characters; j reaches end only if every one of
                // them matched.
                for (int k = 1; j < end && s.charAt(j) == needle.charAt(k); j++, k++);
                if (j == end) return i;
            }
        }
        return -1;
    }

    public static class Builder {

        /**
         * Kept unchanged so needle searches see only the original text, never text added by
         * append.
         */
        private final CharSequence source;
        private final SpannableStringBuilder ss;

        public Builder(CharSequence source) {
            this.source = source;
            ss = new SpannableStringBuilder(source);
        }

        /**
         * Appended text is not searched by needle-based calls, but whole-text calls made
         * afterwards cover it.
         */
        public Builder append(CharSequence text) {
            ss.append(text);
            return this;
        }

        public Builder absoluteSize(int size) {
            return absoluteSize(null, size, false);
        }

        public Builder absoluteSize(int size, boolean dip) {
            return absoluteSize(null, size, dip);
        }

        /**
         * With dip true the size is in density-independent pixels, otherwise in pixels; a null
         * needle styles the whole text.
         */
        public Builder absoluteSize(CharSequence needle, int size, boolean dip) {
            return absoluteSize(needle, size, dip, 0);
        }
        public Builder absoluteSize(CharSequence needle, int size, boolean dip, int flags) {
            applySpan(() -> new AbsoluteSizeSpan(size, dip), needle, flags);
            return this;
        }

        public Builder relativeSize(float proportion) {
            return relativeSize(null, proportion, 0);
        }

        public Builder relativeSize(CharSequence needle, float proportion) {
            return relativeSize(needle, proportion, 0);
        }

        public Builder relativeSize(CharSequence needle, float proportion, int flags) {
            applySpan(() -> new RelativeSizeSpan(proportion), needle, flags);
            return this;
        }

        public Builder foregroundColor(int color) {
            return foregroundColor(null, color, 0);
        }

        public Builder foregroundColor(CharSequence needle, int color) {
            return foregroundColor(needle, color, 0);
        }

        public Builder foregroundColor(CharSequence needle, int color, int flags) {
            applySpan(() -> new ForegroundColorSpan(color), needle, flags);
            return this;
        }

        public Builder boldStyle() {
            return boldStyle(null, 0);
        }

        public Builder boldStyle(CharSequence needle) {
            return boldStyle(needle, 0);
        }

        public Builder boldStyle(CharSequence needle, int flags) {
            applySpan(() -> new StyleSpan(Typeface.BOLD), needle, flags);
            return this;
        }

        public Builder italicStyle() {
            return italicStyle(null, 0);
        }

        public Builder italicStyle(CharSequence needle) {
            return italicStyle(needle, 0);
        }

        public Builder italicStyle(CharSequence needle, int flags) {
            applySpan(() -> new StyleSpan(Typeface.ITALIC), needle, flags);
            return this;
        }

        public Builder boldItalicStyle() {
            return boldItalicStyle(null, 0);
        }

        public Builder boldItalicStyle(CharSequence needle) {
            return boldItalicStyle(needle, 0);
        }

        public Builder boldItalicStyle(CharSequence needle, int flags) {
            applySpan(() -> new StyleSpan(Typeface.BOLD_ITALIC), needle, flags);
            return this;
        }

        public Builder normalStyle() {
            return normalStyle(null, 0);
        }

        public Builder normalStyle(CharSequence needle) {
            return normalStyle(needle, 0);
        }

        public Builder normalStyle(CharSequence needle, int flags) {
            applySpan(() -> new StyleSpan(Typeface.NORMAL), needle, flags);
            return this;
        }

        /**
         * The factory is called once per range because one span object can be attached to only one
         * range, and setting it again moves it. A null needle spans 0 to the current length and
         * does nothing on empty text; an empty needle adds nothing. Matches never overlap because
         * the search resumes at the end of each match: source "aaa" with needle "aa" matches at 0,
         * resumes at 2 where only one character is left, so one span covers 0-2. The returned list
         * lets a caller drop exactly these spans later via removeSpan.
         */
        public List<Object> applySpan(@NonNull Func0<Object> spanner, @Nullable CharSequence needle, int flags) {
            List<Object> spans = new ArrayList<>();
            if (needle == null) {
                if (ss.length() > 0) {
                    Object span = spanner.call();
                    ss.setSpan(span, 0, ss.length(), flags);
                    spans.add(span);
                }
            } else if (needle.length() > 0) {
                int curIdx = 0;
                int startIdx, endIdx;
                while ((startIdx = SpanUtils.indexOf(source, needle, curIdx)) >= 0) {
                    endIdx = startIdx + needle.length();
                    Object span = spanner.call();
                    ss.setSpan(span, startIdx, endIdx, flags);
                    spans.add(span);
                    curIdx = endIdx;
                }
            }
            return spans;
        }

        public void removeSpan(Object span) {
            ss.removeSpan(span);
        }

        /**
         * Returns the live builder rather than a copy, so further calls on this Builder still
         * change the returned text.
         */
        public SpannableStringBuilder build() {
            return ss;
        }
    }
}
