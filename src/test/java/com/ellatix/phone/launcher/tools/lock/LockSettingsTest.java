/*
 * Covers the lock settings screens end to end: the switch screen, the style dialog and preview,
 * the security choice, and the passcode screen in each operate type. Each test changes settings
 * through clicks or typed digits. It then checks the stored value and what that value causes
 * elsewhere, such as a started LockService, a preview of the chosen style, or a lock that needs
 * the new code. Passcode screens get an operate_type extra: 1 to choose or change a code, 0 to
 * turn it off.
 */
package com.ellatix.phone.launcher.tools.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatix.phone.launcher.AppTest;
import com.ellatix.phone.launcher.tools.lock.view.LockScreenView;
import com.ellatix.phone.launcher.tools.lock.view.SlideLockScreenView;
import com.ellatix.prank.transparentlauncher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

public class LockSettingsTest extends AppTest {

    private static int imageOf(View view) {
        // Returns the resource id the view's drawable was loaded from, so icons can be compared by
        // id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesSaveAndActAndEnableReachesTheService() {
        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        // The lock is on by default, so the state icon starts as the enabled one.
        assertEquals(R.drawable.icon_lock_enable_lock, imageOf(activity.findViewById(R.id.lock_state)));

        activity.findViewById(R.id.switch_lock_enable).performClick();
        assertFalse(settings.isLockEnabled());
        assertEquals(R.drawable.icon_lock_enable_unlock, imageOf(activity.findViewById(R.id.lock_state)));
        assertEquals(R.drawable.switch_off, imageOf(activity.findViewById(R.id.switch_lock_enable)));
        // The toggle sends an intent to LockService, and it is the last service start recorded.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent toggle = started.get(started.size() - 1);
        assertEquals(LockService.class.getName(), toggle.getComponent().getClassName());

        // Building the service with that intent and running startCommand applies it. With the lock
        // now off, the system keyguard is back on.
        LockService service = Robolectric.buildService(LockService.class, toggle).create().startCommand(0, 1).get();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A new handle named probe reads the keyguard state, which here follows the service's
        // lock.
        assertTrue(shadowOf(keyguard.newKeyguardLock("probe")).isEnabled());
        activity.findViewById(R.id.switch_lock_enable).performClick();
        assertTrue(settings.isLockEnabled());
        started = shadowOf(app).getAllStartedServices();
        // Turning the switch on again and passing its intent to the same service turns the
        // keyguard off.
        service.onStartCommand(started.get(started.size() - 1), 0, 2);
        assertFalse(shadowOf(keyguard.newKeyguardLock("probe")).isEnabled());

        activity.findViewById(R.id.switch_lock_sound).performClick();
        assertFalse(settings.isUnlockSound());
        // Clicking the sound switch plays one tone even though the setting becomes off.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        activity.findViewById(R.id.switch_lock_vibrate).performClick();
        assertFalse(settings.isUnlockVibrate());
        // In the same way, the vibrate switch vibrates for 30 ms as it turns the setting off.
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        activity.findViewById(R.id.item_screen_security).performClick();
        assertEquals(LockScreenSecurityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.item_wallpaper_setting).performClick();
        assertEquals(LockWallpaperSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styleChosenInTheDialogIsThePreviewsStyleAndUnlockFinishesIt() throws Exception {
        // Style 0 is the default, so the preview holds the slide lock, and a slide finishes it.
        LockPreviewActivity slidePreview = Robolectric.setupActivity(LockPreviewActivity.class);
        assertTrue(slidePreview.containerView instanceof SlideLockScreenView);
        slide(slidePreview.containerView, 0.8f);
        assertTrue(slidePreview.isFinishing());

        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        activity.findViewById(R.id.item_lock_style).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 1 saves style 1 and closes the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, settings.getLockStyle());
        assertFalse(dialog.isShowing());

        // A controller is kept so the test can drive the preview through pause, stop and destroy
        // later.
        ActivityController<LockPreviewActivity> controller = Robolectric.buildActivity(LockPreviewActivity.class).setup();
        LockPreviewActivity preview = controller.get();
        assertTrue(preview.containerView instanceof LockScreenView);
        idleFor(300);
        assertEquals("slide to unlock", ((TextView) preview.containerView.getChildAt(0)).getText().toString());
        slide(preview.containerView, 0.8f);
        assertTrue(preview.isFinishing());
        // Stopping ends the shimmer, so no redraw should still be queued afterwards.
        controller.pause().stop().destroy();
        assertFalse(redrawsPending(preview.containerView.getChildAt(0)));
    }

    @Test
    public void securityTickFollowsThePasscodeAndOpensThePasscodeScreen() {
        LockScreenSecurityActivity activity = Robolectric.setupActivity(LockScreenSecurityActivity.class);
        // With no passcode stored, the None row is ticked, and tapping it starts nothing.
        assertEquals(View.VISIBLE, activity.noneTick.getVisibility());
        assertEquals(View.GONE, activity.passcodeTick.getVisibility());
        activity.findViewById(R.id.item_screen_security_none).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.item_screen_security_passcode).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockPasswordSettingActivity.class.getName(), intent.getComponent().getClassName());
        // Choosing passcode opens the passcode screen with operate_type 1.
        assertEquals(1, intent.getIntExtra("operate_type", -1));

