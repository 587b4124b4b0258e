/*
 * Declares the backend endpoints as a Retrofit interface, which ApiClient turns into a working
 * implementation. Each method returns a Call that the caller executes or enqueues. Form-encoded
 * POSTs send their @Field arguments as the request body, and GETs send @Query values in the URL.
 * Endpoints typed ResponseBody hand back the raw body unparsed.
 */
package cz.dalnodex.nailtime.api;

import cz.dalnodex.nailtime.classes.LoginResponse;
import cz.dalnodex.nailtime.classes.MessagesResponse;
import cz.dalnodex.nailtime.classes.OrderDetailResponse;
import cz.dalnodex.nailtime.classes.OrderResponse;
import cz.dalnodex.nailtime.classes.OrdersResponse;
import cz.dalnodex.nailtime.classes.StandardResponse;
import cz.dalnodex.nailtime.classes.UserResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NailTimeService {

    @POST("api/manicures/auth/signin")
    @FormUrlEncoded
    Call<LoginResponse> login(@Field("login") String login, @Field("password") String password);

    @GET("api/users/me")
    Call<UserResponse> me();

    /**
     * Doubles and booleans are sent in their string form, so lat 50.08 becomes lat=50.08 in the
     * body.
     */
    @POST("api/users/location")
    @FormUrlEncoded
    Call<StandardResponse> location(@Field("lat") double lat, @Field("lng") double lng);

    @POST("api/users/status")
    @FormUrlEncoded
    Call<StandardResponse> changeStatus(@Field("status") boolean status);

    @POST("api/manicures/auth/signout")
    @FormUrlEncoded
    Call<ResponseBody> logout(@Field("token") String token);

    @POST("api/users/devices")
    @FormUrlEncoded
    Call<ResponseBody> devices(@Field("token") String accesstoken);

    /**
     * A leading slash resolves the path against the host root and drops any path in the base URL.
     * Paths without the slash append to the base URL's path.
     */
    @GET("/api/clients/orders/active-order")
    Call<OrderResponse> getActiveOrder();

    @GET("/api/manicures/orders")
    Call<OrdersResponse> getOrders();

    @POST("api/manicures/orders/{id}/accept")
    @FormUrlEncoded
    Call<ResponseBody> acceptOrder(@Path("id") String id, @Field("accept") boolean accept);

    @GET("api/manicures/orders/{id}")
    Call<OrderDetailResponse> orderDetail(@Path("id") String id);

    @GET("/api/manicures/orders/{id}/completion")
    Call<ResponseBody> orderComplete(@Path("id") String id);

    @FormUrlEncoded
    @POST("api/chat")
    Call<ResponseBody> sendMessage(@Field("receiver_id") String receiverId, @Field("body") String body);

    /**
     * All three arguments go into the query string, for example user=7&skip=20&limit=20.
     */
    @GET("api/chat")
    Call<MessagesResponse> getMessages(@Query("user") String user, @Query("skip") int skip, @Query("limit") int limit);

}
