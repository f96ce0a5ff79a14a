package com.weldavel.weldavel.net;

import com.weldavel.weldavel.model.alarms.ServerAlarmModel;
import com.weldavel.weldavel.net.alarms.AlarmStartResponse;
import com.weldavel.weldavel.net.alarms.GetRecentAlarmsResponse;
import com.weldavel.weldavel.net.guards.AddGuardsResponse;
import com.weldavel.weldavel.net.guards.ContactsStatusResponse;
import com.weldavel.weldavel.net.guards.GetGuardsResponse;
import com.weldavel.weldavel.net.register.ConfirmResponse;
import com.weldavel.weldavel.net.register.PhoneResponse;
import com.weldavel.weldavel.net.register.RegisterNameResponse;
import com.weldavel.weldavel.net.register.TermsResponse;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Interface defining the REST API.
 **/
public interface RestApi {

    /**
     * Accept child alarm.
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param child  Childs ID
     */
    @FormUrlEncoded
    @POST("/api/v1/accept_invitation")
    Call<ServerConfirmResponse> acceptChild(@Field("user_token") String user, @Field("device_token") String device, @Field("child_token") String child);

    /**
     * Accept Terms
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/register_terms")
    Call<TermsResponse> acceptTerms(@FieldMap Map<String, String> fields);

    /**
     * Account delete
     *
     * @param user   Users ID
     * @param device Devices ID
     */
    @FormUrlEncoded
    @POST("/api/v1/delete")
    Call<ServerConfirmResponse> accountDelete(@Field("user_token") String user, @Field("device_token") String device);

    /**
     * Account logout
     *
     * @param user   Users ID
     * @param device Devices ID
     */
    @FormUrlEncoded
    @POST("/api/v1/logout")
    Call<ServerConfirmResponse> accountLogout(@Field("user_token") String user, @Field("device_token") String device);

    /**
     * One ore more added guards
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param phones List of Guards phone numbers, Array of unique phone numbers that are going to be guards for account
     */
    @FormUrlEncoded
    @POST("/api/v1/add_guards")
    Call<AddGuardsResponse>addGuards(@Field("user_token") String user, @Field("device_token") String device, @Field("guards[]") ArrayList<String> phones);

    /**
     * Add purchase.
     *
     * @param user           Users ID
     * @param device         Devices ID
     * @param period         Premium period
     * @param expire         Premium Expire
     * @param transaction_id Purchase transaction ID's
     */
    @FormUrlEncoded
    @POST("/api/v1/add_purchase")
    Call<ServerConfirmPurchase> addPurchase(@Field("user_token") String user, @Field("device_token") String device, @Field("period") String period, @Field("expire") String expire, @Field("transaction_id") String transaction_id);

    /**
     * Cancel panic alarm
     *
     * @param user       Users ID
     * @param device     Devices ID
     * @param alarmToken Alarm ID
     * @param battery    Users battery status/level
     * @param lat        GPS LATITUDE
     * @param lon        GPS LONGITUDE
     */
    @FormUrlEncoded
    @POST("/api/v1/cancel_alarm")
    Call<ServerConfirmResponse> cancelAlarm(@Field("user_token") String user, @Field("device_token") String device, @Field("alarm_token") String alarmToken, @Field("battery") String battery, @Field("lat") String lat, @Field("lon") String lon);

    /**
     * Must set name and description
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/account_name")
    Call<ServerConfirmResponse> changeName(@FieldMap Map<String, String> fields);

    /**
     * Alter applications sound/silent mode
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param mode   Preference for alarm sound state
     */
    @FormUrlEncoded
    @POST("/api/v1/account_silent")
    Call<ServerConfirmResponse> changeSilentMode(@Field("user_token") String user, @Field("device_token") String device, @Field("silent_mode") int mode);

    /**
     * Checking specific contacts weather they are registered on Server
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param phones List of contacts phone numbers, Array of unique phone numbers that are belongs to users contact list
     */
    @FormUrlEncoded
    @POST("/api/v1/check_contacts")
    Call<ContactsStatusResponse> contactsStatus(@Field("user_token") String user, @Field("device_token") String device, @Field("phones[]") ArrayList<String> phones);

    /**
     * Delete adopted child
     *
     * @param user        Users ID
     * @param device      Devices ID
     * @param child_token Child ID
     */
    @FormUrlEncoded
    @POST("/api/v1/delete_child")
    Call<ServerConfirmResponse> deleteChild(@Field("user_token") String user, @Field("device_token") String device, @Field("child_token") String child_token);

