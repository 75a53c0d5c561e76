/*
 * Entry activity that shows the consent dialog, then opens FullPlaybackActivity once a runtime
 * permission is held. Below Android M permissions are granted at install, so it goes straight on.
 * Otherwise it checks the permission and requests it if missing, and the result callback either
 * starts playback or closes without it.
 */
package mp3player.musicplayer.playsong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import chptx.Xffmp;

public class LauncherActivity extends Activity {
	/**
	 * Request code matched in onRequestPermissionsResult to recognise the answer to this request.
	 */
	private int MY_PERMISSIONS_REQUEST_FILE = 755;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApGDPRInitializer.getInstance().initAndShowApGdpr(LauncherActivity.this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startActivity(new Intent(LauncherActivity.this, FullPlaybackActivity.class));
			finish();

		} else {
			if (ContextCompat.checkSelfPermission(LauncherActivity.this,
					Xffmp.wzIIM(""))
					!= PackageManager.PERMISSION_GRANTED) {
				request_RT_Permission();

			} else {
				startActivity(new Intent(LauncherActivity.this, FullPlaybackActivity.class));
				finish();
			}

		}

	}

	public void request_RT_Permission() {
		requestPermissions(new String[]{Xffmp.wzIIM("")},
				MY_PERMISSIONS_REQUEST_FILE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_PERMISSIONS_REQUEST_FILE) {
			// Rechecks the permission itself rather than reading grantResults, which can be empty
			// if the request was interrupted.
			if (ContextCompat.checkSelfPermission(this,
					Xffmp.wzIIM(""))
					== PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(LauncherActivity.this, FullPlaybackActivity.class));
				finish();

			} else {
				finish();
			}
		}
	}
}
