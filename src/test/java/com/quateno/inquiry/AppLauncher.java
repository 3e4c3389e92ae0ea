package com.quateno.inquiry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app on its host (Robolectric) against the inquiry API stand-in, opens the
 * manifest's launcher activity, writes target/start-screen.png and prints what the screen shows.
 * Run it with `mvn test -Dtest=AppLauncher`; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		TestSupport.waitUntil(() -> !AppModel.getInstance().readOrganList().isEmpty()
				&& ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("screen: " + launcher.getSimpleName());
		System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
		System.out.println("organs in the database: " + AppModel.getInstance().readOrganList().size());
		System.out.println("client id: " + AppModel.getInstance().getClientId());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof UpdateDialog && dialog.isShowing()) {
			System.out.println("update dialog: " + ((TextView) dialog.findViewById(R.id.tv_title)).getText());
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
