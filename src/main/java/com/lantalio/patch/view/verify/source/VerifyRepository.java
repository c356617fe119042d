/*
 * Implements VerifyDataSource over one HttpClient: the images come from a GET of the image path,
 * and the answer goes as a POST with a JSON media type to the check path, both with orgId and
 * sessionId as url parameters. Each HttpClient answer is checked before it is passed on, so a null
 * body, or one whose data is null, reaches the caller as onFaild, and the caller's onSuccess only
 * sees a result with data. getSessionId makes a random UUID on first use and returns it until
 * clearSessionId drops it; the two calls use whichever id they are given.
 */
package com.lantalio.patch.view.verify.source;

import com.lantalio.patch.view.verify.http.HttpCallback;
import com.lantalio.patch.view.verify.http.HttpClient;
import com.lantalio.patch.view.verify.http.request.get.GetRequestBuilder;
import com.lantalio.patch.view.verify.http.request.post.PostRequestBuilder;
import com.lantalio.patch.view.verify.source.param.CheckPositionParam;
import com.lantalio.patch.view.verify.source.result.CheckPositionResult;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;

import java.util.UUID;

import okhttp3.MediaType;

/**
 * The captcha server: one session per repository, its images fetched and the answer posted under
 * it. An answer without data counts as a failure.
 */
public class VerifyRepository implements VerifyDataSource {

    private static final String BASE_URL = "https://captcha.lantalio.example/api/captcha";

    /**
     * One client per repository, built with the builder's defaults.
     */
    private final HttpClient client = new HttpClient.Builder().build();
    private String sessionId;

    /**
     * Synchronized, so two threads asking at once get the same id rather than each making its own;
     * after clearSessionId, the next call makes a fresh UUID and every later call returns that
     * one.
     */
    public synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * The next getSessionId after this makes a new id, so requests that use it start a new
     * session.
     */
    public synchronized void clearSessionId() {
        sessionId = null;
    }

    @Override
    public void getVerifyImages(String orgId, String sessionId, final VerifyImagesCallback callback) {
        // The url ends up as BASE_URL plus /image, with orgId and sessionId added by the builder
        // as url parameters.
        client.get(new GetRequestBuilder().setUrl(BASE_URL + "/image").addUrlParam("orgId", orgId)
                .addUrlParam("sessionId", sessionId).build(), VerifyImageResult.class,
                new HttpCallback<VerifyImageResult>() {
                    @Override
                    public void onSuccess(VerifyImageResult result) {
                        // A response that parsed but has no data counts as a failure, so
                        // VerifyImagesCallback.onSuccess never gets a null getData.
                        if (result == null || result.getData() == null) {
                            callback.onFaild();
                        } else {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.onFaild();
                    }
                });
    }

    @Override
    public void postCheckPosition(String orgId, String sessionId, CheckPositionParam param,
            final CheckPositionCallback callback) {
        // The param becomes the body, sent with a JSON media type in UTF-8; orgId and sessionId
        // still go in the url.
        client.post(new PostRequestBuilder<CheckPositionParam>().setUrl(BASE_URL + "/check")
                .addUrlParam("orgId", orgId).addUrlParam("sessionId", sessionId).setParam(param)
                .setMediaType(MediaType.parse("application/json; charset=utf-8")).build(),
                CheckPositionResult.class, new HttpCallback<CheckPositionResult>() {
                    @Override
                    public void onSuccess(CheckPositionResult result) {
                        // Same check as for the images: a verdict without data is reported as a
                        // failure.
                        if (result == null || result.getData() == null) {
                            callback.onFaild();
                        } else {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFaild() {
                        callback.onFaild();
                    }
                });
    }
}
