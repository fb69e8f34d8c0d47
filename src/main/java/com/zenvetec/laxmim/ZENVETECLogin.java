/*
 * Runs the login screen. A click on btnLogin reads and trims both fields and stops with a toast
 * when either is empty. Otherwise it posts them as Login_SendData through the api interface built
 * on RetrofitClient, and the answer arrives on the main thread. A body whose status is true has
 * its token and the mobile number saved to shared preferences, then ZENVETECMain_Screen replaces
 * the whole task. Any other answer shows the server's message or a fallback toast.
 */
package com.zenvetec.laxmim;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.zenvetec.laxmim.api.RetrofitClient;
import com.zenvetec.laxmim.api.api;
import com.zenvetec.laxmim.model.LoginResponse;
import com.zenvetec.laxmim.model.Login_SendData;
import com.zenvetec.laxmim.storage.ShareprefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mobile number and password. On success the token and the number are stored as TOKEN and
 * USERNAME, which the main screen and the chat read, and the main screen opens.
 */
public class ZENVETECLogin extends AppCompatActivity {

    /**
     * These are fields rather than locals so that the click listener can read them on each click.
     */
    EditText number, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        number = findViewById(R.id.number);
        password = findViewById(R.id.password);
        AppCompatButton btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input of only spaces counts as empty, and a number typed
                // with surrounding spaces is sent without them.
                String mobile = number.getText().toString().trim();
                String pass = password.getText().toString().trim();

                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pass)) {
                    Toast.makeText(ZENVETECLogin.this, "Enter mobile number and password", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The api is created on each click. RetrofitClient hands back its cached Retrofit
                // unless the base URL has changed since.
                api apis = RetrofitClient.getRetrofit().create(api.class);
                apis.LOGIN_RESPONSE_CALL(new Login_SendData(mobile, pass)).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // A missing body counts as a failed login, the same as status false.
                        // Retrofit leaves the body null on an HTTP error code.
                        if (response.body() != null && response.body().isStatus()) {
                            // Both values are stored before the main screen starts, so that screen
                            // can read TOKEN and USERNAME as soon as it opens.
                            ShareprefManager.setExamData("TOKEN", response.body().getToken(), ZENVETECLogin.this);
                            ShareprefManager.setExamData("USERNAME", mobile, ZENVETECLogin.this);
                            Intent intent = new Intent(ZENVETECLogin.this, ZENVETECMain_Screen.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen and everything
                            // under it, so Back from the main screen cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // With status false, the server's own message is shown. With no body
                            // at all, a fixed "Login failed" text is shown.
                            Toast.makeText(ZENVETECLogin.this, response.body() == null ? "Login failed" : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Retrofit routes both transport errors and unparsable JSON here, and all
                        // of them are reported as a missing connection.
                        Toast.makeText(ZENVETECLogin.this, "No Internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
