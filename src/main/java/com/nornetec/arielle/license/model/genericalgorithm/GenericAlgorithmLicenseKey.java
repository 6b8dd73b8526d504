/*
 * Represents a generic-algorithm license key, either assembled from its parts or parsed from a
 * full key string, and renders, checksums and validates it. Both valueOf factories lead to private
 * constructors that reject an empty checksum secret. getKeyString, isValid and getSha512Base64Hash
 * all build on getPartWithoutChecksum, and computeChecksum runs whenever the key came without a
 * checksum. A key assembled from parts therefore always reports valid and renders with a freshly
 * computed checksum. A parsed key keeps the six checksum characters it was given and is checked
 * against a recomputed value.
 */
package com.nornetec.arielle.license.model.genericalgorithm;

import com.nornetec.arielle.license.model.LicenseKey;
import com.nornetec.arielle.license.util.LicenseKeyUtility;
import com.nornetec.arielle.license.util.ParsedLicenseKey;
import com.nornetec.cryptoutil.Base29EncodedData;
import com.nornetec.cryptoutil.SecureHash;
import com.nornetec.cryptoutil.SecureHashSha512;

/**
 * License key built from a product code, a type code, an encoded id and a checksum
 * derived from a per-product checksum secret.
 */
public final class GenericAlgorithmLicenseKey implements LicenseKey {

    /**
     * Clearing the top three bits of the four checksum bytes leaves 32 - 3 = 29 bits.
     */
    public static final int checksumBits = 29;
    public static final int checksumBytes = 4;
    /**
     * The parsed data field is sliced by these counts. Characters 0 to 13 are the encoded id and
     * 14 to 19 the checksum, so the data must hold at least 20 characters or substring throws.
     */
    public static final int checksumCharacterCount = 6;
    public static final int idByteCount = 8;
    public static final int idCharacterCount = 14;

    private static final SecureHash secureHash = new SecureHashSha512();

    private final String encodedIdString;
    private final String productCode;
    private final String typeCode;
    private final String providedChecksum;
    private final String checksumSecret;
    private final String endingDate;

    /**
     * Checks the product and type code formats but not encodedIdString. getPartWithoutChecksum
     * later slices the id up to index 14, so an id shorter than 14 characters fails only when the
     * key is rendered.
     */
    public static GenericAlgorithmLicenseKey valueOf(String productCode, String typeCode, String encodedIdString, String checksumSecret) {
        if (!LicenseKeyUtility.checkProductCodeFormat(productCode))
            throw new IllegalArgumentException("Illegal productCode:"+productCode);
        if (!LicenseKeyUtility.checkTypeCodeFormat(typeCode))
            throw new IllegalArgumentException("Illegal typeCode:"+typeCode);
        return new GenericAlgorithmLicenseKey(encodedIdString, productCode, typeCode, checksumSecret);
    }


    /**
     * Here ParsedLicenseKey is the util class of that name, not the model class; parse failures
     * come from LicenseKeyUtility.parseGenericLicenseKey.
     */
    public static GenericAlgorithmLicenseKey valueOf(String licenseKeyString, String checksumSecret) {
        ParsedLicenseKey key = LicenseKeyUtility.parseGenericLicenseKey(licenseKeyString);

        // Only these exact type codes keep the parsed end date. The match uses equals, so any
        // other spelling, including one with a suffix, takes the else branch and its rendered key
        // has no date segment.
        if (key.getTypeCode().equals("TSPY")||key.getTypeCode().equals("PROS")||key.getTypeCode().equals("TICFT")
        || key.getTypeCode().equals("TPRO") || key.getTypeCode().equals("WEBPROS") || key.getTypeCode().equals("VDIPROS") || key.getTypeCode().equals("MTPROS")) {
            String encodedId = key.getData().substring(0, GenericAlgorithmLicenseKey.idCharacterCount);
            String providedChecksum = key.getData().substring(GenericAlgorithmLicenseKey.idCharacterCount, GenericAlgorithmLicenseKey.idCharacterCount + GenericAlgorithmLicenseKey.checksumCharacterCount);
            // The six-argument constructor takes productCode first and encodedId last, which is
            // the reverse of the four-argument constructor used by the other valueOf.
            return new GenericAlgorithmLicenseKey(key.getProductCode(), key.getTypeCode(), key.getEndDate(), checksumSecret, providedChecksum, encodedId);
        } else {
            String encodedId = key.getData().substring(0, GenericAlgorithmLicenseKey.idCharacterCount);
            String providedChecksum = key.getData().substring(GenericAlgorithmLicenseKey.idCharacterCount, GenericAlgorithmLicenseKey.idCharacterCount + GenericAlgorithmLicenseKey.checksumCharacterCount);
            return new GenericAlgorithmLicenseKey(key.getProductCode(), key.getTypeCode(), checksumSecret, providedChecksum, encodedId);
        }
    }


