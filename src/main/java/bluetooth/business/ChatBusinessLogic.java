/*
 * Keeps one Bluetooth game link at a time: as client it scans, lists the devices found in a dialog
 * and connects to the chosen one, and as server it waits for a single peer. Either way, a thread
 * made by start does the blocking connect or accept and then stays in communicate, which reads the
 * socket until it ends. sendMessage writes from the caller's thread through the shared
 * connectedSocket. The receiver only hears the scan while registerFilter is in force, so it must
 * run before startFoundDevices.
 */
package bluetooth.business;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import bluetooth.activity.BlueActivity;
import solnetia.pkckgku.nissdl.tictactoenissan.R;

/**
 * Finds a peer, connects to it as client or server and carries the game's texts over one RFCOMM
 * connection. Each text read, and each message to show, goes to the handler: what =
 * BlueActivity.MSG_BLUETOOTH with the text, what = BlueActivity.MSG_TOAST with the message. On a
 * device without Bluetooth every call does nothing.
 */
public class ChatBusinessLogic {

	private static final String SERVICE_NAME = "TicTacToe";
	/**
	 * Server and client must use this same UUID, or the client's connect finds no service to join.
	 */
	private static final UUID SERVICE_UUID = UUID.fromString("5f0e7a52-3c1b-4d8e-9a61-0b2c7d4e8f13");

	private final Context context;
	private final Handler handler;
	private final BluetoothManager bluetoothManager = new BluetoothManager();
	private final BluetoothAdapter adapter = bluetoothManager.getAdapter();
	/**
	 * Filled by the receiver during one scan and cleared when the next scan starts; a device
	 * reported twice is listed once.
	 */
	private final List<BluetoothDevice> devicesFound = new ArrayList<BluetoothDevice>();

	private BluetoothServerSocket serverSocket;
	private BluetoothSocket clientSocket;
	/**
	 * Written by the background thread in communicate and read by sendMessage on the caller's
	 * thread, hence volatile.
	 */
	private volatile BluetoothSocket connectedSocket;
	/**
	 * The thread that connects and then reads. stopCommucanition clears it, so a thread that is no
	 * longer this one has been stopped and reports nothing.
	 */
	private volatile Thread thread;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (!devicesFound.contains(device)) {
					devicesFound.add(device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				showDevicesFound();
			}
		}
	};

	public ChatBusinessLogic(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public BluetoothManager getBluetoothManager() {
		return bluetoothManager;
	}

	public void registerFilter() {
		if (adapter != null) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterFilter() {
		if (adapter != null) {
			context.unregisterReceiver(receiver);
		}
	}

	public void startFoundDevices() {
		if (adapter != null) {
			// Stopping any scan already running before starting a new one makes the list and the
			// dialog belong to this scan alone.
			devicesFound.clear();
			adapter.cancelDiscovery();
			adapter.startDiscovery();
		}
	}

	private void showDevicesFound() {
		if (devicesFound.isEmpty()) {
			toast(context.getString(R.string.no_devices_found));
			return;
		}
		// The names keep the order of devicesFound, so the index the dialog returns picks the same
		// device.
		String[] names = new String[devicesFound.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = nameOf(devicesFound.get(i));
		}
		new AlertDialog.Builder(context).setTitle(R.string.choose_device)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						connect(devicesFound.get(which));
					}
				}).show();
	}

	private void connect(final BluetoothDevice device) {
		// A running scan would slow the connection attempt, so it is stopped first.
		adapter.cancelDiscovery();
		try {
			clientSocket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
		} catch (IOException e) {
			toast(context.getString(R.string.connection_failed));
			return;
		}
		// The thread keeps its own reference, so stopCommucanition nulling the field cannot pull
		// the socket away from under it.
		final BluetoothSocket socket = clientSocket;
		start(new Runnable() {
			@Override
			public void run() {
				try {
					socket.connect();
				} catch (IOException e) {
					toastUnlessStopped(R.string.connection_failed);
					return;
				}
				communicate(socket, device);
			}
		});
	}

	/**
	 * Listens for one peer; the socket is opened here and accepted in the background.
	 */
	public void startServer() {
		if (adapter == null) {
			return;
		}
		try {
			serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
		} catch (IOException e) {
			toast(context.getString(R.string.connection_failed));
			return;
		}
		// The thread keeps its own reference for the same reason as the client socket.
		final BluetoothServerSocket listening = serverSocket;
		start(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket socket;
				try {
					socket = listening.accept();
				} catch (IOException e) {
					toastUnlessStopped(R.string.connection_failed);
					return;
				}
				// Only one peer is served: the listening socket is closed as soon as one is
				// accepted.
				close(listening);
				communicate(socket, socket.getRemoteDevice());
			}
		});
	}

	private void start(Runnable work) {
		// Replacing the field means an older thread is no longer current, so anything it later
		// reports through toastUnlessStopped is dropped.
		thread = new Thread(work);
		thread.start();
	}

	/**
	 * Runs on the connecting thread until the connection ends.
	 */
	private void communicate(BluetoothSocket socket, BluetoothDevice peer) {
		// The socket is published before the connected message is posted, so by the time the
		// screen shows it, sendMessage already finds the socket.
		connectedSocket = socket;
		toast(context.getString(R.string.connected_to, nameOf(peer)));
		// Each read, up to 1024 bytes, becomes one text: two moves written close together can
		// arrive as one, as the tests feed them.
		byte[] buffer = new byte[1024];
		try {
			InputStream in = socket.getInputStream();
			int read;
			while ((read = in.read(buffer)) != -1) {
				handler.obtainMessage(BlueActivity.MSG_BLUETOOTH, new String(buffer, 0, read)).sendToTarget();
			}
		} catch (IOException e) {
		}
		// Reached when the stream ends (read gives -1) or a read fails, for example because
		// stopCommucanition closed the socket; only the current thread says the link was lost.
		toastUnlessStopped(R.string.connection_lost);
	}

	/**
	 * Writes the text to the peer. False when there is no connection or the write fails.
	 */
	public boolean sendMessage(String message) {
		// The volatile field is read once, so a stop between the check and the write cannot turn
		// it null.
		BluetoothSocket socket = connectedSocket;
		if (socket == null) {
			return false;
		}
		try {
			socket.getOutputStream().write(message.getBytes());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void stopCommucanition() {
		// The thread field is cleared before the sockets are closed; otherwise the blocked accept,
		// connect or read would fail while its thread still looked current and would report a
		// false failure.
		Thread running = thread;
		thread = null;
		if (running != null) {
			running.interrupt();
		}
		// Closing the sockets is what makes a blocked accept, connect or read throw and end the
		// thread; the null guard in close lets this run before anything was opened.
		close(serverSocket);
		close(clientSocket);
		close(connectedSocket);
		serverSocket = null;
		clientSocket = null;
		connectedSocket = null;
	}

	private void toastUnlessStopped(int messageId) {
		if (thread == Thread.currentThread()) {
			toast(context.getString(messageId));
		}
	}

	/**
	 * Background threads call this, so the message goes through the handler and the screen shows
	 * it on its own thread.
	 */
	private void toast(String message) {
		handler.obtainMessage(BlueActivity.MSG_TOAST, message).sendToTarget();
	}

	private static String nameOf(BluetoothDevice device) {
		// A device with no name is shown by its address.
		return device.getName() != null ? device.getName() : device.getAddress();
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
