/*
 * Drives the Bluetooth game screen under Robolectric, with a shadow adapter and a shadow peer, and
 * plays the remote side itself: it feeds the peer's bytes into the socket and reads back what the
 * screen wrote. Helpers open the screen with its role key, answer the system requests it starts,
 * and keep running the main looper until the connecting thread's posts have arrived. The tests
 * cover the role menu, discovery and the device list, turns over the wire, a device without
 * Bluetooth or with it switched off, leaving the screen, and connection errors.
 */
package bluetooth.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.background;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.cell;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.click;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.idle;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import solnetia.pkckgku.nissdl.tictactoenissan.R;

@RunWith(RobolectricTestRunner.class)
public class BlueActivityTest {

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
	private ActivityController<BlueActivity> controller;

	public BlueActivityTest() {
		// Every test starts with Bluetooth on unless it switches it off itself; the peer's name is
		// what the screen shows for it.
		shadowOf(adapter).setEnabled(true);
		shadowOf(peer).setName("Peer");
	}

	private BlueActivity open(String key) {
		// The controller is kept so a test can destroy the screen and check what leaving does.
		controller = Robolectric.buildActivity(BlueActivity.class, new Intent().putExtra("key", key)).setup();
		return controller.get();
	}

	/** Lets the main looper run what the background threads post, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s. The looper must be run each round because the
		// connecting thread's toasts and moves reach the screen only through the main looper; the
		// final assert fails if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void waitForToast(Activity activity, int message, Object... args) throws InterruptedException {
		String text = activity.getString(message, args);
		// Only the latest toast is compared, so a matching toast followed by another one does not
		// count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void found(Activity activity, BluetoothDevice device) {
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private static void discoveryFinished(Activity activity) {
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Running the looper lets the dialog or toast appear before the caller looks for it.
		idle();
	}

	/** The socket that this device's server handed the peer, once the 300 s are granted. */
	private BluetoothSocket serve(BlueActivity server) throws InterruptedException {
		Intent request = shadowOf(server).getNextStartedActivityForResult().intent;
		// The discoverable request reports the granted time as its result code, so answering with
		// BT_TIMER_VISIBLE grants visibility and the screen starts listening.
		shadowOf(server).receiveResult(request, BlueActivity.BT_TIMER_VISIBLE, null);
		// The listening socket is reached by reflection, so these field names must match the
		// screen and the chat logic.
		Object chat = ReflectionHelpers.getField(server, "chatBusinessLogic");
		BluetoothServerSocket listening = ReflectionHelpers.getField(chat, "serverSocket");
		// The shadow socket hands the peer to the pending accept and returns the socket the test
		// then talks through.
		BluetoothSocket socket = shadowOf(listening).deviceConnected(peer);
		// Waiting for the connected toast ensures connectedSocket is set before the test sends or
		// receives.
		waitForToast(server, R.string.connected_to, "Peer");
		return socket;
	}

	/** The socket that this device's client opened to the peer chosen in the list. */
	private BluetoothSocket connectClient(BlueActivity client) throws Exception {
		found(client, peer);
		discoveryFinished(client);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast(client, R.string.connected_to, "Peer");
		// The tests take this as the socket the client connected; the device-list test checks that
		// it reports connected.
		return peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	private static String sent(BluetoothSocket socket) throws IOException {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Reading everything available drains the sink, so each call returns only the bytes
		// written since the last call, or "" when nothing was sent.
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes);
	}

	private static void receive(BluetoothSocket socket, String text) throws IOException {
		// Bytes written to the feeder become readable by the screen's read loop, as if the peer
		// had sent them.
		shadowOf(socket).getInputStreamFeeder().write(text.getBytes());
	}

	private static int mark(Activity activity, int n) {
		return background(cell(activity, n));
	}

	private static void tap(Activity activity, int n) {
		cell(activity, n).performClick();
	}

