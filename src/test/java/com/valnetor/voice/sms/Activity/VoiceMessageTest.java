/*
 * Tests of dictating text, picking a contact, sending the result as an SMS and sharing it. Speech
 * results and the contact pick are fed back through answer() as results for the last started
 * activity. Contacts is registered as the contacts provider only where a test calls
 * setupContentProvider, and gives one number for any query. The PhoneSms shadow, set for the whole
 * class by @Config, replaces SmsManager's system service with a proxy that records multipart sends
 * in a static list, which is cleared before each test.
 */
package com.valnetor.voice.sms.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.internal.telephony.ISms;
import com.valnetor.voice.sms.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

@Config(shadows = VoiceMessageTest.PhoneSms.class)
public class VoiceMessageTest extends AppTestBase {

    /** The contacts app's provider: one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets this one row, whatever URI, projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+15551234567"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Answers the activity's last request for a result.
    private static void answer(Activity activity, Intent result) {
        // Pairing the result with the intent started last lets it reach the request code that
        // started it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    private static Intent heard(String text) {
        // Two guesses are given; the message checked later contains only the first.
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text, "other guess")));
    }

    /** A phone's SMS service (Robolectric has none): subscription 1, keeping the SMS it sends. */
    @Implements(SmsManager.class)
    public static class PhoneSms {
        /**
         * Static and so shared across tests, which is why nothingSentYet clears it before each
         * one.
         */
        static final List<Object[]> sent = new ArrayList<>();

        @Implementation
        protected static ISms getISmsServiceOrThrow() {
            // The dynamic proxy implements every ISms method; only calls whose names start with
            // sendMultipartText are recorded.
            return (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, (proxy, method, args) -> {
                if (method.getName().startsWith("sendMultipartText")) {
                    sent.add(args);
                }
                // Methods returning int answer 1, the subscription named above; boolean ones
                // answer false; all others return null.
                return method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null;
            });
        }
    }

    @Before
    public void nothingSentYet() {
        PhoneSms.sent.clear();
    }

    @Test
    public void dictatedMessageGoesToThePickedContactInParts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SmsActivity screen = open(SmsActivity.class);
        // 200 'a' characters; with "hello " the message is 206 characters, more than one
        // 160-character SMS holds, so it must go out in parts.
        String longText = new String(new char[200]).replace('\0', 'a');

        click(screen, R.id.btn_speak);
        Intent recognize = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        answer(screen, heard("hello"));
        click(screen, R.id.btn_speak);
        answer(screen, heard(longText));
        // A second dictation is appended to the first, separated by a single space.
        assertEquals("hello " + longText, ((EditText) screen.findViewById(R.id.et_message)).getText().toString());

        click(screen, R.id.btn_contacts);
        // The picked URI points at phone row 1; the provider ignores it and answers its one
        // number.
        answer(screen, new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals("+15551234567", ((EditText) screen.findViewById(R.id.et_number)).getText().toString());

        click(screen, R.id.btn_send);
        assertEquals(1, PhoneSms.sent.size());
        // The recorded call's fourth argument is read as the destination and its sixth as the list
        // of parts.
        assertEquals("+15551234567", PhoneSms.sent.get(0)[3]);
        List<String> parts = (List<String>) PhoneSms.sent.get(0)[5];
        assertEquals(2, parts.size());
        // Joining the two parts must give back the whole text, so nothing is lost or added at the
        // split.
        assertEquals("hello " + longText, String.join("", parts));
    }

    @Test
    public void emptyNumberOrMessageSendsNothing() {
        SmsActivity screen = open(SmsActivity.class);
        ((EditText) screen.findViewById(R.id.et_message)).setText("hello");
        click(screen, R.id.btn_send);
        assertEquals("Please enter a phone number.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_number)).setText("5551234");
        ((EditText) screen.findViewById(R.id.et_message)).setText(" ");
        click(screen, R.id.btn_send);
        assertEquals("Please say or type a message.", ShadowToast.getTextOfLatestToast());
        assertTrue(PhoneSms.sent.isEmpty());
    }

    @Test
    public void socialSharesTheDictatedText() {
        SocialActivity screen = open(SocialActivity.class);
        click(screen, R.id.btn_share);
        assertEquals("Please say or type a message.", ShadowToast.getTextOfLatestToast());
        // Nothing dictated means share starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(screen, R.id.btn_speak);
        answer(screen, heard("my post"));
        click(screen, R.id.btn_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("my post", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
