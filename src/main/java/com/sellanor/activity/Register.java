/*
 * A screen for binding an e-mail and password to the current uid. It checks that both fields are
 * filled, then calls SellanorApi.bind with the code, sid and bind uid taken from SellanorParam. It
 * passes the BindResponse to the bind listener and closes, so those values and that listener must
 * be set before the screen opens.
 */
package com.sellanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sellanor.SellanorApi;
import com.sellanor.SellanorParam;
import com.sellanor.deadzone.R;
import com.sellanor.listener.BindListener;
import com.sellanor.response.BindResponse;

/**
 * The SDK's bind screen: binds SellanorParam's bind uid to an e-mail account and reports the
 * answer to SellanorParam's BindUserNotifyListener, then closes.
 */
public class Register extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellanor_register);

        final EditText email = findViewById(R.id.sellanor_email);
        final EditText password = findViewById(R.id.sellanor_password);
        findViewById(R.id.sellanor_bind_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields stop here with a toast, and no request is sent.
                if (email.getText().length() == 0 || password.getText().length() == 0) {
                    Toast.makeText(Register.this, R.string.sellanor_empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }
                SellanorParam param = SellanorParam.getInstance();
                // The fields are read at the moment of the tap, so any edit made before the tap is
                // included.
                SellanorApi.getInstance().bind(email.getText().toString(), password.getText().toString(), "email",
                        param.getCode(), param.getSid(), param.getBindUid(), "", new BindListener() {
                            @Override
                            public void result(BindResponse bindResponse) {
                                // The screen closes on every answer, so the listener has to handle
                                // failure.
                                SellanorParam.getInstance().getBindUserNotifyListener().result(bindResponse);
                                finish();
                            }
                        });
            }
        });
    }
}
