/*
 * Lets the user dictate or type a post and hand it to any app that accepts plain text. The speak
 * button starts recognition through ConstantMethod; the result comes back in onActivityResult and
 * is appended to the field. The share button trims the text and, if anything is left, opens a
 * chooser with an ACTION_SEND text/plain intent.
 */
package com.valnetor.voice.sms.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.ConstantMethod;

/**
 * Writes a social post by voice and shares it to another app.
 */
public class SocialActivity extends AppCompatActivity implements View.OnClickListener {

    EditText et_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }

        et_message = findViewById(R.id.et_message);
        findViewById(R.id.btn_speak).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_speak:
                ConstantMethod.StartVoiceInput(this);
                break;

            case R.id.btn_share:
                String message = et_message.getText().toString().trim();
                // Text made only of whitespace is turned down with a toast, so an empty post is
                // never shared.
                if (message.isEmpty()) {
                    ConstantMethod.ShowSuccessToast(this, "Please say or type a message.");
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, message);
                    // createChooser makes the system list the target apps each time, titled from
                    // R.string.share, instead of going straight to a remembered default.
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only voice results are expected on this screen; any other request code, a cancel or
        // missing data is ignored.
        if (requestCode == ConstantMethod.VOICE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ConstantMethod.AddVoiceResult(et_message, data);
        }
    }
}
