/*
 * Plays both sides on the two-player screen, where taps alternate between X and O, starting with
 * X. It checks the painted and locked winning line, the counts saved under keys of their own, the
 * turn kept across New, and the ad shown at the 4th and 8th wins.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.background;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.click;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayersActivityTest {

	private TwoPlayersActivity activity = Robolectric.buildActivity(TwoPlayersActivity.class).setup().get();

	private Button cell(int n) {
		return Ui.cell(activity, n);
	}

	private void tap(int... cells) {
		for (int n : cells) {
			cell(n).performClick();
		}
	}

	private String shown(int textView) {
		return ((TextView) activity.findViewById(textView)).getText().toString();
	}

	@Test
	public void tapsAlternateAndALineIsPaintedLockedAndCounted() {
		// X takes 1 and 2 and O takes 4 and 5; X's 3 then completes the top row.
		tap(1, 4, 2, 5);
		assertEquals(R.drawable.x, background(cell(2)));
		assertEquals(R.drawable.o, background(cell(5)));
		tap(3);
		for (int n : new int[] {1, 2, 3}) {
			assertEquals(R.drawable.x_win, background(cell(n)));
		}
		assertFalse(cell(9).isEnabled());
		assertEquals("1", shown(R.id.tvX));
		assertEquals("0", shown(R.id.tvO));
	}

	@Test
	public void winsAreSavedUnderTheirOwnKeysAndShownAnew() {
		// O wins on 4-5-6; its count goes to "o2Key" and never touches the one-player "oKey".
		tap(1, 4, 2, 5, 9, 6);
		assertEquals(1, activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("o2Key", 0));
		assertFalse(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("oKey"));

		activity = Robolectric.buildActivity(TwoPlayersActivity.class).setup().get();
		assertEquals("1", shown(R.id.tvO));
		assertEquals("0", shown(R.id.tvX));
	}

	@Test
	public void newClearsTheBoardAndTheNextPlayerKeepsTheTurn() {
		// After X's tap, New clears the board but O still has the turn, so the next tap draws O.
		tap(1);
		click(activity, "New");
		assertEquals(R.drawable.blank, background(cell(1)));
		assertTrue(cell(1).isEnabled());
		tap(5);
		assertEquals(R.drawable.o, background(cell(5)));
	}

	@Test
	public void bannerSitsInAdLayoutAndThe4thAnd8thWinsBringInterstitials() {
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		int appBrain = ShadowLog.getLogsForTag("AppBrain").size();
		// Each round X wins on the top row and New starts over. The AppBrain log grows by one from
		// the 4th win on and no further, and an AdMob entry appears only at the 8th win.
		for (int win = 1; win <= 8; win++) {
			tap(1, 4, 2, 5, 3);
			click(activity, "New");
			assertEquals("win " + win, appBrain + (win >= 4 ? 1 : 0), ShadowLog.getLogsForTag("AppBrain").size());
			assertEquals("win " + win, win == 8 ? 1 : 0, ShadowLog.getLogsForTag("AdMob").size());
		}
	}
}