        settings.setSecurityPasscode("1234");
        activity = Robolectric.setupActivity(LockScreenSecurityActivity.class);
        assertEquals(View.GONE, activity.noneTick.getVisibility());
        assertEquals(View.VISIBLE, activity.passcodeTick.getVisibility());
        // The security type reads 1 once a code is stored.
        assertEquals(1, settings.getSecurityType());
        activity.findViewById(R.id.item_screen_security_none).performClick();
        // With a code stored, None opens the passcode screen with operate_type 0, which clears the
        // code once the old one is entered.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("operate_type", -1));
    }

    private static LockPasswordSettingActivity passcodeScreen(int operateType) {
        // Runs the full lifecycle so the pad is laid out before typing.
        return Robolectric.buildActivity(LockPasswordSettingActivity.class,
                new Intent().putExtra("operate_type", operateType)).setup().get();
    }

    private static String tips(LockPasswordSettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.page_code_input_tips)).getText().toString();
    }

    @Test
    public void newPasscodeIsChosenAndConfirmedThenTheLockAndSecurityScreenSeeIt() {
        LockPasswordSettingActivity activity = passcodeScreen(1);
        assertEquals(activity.getString(R.string.str_passcode_setting_choose_pc), tips(activity));
        // A blank cell of the pad, clicked as a keyboard or accessibility service would, adds nothing.
        GridView keys = activity.findViewById(R.id.page_code_keyboard);
        idle();
        // Position 9 is clicked through performItemClick, without touch. The code saved afterwards
        // must still be exactly 1234.
        keys.performItemClick(keys.getChildAt(9), 9, 9);
        // The first entry moves the tip to confirm, and the same digits again save the code and
        // finish.
        type(activity.passcodeView, "1234");
        assertEquals(activity.getString(R.string.str_passcode_setting_confirm_pc), tips(activity));
        type(activity.passcodeView, "1234");
        assertEquals("1234", settings.getSecurityPasscode());
        assertTrue(activity.isFinishing());

        settings.setLockStyle(1);
        // The saved code now guards the style 1 preview. A slide shows the pad, and only the code
        // finishes the preview.
        LockPreviewActivity preview = Robolectric.setupActivity(LockPreviewActivity.class);
        slide(preview.containerView, 0.8f);
        assertFalse(preview.isFinishing());
        type(preview.containerView, "1234");
        assertTrue(preview.isFinishing());
    }

    @Test
    public void changeNeedsTheOldCodeAndAMismatchStartsAgain() {
        // With a code stored, the screen first asks for the old one.
        settings.setSecurityPasscode("1111");
        LockPasswordSettingActivity activity = passcodeScreen(1);
        assertEquals(activity.getString(R.string.str_passcode_setting_enter_old), tips(activity));
        // A wrong old code keeps the screen asking for it.
        type(activity.passcodeView, "2222");
        assertEquals(activity.getString(R.string.str_passcode_setting_enter_old), tips(activity));
        type(activity.passcodeView, "1111");
        assertEquals(activity.getString(R.string.str_passcode_setting_choose_pc), tips(activity));
        // A mismatched confirmation returns to choosing and keeps the old code.
        type(activity.passcodeView, "3333");
        type(activity.passcodeView, "4444");
        assertEquals(activity.getString(R.string.str_passcode_setting_choose_pc), tips(activity));
        assertEquals("1111", settings.getSecurityPasscode());
        // Two matching entries replace the code and finish.
        type(activity.passcodeView, "5555");
        type(activity.passcodeView, "5555");
        assertEquals("5555", settings.getSecurityPasscode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningOffNeedsTheOldCode() {
        settings.setSecurityPasscode("1111");
        LockPasswordSettingActivity activity = passcodeScreen(0);
        // A wrong code changes nothing, and the screen stays.
        type(activity.passcodeView, "9999");
        assertEquals("1111", settings.getSecurityPasscode());
        assertFalse(activity.isFinishing());
        // The right code clears the stored passcode to null and finishes.
        type(activity.passcodeView, "1111");
        assertNull(settings.getSecurityPasscode());
        assertTrue(activity.isFinishing());
    }
}
