/*
 * Shows each text as a short toast on the context it was built with.
 */
package bluetooth.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the player.
 */
public class ToastUtil {

	private final Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
