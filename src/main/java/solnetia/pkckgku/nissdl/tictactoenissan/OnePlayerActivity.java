/*
 * Runs a one-player tic-tac-toe screen where the user plays X against a rule-based O, keeps win
 * totals in shared preferences and shows banner and interstitial ads. Each of the nine cells
 * exists twice, as a Button and as a char field holding 'x', 'o' or '9' for empty, so every move
 * must update both. A cell click marks X and runs checkIfWin; if nobody won, it hands the turn to
 * AI, which posts AIDelayed on the handler so O answers 300 ms later. AIDelayed places O by fixed
 * priority, checks for a win and gives the turn back. Wins go through xWin or oWin, which bump the
 * stored totals and count wins to trigger interstitials; New clears the board and randomly picks
 * who starts.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.Random;

/**
 * No click listeners are set in this class; the public *Clicked(View) methods are the entry points
 * for the nine cells, the sound button and the New button.
 */
public class OnePlayerActivity extends Activity {
    // Sounds
    MediaPlayer mPlayerS1;
    MediaPlayer mPlayerS2;
    /**
     * The three players are created once in onCreate and reused for every move: S1 for an X move,
     * S2 for an O move, this one for a win. They are released in onDestroy.
     */
    MediaPlayer mPlayerWin;
    // the buttons
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;
    Button btn7;
    Button btn8;
    Button btn9;
    Button bNew;
    /**
     * Its background shows the mute state and is swapped in bSoundClicked.
     */
    Button bsound;
    // text views
    TextView tvOwins;
    /**
     * Both counters are shown as plain numbers. They are set from preferences in onCreate and
     * after each win in xWin or oWin.
     */
    TextView tvXwins;
    /**
     * Whose turn it is. The cell handlers act only while it is 'x'. It turns 'o' from X's move
     * until AIDelayed finishes, so clicks during O's 300 ms delay are ignored. It starts at 'x',
     * so the first round after launch opens with the player.
     */
    char gameState = 'x'; // here we save the data with the game
    /**
     * Cell states for cells 1 to 9. checkIfWin and AIDelayed read only these fields, never the
     * buttons, so a mark that is drawn but not written here is invisible to the game logic.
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
    /**
     * Counts the marks placed this round: one per X click and one per AIDelayed call. AI does
     * nothing once it reaches 9, and a value of 0 tells AI that O is opening and must move without
     * delay.
     */
    int count = 0; // after 9 clicks we know its a draw
    /**
     * Loaded from "xKey" in onCreate and written back on every X win, so the total survives
     * restarts.
     */
    int xWins = 0; // here we save the number of wins to the player
    int oWins = 0; // ..
    /**
     * Not saved anywhere, so each new instance of the screen starts with sound on.
     */
    boolean isMute = false;
    //admob
    private static final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    private static final String INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Wins of either side since the last reset; draws never touch it. xWin and oWin use it to
     * decide when to show an interstitial.
     */
    int gamesCount = 0;
    /**
     * Runs O's answer after its 300 ms delay. New removes an answer that is still pending.
     */
    Handler handler = new Handler();

