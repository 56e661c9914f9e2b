/*
 * Declares HTTP endpoints as a Retrofit interface. Each method maps to one relative path, resolved
 * against the base URL of the Retrofit instance that creates the service. Each returns an RxJava
 * Observable that performs the request when subscribed. Responses come back either typed through
 * HttpModel with a bean or as a raw Gson JsonObject for the caller to read. GET requests carry
 * query strings, most POSTs send form fields or a field map, and only changeHeadpic uses
 * multipart. List endpoints share one pattern: an option map plus p and step paging parameters.
 */
package com.norrolio.l4_clean.model.api;

import com.norrolio.l3_common.model.HttpModel;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l4_clean.model.bean.AddColumnInfoBean;
import com.norrolio.l4_clean.model.bean.CircleGroupBean;
import com.norrolio.l4_clean.model.bean.CircleGroupChildBean;
import com.norrolio.l4_clean.model.bean.CirclePostBean;
import com.norrolio.l4_clean.model.bean.FirstPage;
import com.norrolio.l4_clean.model.bean.FriendApplyBean;
import com.norrolio.l4_clean.model.bean.MyCollectionsBean;
import com.norrolio.l4_clean.model.bean.PostBean;
import com.norrolio.l4_clean.model.bean.SearchUser;
import com.norrolio.l4_clean.model.bean.WeatherBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * des L4接口
 */
public interface L4ApiService {
    //-----------------------base---------------------------------------

    /**
     * des  检查更新
     */
    @GET("index/v1/index/checkForUpdate")
    Observable<HttpModel<JsonObject>> checkForUpdate();

    /**
     * des  天气
     */
    @GET("index/v1/index/getIndexWeather")
    Observable<HttpModel<WeatherBean>> getIndexWeather();

    /**
     * des  获取第一个页面的相关配置
     */
    @GET("operative/v1/ad/listNotEndByPlace")
    Observable<HttpModel<FirstPage>> getFirstPageConfig(@Query("place") String place);

    //-----------------------IM------------------------------------
    @GET("config/v1/Tools/toolsAllGet")
    Observable<HttpModel<JsonObject>> toolsAllGet();

    //-----------------------User----------------------------------
    /**
     * des 获取我的信息
     */
    @GET("user/v1/user/myInfo")
    Observable<HttpModel<User>> myInfo();

    /**
     * 绑定手机验证码
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("user/v1/User/bindPhoneCode")
    Observable<JsonObject> bindPhoneCode(@Field("phone") String phone, @Field("country_code") String country_code);

    /**
     * Form-encoded POST, so both values go in the body as phone=…&code=…. A null argument makes
     * Retrofit leave that field out rather than send it empty.
     */
    @FormUrlEncoded
    @POST("user/v1/User/bindPhone")
    Observable<JsonObject> bindPhone(@Field("phone") String phone, @Field("code") String code);

    /**
     * Unlike bindPhoneCode, this request sends no country_code field.
     */
    @FormUrlEncoded
    @POST("user/v1/user/registerPhoneCode")
    Observable<JsonObject> registerPhoneCode(@Field("phone") String phone);

    /**
     * Takes the same phone and code pair as bindPhone but posts to a different path.
     */
    @FormUrlEncoded
    @POST("user/v1/user/registerPhoneCodeValidate")
    Observable<JsonObject> registerPhoneCodeValidate(@Field("phone") String phone, @Field("code") String code);

