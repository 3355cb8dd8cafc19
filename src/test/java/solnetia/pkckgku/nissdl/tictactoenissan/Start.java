/*
 * Resolves this package's launcher activity through the package manager, builds it and draws its
 * whole window into a bitmap saved as a PNG. The native graphics mode is what makes the drawing
 * real pixels rather than an empty bitmap. The file path is relative to the directory the tests
 * run in.
 */
package solnetia.pkckgku.nissdl.tictactoenissan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Does the host's part: opens the launcher activity named in the manifest and writes a picture of
 * its window to target/start.png. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0);
		// The class is taken from the manifest's answer, so a different launcher activity is drawn
		// without any change here.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		View window = activity.getWindow().getDecorView();
		// The bitmap matches the laid-out window size; ARGB_8888 keeps full colour and
		// transparency.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File picture = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality of 100 has no effect on the result.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main menu drawn to " + picture.getAbsolutePath());
	}
}
