/*
 * Retrofit interface that activates a license key for a product with one GET request. The product
 * short name is a path segment, and the key and install id are query parameters. For example,
 * activateLicense("abc", "K", "I") requests abc/activate_key_new_json?key=K&install_id=I, and the
 * JSON reply is mapped to a LicenseActivationResponse.
 */
package com.nornetec.flamenco.controller.network.service;

import com.nornetec.flamenco.model.license.LicenseActivationResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit LicenseService
 */
public interface LicenseService {

    /**
     * Retrofit leaves a null key or install id out of the query instead of sending it empty.
     */
    @GET("{productShortName}/activate_key_new_json?")
    @Headers("Accept: application/json")
    Single<LicenseActivationResponse> activateLicense(@Path("productShortName") String productShortName, @Query("key") String licenseKey, @Query("install_id") String installId);
}