    /**
     * 绑定QQ
     */
    @FormUrlEncoded
    @POST("user/v1/user/bindQQ")
    Observable<JsonObject> bindQQ(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * Same access_token and openid fields as bindQQ, posted to its own path.
     */
    @FormUrlEncoded
    @POST("user/v1/user/bindWx")
    Observable<JsonObject> bindWx(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * des 改变头像
     */
    @Multipart
    @POST("user/v1/User/changeHeadpic")
    Observable<HttpModel<String>> changeHeadpic(@Part("filename") String filename, @Part("user_id") String user_id, @Part MultipartBody.Part part);

    /**
     * des 获取用户信息
     */
    @GET("user/v1/user/userHome")
    Observable<HttpModel<User>> userHome(@Query("user_id") String id);

    /**
     * des IM是否能聊天判断
     */
    @GET("user/v1/User/checkChat")
    Observable<HttpModel<String>> checkChat(@Query("user_id") String id);

    /**
     * The body comes back as an untyped JsonObject, so callers read fields by name themselves, and
     * a missing field shows up only at that point.
     */
    @GET("user/v1/UserNotify/notifyList")
    Observable<JsonObject> notifyList();

    /**
     * Query order is the map entries first, then p and step. Example: option {type=1}, p=2,
     * step=20 gives ?type=1&p=2&step=20. Retrofit throws IllegalArgumentException when building
     * the request if the map, or any key or value in it, is null.
     */
    @GET("user/v1/user/userCircle")
    Observable<JsonObject> userCircle(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    /**
     * An int field is always sent, so type 0 goes out as the text 0 rather than being left out.
     */
    @FormUrlEncoded
    @POST("user/v1/user/homePageSetting")
    Observable<JsonObject> homePageSetting(@Field("type") int type);

    /**
     * Unlike homePageSetting, which posts type as a form field, this sends type in the query
     * string of a GET.
     */
    @GET("user/v1/user/privacyChatSetting")
    Observable<JsonObject> privacyChatSetting(@Query("type") int type);

    /**
     * des 关注、粉丝
     */
    @GET("user/v1/UserNotify/myFansList")
    Observable<JsonObject> myFansList(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    /**
     * Same option, p and step shape as myFansList; only the path differs.
     */
    @GET("user/v1/UserNotify/MyFollowsList")
    Observable<JsonObject> myFollowsList(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    @GET("user/v1/UserNotify/searchIndex")
    Observable<JsonObject> searchIndex(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);


    /**
     * Unlike the neighbouring list calls that return JsonObject, this result is typed as
     * HttpModel<User>.
     */
    @GET("user/v1/UserNotify/userNearbyList")
    Observable<HttpModel<User>> userNearbyList(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    @GET("user/v1/UserNotify/UserNotifyIndex")
    Observable<HttpModel<JsonObject>> userNotifyIndex();

    /**
     * Sends phone, code and password together as form fields, so the password travels in the
     * request body, not the URL.
     */
    @FormUrlEncoded
    @POST("user/v1/user/changePassword")
    Observable<JsonObject> changePassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/v1/User/changePswdPhoneCode")
    Observable<JsonObject> changePswdPhoneCode(@Field("phone") String phone, @Field("country_code") String country_code);

    /**
     * 用户举报及拉黑
     */
    @FormUrlEncoded
    @POST("user/v1/User/userReport")
    Observable<JsonObject> userReport(@FieldMap Map<String, Object> option);

    /**
     * des 账号列表
     */
    @FormUrlEncoded
    @POST("user/v1/User/listAccount")
    Observable<HttpModel<User>> listAccount(@Field("token") String token);

    /**
     * des 删除账号
     */
    @FormUrlEncoded
    @POST("user/v1/User/delAccount")
    Observable<JsonObject> delAccount(@Field("token") String token, @Field("user_id") String user_id);

    /**
     * des 置顶账号
     */
    @FormUrlEncoded
    @POST("user/v1/User/toTopAccount")
    Observable<JsonObject> toTopAccount(@Field("token") String token, @Field("user_id") String user_id);

    //----------------------app内模块--------------------------
    @GET("user/v1/User/userActivityPage")
    Observable<HttpModel<PostBean>> userActivityPage(@QueryMap Map<String, Object> information, @Query("p") int p, @Query("step") int step);

    /**
     * The Java name differs from the path (infoListByCatId); Retrofit uses only the annotation
     * path.
     */
    @GET("info/v1/info/infoListByCatId")
    Observable<HttpModel<PostBean>> getInfoListByCatId(@QueryMap Map<String, Object> information, @Query("p") int p, @Query("step") int step);


    /**
     * A GET carrying six query values. Retrofit URL-encodes each one, and a null argument is
     * dropped from the query string rather than sent empty.
     */
    @GET("user/v1/User/userCollectAdd")
    Observable<JsonObject> userCollectAdd(@Query("cat_name") String name, @Query("to_user_id") String to_user_id, @Query("title") String title, @Query("link") String link, @Query("key") String key, @Query("pic") String pic);

    /**
     * cancelCollect identifies the item only by its key query value; isCollect below does the
     * same.
     */
    @GET("user/v1/User/cancelCollect")
    Observable<JsonObject> cancelCollect(@Query("key") String key);

    @GET("user/v1/User/isCollect")
    Observable<HttpModel<JsonObject>> isCollect(@Query("key") String key);

    @GET("user/v1/User/userCollectList")
    Observable<HttpModel<MyCollectionsBean>> userCollectList(@QueryMap Map<String, Object> information, @Query("p") int p, @Query("step") int step);

    /**
     * des 搜索用户
     */
    @GET("user/v1/User/userSearch")
    Observable<HttpModel<SearchUser>> userSearch(@QueryMap Map<String, Object> information, @Query("p") int p, @Query("step") int step);


    /**
     * des 访客
     */
    @GET("user/v1/User/listUserVisitor")
    Observable<HttpModel<User>> listUserVisitor();

    //-------------------friend---------------------------------------------
    @FormUrlEncoded
    @POST("user/v1/UserRelation/applyFriend")
    Observable<JsonObject> applyFriend(@Field("user_id") String userId, @Field("apply_message") String message);

    /**
     * des 好友请求列表
     */
    @GET("user/v1/UserRelation/listFriendApply")
    Observable<HttpModel<FriendApplyBean>> listFriendApply();

    @GET("user/v1/UserRelation/fansAdd")
    Observable<JsonObject> fansAdd(@Query("user_id") String uid);


    /**
     * 同意添加好友
     */
    @FormUrlEncoded
    @POST("user/v1/UserRelation/applyAgree")
    Observable<JsonObject> applyAgree(@Field("id") String id);

    /**
     * des 拒绝添加好友
     */
    @FormUrlEncoded
    @POST("user/v1/UserRelation/delFriendApply")
    Observable<JsonObject> delFriendApply(@Field("id") String id);

    /**
     * des 删除用户
     *
     * @param user_id 要删除的ID
     */
    @GET("user/v1/UserRelation/removeRelation")
    Observable<JsonObject> removeRelation(@Query("user_id") String user_id, @Query("remove_his") int remove_his);

    //-----------------------------------------Circle----------------------------------------
    //查询我的圈子列表信息
    @GET("circle/v1/circle/circleGroup")
    Observable<HttpModel<CircleGroupBean>> circleGroup(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    //关注
    @FormUrlEncoded
    @POST("circle/v1/show/circleAttention")
    Observable<JsonObject> circleAttention(@Field("circle_id") String circle_id, @Field("fid") String fid);

    //取消关注
    @FormUrlEncoded
    @POST("circle/v1/show/circleCancleAttention")
    Observable<JsonObject> circleCancelAttention(@Field("circle_id") String circle_id);

    /**
     * The method name indexPage maps to the path index/v1/index/pages.
     */
    @GET("index/v1/index/pages")
    Observable<JsonObject> indexPage();


    //圈子首页
    @GET("circle/v1/circle/CircleIndex")
    Observable<JsonObject> circleIndex(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    /**
     * Both ids go in the query string; passing null for either drops that parameter entirely.
     */
    @GET("circle/v1/forum/forumDetail")
    Observable<HttpModel<JsonObject>> forumDetail(@Query("circle_id") String circle_id, @Query("fid") String fid);

    @GET("circle/v1/forum/forumFansList")
    Observable<JsonObject> forumFansList(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);


    @GET
    Observable<HttpModel<CircleGroupChildBean>> circleList(@Url String url,@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    /**
     * The Java name forumView maps to the path forumViewv2.
     */
    @GET("circle/v1/Forum/forumViewv2")
    Observable<JsonObject> forumView(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);


    /**
     * Five form fields in one body. pics is a single string field, so any list of pictures must
     * already be joined into it by the caller.
     */
    @FormUrlEncoded
    @POST("circle/v1/Forum/replyAdd")
    Observable<JsonObject> replyAdd(@Field("tid") String tid, @Field("circle_id") String circle_id, @Field("reply_id") String reply_id, @Field("content") String content, @Field("pics") String pics);

    /**
     * users is likewise one string field, so several users must be combined into it before the
     * call.
     */
    @FormUrlEncoded
    @POST("circle/v1/Forum/threadAdd")
    Observable<JsonObject> threadAdd(@Field("title") String title, @Field("content") String content, @Field("fid") String fid, @Field("type_id") String type_id, @Field("users") String users);


    /**
     * Takes only fid and returns the result typed as AddColumnInfoBean inside HttpModel.
     */
    @GET("circle/v1/Forum/threadAddColumnInfo")
    Observable<HttpModel<AddColumnInfoBean>> threadAddColumnInfo(@Query("fid") String fid);

    //--------------------------- Content---------------------------------------------------------

    @GET("circle/v1/show/contentNew")
    Observable<HttpModel<CirclePostBean>> contentNew(@QueryMap Map<String, Object> option, @Query("p") int p, @Query("step") int step);

    //点赞
    @FormUrlEncoded
    @POST("circle/v1/show/contentAddApplaud")
    Observable<JsonObject> contentAddApplaud(@Field("content_id") String content_id);

    //取消点赞
    @FormUrlEncoded
    @POST("circle/v1/show/contentCancelApplaud")
    Observable<JsonObject> contentCancelApplaud(@Field("content_id") String content_id);

    /**
     * Every field comes from the map. Retrofit throws IllegalArgumentException if the map is null
     * or holds a null key or value, and an empty map yields an empty form body.
     */
    @FormUrlEncoded
    @POST("circle/v1/Show/contentAdd")
    Observable<JsonObject> contentAdd(@FieldMap Map<String, Object> option);
}
