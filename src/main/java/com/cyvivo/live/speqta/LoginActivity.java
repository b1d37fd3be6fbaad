/*
 * Launcher screen: a stored user skips straight to HomeActivity. Otherwise the sign-in button
 * posts the mobile and password through ServerRequests and handles the returned user on the main
 * thread. Only a successful answer is written to UserLocalStore, and that stored user is what
 * later launches check.
 */
package com.cyvivo.live.speqta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** The launcher: signs the user in with mobile and password, or goes on if already signed in. */
public class LoginActivity extends AppCompatActivity {

    EditText etMobile, etPassword;
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLocalStore = new UserLocalStore(this);
        // getLoggedInUser stays null until storeUserData has run once, so the layout is inflated
        // only for signed-out users.
        if (userLocalStore.getLoggedInUser() != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        etMobile = findViewById(R.id.mobile);
        etPassword = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ServerRequests(LoginActivity.this).loginInBackground(etMobile.getText().toString(),
                        etPassword.getText().toString(), new GetUserCallback() {
                            @Override
                            public void done(User returnedUser) {
                                // Null means the request itself failed, with no readable answer.
                                // apiResult true is the server's error flag, so its message is
                                // shown and nothing is stored.
                                if (returnedUser == null) {
                                    Toast.makeText(LoginActivity.this, "Unable to reach the server!", Toast.LENGTH_SHORT).show();
                                } else if (returnedUser.apiResult) {
                                    Toast.makeText(LoginActivity.this, returnedUser.apiMessage, Toast.LENGTH_SHORT).show();
                                } else {
                                    userLocalStore.storeUserData(returnedUser);
                                    openHome();
                                }
                            }
                        });
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the login screen so Back from Home does not return to it.
        finish();
    }
}
