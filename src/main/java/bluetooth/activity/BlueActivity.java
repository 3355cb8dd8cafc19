/*
 * Runs one side of a two-device tic-tac-toe game over Bluetooth, with sounds, a win count and ads.
 * onCreate builds the ChatBusinessLogic link around this activity's handler, takes the server
 * ('o') or client ('x') role from the launching intent, and asks the system to switch Bluetooth on
 * if it is off. A local tap sends a "tictacbtnN" text through the link and marks the cell only if
 * that send returns true. The handler marks the cell for the opponent when such a text arrives.
 * Both paths share the nine cell states, gameState and the button views, and each ends with
 * checkIfWin, which locks the board and bumps a counter when a line is complete.
 */
package bluetooth.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.business.ChatBusinessLogic;
import bluetooth.util.ToastUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import solnetia.pkckgku.nissdl.tictactoenissan.R;

/**
 * Holds the whole game state in fields. The click methods and the handler both read and write
 * these fields, and both run on the main thread.
 */
public class BlueActivity extends Activity {
	
	/**
	 * The two kinds of message the handler takes: a text to show as a toast, and text received
	 * from the peer.
	 */
	public static final int MSG_TOAST = 1;
	public static final int MSG_BLUETOOTH = 2;
	/**
	 * Discoverable time in seconds, requested in settingsView. onActivityResult also compares the
	 * result code with it, because the discoverable request answers with the granted duration.
	 */
	public static int BT_TIMER_VISIBLE = 300;
	
	private InterstitialAd interstitialAd;
	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private final int BT_ACTIVATE = 0;
	private final int BT_VISIBLE = 1;
	
	private ChatBusinessLogic chatBusinessLogic;
	private ToastUtil toastUtil;
	
	private EditText editTextMessage;
	private Button buttonService;
	private Button buttonClient;
	private ImageButton buttonSend;
	private ListView listVewHistoric;
	private ArrayAdapter<String> historic;
	
	/**
	 * Whose turn it is; 'x' moves first. Every applied move, local or remote, flips it. A local
	 * tap is acted on only when it equals myChar.
	 */
	char gameState = 'x';
	/**
	 * Cell states, grouped by the line checks into rows b1-b3, b4-b6 and b7-b9. Any value other
	 * than 'x' or 'o' counts as empty: '9' at start and '-' after a new game.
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
	
	TextView tvXwins, tvOwins; 
	/**
	 * Session win counts shown in tvXwins and tvOwins. They are only ever incremented.
	 */
	int xWins = 0;
	int oWins = 0;
	
	Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, bsound;
	
	/**
	 * Each may be null if MediaPlayer.create failed. Every use is wrapped in a try that swallows
	 * the error.
	 */
	MediaPlayer mPlayerS1, mPlayerS2, mPlayerWin;
	
