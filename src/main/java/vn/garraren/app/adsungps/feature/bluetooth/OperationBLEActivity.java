/*
 * Builds a Peripheral from the name and address extras and hosts one InfoBLEListFragment under the
 * tag "info". The fragment reaches the device through getPeripheral and may change the public
 * toolbar. Before the activity is destroyed, the fragment is asked to release.
 */
package vn.garraren.app.adsungps.feature.bluetooth;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cn.bingerz.flipble.peripheral.Peripheral;
import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Host of InfoBLEListFragment for one Bluetooth LE device, named by the extras EXTRA_NAME and
 * EXTRA_ADDRESS; the fragment talks to it through getPeripheral() and sets the toolbar title.
 */
public class OperationBLEActivity extends BaseActivity {
    public static final String EXTRA_NAME = "ble_name";
    public static final String EXTRA_ADDRESS = "ble_address";

    public Toolbar toolbar;
    private Peripheral peripheral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_ble);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        String address = getIntent().getStringExtra(EXTRA_ADDRESS);
        // A missing extra becomes an empty string, so Peripheral never gets null.
        peripheral = new Peripheral(name != null ? name : "", address != null ? address : "");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Utils.getStringResourceById(R.string.drivers_title_ble));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment under the same tag, so it is
        // added only on first creation. commitNow makes it present before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.drivers_ble_container, new InfoBLEListFragment(), "info").commitNow();
        }
    }

    public Peripheral getPeripheral() {
        return peripheral;
    }

    @Override
    protected void onDestroy() {
        // The lookup uses the same "info" tag the fragment was added with. release is called
        // before super.onDestroy tears the fragments down.
        InfoBLEListFragment f = (InfoBLEListFragment) getSupportFragmentManager().findFragmentByTag("info");
        if (f != null) f.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
