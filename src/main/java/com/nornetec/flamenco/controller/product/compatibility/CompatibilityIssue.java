package com.nornetec.flamenco.controller.product.compatibility;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.flamenco.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compatibility issue that may occur with device hardware/software, used to display an overview
 * of the problem when it is encountered (as well as evaluate its severity)
 */
public class CompatibilityIssue implements Comparable<CompatibilityIssue> {

    /**
     * The second argument is the gravity, which orders issues through compareTo.
     */
    public final static CompatibilityIssue COMPATIBILITY_ISSUE_OPENGL_VERSION = new CompatibilityIssue(KnownProblem.OPENGL_ES_DRIVER_NOT_COMPATIBLE, 1);
    public final static CompatibilityIssue COMPATIBILITY_ISSUE_OPENGL_EXTENSIONS = new CompatibilityIssue(KnownProblem.OPENGL_ES_DRIVER_EXTENSIONS_NOT_COMPATIBLE, 2);
    public final static CompatibilityIssue COMPATIBILITY_ISSUE_OPENGL_DRIVER = new CompatibilityIssue(KnownProblem.OPENGL_ES_DRIVER_NOT_WORKING, 3);
    public final static CompatibilityIssue COMPATIBILITY_ISSUE_SDK_VERSION = new CompatibilityIssue(KnownProblem.SDK_VERSION_NOT_SUPPORTED, 4);
    /**
     * Test may run or may not depending on availability and amount of Vulkan support on the device
     */
    public final static CompatibilityIssue COMPATIBILITY_ISSUE_VULKAN_PARTIAL = new CompatibilityIssue(KnownProblem.VULKAN_OPTIONAL_SUPPORT_MISSING, 5);
    /**
     * Test must not run without vulkan support by design
     */
    public final static CompatibilityIssue COMPATIBILITY_ISSUE_VULKAN = new CompatibilityIssue(KnownProblem.VULKAN_SUPPORT_MISSING, 5);

    public final KnownProblem type;
    public final int gravity;

    /**
     * Filled by setParameters and read as format arguments in getMessageLocalized.
     */
    private final List<String> params = new ArrayList<>();

    public CompatibilityIssue(KnownProblem type, int gravity) {
        this.type = type;
        this.gravity = gravity;
    }

    @JsonIgnore
    public KnownProblem getType() {
        return type;
    }

    /**
     * Replaces the message parameters.
     *
     * @param params new parameters
     * @return True if successful
     */
    public boolean setParameters(String... params) {
        // A null array keeps the old parameters. An empty array clears them, and addAll then
        // returns false.
        if (params == null) {
            return false;
        }
        this.params.clear();
        return Collections.addAll(this.params, params);
    }

    public String getMessageLocalized(Context context) {
        if (this.equals(COMPATIBILITY_ISSUE_OPENGL_EXTENSIONS)) {
            return context.getString(R.string.flm_issue_opengl_extensions);
        } else if (this.equals(COMPATIBILITY_ISSUE_OPENGL_DRIVER)) {
            return context.getString(R.string.flm_issue_opengl_driver);
        } else if (this.equals(COMPATIBILITY_ISSUE_SDK_VERSION)) {
            // Requires at least one parameter, otherwise get(0) throws.
            return context.getString(R.string.flm_issue_sdk_version, params.get(0));
        } else if (this.equals(COMPATIBILITY_ISSUE_VULKAN_PARTIAL)) {
            return context.getString(R.string.flm_issue_vulkan);
        }
        // COMPATIBILITY_ISSUE_VULKAN and COMPATIBILITY_ISSUE_OPENGL_VERSION fall through to the
        // generic message.
        return context.getString(R.string.flm_issue_generic_incompatibility);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompatibilityIssue that = (CompatibilityIssue) o;

        if (gravity != that.gravity) return false;
        // params is excluded, so two issues with different message parameters are still equal.
        return type == that.type;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + gravity;
        return result;
    }

    /**
     * These compatibility issue types sort by gravity (low to high)
     *
     * @param other another instance
     * @return the gravity difference: positive if this has higher gravity, negative if lower and 0 if equal
     */
    @Override
    public int compareTo(@NonNull CompatibilityIssue other) {
        // Subtraction cannot overflow for the small gravity values used here (1 to 5).
        return gravity - other.gravity;
    }
}
