/*
 * Declares the Retrofit endpoints the app calls on its backend. Each method names a path relative
 * to the base URL set where the Retrofit instance is built, and returns a Call that the caller
 * must run with execute or enqueue. Most account, wallet, game and profile calls send a model
 * object as a JSON body with an explicit JSON content type. The chat calls instead pass the
 * session token in a token header and send form fields or multipart parts. Some paths are reached
 * through more than one method with different request or response types, so the method chosen
 * decides how that endpoint's reply is parsed.
 */
package com.zenvetec.laxmim.api;

import com.zenvetec.laxmim.model.Basic_SendData;
import com.zenvetec.laxmim.model.ChatConversationResponse;
import com.zenvetec.laxmim.model.ChatMessagesResponse;
import com.zenvetec.laxmim.model.ChatModeResponse;
import com.zenvetec.laxmim.model.ChatSendResponse;
import com.zenvetec.laxmim.model.DashboardResponse;
import com.zenvetec.laxmim.model.Forget_Response;
import com.zenvetec.laxmim.model.Forget_SendData;
import com.zenvetec.laxmim.model.GameResultResponse;
import com.zenvetec.laxmim.model.GameResultSendData;
import com.zenvetec.laxmim.model.LoginResponse;
import com.zenvetec.laxmim.model.Login_SendData;
import com.zenvetec.laxmim.model.MembershipSendData;
import com.zenvetec.laxmim.model.PaymentResponse;
import com.zenvetec.laxmim.model.PaymentSendData;
import com.zenvetec.laxmim.model.RegistrationResponse;
import com.zenvetec.laxmim.model.Registration_SendData;
import com.zenvetec.laxmim.model.TransferSendData;
import com.zenvetec.laxmim.model.UpdateResponse;
import com.zenvetec.laxmim.model.UpdateSendData;
import com.zenvetec.laxmim.model.mpinForgetResponse;
import com.zenvetec.laxmim.model.mpinForgetSendData;
import com.zenvetec.laxmim.model.mpinResponse;
import com.zenvetec.laxmim.model.mpinsenddata;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface api {

    /**
     * The body object is serialized by the converter registered on the Retrofit instance, and the
     * header only labels the payload as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("login.php")
    Call<LoginResponse> LOGIN_RESPONSE_CALL(@Body Login_SendData login_sendData);

    @Headers("Content-Type: application/json")
    @POST("resgiter.php")
    Call<RegistrationResponse> REGISTRATION_RESPONSE_CALL(@Body Registration_SendData registration_sendData);

    @Headers("Content-Type: application/json")
    @POST("forgot.php")
    Call<Forget_Response> FORGET_RESPONSE_CALL(@Body Forget_SendData forgetSendData);

    @Headers("Content-Type: application/json")
    @POST("payment.php")
    Call<PaymentResponse> PAYMENTT_RESPONSE_CALL(@Body PaymentSendData paymentSendData);

    /**
     * Unlike the other wallet calls, this is a GET that puts every value in the query string and
     * parses the reply as a LoginResponse. Retrofit drops any query parameter whose argument is
     * null, so a null value shortens the URL rather than raising an error.
     */
    @GET("pay/index.php")
    Call<LoginResponse> ADDFUND(@Query("token") String token, @Query("mobile")String mobile,
                              @Query("subdomain")String subdomain, @Query("amount") String amount,
                              @Query("orderid") String orderid, @Query("tid") String tid);

    @Headers("Content-Type: application/json")
    @POST("filterss.php")
    Call<PaymentResponse> Filter_RESPONSE_CALL(@Body PaymentSendData paymentSendData);

    @Headers("Content-Type: application/json")
    @POST("dashboard.php")
    Call<DashboardResponse> Dashboard(@Body Basic_SendData basicSendData);

    /**
     * GAME, GAMES, GAMESS, GAMES_GALI, GAMESJODI and GAMESNEW all send GameResultSendData and
     * parse GameResultResponse. They differ only in their path, so adding another variant needs
     * only a new path.
     */
    @Headers("Content-Type: application/json")
    @POST("game.php")
    Call<GameResultResponse> GAME(@Body GameResultSendData gameSendData);

    @Headers("Content-Type: application/json")
    @POST("games.php")
    Call<GameResultResponse> GAMES(@Body GameResultSendData gameSendData);

    @Headers("Content-Type: application/json")
    @POST("gamess.php")
    Call<GameResultResponse> GAMESS(@Body GameResultSendData gameSendData);

    @Headers("Content-Type: application/json")
    @POST("games_gali.php")
    Call<GameResultResponse> GAMES_GALI(@Body GameResultSendData gameSendData);

    @Headers("Content-Type: application/json")
    @POST("update-profile.php")
    Call<UpdateResponse> UPDATE(@Body UpdateSendData updateSendData);

    @Headers("Content-Type: application/json")
    @POST("games2.php")
    Call<GameResultResponse> GAMESJODI(@Body GameResultSendData gameSendData);

    @Headers("Content-Type: application/json")
    @POST("gamesnew.php")
    Call<GameResultResponse> GAMESNEW(@Body GameResultSendData gameSendData);

    @Headers("Content-Type: application/json")
    @POST("mpin.php")
    Call<mpinResponse> mpins(@Body mpinsenddata mpinsenddata);

    @Headers("Content-Type: application/json")
    @POST("index.php")
    Call<RegistrationResponse> createOrder(@Body Registration_SendData registration_sendData);

    /**
     * payment.php is also the target of PAYMENTT_RESPONSE_CALL and PAYMENT_RESPONSE_CALL. This
     * variant sends a MembershipSendData and reads the reply as a RegistrationResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("payment.php")
    Call<RegistrationResponse> SubscribeMembership(@Body MembershipSendData linkMembership);

    /**
     * This uses the same path and body type as SubscribeMembership but parses the reply as
     * PaymentResponse, so callers pick the method whose response fields they need.
     */
    @Headers("Content-Type: application/json")
    @POST("payment.php")
    Call<PaymentResponse> PAYMENT_RESPONSE_CALL(@Body MembershipSendData linkMembership);

    @Headers("Content-Type: application/json")
    @POST("transfer.php")
    Call<RegistrationResponse> TRANSFER(@Body TransferSendData linkMembership);

    /**
     * Posts to dashboards.php, a different path from the dashboard.php used by Dashboard, and
     * reuses TransferSendData as its body.
     */
    @Headers("Content-Type: application/json")
    @POST("dashboards.php")
    Call<RegistrationResponse> WHATSAPP(@Body TransferSendData linkMembership);

    /**
     * Shares Login_SendData with LOGIN_RESPONSE_CALL but targets logins.php and parses the same
     * LoginResponse type.
     */
    @Headers("Content-Type: application/json")
    @POST("logins.php")
    Call<LoginResponse> LOGIN_CHECK(@Body Login_SendData login_sendData);

    @Headers("Content-Type: application/json")
    @POST("mpinforget.php")
    Call<mpinForgetResponse> FORGETmpin(@Body mpinForgetSendData mpinForgetSendData);

    /**
     * Sends no request body, so the token header is the only value passed; Retrofit omits the
     * header when token is null.
     */
    @POST("chatGet.php")
    Call<ChatConversationResponse> getChatConversation(@Header("token") String token);

    /**
     * The body is form-encoded, so the int and long arguments travel as decimal text.
     * lastMessageId is a long like ChatMessage.getId, so an id read from a received message can be
     * passed back unchanged.
     */
    @FormUrlEncoded
    @POST("chatMessages.php")
    Call<ChatMessagesResponse> getChatMessages(@Header("token") String token,
                                               @Field("conversation_id") int conversationId,
                                               @Field("last_message_id") long lastMessageId);

    /**
     * Sends the text and its type as plain form fields, while images and voice clips go through
     * the multipart upload methods below.
     */
    @FormUrlEncoded
    @POST("chatSend.php")
    Call<ChatSendResponse> sendChatMessage(@Header("token") String token,
                                           @Field("conversation_id") int conversationId,
                                           @Field("message_type") String messageType,
                                           @Field("message") String message);

    /**
     * Reuses ChatSendResponse as its reply type, so callers read the result through the same model
     * as a send.
     */
    @FormUrlEncoded
    @POST("chatRead.php")
    Call<ChatSendResponse> markChatRead(@Header("token") String token,
                                        @Field("conversation_id") int conversationId);

    /**
     * Multipart requests carry every value as a part, so the caller must build conversation_id as
     * a RequestBody holding the id text. The image Part carries its own form name and filename,
     * which is why its annotation gives no name.
     */
    @Multipart
    @POST("chatUploadImage.php")
    Call<ChatSendResponse> uploadChatImage(@Header("token") String token,
                                           @Part("conversation_id") RequestBody conversationId,
                                           @Part MultipartBody.Part image);

    /**
     * Has the same shape as uploadChatImage but carries a voice part, and its path is used exactly
     * as written, including the capital first letter.
     */
    @Multipart
    @POST("ChatUploadVoice.php")
    Call<ChatSendResponse> uploadChatVoice(@Header("token") String token,
                                           @Part("conversation_id") RequestBody conversationId,
                                           @Part MultipartBody.Part voice);

    /**
     * Takes no token header, only the subdomain as a query value, which Retrofit omits when it is
     * null.
     */
    @GET("get_chat_mode.php")
    Call<ChatModeResponse> getChatMode(@Query("subdomain") String subdomain);

}
