/*
 * Runs the consent SDK setup once per process and shows the consent dialog on every call. The
 * first call to initAndShowApGdpr, guarded by an atomic flag, initializes the SDK with the
 * application context and registers an agreement object through a reflective call. It then fetches
 * remote statuses on a low-priority background thread, and later calls go straight to the dialog.
 */
package mp3player.musicplayer.playsong;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import chptx.Xffmp;

import com.ap.gdpr.ApGdpr;
import com.ap.gdpr.android.ConsentBox;
import com.ap.gdpr.internal.ISdkAgreement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApGDPRInitializer {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ApGDPRInitializer ourInstance = new ApGDPRInitializer();
    private AtomicBoolean gdprInited = new AtomicBoolean(false);

    private ApGDPRInitializer() {

    }

    public static ApGDPRInitializer getInstance() {
        return ourInstance;
    }

    public void initAndShowApGdpr(Activity activity) {
        // compareAndSet lets exactly one caller, even among racing threads, run the setup.
        if (gdprInited.compareAndSet(false, true)) {
            ApGdpr.init(activity.getApplicationContext());
            registerAgreement(activity);
            Thread thread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ApGdpr.fetchRemoteStatuses();
                        }
                    }
            );
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }

        ConsentBox consentBox = new ConsentBox(activity);
        consentBox.show();
    }

    private static void registerAgreement(Activity activity) {
        Context context = activity.getApplicationContext();
        ISdkAgreement agreement = SdkAgreement.getAgreement(context);
        try {
            // Looks up a static method on ApGdpr that takes one ISdkAgreement; the null receiver
            // below relies on it being static. Lookup or call failures are logged, not thrown.
            Method method = ApGdpr.class.getDeclaredMethod(Xffmp.wzIIM(""), ISdkAgreement.class);
            method.invoke(null, agreement);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            Log.e(Xffmp.wzIIM(""), Xffmp.wzIIM(""), e);
        }
    }
}
