/*
 * Declares the Retrofit HTTP calls the app makes against one backend, each returning a Call that
 * the caller runs to get a parsed model. Most calls POST a single form field named "query" either
 * to "Beta/" or to "Beta/currentaffairs/process.php". Methods on the same path differ only in the
 * declared response class used to parse the reply. The exceptions are a six-field report form, a
 * header-authenticated GET, and two multipart profile uploads.
 */
package in.quavario.quizathon.india.api;

import com.squareup.okhttp.RequestBody;

import in.quavario.quizathon.india.model.AddCommentResponse;
import in.quavario.quizathon.india.model.AppVersionResponse;
import in.quavario.quizathon.india.model.BookMarkResponseModel;
import in.quavario.quizathon.india.model.CommentDeleteResponse;
import in.quavario.quizathon.india.model.CommentListResponse;
import in.quavario.quizathon.india.model.CurrentAffairsListModel;
import in.quavario.quizathon.india.model.LikeResponse;
import in.quavario.quizathon.india.model.MaintenanceModel;
import in.quavario.quizathon.india.model.NotificationResponse;
import in.quavario.quizathon.india.model.QuizQuestionInsideModel;
import in.quavario.quizathon.india.model.QuizResponseMainModel;
import in.quavario.quizathon.india.model.StoriesCategoryResponse;
import in.quavario.quizathon.india.model.StoriesListResponse;
import in.quavario.quizathon.india.model.StoriesdetailResponse;
import in.quavario.quizathon.india.model.UpdateProfileResponse;
import in.quavario.quizathon.india.model.UserProfileResponse;
import in.quavario.quizathon.india.model.WinnerTodayResponse;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

/**
 * Relative paths such as "Beta/" resolve against the base URL given to the Retrofit builder that
 * creates this interface.
 */
public interface ApiManager {

    @FormUrlEncoded
    @POST("Beta/")
    Call<AppVersionResponse> getApiVersion(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/")
    Call<UserProfileResponse> getuserprofile(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/")
    Call<StoriesCategoryResponse> getStoriesCategory(@Field("query") String query);
    @FormUrlEncoded
    @POST("Beta/")
    Call<StoriesListResponse> getStoriesList(@Field("query") String query);
    @FormUrlEncoded
    @POST("Beta/")
    Call<CommentListResponse> CommentList(@Field("query") String query);


    /**
     * Maintenance, current-affairs list, bookmarks, category, quiz list and bookmark-toggle calls
     * all share this endpoint. Only the query value and the response class tell them apart.
     */
    @FormUrlEncoded
    @POST("Beta/currentaffairs/process.php")
    Call<MaintenanceModel> checkMaintenance(@Field("query") String query);


    @FormUrlEncoded
    @POST("Beta/currentaffairs/process.php")
    Call<CurrentAffairsListModel> getCurrentAffairsList(@Field("query") String query);


    @FormUrlEncoded
    @POST("Beta/currentaffairs/process.php")
    Call<QuizQuestionInsideModel> getQuizBookmarks(@Field("query") String query);


    /**
     * Parses into the same StoriesCategoryResponse as getStoriesCategory, but posts to the
     * current-affairs endpoint instead of "Beta/".
     */
    @FormUrlEncoded
    @POST("Beta/currentaffairs/process.php")
    Call<StoriesCategoryResponse> getCurrentAffairsCategory(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/currentaffairs/process.php")
    Call<QuizResponseMainModel> getCurrentAffairsQuizList(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/")
    Call<StoriesdetailResponse> getStoriesDetail(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/currentaffairs/process.php")
    Call<BookMarkResponseModel> bookmarkAffairsQuiz(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/")
    Call<LikeResponse> Likes(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/")
    Call<AddCommentResponse> AddComment(@Field("query") String query);

    @FormUrlEncoded
    @POST("Beta/")
    Call<CommentDeleteResponse> DeleteComment(@Field("query") String query);

    /**
     * Unlike the other form calls, this sends each value as its own form field rather than packing
     * them into "query". Its reply is parsed with the comment-add response model.
     */
    @FormUrlEncoded
    @POST("Beta/")
    Call<AddCommentResponse> AddReport(@Field("token") String token,
                                       @Field("tag") String tag,
                                       @Field("story_id") String story_id,
                                       @Field("user_id") String user_id,
                                       @Field("comment") String comment,
                                       @Field("report") String report);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. The token travels in the X-Authorization header rather than in a form field.
     */
    @GET("/api/user")
    Call<NotificationResponse> getNotifications(@Header("X-Authorization") String token);
    /**
     * Multipart upload whose first part is named "query" even though the parameter is called
     * fullName; the image goes as a separate "image" part.
     */
    @Multipart
    @POST("Beta/")
    Call<UpdateProfileResponse> updateProfile(@Part("query") RequestBody fullName, @Part("image") RequestBody image);
    /**
     * Same parts, path and response type as updateProfile.
     */
    @Multipart
    @POST("Beta/")
    Call<UpdateProfileResponse> updateProfilenew(@Part("query") RequestBody fullName, @Part("image") RequestBody image);
    @FormUrlEncoded
    @POST("Beta/")
    Call<WinnerTodayResponse> getWinners(@Field("query") String query);

}
