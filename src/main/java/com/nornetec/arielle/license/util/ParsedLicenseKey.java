/*
 * A plain mutable bean: every field starts null and has a getter and a setter. Nothing ties the
 * parts together, so whoever fills the bean decides which parts are present.
 */
package com.nornetec.arielle.license.util;

/**
 * The parts of a license key string: product code, type code, the optional end date of a dated
 * key, and the data (encoded id followed by the checksum).
 */
public class ParsedLicenseKey {

    private String productCode;
    private String typeCode;
    private String endDate;
    private String data;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * @return the end date (yyyyMMdd) of a dated key, null for other keys.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        // Stored as given, without checking the yyyyMMdd form, so whoever reads it must parse and
        // validate it.
        this.endDate = endDate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
