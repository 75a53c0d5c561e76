/*
 * Robolectric tests of LauncherActivity: each launch builds the activity through setup, then reads
 * what it showed, asked for, logged and started from Robolectric's shadows. The first test resets
 * the consent SDK's once-a-process flag by reflection and checks that the consent dialog appears
 * on every launch while registration runs only once. The second feeds a refusal and a grant into
 * onRequestPermissionsResult by hand and checks that only a grant opens FullPlaybackActivity.
 */
package mp3player.musicplayer.playsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Also the start command: it prints what the launcher brings up. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * Each failed lookup of the agreement's registration method leaves one log entry carrying a
	 * NoSuchMethodException, so this count is the number of registration attempts.
	 */
	private static long failedRegistrations() {
		return ShadowLog.getLogs().stream().filter(l -> l.throwable instanceof NoSuchMethodException).count();
	}

	/** The app's screens started from the activity, leaving out the system's permission dialog. */
	private static List<String> startedScreens(Activity activity) {
		List<String> screens = new ArrayList<>();
		// getNextStartedActivity removes each intent it returns, so this loop empties the record
		// and a second call on the same activity returns an empty list.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null) {
				screens.add(i.getComponent().getClassName());
			}
		}
		return screens;
	}

	@Test
	public void launchShowsConsentBoxAndAsksForStorage() throws Exception {
		// A fresh process: the consent SDK is not initialised yet.
		Field inited = ApGDPRInitializer.class.getDeclaredField("gdprInited");
		inited.setAccessible(true);
		// The flag lives on the singleton from getInstance, which outlives a test, so an earlier
		// launch would otherwise leave it set and skip initialisation.
		inited.set(ApGDPRInitializer.getInstance(), new AtomicBoolean(false));

		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		AlertDialog consentBox = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(consentBox.isShowing());
		ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		// The request code is checked as a literal here; the second test reads it back from the
		// request instead.
		assertEquals(755, request.requestCode);
		assertEquals(1, request.requestedPermissions.length);
		// The agreement's registration method is hidden, so its lookup fails and is logged.
		assertEquals(1, failedRegistrations());
		System.out.println("Launcher shows the consent box \"" + shadowOf(consentBox).getTitle()
				+ "\" and asks for the permission(s) " + Arrays.toString(request.requestedPermissions)
				+ " with request code " + request.requestCode + " (the permission's name is hidden)");

		// A second launch shows the box again but inits and registers only once a process.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		// A new dialog object shows the box went up again, while the unchanged count of 1 shows
		// registration did not run again.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != consentBox);
		assertEquals(1, failedRegistrations());
	}

	@Test
	public void refusingOnlyClosesAndGrantingOpensPlayback() {
		LauncherActivity refused = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
		// The denial is recorded on the application as well, so the app's permission state matches
		// the result handed in below.
		shadowOf(refused.getApplication()).denyPermissions(request.requestedPermissions);
		refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(refused.isFinishing());
		// A refusal finishes the launcher without starting any screen.
		assertEquals(Arrays.asList(), startedScreens(refused));

		LauncherActivity granted = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		request = shadowOf(granted).getLastRequestedPermission();
		shadowOf(granted.getApplication()).grantPermissions(request.requestedPermissions);
		granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(granted.isFinishing());
		// A grant finishes the launcher and starts exactly one screen, the playback one.
		assertEquals(Arrays.asList(FullPlaybackActivity.class.getName()), startedScreens(granted));
	}
}
