/*
 * Immutable holder of a device's board, hardware and fingerprint strings, read from JSON through
 * the annotated constructor. Unknown JSON properties are ignored.
 */
package com.nornetec.arielle.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

/**
 * Build values that identify a device's exact hardware and software build.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceIdentifier {

    private final String board;
    private final String hardware;
    private final String fingerprint;

    /**
     * Jackson binds each parameter by name; any of the three may be null when the property is
     * absent.
     */
    @JsonCreator
    public DeviceIdentifier(
            @JsonProperty("board") String board,
            @JsonProperty("hardware") String hardware,
            @JsonProperty("fingerprint") String fingerprint) {
        this.board = board;
        this.hardware = hardware;
        this.fingerprint = fingerprint;
    }

    public String getBoard() {
        return board;
    }

    public String getHardware() {
        return hardware;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    public String toString() {
        // Prints all three fields; toStringHelper shows null fields as null.
        return MoreObjects.toStringHelper(this)
                .add("board", board)
                .add("hardware", hardware)
                .add("fingerprint", fingerprint)
                .toString();
    }
}
