/*
 * Unchecked exception signalling that a device was not recognized; it can be thrown with or
 * without a message.
 */
package com.nornetec.flamenco.controller.network.exceptions;

public class MyDeviceNotRecognizedException extends RuntimeException {

    public MyDeviceNotRecognizedException() {
    }

    public MyDeviceNotRecognizedException(String message) {
        super(message);
    }
}
