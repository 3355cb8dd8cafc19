/*
 * Plays against the computer's O on the one-player screen, letting the main looper run for the 300
 * ms O takes to answer. The cases check the O reply on set boards, the painted and locked winning
 * line, win counts saved under "MyPrefs", the New button and the sound switch. Some tests set the
 * cell states directly, which changes the board without drawing it.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.background;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.click;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerActivityTest {

	private OnePlayerActivity activity = Robolectric.buildActivity(OnePlayerActivity.class).setup().get();

	private Button cell(int n) {
		return Ui.cell(activity, n);
	}

	/** X taps a cell and O gets its 300 ms to answer. */
	private void play(int n) {
		// The answer is delayed, so without idling for 300 ms O's move would not yet be on the
		// board.
		cell(n).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private void assertCells(int drawable, int... cells) {
		for (int n : cells) {
			assertEquals("cell " + n, drawable, background(cell(n)));
		}
	}

	@Test
	public void oAnswersAfter300msAndItsLineIsPaintedAndLocksTheBoard() {
		// X at 1 is drawn at once, and O's reply at 5 appears only after the delay.
		cell(1).performClick();
		assertCells(R.drawable.x, 1);
		assertCells(R.drawable.blank, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertCells(R.drawable.o, 5);

		// O blocks X's row 1-2 at 3, then, after X's 9, completes 3-5-7; the whole board is then
		// disabled.
		play(2);
		assertCells(R.drawable.o, 3);
		play(9);
		assertCells(R.drawable.o_win, 3, 5, 7);
		for (int n = 1; n <= 9; n++) {
			assertFalse(cell(n).isEnabled());
		}
	}

	@Test
	public void winsAreCountedSavedAndShownAnew() {
		play(1);
		play(2);
		play(9);
		assertEquals("1", ((TextView) activity.findViewById(R.id.tvO)).getText().toString());
		// O's win is counted on screen and saved under "oKey", so a newly built screen shows the
		// same totals.
		assertEquals(1, activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("oKey", 0));

		activity = Robolectric.buildActivity(OnePlayerActivity.class).setup().get();
		assertEquals("1", ((TextView) activity.findViewById(R.id.tvO)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.tvX)).getText().toString());
	}

	@Test
	public void newClearsTheBoardAndOOpensAtOnceWhenItStarts() {
		play(1);
		boolean oStarted = false;
		boolean xStarted = false;
		// The loop stops once both openings have been seen, within at most 60 rounds; after either
		// one it is X's turn, and when O opens it takes the centre at once.
		for (int round = 0; round < 60 && !(oStarted && xStarted); round++) {
			click(activity, "New");
			assertCells(R.drawable.blank, 1, 2, 3, 4, 6, 7, 8, 9);
			assertTrue(cell(1).isEnabled());
			if (background(cell(5)) == R.drawable.o) {
				oStarted = true;
			} else {
				assertCells(R.drawable.blank, 5);
				xStarted = true;
			}
			assertEquals('x', activity.gameState);
		}
		assertTrue(oStarted && xStarted);
	}

	@Test
	public void soundButtonMutesTheMovesAndShowsItsState() {
		// Media info is needed for the players to be prepared under Robolectric, so the screen is
		// rebuilt after setting it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(OnePlayerActivity.class).setup().get();
		Button sound = (Button) activity.findViewById(R.id.b_sound);

		sound.performClick();
		assertEquals(R.drawable.btn_snd_off, background(sound));
		// When muted, X's move plays no sound; after unmuting, waiting out O's reply lets the next
		// move play.
		cell(1).performClick();
		assertFalse(activity.mPlayerS1.isPlaying());

		sound.performClick();
		assertEquals(R.drawable.btn_snd_on, background(sound));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		cell(2).performClick();
		assertTrue(activity.mPlayerS1.isPlaying());
	}

	@Test
	public void xWinIsPaintedCountedUnderXKeyAndOGetsNoAnswer() {
		// With X preset on 1 and 2, a tap on 3 wins: the row is painted, O does not answer and the
		// win is saved under "xKey".
		activity.b1State = 'x';
		activity.b2State = 'x';
		play(3);
		assertCells(R.drawable.x_win, 1, 2, 3);
		assertCells(R.drawable.blank, 5);
		assertEquals(1, activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("xKey", 0));
	}

	@Test
	public void oTakesItsWinBeforeBlocking() {
		// X on 1, 2, 7 against O on 5, 3 makes O block at 4; after X's 8, O completes 4-5-6 rather
		// than blocking 9.
		play(1);
		play(2);
		play(7);
		assertCells(R.drawable.o, 4);
		play(8);
		assertCells(R.drawable.o_win, 4, 5, 6);
		assertCells(R.drawable.blank, 9);
	}

	@Test
	public void oAnswersTheCornerForkOnAnEdgeAndTakesCorner1AfterTheCentre() {
		// X on opposite corners 3 and 7 gets an edge reply at 4, and an X in the centre gets O in
		// corner 1.
		play(3);
		play(7);
		assertCells(R.drawable.o, 5, 4);

		activity = Robolectric.buildActivity(OnePlayerActivity.class).setup().get();
		play(5);
		assertCells(R.drawable.o, 1);
	}

	@Test
	public void theFixedAnswerDoesNotTakeACellThatIsNotFree() {
		// On this preset board X's 6 must stay X, and O's reply goes to 1.
		activity.b3State = 'o';
		activity.b4State = 'o';
		activity.b5State = 'x';
		activity.b7State = 'x';
		play(6);
		assertEquals('x', activity.b6State);
		assertCells(R.drawable.x, 6);
		assertCells(R.drawable.o, 1);
	}
}
