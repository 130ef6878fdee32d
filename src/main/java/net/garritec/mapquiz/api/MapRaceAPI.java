/*
 * Declares Retrofit calls to a remote service, one sending a game result as JSON and one sending
 * feedback. Each passes the Authorization header value through unchanged and yields a Call for a
 * String body.
 */
package net.garritec.mapquiz.api;

import net.garritec.mapquiz.model.GameResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MapRaceAPI {

    @POST("en/games/report.json")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<String> reportGameResult(
            @Header("Authorization")String token,
            @Body GameResult gameResult,
            @Query("isProVersion") int isProVersion);

    @FormUrlEncoded
    @POST("en/feedback/post.json")
    Call<String> postFeedback(
            @Header("Authorization")String token,
            @Query("user_id")String userId,
            @Field("date")String date,
            @Field("feedback")String feedback,
            @Field("android_id")String androidId);
}
