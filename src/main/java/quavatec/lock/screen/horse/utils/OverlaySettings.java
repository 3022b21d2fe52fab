package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Overlay window settings for the lock screen, and the stream of the overlay permission's answers
 * that PermissionActivity feeds through notifyPermissionResult.
 */
public class OverlaySettings {

    private static OverlaySettings instance;
    private final PublishSubject<Boolean> permissionResults = PublishSubject.create();

    /**
     * The context is unused. There is one instance per process, so the screen that asks and
     * PermissionActivity share the same subject.
     */
    public static synchronized OverlaySettings getInstance(Context context) {
        if (instance == null) {
            instance = new OverlaySettings();
        }
        return instance;
    }

    /** TYPE_SYSTEM_ERROR is only usable by apps before Android O. */
    public boolean useSystemErrorType() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public Observable<Boolean> permissionResult() {
        return permissionResults;
    }

    public void notifyPermissionResult(boolean granted) {
        // A PublishSubject only passes on later answers, so a subscriber that joins after this
        // call misses it.
        permissionResults.onNext(granted);
    }
}
