/*
 * Checks that a license manager built over the product's license info provider starts from a BASIC
 * license for the empty key, refuses keys that fail parsing, and notifies key change listeners.
 * setUp attaches a recorder and then registers the empty key, so every test starts with a BASIC
 * license and with heardKeys holding exactly [""]. Each test then compares against that starting
 * point.
 */
package com.nornetec.arielle.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetec.arielle.license.model.ExpirationStatus;
import com.nornetec.arielle.license.model.LicenseInfoImpl;
import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.arielle.model.types.Product;
import com.ul.benchmarks.vrmark.provider.license.VrmLicenseInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Builds the license manager as BaseApplication.initStartupLicense does for this product.
 */
public class LicenseManagerImplTest {

    private VrmLicenseInfoProvider provider;
    private LicenseManagerImpl manager;
    /**
     * Every key string the manager reports to listeners; JUnit builds a new instance for each
     * test, so the list starts empty each time.
     */
    private final List<String> heardKeys = new ArrayList<>();

    @Before
    public void setUp() {
        provider = new VrmLicenseInfoProvider();
        manager = new LicenseManagerImpl(Product.VRM_ANDROID, provider, provider.forceAllPredefinedKeys());
        // Attached before the registration below so that registration is recorded;
        // badKeysAreRefusedAndLicenseStaysBasic relies on the list then holding only the empty
        // string.
        manager.addKeyChangeListener(heardKeys::add);
        // The provider refuses license registration, yet registering the empty key must still
        // succeed, so both are asserted together.
        assertFalse(provider.canRegisterLicense());
        assertTrue(manager.registerLicenseKey(""));
    }

    @Test
    public void emptyKeyGivesBasicWithItsDefaults() {
        // This info comes from the empty-key registration done in setUp.
        LicenseInfoImpl info = manager.getCurrentLicenseInfo();
        assertEquals(LicenseType.BASIC, info.getLicenseType());
        assertEquals(Collections.singletonList(LicenseOption.BASIC_DEFAULTS), info.getOptions());
        assertEquals("", info.getLicenseKey().getKeyString());
        assertTrue(info.isNetworkUseAllowed());
        assertTrue(info.isEnableOnlineTracking());
        assertTrue(info.isDefaultAutoSubmitAllowed());
        assertFalse(info.isCustomRunAllowed());
        assertFalse(info.useDevServices());
        assertFalse(info.isOptionAllowed(LicenseOption.IMAGE_DUMP_ALLOWED));
        assertFalse(info.isOptionAllowed(LicenseOption.AUTOMATION_INSTALL_ALLOWED));
        assertEquals(ExpirationStatus.ACTIVE, info.getExpirationStatus());
        // The BASIC license has no real end: its end date is the MAX_DATE constant, which goes
        // with the ACTIVE status asserted above.
        assertEquals(LicenseInfoImpl.MAX_DATE, info.getEndDate());
    }

    @Test
    public void badKeysAreRefusedAndLicenseStaysBasic() {
        String malformed = "not a license key";
        // Well formed, but its checksum cannot be right: the checksum secret is not in the code.
        String wrongChecksum = "VRMA-PRO-22222-33333-44444-55555";
        for (String key : new String[]{malformed, wrongChecksum}) {
            // Each key must fail parsing (null), fail registration (false) and leave the license
            // type BASIC.
            assertNull(manager.parseLicenseKey(key));
            assertFalse(manager.registerLicenseKey(key));
            assertEquals(LicenseType.BASIC, manager.getCurrentLicenseInfo().getLicenseType());
        }
        // Only the empty key from setUp was heard, so refused keys fire no notification.
        assertEquals(Collections.singletonList(""), heardKeys);
    }

    @Test
    public void listenerHearsChange() {
        List<String> heard = new ArrayList<>();
        LicenseKeyChangeListener listener = heard::add;
        // Added after setUp, this listener misses the setUp registration and hears only the one
        // below; registering the same empty key again still notifies.
        manager.addKeyChangeListener(listener);
        assertTrue(manager.registerLicenseKey(""));
        assertEquals(Collections.singletonList(""), heard);
        manager.removeKeyChangeListener(listener);
        // After removal the same registration no longer reaches the list, so its size stays 1.
        manager.registerLicenseKey("");
        assertEquals(1, heard.size());
    }
}
