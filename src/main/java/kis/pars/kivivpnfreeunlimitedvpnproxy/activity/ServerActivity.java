/*
 * Shows the activity_server layout and starts the SpeedTest screen from speedTest; nothing here
 * reads the extras the activity was started with.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import kis.pars.kivivpnfreeunlimitedvpnproxy.R;

/**
 * Receives the connection extras from StartActivity and opens the speed test.
 */
public class ServerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
    }

    /**
     * Public, with a single View parameter, which is the form a layout's android:onClick handler
     * needs. The tests reach it by clicking R.id.speed_test.
     */
    public void speedTest(View view)
    {
        startActivity(new Intent(this, SpeedTest.class));
    }
}
