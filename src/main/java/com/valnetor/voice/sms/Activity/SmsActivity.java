/*
 * Lets the user write and send an SMS. The message comes from speech recognition, started through
 * ConstantMethod.StartVoiceInput, or from typing, and the number comes from a contact pick or from
 * typing. Both pickers are started for a result, and onActivityResult tells their answers apart by
 * request code: VOICE_REQUEST_CODE (2001) appends the recognized text to the message, while
 * CONTACT_REQUEST_CODE (2002) replaces the number. Sending trims both fields, turns down an empty
 * one with a toast, and hands the text to SmsManager split into parts.
 */
package com.valnetor.voice.sms.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.ConstantMethod;

/**
 * Writes an SMS by voice: the message is dictated (or typed), the number picked from the contacts
 * (or typed), and the SMS sent in as many parts as it needs.
 */
public class SmsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Must differ from ConstantMethod.VOICE_REQUEST_CODE (2001), because onActivityResult routes
     * on the request code alone; with the same value, a picked contact would land in the message
     * branch.
     */
    protected static final int CONTACT_REQUEST_CODE = 2002;

    EditText et_number, et_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        // setStatusBarColor exists only from API 21 (Lollipop); older devices keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }

        et_number = findViewById(R.id.et_number);
        et_message = findViewById(R.id.et_message);
        findViewById(R.id.btn_contacts).setOnClickListener(this);
        findViewById(R.id.btn_speak).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_speak:
                ConstantMethod.StartVoiceInput(this);
                break;

            case R.id.btn_contacts:
                // Picking from Phone.CONTENT_URI returns the URI of one phone-number row rather
                // than of a whole contact, so onActivityResult can read its NUMBER column
                // directly.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), CONTACT_REQUEST_CODE);
                break;

            case R.id.btn_send:
                SendSms();
                break;
        }
    }

    private void SendSms() {
        String number = et_number.getText().toString().trim();
        String message = et_message.getText().toString().trim();
        // The trimmed values are checked, so a field holding only spaces counts as empty. The
        // number is checked first, so when both fields are empty only the number prompt shows.
        if (number.isEmpty()) {
            ConstantMethod.ShowSuccessToast(this, "Please enter a phone number.");
        } else if (message.isEmpty()) {
            ConstantMethod.ShowSuccessToast(this, "Please say or type a message.");
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits text longer than one SMS into a list of parts, and
            // sendMultipartTextMessage sends them as one message. The null intents ask for no sent
            // or delivery callbacks, so the toast below reports only the hand-off to SmsManager.
            smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(message), null, null);
            ConstantMethod.ShowSuccessToast(this, "Message sent.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or recognizer, or a result with no data, leaves both fields as they
        // were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ConstantMethod.VOICE_REQUEST_CODE) {
            ConstantMethod.AddVoiceResult(et_message, data);
        } else if (requestCode == CONTACT_REQUEST_CODE && data.getData() != null) {
            // The projection has a single column, so getString(0) below reads NUMBER. A null or
            // empty cursor leaves et_number unchanged.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    et_number.setText(cursor.getString(0));
                }
                cursor.close();
            }
        }
    }
}
