/*
 * Builds one shared Retrofit client for the auth service and declares its endpoints: form posts to
 * authtoken/anonymous and user/pass, and queries for the login and subscription pages, token
 * renewal and profile ids. Responses typed ErasmoResult are parsed by the Simple XML converter,
 * while page calls return the raw body.
 */
package com.branetra.auth.erasmo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ERASMoRESTClient implements AuthUris {
    private static Erasmo INSTANCE;
    /**
     * Taken from the erasmo.base system property when set, else the production base. Retrofit
     * requires a trailing slash here, and the relative endpoint paths resolve against it.
     */
    public static final String BASE_URL = System.getProperty("erasmo.base", HAZ_BASE_PROD);

    /**
     * Creates the client lazily on first use; the second null check inside the lock stops a thread
     * that waited on the lock from building another instance.
     */
    public static Erasmo getInstance() {
        if (INSTANCE == null) {
            synchronized (ERASMoRESTClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(SimpleXmlConverterFactory.create())
                        .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                // Every request is sent with Accept set to application/json, and
                                // header replaces any earlier Accept value.
                                request = request.newBuilder().header("Accept", "application/json").build();
                                return chain.proceed(request);
                            }
                        }).build())
                        .build()
                        .create(Erasmo.class);

                }
            }
        }

        return INSTANCE;
    }

    public interface Erasmo {
        @FormUrlEncoded
        @POST("authtoken/anonymous")
        Call<ErasmoResult> anonymous(@Field("uuid") String udid);

        @GET("gui/login")
        Call<ResponseBody> login(@Query("udid") String udid, @Query("area") String profile);

        /**
         * This overload of login also sends the auth token; Retrofit leaves out any query
         * parameter whose value is null.
         */
        @GET("gui/login")
        Call<ResponseBody> login(@Query("udid") String udid, @Query("area") String profile,
                                 @Query("authtoken") String authToken);

        @GET("gui/myabo")
        Call<ResponseBody> openMyAbo(@Query("udid") String udid, @Query("authtoken") String authToken);

        @FormUrlEncoded
        @POST("user/pass")
        Call<ErasmoResult> passIn(@Field("productkey") String productKey, @Field("udid") String udid,
                                  @Field("authtoken") String authToken, @Field("salesmodule") String salesModule,
                                  @Field("receipt") String receipt);

        @GET("renewAuthtoken")
        Call<ErasmoResult> renewAuthToken(@Query("udid") String udid, @Query("authtoken") String authToken);

        @GET("getProfileIds")
        Call<ErasmoResult> getProfileIds(@Query("udid") String udid, @Query("authtoken") String authToken);
    }
}
