package mp3player.musicplayer.playsong;

import android.content.Context;

import com.ap.gdpr.internal.ISdkAgreement;

/**
 * The app's agreement with the consent SDK, registered by ApGDPRInitializer.
 */
public class SdkAgreement implements ISdkAgreement {
	public static ISdkAgreement getAgreement(Context context) {
		return new SdkAgreement();
	}
}
