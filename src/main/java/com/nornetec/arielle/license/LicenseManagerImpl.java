/*
 * Keeps the current license info of one product and rebuilds it whenever a key is registered.
 * Construction loads the predefined licenses once and starts from an empty key. registerLicenseKey
 * parses a key through the key service, checks its product and end date, rebuilds the info with
 * createLicenseInfo and then notifies listeners outside the lock. getEndDate reads the end date
 * from the key string, and that one value drives expiry, the need for online activation and the
 * end of the info's validity period.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.license.model.BaseLicenseInfo;
import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseInfoImpl;
import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.license.model.ParsedLicenseKey;
import com.nornetec.arielle.license.model.PredefinedLicenseInfoImpl;
import com.nornetec.arielle.license.util.LicenseKeyUtility;
import com.nornetec.arielle.model.types.Product;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the registered license key of one product and the license info it gives. No key gives
 * the BASIC license. A key is parsed and its checksum checked by {@link LicenseKeyServiceImpl};
 * predefined licenses come from the product's license data.
 */
public class LicenseManagerImpl implements LicenseManager<LicenseInfoImpl> {

    private static final Logger logger = LoggerFactory.getLogger(LicenseManagerImpl.class);

    /**
     * The per-product checksum secret is not held here. GenericAlgorithmLicenseKey refuses an empty
     * secret, so every key whose check needs it fails to parse and is refused.
     */
    private static final String CHECKSUM_SECRET = "";

    /**
     * End date format of dated keys; the key expires when that day begins.
     */
    private static final String END_DATE_FORMAT = "yyyyMMdd";

    private final Product product;
    @Nullable
    private final LicenseInfoProvider licenseInfoProvider;
    private final boolean forceAllPredefinedKeys;
    private final LicenseKeyService licenseKeyService = new LicenseKeyServiceImpl();
    /**
     * Loaded once in the constructor; createLicenseInfo walks this list on every call.
     */
    private final ImmutableList<PredefinedLicenseInfoImpl> predefinedLicenseInfos;
    /**
     * Copy-on-write, so listeners can be added or removed while registerLicenseKey is notifying.
     * Each notification walks a snapshot, without locking.
     */
    private final List<LicenseKeyChangeListener> keyChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile so that getCurrentLicenseInfo sees the latest info without taking the lock that
     * registerLicenseKey writes it under.
     */
    private volatile LicenseInfoImpl currentLicenseInfo;

    public LicenseManagerImpl(Product product) {
        this(product, null, false);
    }

    /**
     * @param licenseInfoProvider    gives the options of a key; without one a key gets the basic options
     * @param forceAllPredefinedKeys when true every predefined license adds its options, whatever key
     *                               is registered; otherwise only the one whose hashed key matches
     */
    public LicenseManagerImpl(Product product, @Nullable LicenseInfoProvider licenseInfoProvider, boolean forceAllPredefinedKeys) {
        this.product = product;
        this.licenseInfoProvider = licenseInfoProvider;
        this.forceAllPredefinedKeys = forceAllPredefinedKeys;
        // Must come before the initial info is built, because createLicenseInfo iterates over this
        // list.
        this.predefinedLicenseInfos = new LicenseDataLoader().load(product);
        // Built from an empty key of this product, so getCurrentLicenseInfo never returns null,
        // even before any registration.
        this.currentLicenseInfo = createLicenseInfo(new ParsedLicenseKey(product));
    }

    /**
     * Registers the given key; an empty key registers the BASIC license. A key that does not parse,
     * fails its check, belongs to another product or has expired is refused and the current
     * license stays. Listeners hear every registration.
     *
     * @return true when the key was registered
     */
    @Override
    public boolean registerLicenseKey(String licenseKey) {
        final ParsedLicenseKey parsedLicenseKey;
        // The lock keeps two registrations from interleaving their parse, checks and replacement
        // of the info. Listeners are called after the block, so they never run while the lock is
        // held.
        synchronized (this) {
            // Null, empty and whitespace-only input all count as no key, and the checks below are
            // skipped for them.
            if (licenseKey == null || licenseKey.trim().isEmpty()) {
                parsedLicenseKey = new ParsedLicenseKey(product);
            } else {
                // A null result means the key service could not accept the key.
                final ParsedLicenseKey parsed = parseLicenseKey(licenseKey);
                if (parsed == null) {
                    logger.warn("License key refused: not a valid key");
                    return false;
                }
                if (parsed.getProduct() != product) {
                    logger.warn("License key refused: key is for {}, not {}", parsed.getProduct(), product);
                    return false;
                }
                // Only a dated key can be expired; an undated key always passes this check.
                if (isExpired(parsed)) {
                    logger.warn("License key refused: expired");
                    return false;
                }
                parsedLicenseKey = parsed;
            }
            currentLicenseInfo = createLicenseInfo(parsedLicenseKey);
            logger.debug("Registered license {}", currentLicenseInfo.getLicenseType());
        }
        // Listeners receive the key string of the registered parsed key. For blank input that is
        // the empty key's string, not the text that was passed in.
        final String keyString = parsedLicenseKey.getKeyString();
        for (LicenseKeyChangeListener listener : keyChangeListeners) {
            // A listener that throws ends the loop, so later listeners miss the change, while the
            // new license stays registered.
            listener.keyChanged(keyString);
        }
        return true;
    }

    @Nullable
    @Override
    public ParsedLicenseKey parseLicenseKey(String licenseKey) {
        // Only null is answered here; any other text, blank included, goes to the key service.
        if (licenseKey == null) {
            return null;
        }
        return licenseKeyService.getLicenseKey(licenseKey, CHECKSUM_SECRET);
    }

