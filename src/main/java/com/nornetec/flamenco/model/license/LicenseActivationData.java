/*
 * Immutable record of one license key's activation state, with optional activation id, expiration
 * date and remaining activation count. isExpired parses the stored expiration date with the shared
 * yyyyMMdd format and compares it with the current time.
 */
package com.nornetec.flamenco.model.license;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LicenseActivationData {
    /**
     * Marks an unknown remaining count; the two-argument constructor stores it together with null
     * id and date.
     */
    public static final int INVALID_COUNT = -1;
    /**
     * Expiration strings must be eight digits, year then month then day, with no separators; other
     * text makes isExpired fall into its ParseException branch.
     */
    public static final SimpleDateFormat LICENSE_SDF = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
    public final String licenseKey;
    public final boolean isActivated;
    @Nullable
    public final String activationId;
    @Nullable
    public final String expirationDate;
    public final int remainingActivationCount;

    public LicenseActivationData(String licenseKey, boolean isActivated) {
        this(licenseKey, isActivated, null, null, INVALID_COUNT);
    }

    public LicenseActivationData(String licenseKey, boolean isActivated, @Nullable String activationId,
                                 @Nullable String expirationDate, int remainingActivationCount) {
        this.licenseKey = licenseKey;
        this.isActivated = isActivated;
        this.activationId = activationId;
        this.expirationDate = expirationDate;
        this.remainingActivationCount = remainingActivationCount;
    }

    public boolean isExpired() {
        Date now = Calendar.getInstance(Locale.getDefault()).getTime();
        try {
            // A null date never expires. The parsed date is midnight at the start of that day in
            // the default time zone, so the license already counts as expired during its
            // expiration day.
            return expirationDate != null && now.after(LICENSE_SDF.parse(expirationDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only on a parse failure, so an unreadable date is treated as not expired.
        return false;
    }
}