	@Test
	public void serverAndClientOpenTheGameWithTheirKey() {
		MainBluetoothActivity menu = Robolectric.buildActivity(MainBluetoothActivity.class).setup().get();
		click(menu, "Server");
		// The menu passes its role in the "key" extra, which is what open sets as well.
		assertEquals("server", shadowOf(menu).getNextStartedActivity().getStringExtra("key"));
		click(menu, "Client");
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(BlueActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("client", started.getStringExtra("key"));
	}

	@Test
	public void serverListensOnceVisibleAndOtherwiseSaysItMustBeVisible() throws Exception {
		BlueActivity server = open("server");
		Intent request = shadowOf(server).peekNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
		// The server asks to be discoverable for 300 s before it listens.
		assertEquals(300, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		assertTrue(serve(server).isConnected());

		BlueActivity refused = open("server");
		// A refused visibility request must be answered with a toast instead of a server.
		shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(refused.getString(R.string.device_must_visible), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clientListsTheDevicesFoundOnceAndConnectsToTheChosenOne() throws Exception {
		BlueActivity client = open("client");
		// Opening as client starts a scan at once.
		assertTrue(adapter.isDiscovering());
		found(client, peer);
		found(client, peer);
		// The peer reported twice and a second device with no name give two entries, the second
		// shown by its address.
		found(client, ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
		discoveryFinished(client);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"Peer", "66:77:88:99:AA:BB"}, list.getItems());
		list.clickOnItem(0);
		waitForToast(client, R.string.connected_to, "Peer");
		assertTrue(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
	}

	@Test
	public void clientMovesFirstSendsBeforeDrawingAndDrawsThePeersMoves() throws Exception {
		BlueActivity client = open("client");
		// Before a connection exists, a tap draws nothing.
		tap(client, 1);
		assertEquals(R.drawable.blank, mark(client, 1));
		BluetoothSocket socket = connectClient(client);

		// Once connected the client moves first, and its move is sent and drawn.
		tap(client, 1);
		assertEquals("tictacbtn1", sent(socket));
		assertEquals(R.drawable.x, mark(client, 1));
		// A second tap before the peer answers is refused: nothing is sent and nothing drawn.
		tap(client, 2);
		assertEquals("", sent(socket));
		assertEquals(R.drawable.blank, mark(client, 2));

		receive(socket, "tictacbtn5");
		waitFor(() -> mark(client, 5) == R.drawable.o);
		// After the peer's 5 it is the client's turn again; cells 2 and then 3 complete X's top
		// row, and both moves come out of one drain of the sink.
		tap(client, 2);
		receive(socket, "tictacbtn9");
		waitFor(() -> mark(client, 9) == R.drawable.o);
		tap(client, 3);
		assertEquals("tictacbtn2tictacbtn3", sent(socket));
		assertEquals(R.drawable.x_win, mark(client, 2));
		assertEquals("1", ((TextView) client.findViewById(R.id.tvX)).getText().toString());

		// New clears the board for the next round.
		click(client, "New");
		assertEquals(R.drawable.blank, mark(client, 1));
	}

	@Test
	public void serverDrawsThePeersXOnlyInItsTurnAndCountsItsWin() throws Exception {
		BlueActivity server = open("server");
		BluetoothSocket socket = serve(server);
		// The server does not move first, so its early tap sends nothing.
		tap(server, 5);
		assertEquals("", sent(socket));

		// Two moves arrive in one read; only 1 is drawn, since by the time 7 comes it is the
		// server's turn, and 7 stays blank.
		receive(socket, "tictacbtn1tictacbtn7");
		waitFor(() -> mark(server, 1) == R.drawable.x);
		tap(server, 4);
		assertEquals("tictacbtn4", sent(socket));
		assertEquals(R.drawable.blank, mark(server, 7));
		receive(socket, "tictacbtn2");
		waitFor(() -> mark(server, 2) == R.drawable.x);
		// The server's O goes to 5, and the peer's 3 then completes X's top row, which the server
		// paints as a win and counts for X.
		tap(server, 5);
		receive(socket, "tictacbtn3");
		waitFor(() -> mark(server, 3) == R.drawable.x_win);
		assertEquals("1", ((TextView) server.findViewById(R.id.tvX)).getText().toString());
	}

	@Test
	public void withoutBluetoothTheScreenSaysSoAndCloses() {
		// With no adapter at all the screen says so and finishes; destroying it runs its teardown
		// with no receiver registered.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BlueActivity client = open("client");
		assertEquals(client.getString(R.string.no_support_bluetooth), ShadowToast.getTextOfLatestToast());
		assertTrue(client.isFinishing());
		controller.destroy();
	}

	@Test
	public void bluetoothOffAsksToSwitchItOnAndARefusalCloses() {
		// With the adapter off the screen asks to enable it, and a refusal closes it with a toast.
		shadowOf(adapter).setEnabled(false);
		BlueActivity client = open("client");
		Intent request = shadowOf(client).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		shadowOf(client).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(client.getString(R.string.activate_bluetooth_to_continue), ShadowToast.getTextOfLatestToast());
		assertTrue(client.isFinishing());
	}

	@Test
	public void leavingUnregistersTheReceiverAndClosesTheConnection() throws Exception {
		BluetoothSocket socket = serve(open("server"));
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		// The scan receiver is registered while the screen is open and must be gone, with the
		// socket closed, once it is destroyed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(found));
		controller.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(found));
		assertFalse(socket.isConnected());
	}

	@Test
	public void connectionTroubleIsTold() throws Exception {
		BlueActivity client = open("client");
		// A scan that ends with nothing found gives a toast and no dialog.
		discoveryFinished(client);
		assertEquals(client.getString(R.string.no_devices_found), ShadowToast.getTextOfLatestToast());

		// Closing the peer's socket beforehand makes the client's connect fail, which must be
		// reported.
		peer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
		found(client, peer);
		discoveryFinished(client);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast(client, R.string.connection_failed);

		BlueActivity server = open("server");
		BluetoothSocket socket = serve(server);
		// Closing the feeder ends the input stream, so the read loop sees -1 and reports the link
		// as lost.
		shadowOf(socket).getInputStreamFeeder().close();
		waitForToast(server, R.string.connection_lost);
	}
}
