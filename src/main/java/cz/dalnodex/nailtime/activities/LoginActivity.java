/*
 * Shows the sign-in form and asks for the fine location permission when it is created. On the
 * login button it checks the agreement box and posts the entered name and password through
 * ApiClient. On success it stores the returned token under PreferencesManager.JWT_TOKEN and
 * replaces itself with MapsActivity; otherwise it shows a Toast and stays open.
 */
package cz.dalnodex.nailtime.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.activities.base.BaseActivity;
import cz.dalnodex.nailtime.api.ApiClient;
import cz.dalnodex.nailtime.classes.LoginResponse;
import cz.dalnodex.nailtime.helpers.PreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * The three fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.editTextUserName)
    EditText editTextUserName;
    @BindView(R.id.editTextPassword)
    EditText editTextPassword;
    @BindView(R.id.checkBoxAgreement)
    CheckBox checkBoxAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The map relies on this permission for its location layer and updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The answer is not handled in this class, so code that needs location
            // checks the permission again itself, as the alarm receiver does.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    public void onLoginClick(View view) {
        // Without the agreement no request is sent at all.
        if (!checkBoxAgreement.isChecked()) {
            Toast.makeText(this, R.string.agreement_required, Toast.LENGTH_LONG).show();
            return;
        }

        // Both fields are sent as typed, empty ones included. The call runs asynchronously and
        // Retrofit delivers its callbacks on the main thread, where Toasts and startActivity are
        // allowed.
        ApiClient.getClient().login(editTextUserName.getText().toString(), editTextPassword.getText().toString())
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // A non-2xx code and an empty body are both reported as a wrong login.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(LoginActivity.this, R.string.wrong_login, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The token is saved before MapsActivity starts, because later calls read
                        // it from preferences.
                        PreferencesManager.getInstance(LoginActivity.this).putString(PreferencesManager.JWT_TOKEN, response.body().getToken());
                        startActivity(new Intent(LoginActivity.this, MapsActivity.class));
                        // finish removes the login screen from the back stack, so Back from the
                        // map does not return here.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Network or parsing failure. The form keeps its contents, so the user can
                        // try again.
                        Toast.makeText(LoginActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
