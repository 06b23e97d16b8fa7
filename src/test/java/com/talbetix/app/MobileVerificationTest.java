/*
 * Checks phone verification for an account that the server marks unverified: the splash sends it
 * to the number screen, and from there an SMS code or the last digits of a missed call must verify
 * the number, while a manual request must end the session. The setup edits the account's server
 * row and logs in before each test. askForCode walks through the splash and number screens and
 * returns the intent for the code screen. The field filled by the setup holds that same server
 * row, so the tests read the server's later changes through it.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.MobileVerify;
import com.talbetix.app.activities.MobileVerifySMS;
import com.talbetix.app.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MobileVerificationTest extends AccountScreens {
    private JsonObject maria;

    @Before
    public void unverifiedUser() {
        maria = server.store.findBy("users", "email", "maria@example.com");
        maria.addProperty("mobile_verified", false);
        logIn("maria@example.com");
    }

    private Intent askForCode(int button) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of main-looper time cover the splash's delay, and an unverified login must
        // lead to the number screen rather than home.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent numberScreen = shadowOf(splash).getNextStartedActivity();
        assertEquals(MobileNumberReq.class.getName(), numberScreen.getComponent().getClassName());
        MobileNumberReq req = Robolectric.buildActivity(MobileNumberReq.class, numberScreen).setup().get();
        type(req, R.id.etMobile, "5125550100");
        click(req, button);
        return nextScreen(req);
    }

    private JsonObject pendingCode() {
        return server.store.findBy("mobile_verifications", "user_id", "103");
    }

    @Test
    public void anSmsCodeVerifiesTheNumberAndAWrongOneIsRefused() {
        Intent next = askForCode(R.id.btnSendSms);
        MobileVerifySMS verify = Robolectric.buildActivity(MobileVerifySMS.class, next).setup().get();
        assertEquals("+1-5125550100", verify.<TextView>findViewById(R.id.tv_mobile_to_verify).getText().toString());
        String code = pendingCode().get("code").getAsString();

        // The wrong code is built to differ from the real one: "1111" when the code is "0000",
        // else "0000".
        type(verify, R.id.lastOTPET, code.equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnVerifyFoneVerify);
        Dialog refused = shownDialog();
        assertEquals("The code you entered is incorrect. Please check it and try again.",
                refused.<TextView>findViewById(R.id.tv_error_msg).getText().toString());
        refused.findViewById(R.id.btn_dismiss_error).performClick();

        // A received SMS is broadcast with the PDU bytes and the 3gpp format, and after idling,
        // the code taken from the message text must appear in the code field.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {smsPdu("+15550001111", "Your verification code is " + code)})
                .putExtra("format", "3gpp"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(code, verify.<EditText>findViewById(R.id.lastOTPET).getText().toString());
        click(verify, R.id.btnVerifyFoneVerify);
        assertEquals(MainActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
        assertTrue(prefs().getBoolean("mobile_verified", false));
        assertTrue(maria.get("mobile_verified").getAsBoolean());
        // The server row now holds the number as typed, without the +1- prefix that the screen
        // shows.
        assertEquals("5125550100", maria.get("mobile").getAsString());
    }

    @Test
    public void theMissedCallsLastDigitsVerifyTheNumberAndTheNextStartGoesHome() {
        Intent next = askForCode(R.id.btnMissedCall);
        MobileVerify verify = Robolectric.buildActivity(MobileVerify.class, next).setup().get();
        JsonObject pending = pendingCode();
        // The screen shows the leading digits that the server sent as otp_start, and the user
        // types only the code that follows.
        assertEquals(pending.get("otp_start").getAsString(), verify.<TextView>findViewById(R.id.tvOTPStart).getText().toString());

        type(verify, R.id.etLastOTP, pending.get("code").getAsString().equals("00000") ? "11111" : "00000");
        click(verify, R.id.btnVerify);
        assertEquals("The code you entered is incorrect. Please check it and try again.", dialogMessage());
        assertFalse(maria.get("mobile_verified").getAsBoolean());

        type(verify, R.id.etLastOTP, pending.get("code").getAsString());
        click(verify, R.id.btnVerify);
        assertEquals(MainActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
        assertTrue(maria.get("mobile_verified").getAsBoolean());
        // A fresh splash now goes straight home, since the account is verified.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askingForManualVerificationLogsOutAndEndsTheSession() {
        MobileVerifySMS verify = Robolectric.buildActivity(MobileVerifySMS.class, askForCode(R.id.btnSendSms)).setup().get();
        type(verify, R.id.lastOTPET, pendingCode().get("code").getAsString().equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnVerifyFoneVerify);
        // After the error, the manual-request button opens an AlertDialog naming the number, and
        // accepting it logs out.
        shownDialog().findViewById(R.id.btn_manual_verify_req).performClick();
        Dialog request = shownDialog();
        assertTrue(String.valueOf(shadowOf((android.app.AlertDialog) request).getMessage()).contains("+1-5125550100"));
        ((android.app.AlertDialog) request).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(SplashActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
        assertEquals("+1-5125550100", maria.get("manual_verification").getAsString());
        // Logout must remove the account's tokens on the server, the local auth row and the stored
        // user id; getInt returns 0 when the key is gone.
        assertTrue(server.store.where("tokens", t -> t.get("user_id").getAsInt() == 103).isEmpty());
        assertEquals(0, new com.talbetix.app.utility.DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCountLoginAuth());
        assertEquals(0, prefs().getInt("userId", 0));
    }

    /** An SMS as the phone network delivers it (3GPP SMS-DELIVER, GSM 7-bit text). */
    private static byte[] smsPdu(String from, String text) {
        // Bytes are written in order: fixed header values, the sender's digit count, its digits as
        // swapped nibbles, more fixed values, the text's character count and then the packed text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.substring(1);
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits go two per byte with the second in the high nibble, and an odd count pads with
        // 0xF; for "15550001111" the first byte is 0x51 and the last, a lone 1, is 0xF1.
        for (int i = 0; i < digits.length(); i += 2) {
            int next = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(next << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0);
        pdu.write(0);
        for (int i = 0; i < 7; i++) pdu.write(0x11);
        // The length counts characters, not bytes.
        pdu.write(text.length());
        int bits = 0, buffer = 0;
        // Each character's seven bits are placed above the bits already held, and full bytes are
        // emitted from the bottom: 'Y' then 'o' (0x59, 0x6F) give 0xD9 first, leaving 0x37 with
        // six bits held. Char values equal the GSM alphabet for the letters, digits and spaces
        // sent here.
        for (char c : text.toCharArray()) {
            buffer |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        // Bits left after the last character fill one final byte, zero-padded at the top.
        if (bits > 0) pdu.write(buffer);
        return pdu.toByteArray();
    }
}
