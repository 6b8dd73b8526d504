/*
 * Locates and reads the license key from key.txt in a directory under external storage, through
 * one lazily created instance. readLicenseKeyFile opens the file given by getLicenseFile and
 * passes the stream to readLicenseFile, which decodes it as UTF-8 and strips line breaks and
 * surrounding whitespace. Any failure while opening or reading, such as a missing file, is logged
 * and yields an empty string. Key restore and store are not supported: restoreKey returns an empty
 * string and storeKey returns false.
 */
package com.ul.benchmarks.vrmark.provider.license;

import android.os.Environment;
import android.util.Log;

import com.nornetec.arielle.license.LicenseKeyFileHandler;
import com.google.common.io.CharStreams;
import com.ul.benchmarks.vrmark.VrmAndroidConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenseKeyFileHandlerImpl implements LicenseKeyFileHandler {

    /**
     * The instance is created on the first getInstance call and returned on every later call.
     */
    private static LicenseKeyFileHandlerImpl theInstance;
    private static final String CHARSET_NAME = "UTF-8";
    private static String TAG = "LicenseKeyFileHandlerImpl";

    public static LicenseKeyFileHandlerImpl getInstance() {
        if (theInstance == null) {
            theInstance = new LicenseKeyFileHandlerImpl();
        }

        return theInstance;
    }

    @Override
    public File getLicenseFile() {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        // The resulting path is <external storage root>/<DMDIR_ON_SD_CARD>/key.txt.
        File dataManagerDirOnSdCard = new File(sdCardRoot, VrmAndroidConstants.DMDIR_ON_SD_CARD );
        File licenseKeyFileOnSdCard = new File(dataManagerDirOnSdCard, "key.txt");
        return licenseKeyFileOnSdCard;
    }

    @Override
    public String restoreKey() {
        return "";
    }

    @Deprecated
    @Override
    public boolean storeKey(String s) {
        return false;
    }

    @Override
    public String readLicenseKeyFile() {
        String licenseKey = "";
        try {
            Log.d(TAG, "readLicenseKeyFile()");
            final File licenseKeyFileOnSdCard = getLicenseFile();
            FileInputStream fis = new FileInputStream(licenseKeyFileOnSdCard);
            licenseKey = readLicenseFile(fis);
        } catch (Exception e) {
            Log.d(TAG, "Looking for license key file from sdcard: " + e.getMessage());
        }
        return licenseKey;
    }

    /**
     * Reads contents of given stream and returns it as string without
     * line breaks and surrounding whitespace.
     * @param inputStream FileInputStream to read
     * @return contents of file as string
     */
    private String readLicenseFile(InputStream inputStream) throws IOException {
        String licenseKey;
        InputStreamReader reader = new InputStreamReader(inputStream, LicenseKeyFileHandlerImpl.CHARSET_NAME);
        licenseKey = CharStreams.toString(reader);
        // Line breaks inside the text are removed as well as at the ends. For example,
        // "AB\r\nCD\n" becomes "ABCD".
        licenseKey = licenseKey.replace("\n", "");
        licenseKey = licenseKey.replace("\r", "");
        licenseKey = licenseKey.trim();
        Log.d(TAG, "License key read");
        reader.close();
        inputStream.close();
        return licenseKey;
    }

}
