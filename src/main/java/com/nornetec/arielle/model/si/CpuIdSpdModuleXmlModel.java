/*
 * Immutable SPD module record of six strings, with a toString that builds a one-line summary. The
 * module type string is parsed as an integer and mapped to a memory type name, while the other
 * fields are inserted as they are.
 */
package com.nornetec.arielle.model.si;

public class CpuIdSpdModuleXmlModel {

    private final String manufacturer;

    private final String moduleSpecification;

    private final String moduleSize;

    private final String moduleType;

    private final String marketingFrequency;

    private final String maxTransferRate;

    public String getManufacturer()
    {
        return manufacturer;
    }

    /**
     * The default sets all six strings empty rather than null.
     */
    public CpuIdSpdModuleXmlModel()
    {
        this ("", "", "", "", "", "");
    }

    public CpuIdSpdModuleXmlModel(String manufacturer, String moduleSpecification, String moduleSize, String moduleType, String marketingFrequency, String maxTransferRate) {
        this.manufacturer = manufacturer;
        this.moduleSpecification = moduleSpecification;
        this.moduleSize = moduleSize;
        this.moduleType = moduleType;
        this.marketingFrequency = marketingFrequency;
        this.maxTransferRate = maxTransferRate;
    }

    public String getModuleSpecification() {
        return moduleSpecification;
    }

    public String getModuleSize() {
        return moduleSize;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getMarketingFrequency() {
        return marketingFrequency;
    }

    public String getMaxTransferRate() {
        return maxTransferRate;
    }


    /**
     * The summary gives the manufacturer, size in MB, type name, specification in parentheses,
     * marketing frequency in MHz and transfer rate in MB/s; with moduleType "9" and moduleSize
     * "4096", the size and type read "4096MB DDR3".
     */
    public String toString() {
        // A null moduleType skips the mapping and leaves the type slot empty in the output.
        String type = "";
        if(this.moduleType!=null) {
            // a non-numeric type code falls through to UNKNOWN
            int typeCode;
            try {
                typeCode = Integer.parseInt(this.moduleType);
            } catch (NumberFormatException e) {
                typeCode = 0;
            }
            // Codes 1 to 9 map to names, with 7 and 8 both giving DDR2; zero, negatives and
            // anything above 9 give UNKNOWN.
            switch (typeCode) {
                case 1:
                    type = "SPM";
                    break;
                case 2:
                    type = "RDRAM";
                    break;
                case 3:
                    type = "EDO";
                    break;
                case 4:
                    type = "FPM";
                    break;
                case 5:
                    type = "SDRAM";
                    break;
                case 6:
                    type = "DDR";
                    break;
                case 7:
                    type = "DDR2";
                    break;
                case 8:
                    type = "DDR2";
                    break;
                case 9:
                    type = "DDR3";
                    break;
                default:
                    type = "UNKNOWN";
            }
        }
        // String.format prints a null field as the text "null" rather than failing, so a record
        // built with nulls still renders.
        return String.format("%s %sMB %s (%s) %sMHz %sMB/s",
                this.manufacturer, this.moduleSize, type, this.moduleSpecification, this.marketingFrequency, this.maxTransferRate);
    }

}
