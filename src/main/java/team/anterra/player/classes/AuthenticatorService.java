/*
 * Hands the account framework the binder of a new AccountAuthenticator built on this service's
 * context, created again on each bind.
 */
package team.anterra.player.classes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.settings.AccountAuthenticator;

public class AuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
