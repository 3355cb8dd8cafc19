/*
 * Checks the main menu: it is the launcher activity, it holds the AppBrain banner, and each button
 * opens its screen or a store page. A fresh menu is built for every test, since JUnit makes a new
 * instance per test.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.click;
import static solnetia.pkckgku.nissdl.tictactoenissan.Ui.press;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.FrameLayout;

import com.appbrain.AppBrainBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import bluetooth.activity.MainBluetoothActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private String startedClass() {
		// Each call takes the next started activity off the queue, so consecutive clicks can be
		// checked in turn.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherOpensTheMenuWithTheBannerInFrame1() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(activity.getPackageName());
		// The launcher intent, limited to this package, must resolve to this menu.
		assertEquals(MainActivity.class.getName(),
				activity.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frame1);
		assertEquals(1, frame.getChildCount());
		// The frame must hold exactly one child, and that child must be the banner.
		assertTrue(frame.getChildAt(0) instanceof AppBrainBanner);
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		click(activity, "One Player");
		assertEquals(OnePlayerActivity.class.getName(), startedClass());
		click(activity, "Two Players");
		assertEquals(TwoPlayersActivity.class.getName(), startedClass());
		click(activity, "Bluetooth");
		assertEquals(MainBluetoothActivity.class.getName(), startedClass());
	}

	@Test
	public void exitClosesTheMenu() {
		click(activity, "Exit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsTheInterstitialAndCloses() {
		// The interstitial is seen only through the library's log, so one new entry with its tag
		// counts as one interstitial shown.
		int before = ShadowLog.getLogsForTag("AppBrain").size();
		activity.onBackPressed();
		assertEquals(before + 1, ShadowLog.getLogsForTag("AppBrain").size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreAppsOpensTheStoreSearch() {
		click(activity, "More Apps");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the scheme and query of the store search are fixed here; the publisher part is not
		// checked.
		assertTrue(intent.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void rateAsksThenOpensThisAppsStorePageAndCancelOnlyCloses() {
		click(activity, "Rate");
		// Cancel must only close the dialog: press returns it so its state can be checked, and no
		// activity is started.
		assertFalse(press(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity, "Rate");
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming opens the store page for this app's own package.
		assertEquals("market://details?id=solnetia.pkckgku.nissdl.tictactoenissan",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
