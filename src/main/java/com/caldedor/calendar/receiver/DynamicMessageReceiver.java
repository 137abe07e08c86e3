/*
 * Receives Firebase Cloud Messaging pushes and copies the data payload's known keys into a
 * MessageData. It logs a MMD_NOTIFICATION_RECEIVED analytics event carrying the mmdId and
 * deeplink, then passes the object to AppUtils.handleMessage with the application context.
 */
package com.caldedor.calendar.receiver;

import android.os.Bundle;
import android.util.Log;

import app.res.text.builder.TextUtil;
import common.util.AppUtils;

import com.caldedor.calendar.model.MessageData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class DynamicMessageReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("FCM", TextUtil.newBuilder("From: ").append(remoteMessage.getFrom()).toString());

        // Messages with no data payload are dropped, so a notification-only push never reaches
        // handleMessage.
        if (remoteMessage.getData().size() <= 0) {
            return;
        }

        // Keys absent from the payload leave the matching MessageData field null.
        Map<String, String> messageData = remoteMessage.getData();

        MessageData data = new MessageData();
        data.setTitle(messageData.get("title"));
        data.setBody(messageData.get("body"));
        data.setDeeplink(messageData.get("deeplink"));
        data.setSmallImageUrl(messageData.get("smallImageUrl"));
        data.setLargeImageUrl(messageData.get("largeImageUrl"));
        data.setExtraImageUrl(messageData.get("extraImageUrl"));
        data.setWebUrl(messageData.get("webUrl"));
        data.setMmdId(messageData.get("mmdId"));
        data.setExpireDate(messageData.get("expireDate"));
        data.setCreatedDate(messageData.get("createdDate"));
        data.setDuplicatedBy(messageData.get("duplicatedBy"));
        data.setBannerImageUrl(messageData.get("bannerImageUrl"));
        // Only the text true, in any letter case, turns the flag on; a missing key gives false.
        data.setAlertNotification(Boolean.valueOf(messageData.get("isAlertNotification")));

        Log.d("FCM", "Sending to Handler");

        String mmdId = data.getMmdId();
        String deeplink = data.getDeeplink();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("mmdId", mmdId);
        bundle.putString("deeplink", deeplink);
        // The analytics event is logged before handleMessage runs, with null bundle values when
        // mmdId or deeplink are absent.
        firebaseAnalytics.logEvent("MMD_NOTIFICATION_RECEIVED", bundle);

        AppUtils.handleMessage(getApplicationContext(), data);

    }
}
