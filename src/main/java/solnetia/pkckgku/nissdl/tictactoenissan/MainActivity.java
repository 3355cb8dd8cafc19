/*
 * Main menu of the game. onCreate sets up AppBrain ads, swallowing any error so the menu still
 * opens, then fills the frame1 container with a banner. Button handlers open the one-player,
 * two-player or Bluetooth screens, quit, search the market, or ask the user to rate the app
 * through a confirmation dialog.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import bluetooth.activity.MainBluetoothActivity;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;

public class MainActivity extends Activity {

	/**
	 * Set from AppBrain.getAds() in onCreate; stays null if AppBrain setup throws first.
	 */
	AdService adsb = null;

	private FrameLayout container;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, then finish() ends the menu regardless.
		AppBrain.getAds().showInterstitial(this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			AppBrain.init(this);
			AppBrain.getAds().setPopupBorder(Color.parseColor("#145214"),
					AdService.BorderSize.MEDIUM);
			AppBrain.getSettings();
			adsb = AppBrain.getAds();
		} catch (Exception e) {
		}

		// Must be looked up before loadAd, which clears and refills this container.
		container = findViewById(R.id.frame1);
		loadAd();
	}

	public void onePlayerClicked(View v) {
		Intent myIntent = new Intent(MainActivity.this, OnePlayerActivity.class);
		startActivity(myIntent);
	}

	public void twoPlayersClicked(View v) {
		Intent myIntent = new Intent(MainActivity.this, TwoPlayersActivity.class);
		startActivity(myIntent);
	}
	
	public void bluetoothClicked(View v) {
		Intent myIntent = new Intent(MainActivity.this, MainBluetoothActivity.class);
		startActivity(myIntent);
	}

	private void loadAd() {
		// Clearing first means a repeat call replaces the banner instead of stacking a second one.
		container.removeAllViews();
		AppBrainBanner banner = new AppBrainBanner(this);
		// Both callbacks are empty, so ad success, failure or clicks change nothing on this
		// screen.
		banner.setBannerListener(new BannerListener() {

			@Override
			public void onAdRequestDone(boolean hasAd) {
			}

			@Override
			public void onClick() {
			}

		});
		banner.setTitleIndex(0);
		banner.setButtonTextIndex(2);
		banner.setDesign(4);
		banner.setColors(5);
		container.addView(banner);
		banner.requestAd();
	}
	
	public void btnExitClicked(View v)
	{
		finish();
	}
	public void btnMoreAppsClicked(View v)
	{
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://search?q=pub:\"Example Studio\""));
		startActivity(goToMarket);
		
	}
	public void btnRateClicked(View v)
	{
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	//Rate button clicked
		        	String myUrl = "market://details?id=" + getPackageName();
		        	Intent i = new Intent(Intent.ACTION_VIEW,
		        	Uri.parse(myUrl));
		        	startActivity(i);
		            break;

		        // Nothing to do here; the dialog closes itself after any button press.
		        case DialogInterface.BUTTON_NEGATIVE:
		            //Cancel button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("If you liked this application, we would be very happy if you will rate us at the market!").setPositiveButton("Rate", dialogClickListener)
		    .setNegativeButton("Cancel", dialogClickListener).show();
	}

}