    /**
     * Delete an added guard
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param guard_token Guard ID
     */
    @FormUrlEncoded
    @POST("/api/v1/delete_guard")
    Call<ServerConfirmResponse> deleteGuard(@Field("user_token") String user, @Field("device_token") String device, @Field("guard_token") String guard_token);

    /**
     * Get Alarm
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param alarm  Alarm ID
     */
    @FormUrlEncoded
    @POST("/api/v1/get_alarm")
    Call<ServerAlarmModel> getAlarm(@Field("user_token") String user, @Field("device_token") String device, @Field("alarm_token") String alarm);

    /**
     * List of guards/children that are registered on server
     *
     * @param user       Users ID
     * @param device     Devices ID
     * @param apiVersion API version
     * @param language   Language
     */
    @FormUrlEncoded
    @POST("/api/v1/guards")
    Call<GetGuardsResponse> getGuards(@Field("user_token") String user, @Field("device_token") String device,
                                      @Field("api_version") int apiVersion, @Field("language") String language);

    /**
     * @param user   Users ID
     * @param device Devices ID
     */
    @FormUrlEncoded
    @POST("/api/v1/recent_alarms")
    Call<GetRecentAlarmsResponse> getRecentAlarms(@Field("user_token") String user, @Field("device_token") String device);

    /**
     * For clients to confirm that they have received sms confirmation/activation code
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/register_confirm")
    Call<ConfirmResponse> registerConfirm(@FieldMap Map<String, String> fields);

    /**
     * Must set name and description
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/register_name")
    Call<RegisterNameResponse> registerName(@FieldMap Map<String, String> fields);

    /**
     * Passcode Set
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/register_passcode")
    Call<ServerConfirmResponse> registerPasscode(@FieldMap Map<String, String> fields);

    /**
     * Set Phone
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/register_phone")
    Call<PhoneResponse> registerPhone(@FieldMap Map<String, String> fields);

    /**
     * Setting push token
     *
     * @param user   Users ID
     * @param device Devices ID
     * @param token  Notification token
     */
    @FormUrlEncoded
    @POST("/api/v1/register_apns")
    Call<ServerConfirmResponse> registerPushToken(@Field("user_token") String user, @Field("device_token") String device, @Field("apns_token") String token);

    /**
     * Reject adoption/guard request
     *
     * @param user        Users ID
     * @param device      Devices ID
     * @param child_token Child ID
     */
    @FormUrlEncoded
    @POST("/api/v1/reject_invitation")
    Call<ServerConfirmResponse> rejectChild(@Field("user_token") String user, @Field("device_token") String device, @Field("child_token") String child_token);

    /**
     * Passcode retrieve
     *
     * @param fields Parameter fields for Call
     */
    @FormUrlEncoded
    @POST("/api/v1/get_passcode")
    Call<ServerConfirmResponse> requestPasscode(@FieldMap Map<String, String> fields);

    /**
     * Setting application active (activated)
     *
     * @param user     Users ID
     * @param device   Devices ID
     * @param battery  Users battery status/level
     * @param lat      GPS LATITUDE
     * @param lon      GPS LONGITUDE
     */
    @FormUrlEncoded
    @POST("/api/v1/activated")
    Call<ServerConfirmResponse> setAppActivated(@Field("user_token") String user, @Field("device_token") String device, @Field("battery") String battery, @Field("lat") String lat, @Field("lon") String lon);

    /**
     * Starting a panic alarm
     *
     * @param user     Users ID
     * @param device   Devices ID
     * @param battery  Users battery status/level
     * @param lat      GPS LATITUDE
     * @param lon      GPS LONGITUDE
     */
    @FormUrlEncoded
    @POST("/api/v1/start_alarm")
    Call<AlarmStartResponse> startAlarm(@Field("user_token") String user, @Field("device_token") String device, @Field("battery") String battery, @Field("lat") String lat, @Field("lon") String lon);

    /**
     * Updating panic alarm
     *
     * @param user        Users ID
     * @param device      Devices ID
     * @param alarm_token Alarm ID
     * @param battery     Users battery status/level
     * @param lat         GPS LATITUDE
     * @param lon         GPS LONGITUDE
     * @param bgmode      Background mode flag
     */
    @FormUrlEncoded
    @POST("/api/v1/update_alarm")
    Call<ServerConfirmResponse> updateAlarm(@Field("user_token") String user, @Field("device_token") String device, @Field("alarm_token") String alarm_token, @Field("battery") String battery, @Field("lat") String lat, @Field("lon") String lon, @Field("bgmode") String bgmode);

}