    /**
     * Options come from the license info provider (the basic options without one), plus those of
     * the predefined licenses that apply to the key and are valid now. A dated key is valid until
     * its end date.
     */
    @Nonnull
    @Override
    public LicenseInfoImpl createLicenseInfo(@Nonnull ParsedLicenseKey parsedLicenseKey) {
        // One timestamp serves every predefined license, so all of them are judged at the same
        // instant.
        final Date now = new Date();
        // The set builder drops an option given by both the provider and a predefined license.
        // asList keeps the order in which options were first added.
        final ImmutableSet.Builder<LicenseOption> options = ImmutableSet.builder();
        if (licenseInfoProvider != null) {
            options.addAll(licenseInfoProvider.getLicenseOptionsForKey(parsedLicenseKey));
        } else {
            options.addAll(BaseLicenseInfo.BASIC_OPTIONS);
        }
        final String hashedKey = parsedLicenseKey.getHashedKey();
        for (PredefinedLicenseInfoImpl predefined : predefinedLicenseInfos) {
            // Example: with forceAllPredefinedKeys false, a predefined license applies when its
            // key's hash equals the registered key's hash. A predefined license without a key
            // never applies.
            final boolean applies = forceAllPredefinedKeys
                    || (predefined.getLicenseKey() != null && hashedKey.equals(predefined.getLicenseKey().getHashedKey()));
            // A predefined license outside its validity period, or one with no options, adds
            // nothing even when it applies.
            if (applies && predefined.isValidAt(now) && predefined.getOptions() != null) {
                options.addAll(predefined.getOptions());
            }
        }
        // An undated key gets MAX_DATE as its end, so its info never reports expiry. The start is
        // always MIN_DATE.
        final Date endDate = getEndDate(parsedLicenseKey);
        return new LicenseInfoImpl(parsedLicenseKey,
                parsedLicenseKey.getLicenseType().getLicenseName(),
                BaseLicenseInfo.MIN_DATE,
                endDate != null ? endDate : BaseLicenseInfo.MAX_DATE,
                options.build().asList());
    }

    /**
     * @return the license info of a key that needs no online activation, is for this product and
     * has not expired; null otherwise
     */
    @Nullable
    @Override
    public LicenseInfo selfValidateLicenseKey(ParsedLicenseKey parsedLicenseKey) {
        // Each check short-circuits the rest. An undated key already returns null as needing
        // online activation, so the expiry check only ever sees dated keys.
        if (parsedLicenseKey == null
                || !canSelfValidateKey(parsedLicenseKey)
                || requiresOnlineActivation(parsedLicenseKey)
                || isExpired(parsedLicenseKey)) {
            return null;
        }
        return createLicenseInfo(parsedLicenseKey);
    }

    /**
     * A key can be validated here when it is a checked, non-basic key for this product.
     */
    @Override
    public boolean canSelfValidateKey(ParsedLicenseKey parsedLicenseKey) {
        // getKey() is reached only for a non-basic key of this product, so the checksum check
        // comes last.
        return parsedLicenseKey != null
                && parsedLicenseKey.isNotBasic()
                && parsedLicenseKey.getProduct() == product
                && parsedLicenseKey.getKey().isValid();
    }

    /**
     * A dated key carries its own end date; any other key is activated online.
     */
    @Override
    public boolean requiresOnlineActivation(ParsedLicenseKey parsedLicenseKey) {
        // Example: a key whose end date reads correctly needs no activation. An undated key, an
        // empty key, or a key whose date cannot be read gets null here and so needs online
        // activation.
        return getEndDate(parsedLicenseKey) == null;
    }

    @Override
    public LicenseInfoImpl getCurrentLicenseInfo() {
        return currentLicenseInfo;
    }

    @Override
    public boolean isExpired(@Nonnull ParsedLicenseKey parsedLicenseKey) {
        final Date endDate = getEndDate(parsedLicenseKey);
        // The end date is parsed as midnight in the JVM's default time zone, so the exact moment
        // of expiry depends on that zone.
        return endDate != null && new Date().after(endDate);
    }

    @Override
    public void addKeyChangeListener(LicenseKeyChangeListener licenseKeyChangeListener) {
        // Adding the same listener twice makes it hear each registration twice; remove takes out
        // one occurrence.
        keyChangeListeners.add(licenseKeyChangeListener);
    }

    @Override
    public void removeKeyChangeListener(LicenseKeyChangeListener licenseKeyChangeListener) {
        keyChangeListeners.remove(licenseKeyChangeListener);
    }

    /**
     * @return the end date written in a dated key, null for an undated or empty key
     */
    @Nullable
    private static Date getEndDate(ParsedLicenseKey parsedLicenseKey) {
        final String keyString = parsedLicenseKey.getKeyString();
        if (keyString == null || keyString.isEmpty()) {
            return null;
        }
        try {
            // An IllegalArgumentException while splitting the key string is logged and treated
            // like an undated key, just like an unreadable date.
            final String endDate = LicenseKeyUtility.parseGenericLicenseKey(keyString).getEndDate();
            if (endDate == null) {
                return null;
            }
            // A new formatter on each call, because SimpleDateFormat is not thread-safe and this
            // method runs from several public methods outside the lock.
            final SimpleDateFormat format = new SimpleDateFormat(END_DATE_FORMAT, Locale.ROOT);
            // Strict parsing refuses a month 13 or a day 32 instead of rolling it over into the
            // next year or month.
            format.setLenient(false);
            return format.parse(endDate);
        } catch (IllegalArgumentException | ParseException e) {
            logger.error("Cannot read end date of license key", e);
            return null;
        }
    }
}
