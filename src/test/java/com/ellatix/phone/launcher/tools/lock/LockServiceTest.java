/*
 * Starts LockService under Robolectric and checks what it adds to the window manager when the
 * screen goes off. It also covers how each lock style unlocks, and how the service handles calls,
 * the enable switch and its start-command actions. Window checks go through windows(), which idles
 * first so posted additions and removals have happened. The service's keyguard lock is read
 * through its private field, so renaming keyguardLock breaks these tests.
 */
package com.ellatix.phone.launcher.tools.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellatix.phone.launcher.AppTest;
import com.ellatix.phone.launcher.tools.lock.view.LockScreenView;
import com.ellatix.phone.launcher.tools.lock.view.SlideLockScreenView;
import com.ellatix.prank.transparentlauncher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

public class LockServiceTest extends AppTest {

    private LockService startService() {
        // Only create runs here; onStartCommand runs only where a test calls it.
        return Robolectric.buildService(LockService.class).create().get();
    }

    private List<View> windows() {
        idle();
        // The shadow window manager lists the views currently added, here the lock overlays.
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private void screenOff() {
        // The service answers this broadcast by adding a lock window whenever locking applies.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    private static boolean keyguardEnabled(LockService service) throws Exception {
        Field field = LockService.class.getDeclaredField("keyguardLock");
        field.setAccessible(true);
        return shadowOf((KeyguardManager.KeyguardLock) field.get(service)).isEnabled();
    }

    @Test
    public void applicationStartsTheService() {
        // The application's onCreate has already started the service before the test body runs, so
        // its intent is recorded.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffShowsSlideLockAndSlideUnlocksWithSoundAndVibration() throws Exception {
        LockService service = startService();
        // With the lock enabled by default, creating the service turns off the system keyguard.
        assertFalse(keyguardEnabled(service));
        screenOff();
        List<View> windows = windows();
        assertEquals(1, windows.size());
        View lock = windows.get(0);
        assertTrue(lock instanceof SlideLockScreenView);

        // A drag to 20% of the width is not enough, and the lock stays.
        slide(lock, 0.2f);
        assertEquals(1, windows().size());
        // At 80% the lock opens: the window is removed, one tone plays and the phone vibrates for
        // 30 ms, since sound and vibration default to on.
        slide(lock, 0.8f);
        assertTrue(windows().isEmpty());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The removed lock's hint stops redrawing.
        assertFalse(redrawsPending(((SlideLockScreenView) lock).getChildAt(0)));
    }

    @Test
    public void passcodeStyleHintShimmersFromScreenOffUntilUnlocked() throws Exception {
        settings.setLockStyle(1);
        startService();
        screenOff();
        LockScreenView lock = (LockScreenView) windows().get(0);
        // 300 ms lets the shimmer run before the hint's text is read.
        idleFor(300);
        assertEquals("slide to unlock", ((TextView) lock.getChildAt(0)).getText().toString());
        // No passcode is stored, so the slide unlocks without the pad.
        slide(lock, 0.8f);
        assertTrue(windows().isEmpty());
        assertFalse(redrawsPending(lock.getChildAt(0)));
    }

    @Test
    public void unlockStaysSilentWhenSoundAndVibrationAreOff() {
        settings.setUnlockSound(false);
        settings.setUnlockVibrate(false);
        startService();
        screenOff();
        slide(windows().get(0), 0.8f);
        assertTrue(windows().isEmpty());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        // isVibrating stays false because no vibration was started.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void passcodeLockNeedsTheStoredCode() {
        settings.setLockStyle(1);
        settings.setSecurityPasscode("2580");
        startService();
        screenOff();
        LockScreenView lock = (LockScreenView) windows().get(0);
        View pad = lock.findViewById(R.id.page_code_keyboard);
        // The view starts in mode 1, so the pad exists but is hidden.
        assertFalse(pad.isShown());

        slide(lock, 0.8f);
        assertTrue(pad.isShown());
        // A wrong code keeps the lock window and the pad, which is cleared for another try.
        type(lock, "1111");
        assertEquals(1, windows().size());
        assertTrue(pad.isShown());

        // Cancel is backspace, and with nothing typed goes back to the slide page.
        type(lock, "2");
        // One digit is typed, so the first cancel deletes it and the pad stays. The second, with
        // nothing left, returns to the slide page.
        lock.findViewById(R.id.page_code_cancel).performClick();
        assertTrue(pad.isShown());
        lock.findViewById(R.id.page_code_cancel).performClick();
        assertFalse(pad.isShown());

        // A second slide reaches the pad, and the stored code then removes the lock window.
        slide(lock, 0.8f);
        type(lock, "2580");
        assertTrue(windows().isEmpty());
    }

    @Test
    public void emergencyOpensTheDialer() {
        settings.setLockStyle(1);
        settings.setSecurityPasscode("2580");
        startService();
        screenOff();
        View lock = windows().get(0);
        slide(lock, 0.8f);
        lock.findViewById(R.id.page_code_emergency).performClick();
        // The emergency key starts the dialer with ACTION_CALL_BUTTON.
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void noLockDuringACall() {
        startService();
        // An outgoing call marks the phone busy, so screen off adds no lock.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        screenOff();
        assertTrue(windows().isEmpty());

        // Screen off locks again only after the call state is idle and a phone-state broadcast
        // arrives.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        screenOff();
        assertEquals(1, windows().size());
    }

    @Test
    public void disabledLockKeepsSystemKeyguardAndShowsNothing() throws Exception {
        settings.setLockEnabled(false);
        LockService service = startService();
        // With the lock disabled, creating the service leaves the system keyguard on, and screen
        // off shows nothing.
        assertTrue(keyguardEnabled(service));
        screenOff();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void actionsLockUnlockAndSwitchKeyguard() throws Exception {
        LockService service = startService();
        // Each action string maps to one operation: lock, unlock, and switching the system
        // keyguard on or off.
        service.onStartCommand(new Intent("com.lock.action_lock_screen"), 0, 1);
        assertEquals(1, windows().size());
        service.onStartCommand(new Intent("com.lock.action_unlock_screen"), 0, 2);
        assertTrue(windows().isEmpty());
        service.onStartCommand(new Intent("com.lock.action_enable_sys_keyguard"), 0, 3);
        assertTrue(keyguardEnabled(service));
        service.onStartCommand(new Intent("com.lock.action_disable_sys_keyguard"), 0, 4);
        assertFalse(keyguardEnabled(service));
    }
}
