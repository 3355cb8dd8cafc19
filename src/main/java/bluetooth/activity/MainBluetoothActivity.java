/*
 * Lets the user pick a Bluetooth connection role and opens BlueActivity with that role. Each
 * handler builds an Intent carrying a Bundle whose "key" string is "server" or "client", so the
 * extra key and both values must match what BlueActivity reads.
 */
package bluetooth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import solnetia.pkckgku.nissdl.tictactoenissan.R;

public class MainBluetoothActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_bluetooth);
		
	}	
    
    /**
     * Public with a lone View parameter, the form Android requires of a handler named in a
     * layout's onClick attribute.
     */
    public void serverClicked(View v)
    {

        Intent myIntent = new Intent(MainBluetoothActivity.this, BlueActivity.class);
        Bundle basket = new Bundle();
        basket.putString("key", "server");
        myIntent.putExtras(basket); // Pass the connection role to the next activity
        startActivity(myIntent);
    }
    public void clientClicked(View v)
    {
        
        Intent myIntent = new Intent(MainBluetoothActivity.this, BlueActivity.class);
        Bundle basket = new Bundle();
        basket.putString("key", "client");
        myIntent.putExtras(basket); // Pass the connection role to the next activity
        startActivity(myIntent);
    }

}
