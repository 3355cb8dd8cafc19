/*
 * Checks that back on each game screen asks before leaving: No keeps the screen open and Yes
 * closes it. The same intent serves every screen; it carries the "key" extra that the Bluetooth
 * screen is opened with.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.press;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import bluetooth.activity.BlueActivity;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

	@Test
	public void backAsksAndOnlyYesClosesEveryGameScreen() {
		// The client role keeps the Bluetooth screen from waiting as server for a visibility
		// answer.
		Intent intent = new Intent().putExtra("key", "client");
		for (Class<? extends Activity> screen : Arrays.asList(OnePlayerActivity.class, TwoPlayersActivity.class,
				BlueActivity.class)) {
			Activity game = Robolectric.buildActivity(screen, intent).setup().get();
			game.onBackPressed();
			assertEquals("Are you sure do you want to exit?",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			press(BUTTON_NEGATIVE);
			// The screen's name is the assertion message, so a failure says which screen did not
			// behave.
			assertFalse(screen.getName(), game.isFinishing());
			game.onBackPressed();
			press(BUTTON_POSITIVE);
			assertTrue(screen.getName(), game.isFinishing());
		}
	}
}
