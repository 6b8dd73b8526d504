/*
 * Development-server endpoints over plain HTTP for listing and general requests; both end in a
 * slash.
 */
package com.nornetec.chops.constants;

public class DevConstants {
    public static final String AWS_LOCAL_LISTING_URL = "http://dev-server.example/chops-listing.php/";
    public static final String AWS_LOCAL_URL = "http://dev-server.example/chops.php/";
}
