package net.ralteno.vkplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches MyUnityActivity, then the game's script calls it as Unity would.
 * Run: mvn -q test -Dtest=UnityExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		// Android's part: the package, signed as an installed APK is, started from its launcher intent.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] { new Signature("308201a2") };
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		MyUnityActivity activity = (MyUnityActivity) Robolectric.buildActivity(Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		// The game's part.
		activity.VK_Initialize("5123456", "Main Camera");
		activity.VK_Login(false);
		// VK's sign-in screen answers as the user signs in.
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		System.out.println("Sign-in screen asked for: " + signIn.getExtras());
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "token-1").putExtra("user_id", "42").putExtra("expires_in", 0));
		System.out.println("VK_isLoggedIn: " + activity.VK_isLoggedIn());
		activity.VK_WallPost("Hello from the game");
		shadowOf(Looper.getMainLooper()).idle();
		File image = File.createTempFile("award", ".png");
		Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		activity.VK_WallPostAward("I got an award!", image.getPath(), "Posting...");
		System.out.println("VK_isRequestInProgress: " + activity.VK_isRequestInProgress());
		shadowOf(Looper.getMainLooper()).idle();
		activity.ShowToastMessage("Posted");

		System.out.println("\nThe GameObject received:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("  " + item.msg);
	}
}
