package com.nortavia.dashboard.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.nortavia.dashboard.R
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.utilites.Logger
import com.nortavia.dashboard.utilites.SharedPreferenceManager

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {

            val title = remoteMessage.data["title"]
            val body = remoteMessage.data["body"]
            val notificationType = remoteMessage.data["noti_type"]
            val orderId = remoteMessage.data["order_id"]
            // Title, body and noti_type are required: a data message missing any of them throws
            // here and nothing is shown. order_id may be absent.
            sendNotification(title!!, body!!, notificationType!!, orderId)
        }
    }

    override fun onNewToken(token: String) {
        Logger.logger(TAG, "Refreshed token: " + token)

        // The new token is only stored and flagged as refreshed; whatever reads the flag is
        // expected to send it on and clear it.
        SharedPreferenceManager.setFcmToken(token)
        SharedPreferenceManager.setFcmTokenRefresh(true)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(
        title: String,
        messageBody: String,
        notificationType: String,
        orderId: String?
    ) {

        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK without NEW_TASK has no effect per Android docs; CLEAR_TOP makes an existing
        // HomeActivity take the tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, so each new message overwrites the previous intent.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // All messages, with or without an order, share channel "1", so the user's settings for it
        // hold for every order.
        val channelId = "1"
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true).setSound(soundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is harmless; it keeps the importance the
            // user set for it.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Fixed id 0 makes every message replace the one before it rather than stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    private val smallIcon: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.logo_dashboard
        } else R.drawable.logo_dashboard

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
