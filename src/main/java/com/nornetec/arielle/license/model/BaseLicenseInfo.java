/*
 * Shared state and rules of a license info: a name, an optional validity window and an immutable
 * list of options, from which the permission checks and the expiry status are derived. Subclasses
 * supply the key, its type, whether it is basic and the product. The options decide network use,
 * tracking and auto submit, while custom runs and developer services follow the key type instead.
 */
package com.nornetec.arielle.license.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.nornetec.arielle.model.types.Product;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Name, validity period and options of a license; the key and its type come from the subclass.
 * BASIC_DEFAULTS stands for network use, online tracking and automatic result submission;
 * custom runs need a non-basic license and the developer services a DEV license.
 */
public abstract class BaseLicenseInfo<K extends LicenseKeyWrapper> implements LicenseInfo {

    public static final Date MIN_DATE = new Date(0L);
    /**
     * 9999-12-31T23:59:59Z: an end date this far means the license never expires.
     */
    public static final Date MAX_DATE = new Date(253402300799000L);
    /**
     * A single-element list. LicenseManagerImpl uses it as the whole option set when it has no
     * provider.
     */
    public static final List<LicenseOption> BASIC_OPTIONS = ImmutableList.of(LicenseOption.BASIC_DEFAULTS);

    /**
     * A license this close to its end date is reported as expiring.
     */
    private static final long EXPIRING_PERIOD_MS = TimeUnit.DAYS.toMillis(30);

    // Not final, so that Jackson can fill them when reading license data.
    private String name;
    private Date startDate;
    private Date endDate;
    private List<LicenseOption> options;

    protected BaseLicenseInfo(String name, Date validFrom, Date validTo, List<LicenseOption> options) {
        this.name = name;
        this.startDate = validFrom;
        this.endDate = validTo;
        // Copied into an immutable list, so later changes to the caller's list never reach this
        // info. A null list, or a null element, throws here.
        this.options = ImmutableList.copyOf(options);
    }

    @Override
    public abstract K getLicenseKey();

    @JsonIgnore
    public abstract boolean isNotBasicLicense();

    public abstract Product getCurrentProduct();

    public String getName() {
        return name;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    public List<LicenseOption> getOptions() {
        return options;
    }

    /**
     * @return true when the given time lies within the validity period.
     */
    public boolean isValidAt(Date date) {
        // Both ends are inclusive and a null end is unbounded. Example: a date exactly equal to
        // endDate is still valid, and with MIN_DATE to MAX_DATE every ordinary date is valid.
        return (startDate == null || !date.before(startDate)) && (endDate == null || !date.after(endDate));
    }

    @JsonIgnore
    @Override
    public ExpirationStatus getExpirationStatus() {
        if (endDate == null) {
            return ExpirationStatus.ACTIVE;
        }
        long now = System.currentTimeMillis();
        // Strictly after: at the end date's own millisecond the status is still EXPIRING, which
        // matches isValidAt counting that instant as valid.
        if (now > endDate.getTime()) {
            return ExpirationStatus.EXPIRED;
        }
        // Example: an end 10 days ahead is EXPIRING and 31 days ahead is ACTIVE. Exactly 30 days
        // ahead is still EXPIRING because the bound is inclusive.
        if (endDate.getTime() - now <= EXPIRING_PERIOD_MS) {
            return ExpirationStatus.EXPIRING;
        }
        return ExpirationStatus.ACTIVE;
    }

    @Override
    public boolean isOptionAllowed(LicenseOption option) {
        // A null options list allows no option.
        return options != null && options.contains(option);
    }

    @JsonIgnore
    @Override
    public boolean isNetworkUseAllowed() {
        // Network use, online tracking and auto submit all hinge on this one option, so removing
        // it turns all three off together.
        return isOptionAllowed(LicenseOption.BASIC_DEFAULTS);
    }

    @JsonIgnore
    @Override
    public boolean isEnableOnlineTracking() {
        return isOptionAllowed(LicenseOption.BASIC_DEFAULTS);
    }

    @JsonIgnore
    @Override
    public boolean isDefaultAutoSubmitAllowed() {
        return isOptionAllowed(LicenseOption.BASIC_DEFAULTS);
    }

    @JsonIgnore
    @Override
    public boolean isCustomRunAllowed() {
        // Depends on the key rather than the options: any non-basic key allows custom runs.
        return isNotBasicLicense();
    }

    @Override
    public boolean useDevServices() {
        return getLicenseType() == LicenseType.DEV;
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BaseLicenseInfo<?> that = (BaseLicenseInfo<?>) o;
        // Compares only these four fields and requires the exact same class; LicenseInfoImpl adds
        // the key to the comparison.
        return Objects.equal(name, that.name)
                && Objects.equal(startDate, that.startDate)
                && Objects.equal(endDate, that.endDate)
                && Objects.equal(options, that.options);
    }

    @Override public int hashCode() {
        return Objects.hashCode(name, startDate, endDate, options);
    }
}
