/*
 * Retrofit interface that reports an unrecognized device to the server. Both methods POST to the
 * same relative path, which is resolved against the Retrofit base URL. One sends brand, model,
 * device, manufacturer, CPU model and a message as separate multipart parts. The other sends them
 * as one object in the request body. Each returns a Single that emits the raw response body, which
 * the caller parses or discards.
 */
package com.nornetec.flamenco.controller.network.service;

import com.nornetec.flamenco.model.json.MyDeviceInfoWithMessage;

import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface DibbsService {

    ///////////////////////////////////////////////
    // "DIBBS"  STATISTICS
    ///////////////////////////////////////////////

    @Multipart
    @POST("unrecognizedDeviceReport/receive")
    Single<ResponseBody> sendUnrecognizedDeviceMessage(@Part("brand") RequestBody brand,
                                                       @Part("model") RequestBody model,
                                                       @Part("device") RequestBody device,
                                                       @Part("manufacturer") RequestBody manufacturer,
                                                       @Part("cpuModel") RequestBody cpuModel,
                                                       @Part("message") RequestBody message);

    /**
     * Same endpoint as the multipart overload, but the Retrofit converter serializes the whole
     * object into the body, and the Accept header asks for a JSON reply.
     */
    @POST("unrecognizedDeviceReport/receive")
    @Headers("Accept: application/json")
    Single<ResponseBody> sendUnrecognizedDeviceMessage(@Body MyDeviceInfoWithMessage deviceInfo);
}
