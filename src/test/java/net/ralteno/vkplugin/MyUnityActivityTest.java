/*
 * Drives MyUnityActivity under Robolectric the way a Unity script would, calling its VK_* and
 * dialog methods directly. It then checks what reaches the game through the log that the
 * UnityPlayer stub writes under the tag "Unity". Stubbed VK requests are posted to the main
 * looper, so most tests call idle() before checking a result, and the stubbed wall logs each
 * accepted post under "VK". Each test starts from a freshly set-up activity whose package has been
 * given a signature. Tests that post first go through signIn(), which answers the sign-in screen's
 * intent with a token for user 42.
 */
package net.ralteno.vkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vk.sdk.VKUIHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyUnityActivityTest {
	/**
	 * Robolectric's application; the tests change its package manager and shared preferences
	 * directly.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so a test can drive the activity through pause, stop and destroy after setup().
	 */
	private ActivityController<MyUnityActivity> controller;
	private MyUnityActivity activity;

	@Before
	public void start() {
		// Gives the package a signature before the activity is built.
		// VKUtil.getCertificateFingerprint turns each signature into 40 upper-case hex digits of
		// SHA-1, which is the form the initialize test expects under the "Fingerprint" tag.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("308201a2") };
		// setup() runs create, start and resume, so the activity is already VKUIHelper's top
		// activity, the one VKSdk starts sign-in from and reads preferences through.
		controller = Robolectric.buildActivity(MyUnityActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Every message sent to Unity so far, oldest first, each written by the stub as
	 * GameObject.method("message").
	 */
	private List<String> received() {
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has been sent yet, since get(-1) is out of
	 * range.
	 */
	private String lastReceived() {
		List<String> messages = received();
		return messages.get(messages.size() - 1);
	}

	/**
	 * Keeps only the stubbed wall's accepted posts, logged as "wall post <id> of <user>: <message>
	 * <attachments>"; upload lines that share the "VK" tag are dropped.
	 */
	private List<String> wall() {
		return ShadowLog.getLogsForTag("VK").stream().map(item -> item.msg).filter(m -> m.startsWith("wall post"))
				.collect(Collectors.toList());
	}

	/**
	 * Runs the tasks now due on the main looper; stubbed VK requests are answered only here, so a
	 * test idles before reading their outcome.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Text of the newest AlertDialog, which is where the tests read the error or refusal that the
	 * activity shows.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Initializes for "Main Camera", starts the sign-in and answers its intent with a token for
	 * user 42. With expires_in 0 the stub token never expires, so later requests see a signed-in
	 * user.
	 */
	private void signIn() {
		activity.VK_Initialize("5123456", "Main Camera");
		activity.VK_Login(false);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "token").putExtra("user_id", "42").putExtra("expires_in", 0));
	}

	/**
	 * A readable three-byte temp file; the upload stub only reads its bytes and does not check
	 * that they form an image.
	 */
	private static String image() throws Exception {
		File file = File.createTempFile("award", ".png");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		return file.getPath();
	}

	@Test
	public void launcherStartsMyUnityActivityAndHandsItsLifecycleToVK() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("net.ralteno.vkplugin");
		assertEquals(MyUnityActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(activity, VKUIHelper.getTopActivity());
		// Destroying the activity clears VKUIHelper's top activity, because VKUIHelper.onDestroy
		// nulls it when it is that same activity.
		controller.pause().stop().destroy();
		assertEquals(null, VKUIHelper.getTopActivity());
	}

	@Test
	public void immersiveFlagsOnOffAndAgainAfterVolumeKeyOrFocus() {
		View decor = activity.getWindow().getDecorView();
		activity.GoImmersiveMode(true);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		// Flags are cleared by hand so the test can see whether the activity sets them again.
		decor.setSystemUiVisibility(0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// After a volume key, the flags are still clear at 499 ms but back at 500 ms, so the
		// reapply runs after a 500 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(0, decor.getSystemUiVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		decor.setSystemUiVisibility(0);
		// Regaining focus reapplies the flags at once, with no idling needed.
		activity.onWindowFocusChanged(true);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		// Turning immersive off leaves exactly the three layout flags.
		activity.GoImmersiveMode(false);
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
	}

	@Test
	public void inputDialogOkNeedsTextAndBothButtonsSendIt() {
		// With the default " ", OK starts disabled and typing "Ann" enables it, so text made only
		// of spaces does not count.
		activity.VK_InputDialog("Your name?", " ", "name", "onNameOk", "onNameCancel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(ok.isEnabled());
		((EditText) shadowOf(dialog).getView()).setText("Ann");
		assertTrue(ok.isEnabled());
		ok.performClick();
		idle();
		assertEquals("Main Camera.onNameOk(\"Ann\")", lastReceived());

		// Cancel also sends the field's text, here the untouched default "Bob", to the cancel
		// callback.
		activity.VK_InputDialog("Your name?", "Bob", "name", "onNameOk", "onNameCancel");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Main Camera.onNameCancel(\"Bob\")", lastReceived());
	}

	@Test
	public void showMessageShowsHeaderAndMessage() {
		activity.ShowMessage("Header", "Body", false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Header", shadowOf(dialog).getTitle().toString());
		assertEquals("Body", dialogMessage());
		// The false passed to ShowMessage gives a dialog that cannot be cancelled.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void showToastMessage() {
		activity.ShowToastMessage("Posted");
		assertEquals("Posted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressDialogIsOneAtATimeAndCancelHidesIt() {
		activity.ShowProgressDialog("Wait");
		// A second call while one is showing adds no dialog, so only one progress dialog is shown
		// at a time.
		activity.ShowProgressDialog("Second");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog's positive button hides it; a later ShowProgressDialog shows one
		// again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		activity.ShowProgressDialog("Again");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.HideProgressDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void returnIntAndStartActivity2ShareTheCounterAndShowTheirDialogs() {
		int first = activity.ReturnInt();
		// ReturnInt returns at least 1000 and shows a dialog with an OK button that closes it.
		assertTrue(first >= 1000);
		Dialog captcha = ShadowDialog.getLatestDialog();
		assertTrue(captcha.isShowing());
		((AlertDialog) captcha).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(captcha.isShowing());
		// StartActivity2 returns the next number after ReturnInt, so the two share one counter.
		assertEquals(first + 1, activity.StartActivity2());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void initializeLogsFingerprintAndRefreshesTheNamedGameObject() {
		activity.VK_Initialize("5123456", "Player");
		// The fingerprint goes under its own tag as 40 upper-case hex digits, the SHA-1 of the
		// signature set in start().
		assertTrue(ShadowLog.getLogsForTag("Fingerprint").get(0).msg.matches("[0-9A-F]{40}"));
		// With no saved session, initialize sends exactly one onVkRefreshStatus with an empty
		// message to the named object. Initializing again with another name sends it to that
		// object.
		assertEquals(List.of("Player.onVkRefreshStatus(\"\")"), received());
		activity.VK_Initialize("5123456", "Hud");
		assertEquals("Hud.onVkRefreshStatus(\"\")", lastReceived());
	}

	@Test
	public void loginStartsSignInAndItsAnswerLogsIn() {
		activity.VK_Initialize("5123456", "Main Camera");
		activity.VK_Login(true);
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Login asks for wall and photos, and its true argument becomes force_oauth.
		assertEquals("wall,photos", signIn.getStringExtra("scope"));
		assertTrue(signIn.getBooleanExtra("force_oauth", false));
		assertFalse(activity.VK_isLoggedIn());
		// The log is cleared so that received() holds only what the sign-in result sends.
		ShadowLog.clear();
		// A result carrying only access_token is enough to sign in, because the stub token needs
		// no user_id.
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("access_token", "t"));
		assertTrue(activity.VK_isLoggedIn());
		assertEquals(List.of("Main Camera.onVkRefreshStatus(\"\")"), received());
	}

	@Test
	public void logoutLogsOutAndDropsTheSavedSession() {
		signIn();
		activity.VK_Logout();
		assertFalse(activity.VK_isLoggedIn());
		assertEquals("Main Camera.onVkRefreshStatus(\"\")", lastReceived());
		// Initializing again stays signed out, which shows that logout dropped the saved token and
		// not just the one in memory.
		activity.VK_Initialize("5123456", "Main Camera");
		assertFalse(activity.VK_isLoggedIn());
	}

	@Test
	public void wallPostIsKeptAndUnityGetsSuccess() {
		signIn();
		activity.VK_WallPost("First text post");
		idle();
		assertEquals("Main Camera.onVkSuccess(\"\")", lastReceived());
		// The stub logs the message, then the attachments, which are null for a text-only post.
		assertTrue(wall().get(0).endsWith(" of 42: First text post null"));
	}

	@Test
	public void uploadPhotoToWallAttachesThePhoto() throws Exception {
		signIn();
		activity.VK_UploadPhotoToWall("With a photo", image());
		idle();
		assertEquals("Main Camera.onVkSuccess(\"\")", lastReceived());
		// The attachment is the uploaded photo written as photo<owner>_<id>, the owner being the
		// signed-in user 42.
		assertTrue(wall().get(0).matches(".* of 42: With a photo photo42_\\d+"));
	}

	@Test
	public void wallPostAwardShowsProgressUntilPosted() throws Exception {
		signIn();
		activity.VK_WallPostAward("Award", image(), "Posting...");
		// The progress dialog shows until idle() lets the upload and the post run, and is hidden
		// after.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idle();
		assertFalse(progress.isShowing());
		assertEquals("Main Camera.onVkSuccess(\"\")", lastReceived());
		assertTrue(wall().get(0).contains(": Award photo42_"));
	}

	@Test
	public void requestIsInProgressUntilDoneAndCancelEndsItWithAnError() {
		signIn();
		activity.VK_WallPost("Cancelled post");
		// The post is only queued until idle(), so it is still in progress here.
		assertTrue(activity.VK_isRequestInProgress());
		activity.VK_CancelRequest();
		assertFalse(activity.VK_isRequestInProgress());
		// Cancelling removes the queued task and reports onVkError at once, without idling; the
		// later idle() finds nothing to post.
		assertEquals("Main Camera.onVkError(\"\")", lastReceived());
		idle();
		assertTrue(wall().isEmpty());
	}

	@Test
	public void repeatedPostAsksForCaptchaAndTheAnswerPostsIt() {
		signIn();
		activity.VK_WallPost("Same again");
		idle();
		// The same message twice in a row makes the stubbed wall ask for a captcha, so only the
		// first is posted and the second stays in progress.
		activity.VK_WallPost("Same again");
		idle();
		assertEquals(1, wall().size());
		assertTrue(activity.VK_isRequestInProgress());
		// OK on the captcha dialog answers it; the stub adds captcha_key and reposts the request,
		// which the wall now accepts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, wall().size());
		assertEquals("Main Camera.onVkSuccess(\"\")", lastReceived());
	}

	@Test
	public void expiredSessionStartsSignInAgain() {
		// The saved token has expires_in 60 s and was created 1 ms after the epoch, so 1 + 60 000
		// ms is far below the current time and it counts as expired.
		app.getSharedPreferences("vk_sdk", 0).edit().putString("access_token", "old").putInt("expires_in", 60)
				.putLong("created", 1).commit();
		activity.VK_Initialize("5123456", "Main Camera");
		assertFalse(activity.VK_isLoggedIn());
		// Initializing with that expired token stays signed out and starts a sign-in screen again.
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void refusedSignInShowsAccessDenied() {
		activity.VK_Initialize("5123456", "Main Camera");
		activity.VK_Login(false);
		// A cancelled result with no data counts as a refusal, and the stub's error text begins
		// with "Access denied".
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertFalse(activity.VK_isLoggedIn());
		assertTrue(dialogMessage().startsWith("Access denied"));
		assertEquals("Main Camera.onVkRefreshStatus(\"\")", lastReceived());
	}

	@Test
	public void savedSessionIsRestoredOnANewActivity() {
		signIn();
		// A second activity reads the same app-wide preferences, so it restores the session
		// without signing in again.
		MyUnityActivity next = Robolectric.buildActivity(MyUnityActivity.class).setup().get();
		next.VK_Initialize("5123456", "Main Camera");
		assertTrue(next.VK_isLoggedIn());
	}

	@Test
	public void missingImageShowsErrorHidesProgressAndSendsVkError() {
		signIn();
		// The missing file makes the upload fail with a file error before anything is posted.
		activity.VK_WallPostAward("Award", "/no/such/image.png", "Posting...");
		Dialog progress = ShadowDialog.getLatestDialog();
		idle();
		assertFalse(progress.isShowing());
		assertFalse(activity.VK_isRequestInProgress());
		assertTrue(dialogMessage().startsWith("Cannot read the image file"));
		assertEquals("Main Camera.onVkError(\"\")", lastReceived());
		// The plain photo upload reports the same error to Unity.
		activity.VK_UploadPhotoToWall("Photo", "/no/such/image.png");
		idle();
		assertEquals("Main Camera.onVkError(\"\")", lastReceived());
	}

	@Test
	public void emptyOrSignedOutPostGivesVkError() {
		activity.VK_Initialize("5123456", "Main Camera");
		// Posting before sign-in fails with the API's authorization error, which is shown in a
		// dialog.
		activity.VK_WallPost("Signed out");
		idle();
		assertEquals("Main Camera.onVkError(\"\")", lastReceived());
		assertEquals("User authorization failed", dialogMessage());
		signIn();
		// An empty message with no attachment is refused by the wall stub, so nothing reaches the
		// wall.
		activity.VK_WallPost("");
		idle();
		assertEquals("Main Camera.onVkError(\"\")", lastReceived());
		assertTrue(wall().isEmpty());
	}

	@Test
	public void cancelOnAwardProgressDialogCancelsTheUpload() throws Exception {
		signIn();
		activity.VK_WallPostAward("Cancelled award", image(), "Posting...");
		Dialog progress = ShadowDialog.getLatestDialog();
		((AlertDialog) progress).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(progress.isShowing());
		assertFalse(activity.VK_isRequestInProgress());
		assertTrue(wall().isEmpty());
	}
}