    /**
     * Create a license key based on encodedIdString, productCode, typeCode and checksumSecret
     *
     * @param encodedIdString encoded id string
     * @param productCode product code
     * @param typeCode type code
     * @param checksumSecret checksum secret key
     */
    private GenericAlgorithmLicenseKey(String encodedIdString, String productCode, String typeCode, String checksumSecret){
        // An empty secret is rejected here; a null secret throws NullPointerException from
        // length().
        if (checksumSecret.length() == 0) {
            throw new IllegalArgumentException("checksumSecret per product secret data required");
        }

        this.encodedIdString = encodedIdString;
        this.productCode = productCode;
        this.typeCode = typeCode;
        // An empty provided checksum marks the key as assembled from parts, and getKeyString then
        // computes the checksum.
        this.providedChecksum = "";
        this.checksumSecret = checksumSecret;
        this.endingDate = null;
    }


    /**
     * Create a license key based on productcode, typecode, checksumSecret, providedCheckSum and Encoded Id string
     *
     * @param productCode product code
     * @param typeCode type code
     * @param checksumSecret checksum secret key
     * @param providedChecksum checksum
     * @param encodedIdString  encoded id string
     */
    private GenericAlgorithmLicenseKey(String productCode, String typeCode, String checksumSecret, String providedChecksum, String encodedIdString) {
        if (checksumSecret.length() == 0) {
            throw new IllegalArgumentException("checksumSecret per product secret data required");
        }

        this.encodedIdString = encodedIdString;
        this.productCode = productCode;
        this.typeCode = typeCode;
        this.providedChecksum = providedChecksum;
        this.checksumSecret = checksumSecret;
        this.endingDate = null;
    }

    /**
     * Create a license key based on productcode, typecode, ending date, secret key, provided checksum and encoded id string
     *
     * @param productCode product code
     * @param typeCode type code
     * @param endingDate ending date of the license key
     * @param checksumSecret checksum secret key
     * @param providedChecksum checksum
     * @param encodedIdString encoded id string
     */
    private GenericAlgorithmLicenseKey(String productCode, String typeCode, String endingDate,  String checksumSecret, String providedChecksum, String encodedIdString) {
        if (checksumSecret.length() == 0) {
            throw new IllegalArgumentException("checksumSecret per product secret data required");
        }

        this.encodedIdString = encodedIdString;
        this.productCode = productCode;
        this.typeCode = typeCode;
        this.providedChecksum = providedChecksum;
        this.checksumSecret = checksumSecret;
        this.endingDate = endingDate;
    }

    @Override
    public String getKeyString() {
        try {
            // For example, product P, type T, no end date, encoded id ABCDEFGHIJKLMN and checksum
            // 123456 render as P-T-ABCDE-FGHIJ-KLMN-1-23456. Any failure from hashing or slicing
            // is rethrown unchecked.
            String checksum = providedChecksum.length() == 0 ? computeChecksum() : providedChecksum;
            return getPartWithoutChecksum() + getChecksumPart(checksum);
        } catch (Exception e) {
            throw new RuntimeException("Encypting or checksumming license key failed", e);
        }
    }

    /**
     * @return Type code.
     */
    @Override
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * @return Product code.
     */
    @Override
    public String getProductCode() {
        return productCode;
    }


    /**
     * Validate the key checksum. Returns always true when the key carries no provided checksum.
     *
     * @return True if checksum valid or validation not possible, false otherwise
     */
    @Override
    public boolean isValid() {
        if (providedChecksum.length() == 0) {
            // No provided checksum cannot be validated
            return true;
        } else {
            try {
                // Recomputes the checksum from the secret and the rendered parts and compares it
                // case-sensitively with the characters that came with the key.
                return computeChecksum().equals(providedChecksum);
            } catch (Exception e) {
                throw new RuntimeException("Failed to compute checksum", e);
            }
        }
    }