    /**
     * Replaces the default back action with a confirm dialog. Yes finishes the activity and No
     * only lets the dialog close. The superclass method is never called, so pressing back alone
     * never leaves the screen.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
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
     * Order matters here. setContentView must come first because findViewById and admobFunction
     * look up views in activity_game, and AppBrain.init must run before getAds. The board starts
     * empty from the field initializers, with X to move.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        bNew = findViewById(R.id.button_new);
        AppBrain.init(this);
        AppBrain.getAds().setPopupBorder(Color.parseColor("#145214"), AdService.BorderSize.MEDIUM);
        // Shows an AppBrain interstitial each time the screen is created, separate from the
        // per-win cycle in xWin and oWin.
        AppBrain.getAds().showInterstitial(this);
        admobFunction();

        // sounds baby, sounds..
        try {
            // MediaPlayer.create returns null when a sound cannot be prepared. This catch,
            // together with the catches in the sound methods, keeps a missing sound from stopping
            // the game.
            mPlayerS1 = MediaPlayer.create(this, R.raw.s1);
            mPlayerS2 = MediaPlayer.create(this, R.raw.s2);
            mPlayerWin = MediaPlayer.create(this, R.raw.win);
        } catch (Exception e) {

        }

        // the buttons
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

        // loading the saved wins from the shared preferences
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Totals live in "MyPrefs" under "xKey" and "oKey", the same file and keys that xWin and
        // oWin write. When a key is absent, the counter stays 0 and the text view keeps its layout
        // text.
        if (sharedpreferences.contains("xKey")) {
            xWins = sharedpreferences.getInt("xKey", 0);
            tvXwins.setText(xWins + "");
        }
        if (sharedpreferences.contains("oKey")) {
            oWins = sharedpreferences.getInt("oKey", 0);
            tvOwins.setText(oWins + "");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is always set by this point because onCreate calls admobFunction.
        adView.destroy();
        try {
            mPlayerS1.release();
            mPlayerS2.release();
            mPlayerWin.release();
        } catch (Exception e) {

        }
    }

    // sound effects
    public void xSound() {
        // Each sound method plays its player only while isMute is false and swallows any
        // exception, including one from a null player, so a sound problem never interrupts a move.
        try {
            if (!this.isMute) {
                mPlayerS1.start();
            }
        } catch (Exception e) {

        }
    }

    public void oSound() {
        try {
            if (!this.isMute) {
                mPlayerS2.start();
            }
        } catch (Exception e) {

        }
    }

    public void winSound() {
        try {
            if (!this.isMute) {
                mPlayerWin.start();
            }
        } catch (Exception e) {

        }
    }

    // when player click a button
    public void b1Clicked(View view) {
        // All nine cell handlers follow this pattern and differ only in the cell. Disabling the
        // button stops the cell from being marked twice. count must rise before checkIfWin and AI,
        // because AI uses it to tell a full board (9) from a normal turn.
        if (this.gameState == 'x') {
            xSound();
            btn1.setBackgroundResource(R.drawable.x);
            this.b1State = 'x'; // we will know what's the state of the button
            btn1.setEnabled(false); // after clicking we do not allow clicking again
            this.count++;

            // On true, checkIfWin has already disabled every cell and recorded the win, so O does
            // not answer. On false with count at 9 (X opened and made the ninth mark), AI does
            // nothing and the round ends as a draw.
            boolean b = checkIfWin();
            if (!b) { // he will win only if in the checkIfWin function they will find that 3 of a kind in a row is
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    public void b2Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn2.setBackgroundResource(R.drawable.x);
            this.b2State = 'x';
            btn2.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }

        }
    }

    public void b3Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn3.setBackgroundResource(R.drawable.x);
            this.b3State = 'x';
            btn3.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    public void b4Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn4.setBackgroundResource(R.drawable.x);
            this.b4State = 'x';
            btn4.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    /**
     * Same steps as b1Clicked for cell 5. When X opens a round here, no line holds two marks and
     * the center is taken, so O's answer falls through to cell 1.
     */
    public void b5Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn5.setBackgroundResource(R.drawable.x);
            this.b5State = 'x';
            btn5.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    public void b6Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn6.setBackgroundResource(R.drawable.x);
            this.b6State = 'x';
            btn6.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    public void b7Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn7.setBackgroundResource(R.drawable.x);
            this.b7State = 'x';
            btn7.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    public void b8Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn8.setBackgroundResource(R.drawable.x);
            this.b8State = 'x';
            btn8.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    public void b9Clicked(View view) {
        if (this.gameState == 'x') {
            xSound();
            btn9.setBackgroundResource(R.drawable.x);
            this.b9State = 'x';
            btn9.setEnabled(false);
            this.count++;

            boolean b = checkIfWin();
            if (!b) {
                this.gameState = 'o';
                this.AI();
            }
        }
    }

    /**
     * Toggles isMute and swaps the icon to match. The new setting applies from the next sound
     * played.
     */
    public void bSoundClicked(View view) {
        if (this.isMute) {
            this.isMute = false;
            bsound.setBackgroundResource(R.drawable.btn_snd_on);
        } else {
            this.isMute = true;
            bsound.setBackgroundResource(R.drawable.btn_snd_off);
        }
    }

