/*
 * Declares the server's HTTP endpoints as Retrofit calls. Each returns an RxJava Observable of the
 * BaseResponse envelope, parsed from JSON by Gson.
 */
package com.alreza.live.data.api;

import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

import java.util.List;

/**
 * The game server's HTTP API.
 */
public interface ApiService {

    @GET("app/update")
    Observable<BaseResponse<UpdateInfo>> getUpdateInfo();

    /**
     * The token goes in the query string.
     */
    @GET("user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("token") String token);

    @FormUrlEncoded
    @POST("login/token")
    Observable<BaseResponse<UserInfo>> loginByToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("login/wechat")
    Observable<BaseResponse<UserInfo>> loginByCode(@Field("code") String code);

    /**
     * roomId fills the {roomId} segment of the path.
     */
    @GET("room/{roomId}/records")
    Observable<BaseResponse<List<CaughtRecord>>> getCaughtRecords(@Path("roomId") int roomId);

    /**
     * category, page and size become query parameters, and one call returns one page.
     */
    @GET("coupons")
    Observable<BaseResponse<DataPage<Coupon>>> getCoupons(@Query("category") int category,
                                                          @Query("page") int page,
                                                          @Query("size") int size);
}
