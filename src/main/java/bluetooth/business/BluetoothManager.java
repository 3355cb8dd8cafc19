/*
 * Gives the device's default Bluetooth adapter and answers whether it exists and is switched on;
 * both checks are false when it is null.
 */
package bluetooth.business;

import android.bluetooth.BluetoothAdapter;

/**
 * Wraps the device's default Bluetooth adapter, which is null on a device without Bluetooth.
 */
public class BluetoothManager {

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	public boolean verifySuportedBluetooth() {
		return adapter != null;
	}

	public boolean isEnabledBluetooth() {
		return adapter != null && adapter.isEnabled();
	}
}
