/*
 * Test helpers that act like a finger on a screen under Robolectric and read back what the screen
 * shows. Dialog handlers and posted work run only when the main looper is idled, which press and
 * idle do.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * What a finger does on a screen under Robolectric, for the tests.
 */
public final class Ui {

	private static final int[] CELLS = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7,
			R.id.b8, R.id.b9};

	private Ui() {
	}

	/** Clicks the one view that shows this text. */
	public static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must show the text, so a missing or duplicated label fails here with
		// the text as the message.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	/** Presses a button of the dialog shown last and lets its handler run. */
	public static AlertDialog press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog button clicks reach their listener through the main looper, so it is idled before
		// returning.
		dialog.getButton(which).performClick();
		idle();
		return dialog;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Cell n of a game board, numbered 1 to 9 row by row. */
	public static Button cell(Activity activity, int n) {
		// n runs from 1 to 9; any other value throws ArrayIndexOutOfBoundsException.
		return (Button) activity.findViewById(CELLS[n - 1]);
	}

	/** The drawable resource that the view's background was made from. */
	public static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
