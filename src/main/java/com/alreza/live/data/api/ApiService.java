package com.alreza.live.data.api;

import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The game server's HTTP API.
 */
public interface ApiService {

    @GET("app/update")
    Observable<BaseResponse<UpdateInfo>> getUpdateInfo();

    @GET("user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("token") String token);

    @FormUrlEncoded
    @POST("login/token")
    Observable<BaseResponse<UserInfo>> loginByToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("login/wechat")
    Observable<BaseResponse<UserInfo>> loginByCode(@Field("code") String code);
}
