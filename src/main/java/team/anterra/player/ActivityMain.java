package team.anterra.player;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The main activity: hosts the player and the home screen. */
public class ActivityMain extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