    private String getChecksumPart(String checksum) {
        // Needs at least six characters and uses only the first six; the first is split off, so
        // 123456 becomes 1-23456.
        return checksum.substring(0, 1) + "-" + checksum.substring(1, 6);
    }

    private String getPartWithoutChecksum() throws Exception {

        // With an end date the layout is product-type-date-id[0,5)-id[5,10)-id[10,14); without one
        // the date segment is left out. Characters of the id past index 14 are ignored.
        return (endingDate != null) ? getProductCode() + "-" + getTypeCode() + "-" + endingDate + "-" + encodedIdString.substring(0, 5)
                + "-" + encodedIdString.substring(5, 10) + "-" + encodedIdString.substring(10, 14) :
                getProductCode() + "-" + getTypeCode() + "-" + encodedIdString.substring(0, 5)
                + "-" + encodedIdString.substring(5, 10) + "-" + encodedIdString.substring(10, 14);

    }


    private String computeChecksum() throws Exception {

        // The secret is prefixed to the dash-joined key without its checksum. The same id under
        // another secret, type code or end date therefore gets a different checksum.
        String data = checksumSecret + "-" + getPartWithoutChecksum();

        // Takes checksumBytes (4) bytes of the SHA-512 based hash as the checksum source.
        byte[] hash = secureHash.hashToBytes(data, checksumBytes);

        // Clear the top three bits of the first byte
        hash[0] &= 0x1f;

        // Drop the leading character of the encoded checksum
        Base29EncodedData checksum = Base29EncodedData.valueOf(hash);
        // After masking, the value is at most 2^29 - 1 = 536,870,911, which is below 29^6 =
        // 594,823,321. It therefore fits in six base-29 digits, matching checksumCharacterCount
        // and the six characters getChecksumPart uses.
        return checksum.getEncoded().substring(1);
    }

    @Override
    public int hashCode() {
        // Combines the secret, id, product code, provided checksum and type code but not
        // endingDate, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((checksumSecret == null) ? 0 : checksumSecret.hashCode());
        result = prime * result + ((encodedIdString == null) ? 0 : encodedIdString.hashCode());
        result = prime * result + ((productCode == null) ? 0 : productCode.hashCode());
        result = prime * result + ((providedChecksum == null) ? 0 : providedChecksum.hashCode());
        result = prime * result + ((typeCode == null) ? 0 : typeCode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two keys that differ only in endingDate are equal even though their key strings differ.
        // A key assembled from parts never equals the same key parsed with its checksum, because
        // providedChecksum differs.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GenericAlgorithmLicenseKey other = (GenericAlgorithmLicenseKey) obj;
        if (checksumSecret == null) {
            if (other.checksumSecret != null) {
                return false;
            }
        } else if (!checksumSecret.equals(other.checksumSecret)) {
            return false;
        }
        if (encodedIdString == null) {
            if (other.encodedIdString != null) {
                return false;
            }
        } else if (!encodedIdString.equals(other.encodedIdString)) {
            return false;
        }
        if (productCode == null) {
            if (other.productCode != null) {
                return false;
            }
        } else if (!productCode.equals(other.productCode)) {
            return false;
        }
        if (providedChecksum == null) {
            if (other.providedChecksum != null) {
                return false;
            }
        } else if (!providedChecksum.equals(other.providedChecksum)) {
            return false;
        }
        if (typeCode == null) {
            if (other.typeCode != null) {
                return false;
            }
        } else if (!typeCode.equals(other.typeCode)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Omits the secret, the checksum and the end date.
        return "GenericAlgorithmLicenseKey [encodedIdString=" + encodedIdString + ", productCode=" + productCode + ", typeCode=" +
                typeCode + "]";
    }

    @Override
    public String getSha512Base64Hash() {
        // Hashes the rendered key string, so for a key without a provided checksum this computes
        // the checksum first.
        return LicenseKeyUtility.getSha512Base64Hash(getKeyString());
    }

    @Override
    public String getTypeCodeWithoutNumber() {
        // Derived from the type code alone through LicenseKeyUtility, like
        // getOriginalActivationCount below.
        return LicenseKeyUtility.getTypeCodeWithoutNumber(typeCode);
    }

    @Override
    public int getOriginalActivationCount() {
        return LicenseKeyUtility.getOriginalActivationCountFromTypeCode(typeCode);
    }

    public String getEncodedIdString() {
        return encodedIdString;
    }
}
