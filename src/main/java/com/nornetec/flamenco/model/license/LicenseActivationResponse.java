/*
 * Data class that Jackson fills from an activation response. Its field names equal the snake_case
 * JSON keys, so renaming a field changes the JSON key it maps to.
 */
package com.nornetec.flamenco.model.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseActivationResponse {
    public String activation_id;
    public String expiration_date;
    public String license_type;
    /**
     * Stays 0 when the key is absent, because the no-argument constructor leaves the int at its
     * default.
     */
    public int remaining_activation_count;
    public Status activation_status;

    public LicenseActivationResponse() {
    }

    public LicenseActivationResponse(String license_type, int remaining_activation_count, String activation_id,
                                     String expiration_date, Status activation_status) {
        this.license_type = license_type;
        this.remaining_activation_count = remaining_activation_count;
        this.activation_id = activation_id;
        this.expiration_date = expiration_date;
        this.activation_status = activation_status;
    }

    public enum Status {OK, WARNING, ERROR}
}
