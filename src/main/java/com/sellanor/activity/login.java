/*
 * An e-mail login screen. Once both fields are filled, it calls SellanorApi.login on a new thread
 * because that call blocks. It turns the LoginResponse's raw JSON into a UserResponse and, on the
 * UI thread, gives it to SellanorParam's user listener and closes. The listener and the sid must
 * be set in SellanorParam before the screen opens.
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
import com.sellanor.listener.LoginListener;
import com.sellanor.response.LoginResponse;
import com.sellanor.response.UserResponse;
import com.sellanor.util.JsonHelper;

/**
 * The SDK's login screen: logs in with e-mail and password and reports the user to
 * SellanorParam's UserNotifyListener, then closes.
 */
public class login extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellanor_login);

        final EditText email = findViewById(R.id.sellanor_email);
        final EditText password = findViewById(R.id.sellanor_password);
        findViewById(R.id.sellanor_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email.getText().length() == 0 || password.getText().length() == 0) {
                    Toast.makeText(login.this, R.string.sellanor_empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second tap before the answer arrives starts a second request.
                doLogin(email.getText().toString(), password.getText().toString());
            }
        });
    }

    /**
     * SellanorApi.login blocks, so it runs off the UI thread; the answer comes back on it.
     */
    private void doLogin(final String email, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SellanorApi.getInstance().login(SellanorParam.getInstance().getSid(), email, password, new LoginListener() {
                    @Override
                    public void result(LoginResponse loginResponse) {
                        // The raw reply is parsed again into the UserResponse type that the
                        // listener takes; a reply that did not parse gives a bean whose fields are
                        // all "".
                        final UserResponse userResponse = JsonHelper.toResponse(new UserResponse(), loginResponse.getJson());
                        // The listener and finish run on the UI thread because activity and view
                        // work must happen there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SellanorParam.getInstance().getUserNotifyListener().result(userResponse);
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
