/*
 * Ignores every broadcast until a listener is set. It then scans each message of an SMS_RECEIVED
 * intent for a standalone run of exactly four digits and delivers only the first one found.
 */
package com.talbetix.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for incoming SMS while MobileVerifySMS is in front and hands the 4-digit verification
 * code of a message to the listener, which fills it in.
 */
public class SmsListener extends BroadcastReceiver {
    /**
     * The lookarounds reject digits on either side, so "12345" matches nothing while "code 4821."
     * gives 4821.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");
    private OnSmsReceivedListener listener;

    public interface OnSmsReceivedListener {
        void onSmsReceived(String otp);
    }

    public void setOnSmsReceivedListener(OnSmsReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or a receiver with no listener, do nothing.
        if (listener == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher code = CODE.matcher(message.getMessageBody());
            if (code.find()) {
                // Returns at once, so later messages in the same broadcast are not checked.
                listener.onSmsReceived(code.group(1));
                return;
            }
        }
    }
}
