/*
 * Holds a file and a target URI and sends them in one upload call. Each upload builds its own
 * OkHttp client with a 30 s connect timeout and 60 s read and write timeouts. It wraps the file in
 * an application/octet-stream form part, posts it and checks only the status code.
 * try-with-resources closes the response whether the upload succeeds or fails.
 */
package com.nornetec.flamenco.controller.results.file;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts one file to a URI as a multipart/form-data upload (part "file", with the file's name).
 */
public class PostFileUpload {

    private static final Logger logger = LoggerFactory.getLogger(PostFileUpload.class);

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final File file;
    private final URI uri;

    public PostFileUpload(File file, URI uri) {
        this.file = file;
        this.uri = uri;
    }

    /**
     * Blocks until the server has answered; throws IOException when the file cannot be sent or
     * the server does not answer with a 2xx status.
     */
    public void upload() throws IOException {
        // A new client for each call, so nothing is shared between uploads.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file))
                .build();
        Request request = new Request.Builder().url(uri.toString()).post(body).build();
        // file.length() is 0 for a file that does not exist.
        logger.info("uploading {} ({} bytes) to {}", file.getName(), file.length(), uri);
        try (Response response = client.newCall(request).execute()) {
            // isSuccessful is true for codes 200 to 299. A 404, for example, throws with the code
            // and message in the exception text.
            if (!response.isSuccessful()) {
                throw new IOException("Upload to " + uri + " failed: HTTP " + response.code() + " " + response.message());
            }
            logger.info("upload done: HTTP {}", response.code());
        }
    }
}
