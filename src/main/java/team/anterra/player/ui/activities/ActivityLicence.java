/*
 * Shows the licence screen by inflating its layout; there is no other behaviour.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityLicence extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);
    }
}
