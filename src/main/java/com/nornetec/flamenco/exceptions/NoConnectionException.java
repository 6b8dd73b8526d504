/*
 * Unchecked exception that adds no message, cause or fields of its own.
 */
package com.nornetec.flamenco.exceptions;

public class NoConnectionException extends RuntimeException {

}
