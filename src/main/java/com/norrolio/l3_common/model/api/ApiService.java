/*
 * Declares the Retrofit endpoints as RxJava Observables, whose bodies are parsed either into
 * HttpModel wrappers or left as raw JsonObject. The fixed paths have no leading slash, so they
 * resolve under the base URL's own path. The generic get, post and multiPost methods take their
 * path at call time.
 */
package com.norrolio.l3_common.model.api;

import com.norrolio.l3_common.model.HttpModel;
import com.norrolio.l3_common.model.bean.IndexConfig;
import com.norrolio.l3_common.model.bean.User;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    //index
    @GET
    Observable<JsonObject> get(@Url String path, @QueryMap Map<String, Object> requestMap);

    @GET("index/v1/index/config")
    Observable<HttpModel<IndexConfig>> getIndexConfig();

    @FormUrlEncoded
    @POST
    Observable<JsonObject> post(@Url String path, @FieldMap Map<String, Object> requestMap);

    /**
     * The RequestBody is sent exactly as the caller built it, with its own content type, and no
     * form encoding is applied.
     */
    @POST
    Observable<JsonObject> multiPost(@Url String path, @Body RequestBody body);

    /**
     * The argument is the request URL or path itself, not a query value. An absolute URL here
     * bypasses the base URL entirely.
     */
    @GET
    Observable<HttpModel<String>> getQnToken(@Url String token);


    @FormUrlEncoded
    @POST("user/v1/user/register")
    Observable<HttpModel<User>> register(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("user/v1/user/login")
    Observable<HttpModel<User>> login(@Field("account") String account, @Field("password") String password, @Field("phone") String phone, @Field("code") String code);


    @FormUrlEncoded
    @POST("user/v1/user/phoneLogin")
    Observable<HttpModel<User>> phoneLogin(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/v1/user/wxLogin")
    Observable<HttpModel<User>> wxLogin(@Field("access_token") String access_token, @Field("openid") String openid);

    @FormUrlEncoded
    @POST("user/v1/user/qqLogin")
    Observable<HttpModel<User>> qqLogin(@Field("access_token") String access_token, @Field("openid") String openid);


    @GET("user/v1/user/myCenter")
    Observable<HttpModel<JsonObject>> myCenter();


    @FormUrlEncoded
    @POST("user/v1/User/addChildAccount")
    Observable<JsonObject> addChildAccount(@Field("token") String token, @Field("child_token") String child_token);

    @FormUrlEncoded
    @POST("user/v1/User/childAccountLogin")
    Observable<HttpModel<User>> childAccountLogin(@Field("token") String token, @Field("user_id") String user_id);


    @FormUrlEncoded
    @POST("user/v1/User/getUserInfo")
    Observable<HttpModel<User>> getUserInfo(@Field("id") String user_id);


    /**
     * The fixed p and step parameters are appended after the map's entries. A map key with the
     * same name would be sent twice.
     */
    @GET("user/v1/User/blacks")
    Observable<HttpModel<User>> blacks(@QueryMap Map<String, Object> requestMap, @Query("p") int pageNo, @Query("step") int stepNo);

    @FormUrlEncoded
    @POST("user/v1/user/blackAdd")
    Observable<JsonObject> blackAdd(@Field("black_id") String black_id);

    @FormUrlEncoded
    @POST("user/v1/User/blackDelete")
    Observable<JsonObject> blackDelete(@Field("black_id") String black_id);

    @FormUrlEncoded
    @POST("user/v1/User/bindWx")
    Observable<JsonObject> bindWx(@Field("access_token") String access_token, @Field("openid") String openid);

    @FormUrlEncoded
    @POST("user/v1/User/bindQQ")
    Observable<JsonObject> bindQQ(@Field("access_token") String access_token, @Field("openid") String openid);

}