    /**
     * Can be pressed mid-round. Removing queued handler work first matters because a stale O
     * answer would otherwise land on the freshly cleared board.
     */
    public void bNewClicked(View view) {
        handler.removeCallbacksAndMessages(null);
        this.count = 0;
        // Every marked cell and every cell on a finished board was disabled, so all nine must be
        // turned back on.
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
        // Resetting the state fields is what actually empties the board for checkIfWin and
        // AIDelayed; the blank drawables above only change what is shown.
        this.b1State = '9';
        this.b2State = '9';
        this.b3State = '9';
        this.b4State = '9';
        this.b5State = '9';
        this.b6State = '9';
        this.b7State = '9';
        this.b8State = '9';
        this.b9State = '9';
        int x = 0;
        Random rand = new Random();
        // nextInt(2) returns 0 or 1, so x is 1 or 2 with equal odds: 1 lets the player start and 2
        // gives the first move to O.
        x = rand.nextInt(2) + 1;

        if (x == 1)
            this.gameState = 'x';
        else
            this.gameState = 'o';

        // With count at 0, AI calls AIDelayed at once. On an empty board no line rule matches, so
        // O's opening is always cell 5; count then becomes 1 and the turn passes to X.
        if (this.gameState == 'o')
            this.AI();
    }

    /**
     * Called by checkIfWin for every matching line, so no cell can be clicked until bNewClicked
     * re-enables them.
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

    public void checkIfToPut(int btnA, char stateA, int btnB, char stateB, int btnC, char stateC) {
        switch (btnA) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
        switch (btnB) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
        switch (btnC) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
    }

    // algorithem that play agains the player
    public void AI() {
        // Schedules O's move and does nothing once count reaches 9. With count above 0, the move
        // is posted to run after 300 ms so the player sees the X first. With count at 0, O is
        // opening a round from bNewClicked and moves at once.
        if (this.count < 9) {
            if (this.count > 0) {
                try {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            AIDelayed();
                        }
                    }, 300);

                } catch (Exception e) {
                }
            } else {
                AIDelayed();
            }
        }
    }

    /**
     * Places one O using the first rule that matches, in this order: complete an O line, block an
     * X line, two fixed replies on the 3-5-7 diagonal, the center cell 5, cell 1, then a random
     * free cell. Each branch writes the state field, draws the mark and disables the button. It
     * then checks for a win, counts the move and gives the turn back to X.
     */
    public void AIDelayed() {
        oSound();
        // Each of the eight lines appears three times here, once for each position of the empty
        // cell. Wins come before blocks: O on 1 and 2 with 3 empty takes 3 even if X also has two
        // in a row elsewhere, and checkIfWin then paints 1-2-3 and calls oWin.
        if (this.b1State == 'o' && this.b2State == 'o' && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);
        } else if (this.b4State == 'o' && this.b5State == 'o'
                && this.b6State == '9') {
            this.b6State = 'o';
            btn6.setBackgroundResource(R.drawable.o);
            btn6.setEnabled(false);
        } else if (this.b7State == 'o' && this.b8State == 'o'
                && this.b9State == '9') {
            this.b9State = 'o';
            btn9.setBackgroundResource(R.drawable.o);
            btn9.setEnabled(false);
        } else if (this.b2State == 'o' && this.b3State == 'o'
                && this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else if (this.b5State == 'o' && this.b6State == 'o'
                && this.b4State == '9') {
            this.b4State = 'o';
            btn4.setBackgroundResource(R.drawable.o);
            btn4.setEnabled(false);
        } else if (this.b8State == 'o' && this.b9State == 'o'
                && this.b7State == '9') {
            this.b7State = 'o';
            btn7.setBackgroundResource(R.drawable.o);
            btn7.setEnabled(false);
        } else if (this.b1State == 'o' && this.b3State == 'o'
                && this.b2State == '9') {
            this.b2State = 'o';
            btn2.setBackgroundResource(R.drawable.o);
            btn2.setEnabled(false);
        } else if (this.b4State == 'o' && this.b6State == 'o'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        } else if (this.b7State == 'o' && this.b9State == 'o'
                && this.b8State == '9') {
            this.b8State = 'o';
            btn8.setBackgroundResource(R.drawable.o);
            btn8.setEnabled(false);
        } else if (this.b1State == 'o' && this.b4State == 'o'
                && this.b7State == '9') {
            this.b7State = 'o';
            btn7.setBackgroundResource(R.drawable.o);
            btn7.setEnabled(false);
        } else if (this.b2State == 'o' && this.b5State == 'o'
                && this.b8State == '9') {
            this.b8State = 'o';
            btn8.setBackgroundResource(R.drawable.o);
            btn8.setEnabled(false);
        } else if (this.b3State == 'o' && this.b6State == 'o'
                && this.b9State == '9') {
            this.b9State = 'o';
            btn9.setBackgroundResource(R.drawable.o);
            btn9.setEnabled(false);
        }
        else if (this.b4State == 'o' && this.b7State == 'o'
                && this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else if (this.b5State == 'o' && this.b8State == 'o'
                && this.b2State == '9') {
            this.b2State = 'o';
            btn2.setBackgroundResource(R.drawable.o);
            btn2.setEnabled(false);
        } else if (this.b6State == 'o' && this.b9State == 'o'
                && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);
        }
        else if (this.b1State == 'o' && this.b7State == 'o'
                && this.b4State == '9') {
            this.b4State = 'o';
            btn4.setBackgroundResource(R.drawable.o);
            btn4.setEnabled(false);
        } else if (this.b2State == 'o' && this.b8State == 'o'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        } else if (this.b3State == 'o' && this.b9State == 'o'
                && this.b6State == '9') {
            this.b6State = 'o';
            btn6.setBackgroundResource(R.drawable.o);
            btn6.setEnabled(false);
        }
        else if (this.b1State == 'o' && this.b5State == 'o'
                && this.b9State == '9') {
            this.b9State = 'o';
            btn9.setBackgroundResource(R.drawable.o);
            btn9.setEnabled(false);
        } else if (this.b5State == 'o' && this.b9State == 'o'
                && this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else if (this.b1State == 'o' && this.b9State == 'o'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        }
        else if (this.b3State == 'o' && this.b5State == 'o'
                && this.b7State == '9') {
            this.b7State = 'o';
            btn7.setBackgroundResource(R.drawable.o);
            btn7.setEnabled(false);

        } else if (this.b7State == 'o' && this.b5State == 'o'
                && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);

        } else if (this.b7State == 'o' && this.b3State == 'o'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        }
        // block the player's lines
        else if (this.b1State == 'x' && this.b2State == 'x'
                && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);
        } else if (this.b1State == 'x' && this.b2State == 'x'
                && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);
        } else if (this.b4State == 'x' && this.b5State == 'x'
                && this.b6State == '9') {
            this.b6State = 'o';
            btn6.setBackgroundResource(R.drawable.o);
            btn6.setEnabled(false);
        } else if (this.b7State == 'x' && this.b8State == 'x'
                && this.b9State == '9') {
            this.b9State = 'o';
            btn9.setBackgroundResource(R.drawable.o);
            btn9.setEnabled(false);
        } else if (this.b2State == 'x' && this.b3State == 'x'
                && this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else if (this.b5State == 'x' && this.b6State == 'x'
                && this.b4State == '9') {
            this.b4State = 'o';
            btn4.setBackgroundResource(R.drawable.o);
            btn4.setEnabled(false);
        } else if (this.b8State == 'x' && this.b9State == 'x'
                && this.b7State == '9') {
            this.b7State = 'o';
            btn7.setBackgroundResource(R.drawable.o);
            btn7.setEnabled(false);
        } else if (this.b1State == 'x' && this.b3State == 'x'
                && this.b2State == '9') {
            this.b2State = 'o';
            btn2.setBackgroundResource(R.drawable.o);
            btn2.setEnabled(false);
        } else if (this.b4State == 'x' && this.b6State == 'x'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        } else if (this.b7State == 'x' && this.b9State == 'x'
                && this.b8State == '9') {
            this.b8State = 'o';
            btn8.setBackgroundResource(R.drawable.o);
            btn8.setEnabled(false);
        } else if (this.b1State == 'x' && this.b4State == 'x'
                && this.b7State == '9') {
            this.b7State = 'o';
            btn7.setBackgroundResource(R.drawable.o);
            btn7.setEnabled(false);
        } else if (this.b2State == 'x' && this.b5State == 'x'
                && this.b8State == '9') {
            this.b8State = 'o';
            btn8.setBackgroundResource(R.drawable.o);
            btn8.setEnabled(false);
        } else if (this.b3State == 'x' && this.b6State == 'x'
                && this.b9State == '9') {
            this.b9State = 'o';
            btn9.setBackgroundResource(R.drawable.o);
            btn9.setEnabled(false);
        }
        else if (this.b4State == 'x' && this.b7State == 'x'
                && this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else if (this.b5State == 'x' && this.b8State == 'x'
                && this.b2State == '9') {
            this.b2State = 'o';
            btn2.setBackgroundResource(R.drawable.o);
            btn2.setEnabled(false);
        } else if (this.b6State == 'x' && this.b9State == 'x'
                && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);
        }
        else if (this.b1State == 'x' && this.b7State == 'x'
                && this.b4State == '9') {
            this.b4State = 'o';
            btn4.setBackgroundResource(R.drawable.o);
            btn4.setEnabled(false);
        } else if (this.b2State == 'x' && this.b8State == 'x'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        } else if (this.b3State == 'x' && this.b9State == 'x'
                && this.b6State == '9') {
            this.b6State = 'o';
            btn6.setBackgroundResource(R.drawable.o);
            btn6.setEnabled(false);
        }
        else if (this.b1State == 'x' && this.b5State == 'x'
                && this.b9State == '9') {
            this.b9State = 'o';
            btn9.setBackgroundResource(R.drawable.o);
            btn9.setEnabled(false);
        } else if (this.b5State == 'x' && this.b9State == 'x'
                && this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else if (this.b1State == 'x' && this.b9State == 'x'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        }
        else if (this.b3State == 'x' && this.b5State == 'x'
                && this.b7State == '9') {
            this.b7State = 'o';
            btn7.setBackgroundResource(R.drawable.o);
            btn7.setEnabled(false);

        } else if (this.b7State == 'x' && this.b5State == 'x'
                && this.b3State == '9') {
            this.b3State = 'o';
            btn3.setBackgroundResource(R.drawable.o);
            btn3.setEnabled(false);

        } else if (this.b7State == 'x' && this.b3State == 'x'
                && this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        }
        else if (this.b7State == 'x' && this.b3State == 'o'
                && this.b5State == 'x' && this.b6State == '9') {
            this.b6State = 'o';
            btn6.setBackgroundResource(R.drawable.o);
            btn6.setEnabled(false);
        } else if (this.b3State == 'x' && this.b5State == 'o'
                && this.b7State == 'x' && this.b4State == '9') {
            this.b4State = 'o';
            btn4.setBackgroundResource(R.drawable.o);
            btn4.setEnabled(false);
        }
        // otherwise take the center, then the corner, then a random field
        else if (this.b5State == '9') {
            this.b5State = 'o';
            btn5.setBackgroundResource(R.drawable.o);
            btn5.setEnabled(false);
        } else if (this.b1State == '9') {
            this.b1State = 'o';
            btn1.setBackgroundResource(R.drawable.o);
            btn1.setEnabled(false);
        } else {
            // RandomMove is reached only while count is below 9. In the normal flow count equals
            // the number of marks, so a free cell exists for its retries to find.
            if (this.count >= 9)
                this.checkIfWin();
            else
                this.RandomMove();
        }
        // Runs after every branch, including one that just completed an O line. Its result is
        // ignored because the turn goes back to X either way, and after an O win every cell is
        // already disabled.
        this.checkIfWin();
        count++;
        gameState = 'x';
    }

    /**
     * Picks a cell from 1 to 9 with nextInt(9)+1. If that cell already holds 'x' or 'o', it calls
     * itself again with a fresh Random until it hits an empty one. With only cells 4 and 8 free,
     * each try succeeds with chance 2/9, so about 4.5 tries on average.
     */
    public void RandomMove() {
        Random rand = new Random();
        int y = rand.nextInt(9) + 1;
        switch (y) {
            case 1:
                if (this.b1State != 'o' && this.b1State != 'x') {
                    this.b1State = 'o';
                    btn1.setEnabled(false);
                    btn1.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 2:
                if (this.b2State != 'o' && this.b2State != 'x') {
                    this.b2State = 'o';
                    btn2.setEnabled(false);
                    btn2.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 3:
                if (this.b3State != 'o' && this.b3State != 'x') {
                    this.b3State = 'o';
                    btn3.setEnabled(false);
                    btn3.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 4:
                if (this.b4State != 'o' && this.b4State != 'x') {
                    this.b4State = 'o';
                    btn4.setEnabled(false);
                    btn4.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 5:
                if (this.b5State != 'o' && this.b5State != 'x') {
                    this.b5State = 'o';
                    btn5.setEnabled(false);
                    btn5.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 6:
                if (this.b6State != 'o' && this.b6State != 'x') {
                    this.b6State = 'o';
                    btn6.setEnabled(false);
                    btn6.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 7:
                if (this.b7State != 'o' && this.b7State != 'x') {
                    this.b7State = 'o';
                    btn7.setEnabled(false);
                    btn7.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 8:
                if (this.b8State != 'o' && this.b8State != 'x') {
                    this.b8State = 'o';
                    btn8.setEnabled(false);
                    btn8.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
            case 9:
                if (this.b9State != 'o' && this.b9State != 'x') {
                    this.b9State = 'o';
                    btn9.setEnabled(false);
                    btn9.setBackgroundResource(R.drawable.o);
                } else {
                    RandomMove();
                }
                break;
        }

    }

    /**
     * Tests all eight lines for both marks. Every matching line is painted, but only the first calls
     * xWin or oWin, so a move that completes two lines at once records one win. Returns true if any
     * line matched; the click handlers pass the turn to O only on false.
     */
    public boolean checkIfWin() {
        // b also serves as the recorded flag. The first matching line calls the win method before
        // setting b, and later matches only repaint their cells. Example: an X on 5 that completes
        // both 2-5-8 and 4-5-6 paints six cells with x_win, but xWins rises by 1.
        boolean b = false;

        if (this.b3State == 'x' && this.b6State == 'x' && this.b9State == 'x') {
            btn3.setBackgroundResource(R.drawable.x_win);
            btn6.setBackgroundResource(R.drawable.x_win);
            btn9.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b3State == 'o' && this.b6State == 'o' && this.b9State == 'o') {
            btn3.setBackgroundResource(R.drawable.o_win);
            btn6.setBackgroundResource(R.drawable.o_win);
            btn9.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }

        if (this.b2State == 'x' && this.b5State == 'x' && this.b8State == 'x') {
            btn2.setBackgroundResource(R.drawable.x_win);
            btn5.setBackgroundResource(R.drawable.x_win);
            btn8.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b2State == 'o' && this.b5State == 'o' && this.b8State == 'o') {
            btn2.setBackgroundResource(R.drawable.o_win);
            btn5.setBackgroundResource(R.drawable.o_win);
            btn8.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }

        if (this.b1State == 'x' && this.b4State == 'x' && this.b7State == 'x') {
            btn1.setBackgroundResource(R.drawable.x_win);
            btn4.setBackgroundResource(R.drawable.x_win);
            btn7.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b1State == 'o' && this.b4State == 'o' && this.b7State == 'o') {
            btn1.setBackgroundResource(R.drawable.o_win);
            btn4.setBackgroundResource(R.drawable.o_win);
            btn7.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }

        if (this.b1State == 'x' && this.b2State == 'x' && this.b3State == 'x') {
            btn1.setBackgroundResource(R.drawable.x_win);
            btn2.setBackgroundResource(R.drawable.x_win);
            btn3.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b1State == 'o' && this.b2State == 'o' && this.b3State == 'o') {
            btn1.setBackgroundResource(R.drawable.o_win);
            btn2.setBackgroundResource(R.drawable.o_win);
            btn3.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }

        if (this.b4State == 'x' && this.b5State == 'x' && this.b6State == 'x') {
            btn4.setBackgroundResource(R.drawable.x_win);
            btn5.setBackgroundResource(R.drawable.x_win);
            btn6.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b4State == 'o' && this.b5State == 'o' && this.b6State == 'o') {
            btn4.setBackgroundResource(R.drawable.o_win);
            btn5.setBackgroundResource(R.drawable.o_win);
            btn6.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }
        if (this.b7State == 'x' && this.b8State == 'x' && this.b9State == 'x') {
            btn7.setBackgroundResource(R.drawable.x_win);
            btn8.setBackgroundResource(R.drawable.x_win);
            btn9.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b7State == 'o' && this.b8State == 'o' && this.b9State == 'o') {
            btn7.setBackgroundResource(R.drawable.o_win);
            btn8.setBackgroundResource(R.drawable.o_win);
            btn9.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }
        if (this.b1State == 'x' && this.b5State == 'x' && this.b9State == 'x') {
            btn1.setBackgroundResource(R.drawable.x_win);
            btn5.setBackgroundResource(R.drawable.x_win);
            btn9.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b1State == 'o' && this.b5State == 'o' && this.b9State == 'o') {
            btn1.setBackgroundResource(R.drawable.o_win);
            btn5.setBackgroundResource(R.drawable.o_win);
            btn9.setBackgroundResource(R.drawable.o_win);
            setAllDisable();
            if (!b)
                oWin();
            b = true;
        }
        if (this.b3State == 'x' && this.b5State == 'x' && this.b7State == 'x') {
            btn3.setBackgroundResource(R.drawable.x_win);
            btn5.setBackgroundResource(R.drawable.x_win);
            btn7.setBackgroundResource(R.drawable.x_win);
            setAllDisable();
            if (!b)
                xWin();
            b = true;
        }
        if (this.b3State == 'o' && this.b5State == 'o' && this.b7State == 'o') {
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
     * gamesCount counts wins of both sides. Only exact matches act: the 4th win shows an AppBrain
     * interstitial, and the 8th requests an AdMob one and resets to 0. The cycle therefore repeats
     * every eight wins (12th AppBrain, 16th AdMob), and wins 5 to 7 show nothing.
     */
    public void oWin() {
        gamesCount++;
        if(gamesCount == 4){
            AppBrain.getAds().showInterstitial(this);
        }else if(gamesCount == 8){
            loadInterstitial();
            gamesCount=0;
        }
        winSound();
        // The new total is shown and written to "oKey" at once. commit writes synchronously on the
        // UI thread, and onCreate reads the value back on the next launch.
        oWins = oWins + 1;
        tvOwins.setText(Integer.toString(oWins));
        //save new data in stored preferences
        SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("oKey", oWins);
        editor.commit(); // apply changes
    }

    /**
     * Same as oWin for X: it shares gamesCount and the ad cycle, and stores its total under
     * "xKey".
     */
    public void xWin() {
        gamesCount++;
        if(gamesCount == 4){
            AppBrain.getAds().showInterstitial(this);
        }else if(gamesCount == 8){
            loadInterstitial();
            gamesCount=0;
        }
        winSound();
        xWins = xWins + 1;
        tvXwins.setText(Integer.toString(xWins));
        //save new data in stored preferences
        SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("xKey", xWins);
        editor.commit(); // apply changes
    }

    /**
     * Only starts a request; nothing is shown here. The listener set in admobFunction shows the ad
     * once it has loaded. The emulator and this device's ANDROID_ID are registered as test
     * devices, so requests from them are served as test ads.
     */
    public void loadInterstitial() {
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(deviceID)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Called once from onCreate. The interstitial is created here with its show-on-load listener
     * but is not loaded; loading waits for the eighth win. The banner is built in code, added to
     * the adLayout container from activity_game and loaded straight away, and onDestroy destroys
     * it.
     */
    private void admobFunction() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();

            }
        });

        adView = new AdView(this);
        // SMART_BANNER lets the ads SDK size the banner to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        LinearLayout layout = findViewById(R.id.adLayout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .build();
        adView.loadAd(adRequest);
    }
}
