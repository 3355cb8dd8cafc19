/*
 * Runs a two-player tic-tac-toe game on one device using nine cell buttons. gameState holds whose
 * turn it is; each cell handler draws that mark, stores it in the matching cell state field,
 * passes the turn, disables the cell and then calls checkIfWin. A completed line locks the board
 * and calls xWin or oWin, which raise the tally, save it in the "MyPrefs" preferences under x2Key
 * or o2Key (read back in onCreate), play the win sound unless muted and count wins to time
 * interstitial ads. bNewClicked clears the board for another round while keeping the scores.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TwoPlayersActivity extends Activity {

	// Game Variables
	char gameState = 'x';
	/**
	 * Cell states b1State to b9State, numbered row by row; 'x' or 'o' once taken, otherwise an
	 * unmarked value ('9' at start, '-' after bNewClicked). checkIfWin only compares with 'x' and
	 * 'o', so either unmarked value works. gameState above names the mark the next tap places.
	 */
	char b1State = '9';
	char b2State = '9';
	char b3State = '9';
	char b4State = '9';
	char b5State = '9';
	char b6State = '9';
	char b7State = '9';
	char b8State = '9';
	char b9State = '9';

	// Declaring all button/text view/ layout /media player/ Ad view
	Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, bNew, bsound;
	/**
	 * Score labels; onCreate fills them from saved tallies and xWin/oWin refresh them.
	 */
	TextView tvXwins;
	TextView tvOwins;

	/**
	 * Sound players for X moves, O moves and wins; left null if creation fails, which the sound
	 * methods absorb by catching exceptions.
	 */
	MediaPlayer mPlayerS1 ;
	MediaPlayer mPlayerS2 ;
	MediaPlayer mPlayerWin ;

	/**
	 * Created in admobFunction during onCreate and destroyed in onDestroy.
	 */
	private AdView adView;
	/**
	 * Its listener shows the ad as soon as a load finishes, so calling loadInterstitial is enough
	 * to trigger display.
	 */
	private InterstitialAd interstitialAd;

	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * Running tallies, loaded from preferences in onCreate and saved after every increment.
	 */
	int xWins = 0;
	int oWins = 0;
	/**
	 * Not saved anywhere, so each new instance of this screen starts with sound on.
	 */
	boolean isMute = false;
	/**
	 * Counts wins by either player, not games: draws never reach xWin or oWin. The 4th win shows
	 * an AppBrain interstitial, the 8th loads an AdMob one and resets the count to 0.
	 */
	int gamesCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		bNew = findViewById(R.id.button_new);

		/* AppBrain Declarations */
		AppBrain.init(this);
		AppBrain.getAds().setPopupBorder(Color.parseColor("#145214"),
				AdService.BorderSize.MEDIUM);
		// Shown on every entry to this screen, before any move.
		AppBrain.getAds().showInterstitial(this);

		// Needs setContentView done first, since it looks up adLayout to hold the banner.
		admobFunction();
		// Any creation error is swallowed; the game then runs without whichever sounds were not
		// created.
		try {
			mPlayerS1 = MediaPlayer.create(this, R.raw.s1);
	        mPlayerS2 = MediaPlayer.create(this, R.raw.s2);
	        mPlayerWin = MediaPlayer.create(this, R.raw.win);
		} catch (Exception e) {
		}
		
		
		
		
		
		tvXwins = findViewById(R.id.tvX);
		tvOwins = findViewById(R.id.tvO);
		btn1 = findViewById(R.id.b1);
		btn2 = findViewById(R.id.b2);
		btn3 = findViewById(R.id.b3);
		btn4 = findViewById(R.id.b4);
		btn5 = findViewById(R.id.b5);
		btn6 = findViewById(R.id.b6);
		btn7 = findViewById(R.id.b7);
		btn8 = findViewById(R.id.b8);
		btn9 = findViewById(R.id.b9);
		bsound = findViewById(R.id.b_sound);

		// Open Shared Preferences for reading previous scores
		SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		// When a key is missing the tally stays 0 and the label keeps its layout text.
		if (sharedpreferences.contains("x2Key")) {
			xWins = sharedpreferences.getInt("x2Key", 0);
			tvXwins.setText("" + xWins);
		}
		if (sharedpreferences.contains("o2Key")) {
			oWins = sharedpreferences.getInt("o2Key", 0);
			tvOwins.setText("" + oWins);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner created in admobFunction.
		adView.destroy();
		// Errors from releasing the players are swallowed.
		try {
			mPlayerS1.release();
			mPlayerS2.release();
			mPlayerWin.release();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {

		// Only "Yes" finishes; "No" matches no case, so the dialog just closes and the game goes
		// on.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					finish();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure do you want to exit?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	/**
	 * The mark placed comes from gameState, which is flipped before checkIfWin runs; disabling the
	 * cell stops a second tap from overwriting it. b2Clicked to b9Clicked repeat these steps for
	 * their own cells.
	 */
	public void b1Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn1.setBackgroundResource(R.drawable.x);
			b1State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn1.setBackgroundResource(R.drawable.o);
			b1State = 'o';
			gameState = 'x';
		}
		btn1.setEnabled(false);
		// checkIfWin reads only the cell states, so the already flipped turn does not affect which
		// side is credited.
		checkIfWin();
	}

	public void b2Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn2.setBackgroundResource(R.drawable.x);
			b2State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn2.setBackgroundResource(R.drawable.o);
			b2State = 'o';
			gameState = 'x';
		}
		btn2.setEnabled(false);
		checkIfWin();
	}

	public void b3Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn3.setBackgroundResource(R.drawable.x);
			b3State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn3.setBackgroundResource(R.drawable.o);
			b3State = 'o';
			gameState = 'x';
		}
		btn3.setEnabled(false);
		checkIfWin();
	}

	public void b4Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn4.setBackgroundResource(R.drawable.x);
			b4State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn4.setBackgroundResource(R.drawable.o);
			b4State = 'o';
			gameState = 'x';
		}
		btn4.setEnabled(false);
		checkIfWin();
	}

	public void b5Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn5.setBackgroundResource(R.drawable.x);
			b5State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn5.setBackgroundResource(R.drawable.o);
			b5State = 'o';
			gameState = 'x';
		}
		btn5.setEnabled(false);
		checkIfWin();
	}

	public void b6Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn6.setBackgroundResource(R.drawable.x);
			b6State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn6.setBackgroundResource(R.drawable.o);
			b6State = 'o';
			gameState = 'x';
		}
		btn6.setEnabled(false);
		checkIfWin();
	}

	public void b7Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn7.setBackgroundResource(R.drawable.x);
			b7State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn7.setBackgroundResource(R.drawable.o);
			b7State = 'o';
			gameState = 'x';
		}
		btn7.setEnabled(false);
		checkIfWin();
	}

	public void b8Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn8.setBackgroundResource(R.drawable.x);
			b8State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn8.setBackgroundResource(R.drawable.o);
			b8State = 'o';
			gameState = 'x';
		}
		btn8.setEnabled(false);
		checkIfWin();
	}

	/**
	 * Bottom-right cell: with row-by-row numbering, 9 ends the third row, the third column and the
	 * 1-5-9 diagonal in checkIfWin.
	 */
	public void b9Clicked(View v) {

		if (gameState == 'x') {
			xSound();
			btn9.setBackgroundResource(R.drawable.x);
			b9State = 'x';
			gameState = 'o';
		} else {
			oSound();
			btn9.setBackgroundResource(R.drawable.o);
			b9State = 'o';
			gameState = 'x';
		}
		btn9.setEnabled(false);
		checkIfWin();
	}

	/**
	 * Plays the X move sound unless muted; any error, such as a player that was never created, is
	 * caught and ignored, so a move never fails over sound.
	 */
	public void xSound() {

		try {
			if (!isMute) {
				mPlayerS1.start();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Same as xSound, using the O move player.
	 */
	public void oSound() {

		try {
			if (!isMute) {
				mPlayerS2.start();
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Called last in xWin and oWin, after the new tally has been saved.
	 */
	public void winSound() {

		try {
			if (!isMute) {
				mPlayerWin.start();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Flips the mute flag and swaps the button icon to match; it affects only sounds started
	 * later.
	 */
	public void bSoundClicked(View v) {

		if (isMute) {
			isMute = false;
			bsound.setBackgroundResource(R.drawable.btn_snd_on);
		} else {
			isMute = true;
			bsound.setBackgroundResource(R.drawable.btn_snd_off);
		}

	}

	/**
	 * Re-enables and blanks all nine cells and marks them unmarked, but leaves gameState and the
	 * tallies alone. Example: if X wins on the fifth move (X, O, X, O, X), gameState is already
	 * 'o', so O opens the next round.
	 */
	public void bNewClicked(View v) {

		setAllEnable();
		btn1.setBackgroundResource(R.drawable.blank);
		btn2.setBackgroundResource(R.drawable.blank);
		btn3.setBackgroundResource(R.drawable.blank);
		btn4.setBackgroundResource(R.drawable.blank);
		btn5.setBackgroundResource(R.drawable.blank);
		btn6.setBackgroundResource(R.drawable.blank);
		btn7.setBackgroundResource(R.drawable.blank);
		btn8.setBackgroundResource(R.drawable.blank);
		btn9.setBackgroundResource(R.drawable.blank);
		b1State = '-';
		b2State = '-';
		b3State = '-';
		b4State = '-';
		b5State = '-';
		b6State = '-';
		b7State = '-';
		b8State = '-';
		b9State = '-';
	}

	/**
	 * Tests all eight lines (3 rows, 3 columns, 2 diagonals) for both marks. A complete line
	 * recolours its three cells and locks the board; only the first credits a win, so a move that
	 * completes two lines counts once. Returns true if any line was complete.
	 */
	public boolean checkIfWin() {
		boolean stop = false;

		// The eight X lines come first; stop then carries into the O checks, so if an X line was
		// found O is not credited.
		if (b3State == 'x' && b6State == 'x' && b9State == 'x') {
			btn3.setBackgroundResource(R.drawable.x_win);
			btn6.setBackgroundResource(R.drawable.x_win);
			btn9.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b2State == 'x' && b5State == 'x' && b8State == 'x') {
			btn2.setBackgroundResource(R.drawable.x_win);
			btn5.setBackgroundResource(R.drawable.x_win);
			btn8.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b1State == 'x' && b4State == 'x' && b7State == 'x') {
			btn1.setBackgroundResource(R.drawable.x_win);
			btn4.setBackgroundResource(R.drawable.x_win);
			btn7.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b1State == 'x' && b2State == 'x' && b3State == 'x') {
			btn1.setBackgroundResource(R.drawable.x_win);
			btn2.setBackgroundResource(R.drawable.x_win);
			btn3.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b4State == 'x' && b5State == 'x' && b6State == 'x') {
			btn4.setBackgroundResource(R.drawable.x_win);
			btn5.setBackgroundResource(R.drawable.x_win);
			btn6.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b7State == 'x' && b8State == 'x' && b9State == 'x') {
			btn7.setBackgroundResource(R.drawable.x_win);
			btn8.setBackgroundResource(R.drawable.x_win);
			btn9.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b1State == 'x' && b5State == 'x' && b9State == 'x') {
			btn1.setBackgroundResource(R.drawable.x_win);
			btn5.setBackgroundResource(R.drawable.x_win);
			btn9.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}
		if (b3State == 'x' && b5State == 'x' && b7State == 'x') {
			btn3.setBackgroundResource(R.drawable.x_win);
			btn5.setBackgroundResource(R.drawable.x_win);
			btn7.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!stop)
				xWin();
			stop = true;
		}

		// O lines, checked the same way with the o_win image.
		if (b3State == 'o' && b6State == 'o' && b9State == 'o') {
			btn3.setBackgroundResource(R.drawable.o_win);
			btn6.setBackgroundResource(R.drawable.o_win);
			btn9.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b2State == 'o' && b5State == 'o' && b8State == 'o') {
			btn2.setBackgroundResource(R.drawable.o_win);
			btn5.setBackgroundResource(R.drawable.o_win);
			btn8.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b1State == 'o' && b4State == 'o' && b7State == 'o') {
			btn1.setBackgroundResource(R.drawable.o_win);
			btn4.setBackgroundResource(R.drawable.o_win);
			btn7.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b1State == 'o' && b2State == 'o' && b3State == 'o') {
			btn1.setBackgroundResource(R.drawable.o_win);
			btn2.setBackgroundResource(R.drawable.o_win);
			btn3.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b4State == 'o' && b5State == 'o' && b6State == 'o') {
			btn4.setBackgroundResource(R.drawable.o_win);
			btn5.setBackgroundResource(R.drawable.o_win);
			btn6.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b7State == 'o' && b8State == 'o' && b9State == 'o') {
			btn7.setBackgroundResource(R.drawable.o_win);
			btn8.setBackgroundResource(R.drawable.o_win);
			btn9.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b1State == 'o' && b5State == 'o' && b9State == 'o') {
			btn1.setBackgroundResource(R.drawable.o_win);
			btn5.setBackgroundResource(R.drawable.o_win);
			btn9.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}
		if (b3State == 'o' && b5State == 'o' && b7State == 'o') {
			btn3.setBackgroundResource(R.drawable.o_win);
			btn5.setBackgroundResource(R.drawable.o_win);
			btn7.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!stop)
				oWin();
			stop = true;
		}

		// False on a full board with no line: no draw is reported, and since every cell was
		// disabled when tapped, the board stays locked until bNewClicked.
		return stop;
	}

	/**
	 * Locks the whole board once a line is complete, including empty cells.
	 */
	private void setAllDisable() {
		btn1.setEnabled(false);
		btn2.setEnabled(false);
		btn3.setEnabled(false);
		btn4.setEnabled(false);
		btn5.setEnabled(false);
		btn6.setEnabled(false);
		btn7.setEnabled(false);
		btn8.setEnabled(false);
		btn9.setEnabled(false);
	}

	/**
	 * Only bNewClicked calls this, reopening every cell for a new round.
	 */
	private void setAllEnable() {
		btn1.setEnabled(true);
		btn2.setEnabled(true);
		btn3.setEnabled(true);
		btn4.setEnabled(true);
		btn5.setEnabled(true);
		btn6.setEnabled(true);
		btn7.setEnabled(true);
		btn8.setEnabled(true);
		btn9.setEnabled(true);
	}

	public void oWin() {

		gamesCount++;
		// Example: starting from 0, the fourth win shows the AppBrain interstitial; the eighth
		// loads an AdMob one and resets to 0, so the ninth win counts as 1 again.
		if (gamesCount == 4) {
			AppBrain.getAds().showInterstitial(this);
		} else if (gamesCount == 8) {
			loadInterstitial();
			gamesCount = 0;
		}

		oWins++;
		tvOwins.setText(Integer.toString(oWins));

		SharedPreferences settings = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("o2Key", oWins);
		// commit() writes synchronously, so the new tally is stored before the sound plays.
		editor.commit();

		winSound();

	}

	public void xWin() {

		// Shares gamesCount with oWin, so the ad schedule counts wins by both sides.
		gamesCount++;
		if (gamesCount == 4) {
			AppBrain.getAds().showInterstitial(this);
		} else if (gamesCount == 8) {
			loadInterstitial();
			gamesCount = 0;
		}

		xWins++;
		tvXwins.setText(Integer.toString(xWins));
		// Write the value using key value pair
		SharedPreferences settings = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		// Key read back by onCreate; the two must match.
		editor.putInt("x2Key", xWins);
		editor.commit();

		winSound();
	}

	/**
	 * Builds a request naming the emulator and this device's ANDROID_ID as test devices, then
	 * loads into the interstitial prepared by admobFunction, whose listener shows it once loaded.
	 * interstitialAd must therefore be set up first, which onCreate does.
	 */
	public void loadInterstitial() {
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(android_id).build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Configures the AdMob interstitial and its show-on-load listener, then creates a smart
	 * banner, attaches it to adLayout and starts loading it with the same test-device settings as
	 * loadInterstitial.
	 */
	private void admobFunction() {

		interstitialAd = new InterstitialAd(this);
		// The AdUnitId that was generated when you registered in AdMob.
		interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});

		// Create an ad.
		adView = new AdView(this);
		// SMART_BANNER sizes itself to the screen width.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = findViewById(R.id.adLayout);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID)).build();

		// Start loading the ad.
		adView.loadAd(adRequest);

	}

}