	@Override
	public void onBackPressed() {
	    // Back asks for confirmation first. Only Yes finishes the activity; No just closes the
	    // dialog.
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	                //Yes button clicked
	                finish();
	            break;
	            case DialogInterface.BUTTON_NEGATIVE:
	                //No Button Clicked
	                break;
	            }
	        }
	    };
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Are you sure do you want to exit?").setPositiveButton("Yes", dialogClickListener)
	        .setNegativeButton("No", dialogClickListener).show();
	}
	
	/**
	 * Checked by the three sound methods and toggled by bSoundClicked.
	 */
	boolean isMute = false;
	
	/**
	 * This device's mark: 'o' as server, 'x' as client, set in settingsView. It stays 'z' if the
	 * intent names neither role, and then no move is ever applied, because every click branch and
	 * handler branch needs 'x' or 'o'.
	 */
	char myChar = 'z';

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
        
		// Ads are set up only when the default locale's country is not IL. Otherwise adView stays
		// null, which onDestroy checks before destroying it.
		if (!Locale.getDefault().getCountry().equals("IL")){
			admobFunction();
		}
		
		// Order matters here. settingsAttributes creates chatBusinessLogic and toastUtil, which
		// settingsView, inicializaBluetooth and registerFilters all use.
		settingsAttributes();
		settingsView();
		
		inicializaBluetooth();
		
		registerFilters();
	
		// create returns null when a sound can't be loaded. An exception here only leaves players
		// unset, and the sound methods then catch the failure.
		try{
			mPlayerS1 = MediaPlayer.create(this, R.raw.s1);
			mPlayerS2 = MediaPlayer.create(this, R.raw.s2);
			mPlayerWin = MediaPlayer.create(this, R.raw.win);
		}catch(Exception e){}
		
		// The board views are looked up last. Handler messages are dispatched by the main looper,
		// so they run only after onCreate has returned.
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
}
	
	/**
	 * Checks all eight lines for 'x', then all eight for 'o'. Each completed line gets the win
	 * background and locks the board; only the first adds a win, so a move that completes two
	 * lines at once is counted once. Returns true if any line was complete.
	 */
	public boolean checkIfWin(){
		boolean b = false;
		if (b3State == 'x' && b6State == 'x' && b9State == 'x'){
			btn3.setBackgroundResource(R.drawable.x_win);
		   	btn6.setBackgroundResource(R.drawable.x_win);
		   	btn9.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b2State == 'x' && b5State == 'x' && b8State == 'x'){
			btn2.setBackgroundResource(R.drawable.x_win);
		   	btn5.setBackgroundResource(R.drawable.x_win);
		   	btn8.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b1State == 'x' && b4State == 'x' && b7State == 'x'){
			btn1.setBackgroundResource(R.drawable.x_win);
		   	btn4.setBackgroundResource(R.drawable.x_win);
		   	btn7.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b1State == 'x' && b2State == 'x' && b3State == 'x'){
			btn1.setBackgroundResource(R.drawable.x_win);
		   	btn2.setBackgroundResource(R.drawable.x_win);
		   	btn3.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b4State == 'x' && b5State == 'x' && b6State == 'x'){
			btn4.setBackgroundResource(R.drawable.x_win);
		   	btn5.setBackgroundResource(R.drawable.x_win);
		   	btn6.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b7State == 'x' && b8State == 'x' && b9State == 'x'){
			btn7.setBackgroundResource(R.drawable.x_win);
		   	btn8.setBackgroundResource(R.drawable.x_win);
		   	btn9.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b1State == 'x' && b5State == 'x' && b9State == 'x'){
			btn1.setBackgroundResource(R.drawable.x_win);
		   	btn5.setBackgroundResource(R.drawable.x_win);
		   	btn9.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		if (b3State == 'x' && b5State == 'x' && b7State == 'x'){
			btn3.setBackgroundResource(R.drawable.x_win);
		   	btn5.setBackgroundResource(R.drawable.x_win);
		   	btn7.setBackgroundResource(R.drawable.x_win);
			setAllDisable();
			if (!b)
				xWin();
			b = true;
		}
		// b carries over from the x checks and is not reset. An o line found after an x line in
		// the same pass is painted but does not add to oWins. Example: a move on cell 5 that fills
		// both 4-5-6 and 1-5-9 with x paints six cells and raises xWins from 0 to 1, not 2.
		if (b3State == 'o' && b6State == 'o' && b9State == 'o'){
			btn3.setBackgroundResource(R.drawable.o_win);
		   	btn6.setBackgroundResource(R.drawable.o_win);
		   	btn9.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b2State == 'o' && b5State == 'o' && b8State == 'o'){
			btn2.setBackgroundResource(R.drawable.o_win);
		   	btn5.setBackgroundResource(R.drawable.o_win);
		   	btn8.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b1State == 'o' && b4State == 'o' && b7State == 'o'){
			btn1.setBackgroundResource(R.drawable.o_win);
		   	btn4.setBackgroundResource(R.drawable.o_win);
		   	btn7.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b1State == 'o' && b2State == 'o' && b3State == 'o'){
			btn1.setBackgroundResource(R.drawable.o_win);
		   	btn2.setBackgroundResource(R.drawable.o_win);
		   	btn3.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b4State == 'o' && b5State == 'o' && b6State == 'o'){
			btn4.setBackgroundResource(R.drawable.o_win);
		   	btn5.setBackgroundResource(R.drawable.o_win);
		   	btn6.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b7State == 'o' && b8State == 'o' && b9State == 'o'){
			btn7.setBackgroundResource(R.drawable.o_win);
		   	btn8.setBackgroundResource(R.drawable.o_win);
		   	btn9.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b1State == 'o' && b5State == 'o' && b9State == 'o'){
			btn1.setBackgroundResource(R.drawable.o_win);
		   	btn5.setBackgroundResource(R.drawable.o_win);
		   	btn9.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		if (b3State == 'o' && b5State == 'o' && b7State == 'o'){
			btn3.setBackgroundResource(R.drawable.o_win);
		   	btn5.setBackgroundResource(R.drawable.o_win);
		   	btn7.setBackgroundResource(R.drawable.o_win);
			setAllDisable();
			if (!b)
				oWin();
			b = true;
		}
		return b;
	}
	
	
	/**
	 * start on a null player throws. The catch lets the move go on without sound; the same holds
	 * for oSound and winSound.
	 */
	public void xSound(){
		try{ 
			if (isMute == false){
				mPlayerS1.start();
			}
		}catch(Exception e){}
	}
	public void oSound(){
		try{ 
			if (isMute == false){
				mPlayerS2.start();
			}
		}catch(Exception e){}
	}
	public void winSound(){
		try{ 
			if (isMute == false){
				mPlayerWin.start();
			}
		}catch(Exception e){}
	}
	
	/**
	 * Local move on cell 1; b2Clicked to b9Clicked repeat this with their own cell and message.
	 * Because && short-circuits, sendMessage is tried only on our own turn, and the cell is marked
	 * only if it returns true. Marking flips gameState, so the second branch, which needs myChar
	 * 'o', can't also run in the same call. Example: client 'x', gameState 'x' and a send
	 * returning true give b1State 'x', gameState 'o' and btn1 disabled.
	 */
	public void b1Clicked(View view){
		String message = "tictacbtn1";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true) ){
			xSound();
	    	btn1.setBackgroundResource(R.drawable.x);
	    	b1State='x';
	    	gameState = 'o';
	    	// Disabling the cell blocks a second tap on it; checkIfWin may then lock all nine
	    	// cells.
	    	btn1.setEnabled(false);
	    	checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true )){
	    	oSound(); 
	    	
	    	btn1.setBackgroundResource(R.drawable.o);
	    	b1State='o';
	    	gameState = 'x';
	    	btn1.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	/**
	 * Same steps as b1Clicked for cell 2 and the text tictacbtn2.
	 */
	public void b2Clicked(View view){

		String message = "tictacbtn2";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn2.setBackgroundResource(R.drawable.x);
		    b2State='x';
		    gameState = 'o';
		    btn2.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn2.setBackgroundResource(R.drawable.o);
	    	b2State='o';
	    	gameState = 'x';
	    	btn2.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	/**
	 * Same steps as b1Clicked for cell 3 and the text tictacbtn3.
	 */
	public void b3Clicked(View view){

		String message = "tictacbtn3";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true) ){
			xSound();
			 
			btn3.setBackgroundResource(R.drawable.x);
		    b3State='x';
		    gameState = 'o';
		    btn3.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn3.setBackgroundResource(R.drawable.o);
	    	b3State='o';
	    	gameState = 'x';
	    	btn3.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	public void b4Clicked(View view){

		String message = "tictacbtn4";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn4.setBackgroundResource(R.drawable.x);
		    b4State='x';
		    gameState = 'o';
		    btn4.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn4.setBackgroundResource(R.drawable.o);
	    	b4State='o';
	    	gameState = 'x';
	    	btn4.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	public void b5Clicked(View view){

		String message = "tictacbtn5";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn5.setBackgroundResource(R.drawable.x);
		    b5State='x';
		    gameState = 'o';
		    btn5.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn5.setBackgroundResource(R.drawable.o);
	    	b5State='o';
	    	gameState = 'x';
	    	btn5.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	/**
	 * Same steps as b1Clicked for cell 6 and the text tictacbtn6.
	 */
	public void b6Clicked(View view){

		String message = "tictacbtn6";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn6.setBackgroundResource(R.drawable.x);
		    b6State='x';
		    gameState = 'o';
		    btn6.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn6.setBackgroundResource(R.drawable.o);
	    	b6State='o';
	    	gameState = 'x';
	    	btn6.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	public void b7Clicked(View view){

		String message = "tictacbtn7";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn7.setBackgroundResource(R.drawable.x);
		    b7State='x';
		    gameState = 'o';
		    btn7.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn7.setBackgroundResource(R.drawable.o);
	    	b7State='o';
	    	gameState = 'x';
	    	btn7.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	public void b8Clicked(View view){

		String message = "tictacbtn8";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn8.setBackgroundResource(R.drawable.x);
		    b8State='x';
		    gameState = 'o';
		    btn8.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn8.setBackgroundResource(R.drawable.o);
	    	b8State='o';
	    	gameState = 'x';
	    	btn8.setEnabled(false);
	    	checkIfWin();
	    }
	}
	
	/**
	 * Same steps as b1Clicked for cell 9 and the text tictacbtn9.
	 */
	public void b9Clicked(View view){

		String message = "tictacbtn9";
		
		if ((myChar =='x') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
			xSound();
			 
			btn9.setBackgroundResource(R.drawable.x);
		    b9State='x';
		    gameState = 'o';
		    btn9.setEnabled(false);
		    checkIfWin();
	    }  
		
		if ((myChar =='o') && (myChar == gameState) && (chatBusinessLogic.sendMessage(message) == true)){
	    	oSound(); 
	    	 
	    	btn9.setBackgroundResource(R.drawable.o);
	    	b9State='o';
	    	gameState = 'x';
	    	btn9.setEnabled(false);
	    	checkIfWin();
	    }
	}

	/**
	 * Mute only stops new sounds from starting; a sound already playing is not stopped.
	 */
	public void bSoundClicked(View view){
		if(isMute == true){
			isMute = false;
			bsound.setBackgroundResource(R.drawable.btn_snd_on);
		}else{
			isMute = true;
			bsound.setBackgroundResource(R.drawable.btn_snd_off);
		}
	}
	
	/**
	 * Clears the board on this device only; nothing is sent to the peer. gameState and the win
	 * counters carry over into the next game.
	 */
	public void bNewClicked(View view){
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
	 * Called on a win to lock every cell until bNewClicked enables them again.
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
	
	/**
	 * Adds an o win, shows the new count and plays the win sound. checkIfWin calls it at most once
	 * per check.
	 */
	public void oWin(){
		oWins++;
		tvOwins.setText(Integer.toString(oWins));
		winSound();
	}
	
	public void xWin(){
		xWins++;
		tvXwins.setText(Integer.toString(xWins));
		winSound();
	}
	
	/**
	 * Creates the toast helper and the chat business logic.
	 */
	public void settingsAttributes() {


		toastUtil = new ToastUtil(this);
		
		// Passes the handler defined below, whose handleMessage acts on MSG_TOAST and
		// MSG_BLUETOOTH.
		chatBusinessLogic = new ChatBusinessLogic(this, handler);
	}
	
	// Applies the opponent's moves received over Bluetooth
private Handler handler = new Handler() {		
		
    @Override
        public void handleMessage(Message msg) {
    		
    		synchronized (msg) {
    			
    			switch (msg.what) {
    			
    			case MSG_TOAST:
    				toastUtil.showToast((String) msg.obj);
    				break;
    				
    			case MSG_BLUETOOTH:
    				// Incoming text is matched by substring, so a cell command still applies if
    				// other text surrounds it. Each cell's branch needs myChar != gameState,
    				// meaning it is the peer's turn. The first applied move flips gameState back
    				// to myChar, so a text naming two cells applies only the first in cell order.
    				String cmd = (String) msg.obj;
    				
    				
    				
    				// Peer move on cell 1; the other eight cells follow the same pattern. The
    				// peer's mark is always the opposite of myChar. Example: server (myChar 'o'),
    				// gameState 'x', text tictacbtn1 gives b1State 'x' and gameState 'o', handing
    				// the turn back. The second branch then fails because myChar is not 'x'.
    				if (cmd.contains("tictacbtn1")){
    					
    					if (myChar=='o' && myChar != gameState){
    					
    							xSound();
    							
    							btn1.setBackgroundResource(R.drawable.x);
    					    	b1State='x';
    					    	gameState = 'o';
    					    	btn1.setEnabled(false);
    					    	checkIfWin();
    					}
    							
    					if (myChar=='x' && myChar != gameState){
    								
    					    	 
    					    	oSound();
    					    	
    					    	btn1.setBackgroundResource(R.drawable.o);
    					    	b1State='o';
    					    	gameState = 'x';
    					    	btn1.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    		
    				if (cmd.contains("tictacbtn2")){
    					if (myChar=='o' && myChar != gameState){
    					
    							xSound();
    							btn2.setBackgroundResource(R.drawable.x);
    					    	b2State='x';
    					    	gameState = 'o';
    					    	btn2.setEnabled(false);
    					    	checkIfWin();
    					}		
    					if (myChar=='x' && myChar != gameState){		
    					    	 
    					    	oSound();
    					    	btn2.setBackgroundResource(R.drawable.o);
    					    	b2State='o';
    					    	gameState = 'x';
    					    	btn2.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				
    				if (cmd.contains("tictacbtn3")){
    					if (myChar=='o' && myChar != gameState){
    					
    							xSound();
    							btn3.setBackgroundResource(R.drawable.x);
    					    	b3State='x';
    					    	gameState = 'o';
    					    	btn3.setEnabled(false);
    					    	checkIfWin();
    					}					
    					if (myChar=='x'  && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn3.setBackgroundResource(R.drawable.o);
    					    	b3State='o';
    					    	gameState = 'x';
    					    	btn3.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				
    				if (cmd.contains("tictacbtn4")){
    					if (myChar=='o' && myChar != gameState){
    						 					
    							xSound();
    							btn4.setBackgroundResource(R.drawable.x);
    					    	b4State='x';
    					    	gameState = 'o';
    					    	btn4.setEnabled(false);
    					    	checkIfWin();
    					}					
    					if (myChar=='x' && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn4.setBackgroundResource(R.drawable.o);
    					    	b4State='o';
    					    	gameState = 'x';
    					    	btn4.setEnabled(false);
    					    	checkIfWin();
    					}	
    				}
    				
    				if (cmd.contains("tictacbtn5")){
    					if (myChar=='o' && myChar != gameState){					
    					
    							xSound();
    							btn5.setBackgroundResource(R.drawable.x);
    					    	b5State='x';
    					    	gameState = 'o';
    					    	btn5.setEnabled(false);
    					    	checkIfWin();
    					}				
    					if (myChar=='x' && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn5.setBackgroundResource(R.drawable.o);
    					    	b5State='o';
    					    	gameState = 'x';
    					    	btn5.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				
    				if (cmd.contains("tictacbtn6")){
    					if (myChar=='o' && myChar != gameState){
    						
    							xSound();
    							btn6.setBackgroundResource(R.drawable.x);
    					    	b6State='x';
    					    	gameState = 'o';
    					    	btn6.setEnabled(false);
    					    	checkIfWin();
    					}					
    					if (myChar=='x' && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn6.setBackgroundResource(R.drawable.o);
    					    	b6State='o';
    					    	gameState = 'x';
    					    	btn6.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				
    				if (cmd.contains("tictacbtn7")){
    					if (myChar=='o' && myChar != gameState){
    						
    							xSound();
    							btn7.setBackgroundResource(R.drawable.x);
    					    	b7State='x';
    					    	gameState = 'o';
    					    	btn7.setEnabled(false);
    					    	checkIfWin();
    					}					
    					if (myChar=='x' && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn7.setBackgroundResource(R.drawable.o);
    					    	b7State='o';
    					    	gameState = 'x';
    					    	btn7.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				
    				if (cmd.contains("tictacbtn8")){
    					if (myChar=='o' && myChar != gameState){
    						
    							xSound();
    							btn8.setBackgroundResource(R.drawable.x);
    					    	b8State='x';
    					    	gameState = 'o';
    					    	btn8.setEnabled(false);
    					    	checkIfWin();
    					}					
    					if (myChar=='x' && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn8.setBackgroundResource(R.drawable.o);
    					    	b8State='o';
    					    	gameState = 'x';
    					    	btn8.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				
    				if (cmd.contains("tictacbtn9")){
    					if (myChar=='o' && myChar != gameState){
    						
    							xSound();
    							btn9.setBackgroundResource(R.drawable.x);
    					    	b9State='x';
    					    	gameState = 'o';
    					    	btn9.setEnabled(false);
    					    	checkIfWin();
    					}	
    					
    					if (myChar=='x' && myChar != gameState){			
    					    	 
    					    	oSound();
    					    	btn9.setBackgroundResource(R.drawable.o);
    					    	b9State='o';
    					    	gameState = 'x';
    					    	btn9.setEnabled(false);
    					    	checkIfWin();
    					}
    				}
    				break;
    			}
    		}
        }
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode tells apart the two system dialogs: BT_ACTIVATE from inicializaBluetooth and
		// BT_VISIBLE from settingsView.
		switch (requestCode) {
			case BT_ACTIVATE:
				// Refusing to enable Bluetooth ends the activity, since no game can run without
				// it.
				if (RESULT_OK != resultCode) {
					toastUtil.showToast(getString(R.string.activate_bluetooth_to_continue));
					finish();
				}
				break;
				
			case BT_VISIBLE:
				
				// The discoverable request returns the granted duration as resultCode, or
				// RESULT_CANCELED when refused. A match with BT_TIMER_VISIBLE therefore means the
				// user accepted.
				if (resultCode == BT_TIMER_VISIBLE) {
					
					// Stops any existing communication before starting the server side, which then
					// waits for the client.
					chatBusinessLogic.stopCommucanition();
					chatBusinessLogic.startServer();
							
				} else {
					
					// A refusal only shows a toast. The activity stays open, and no server is
					// started.
					toastUtil.showToast(getString(R.string.device_must_visible));
				}
				
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Undoes registerFilters and closes the link before the ad and the players are released.
		chatBusinessLogic.unregisterFilter();
		
		chatBusinessLogic.stopCommucanition();
		
		// No banner was made where admobFunction did not run.
		if (adView != null) {
			adView.destroy();
		}
		// The catch covers players left null by a failed create.
		try{
			mPlayerS1.release();
			mPlayerS2.release();
			mPlayerWin.release();
		}catch(Exception e){}
	}
	
	public void settingsView() {
		// The launching intent must carry a String extra named key. The value server or client
		// picks the role; any other value leaves myChar at 'z'.
		final Bundle extras = getIntent().getExtras();
        String gotString = extras.getString("key");
         
		if(gotString.equals("server")){
		
		// The server asks the user to make this device discoverable for BT_TIMER_VISIBLE seconds.
		// The server itself starts only in onActivityResult, once that is granted.
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BT_TIMER_VISIBLE);
		startActivityForResult(discoverableIntent, BT_VISIBLE);
		
		myChar='o';
	}
		if(gotString.equals("client")){
			// The client starts looking for devices and takes 'x', so it moves first, because
			// gameState starts at 'x'.
			chatBusinessLogic.startFoundDevices();
			myChar='x';
		}
	}
	
	public void inicializaBluetooth() {
		// A device without Bluetooth gets a toast and the activity finishes. If Bluetooth is
		// present but switched off, the system enable dialog opens, and its answer arrives in
		// onActivityResult.
		if (chatBusinessLogic.getBluetoothManager().verifySuportedBluetooth()) {

			if (!chatBusinessLogic.getBluetoothManager().isEnabledBluetooth()) {

				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, BT_ACTIVATE);
			}

		} else {

			toastUtil.showToast(getString(R.string.no_support_bluetooth));
			finish();
		}
	}
	
	public void registerFilters() {
		chatBusinessLogic.registerFilter();
	}

/**
 * Builds an interstitial request that marks the emulator and this device's ANDROID_ID as test
 * devices, then starts loading. interstitialAd must already exist, so only admobFunction calls
 * this. The listener set there shows the ad once it loads.
 */
public void loadInterstitial(){
	    	
		    	// Get the Android ID
		    String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    	    .addTestDevice(deviceID).build();
		    interstitialAd.loadAd(adRequest);
		    	
		    }
	    
		/**
		 * Sets up both ads: an interstitial, then a smart banner added to the adLayout view.
		 * Called from onCreate after setContentView, because adLayout must already be inflated.
		 */
		private void admobFunction() {
		
		
			interstitialAd = new InterstitialAd(this);
		    interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);

		    interstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdLoaded() {
		        // Shows the interstitial as soon as it has loaded, with no other trigger.
		        interstitialAd.show();
		      }

		    });
		    loadInterstitial();
		    
		    adView = new AdView(this);
			// Set the adSize
		    adView.setAdSize(AdSize.SMART_BANNER);
			// Set the adUnitId
		    adView.setAdUnitId(AD_UNIT_ID);
			// Look up the ad layout
		    LinearLayout layout = findViewById(R.id.adLayout);
			// Add the adView to it
		    layout.addView(adView);
			
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    	    .addTestDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).build();  
		    // Initiate a generic request to load it with an ad
		    adView.loadAd(adRequest); 
		
	}
}
