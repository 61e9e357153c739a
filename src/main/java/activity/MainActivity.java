package activity;

import android.os.Bundle;

import ir.dreamapps.mashiane.R;

/**
 * The app's main screen, reached once registration is complete; every screen of the app is shown
 * in its container.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
