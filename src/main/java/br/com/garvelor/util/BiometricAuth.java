/*
 * Wraps the androidx BiometricPrompt for the login screen. The constructor builds the prompt and
 * its callback once, authenticate shows it, and each outcome is passed to
 * LoginActivity.HandleBiometricAuthenticateResult as true or false. The context given must be a
 * FragmentActivity that is also a LoginActivity, because the callbacks cast it to both.
 */
package br.com.garvelor.util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.garvelor.vendas.LoginActivity;

import java.util.concurrent.Executor;

public class BiometricAuth {

    private Context context;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private boolean authenticated;

    public BiometricAuth(Context context) {
        this.context = context;
        // Callbacks run on the main thread through this executor, so they may touch the activity's
        // views directly.
        executor = ContextCompat.getMainExecutor(context);
        authenticated = false;

        // authenticate relies on the prompt and promptInfo that this call builds.
        setupBiometricPrompt();
    }

    /**
     * Accepts an enrolled biometric of the class the prompt uses: it is built without a crypto
     * object, so BiometricPrompt allows BIOMETRIC_WEAK (a strong one also counts). Any other status,
     * such as no enrolled fingerprint or only a PIN, returns false.
     */
    public boolean isSupportBiometric() {
        BiometricManager biometricManager = BiometricManager.from(context);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private void setupBiometricPrompt() {

        biometricPrompt = new BiometricPrompt((FragmentActivity) context, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                ((Activity) context).runOnUiThread(() -> {

                    ((LoginActivity) context).HandleBiometricAuthenticateResult(true);
                });

            }

            // Called for each rejected finger while the prompt stays open, so LoginActivity may
            // get false several times before a later true or error.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                ((LoginActivity) context).HandleBiometricAuthenticateResult(false);
            }

            // Also reached on cancellation and on the "Usar senha" negative button, so false here
            // does not always mean a rejected biometric.
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                ((LoginActivity) context).HandleBiometricAuthenticateResult(false);
            }
        });

        // A negative button text is required when no device credential is allowed, and that button
        // is how the user leaves for password login.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Autenticação Biométrica")
                .setSubtitle("Toque no sensor de impressão digital")
                .setNegativeButtonText("Usar senha")
                .build();
    }

    public void authenticate() {
        biometricPrompt.authenticate(promptInfo);
    }

    public BiometricPrompt getBiometricPrompt() {
        return biometricPrompt;
    }

    public boolean isAuthenticated(Logged logged) {
        return authenticated;
    }
}
