/*
 * Robolectric tests of the start-up flow: the launcher intent opens PrivacyPageActivity, which
 * asks for READ_PHONE_STATE and then starts the splash and the game, or else shows a rationale, a
 * route to settings or an exit. Helpers drive the flow by hand: launch() creates the first
 * activity, answerRequest() plays the system's permission reply, click() presses a button of the
 * newest AlertDialog, and follow() starts whatever the last started intent resolves to. Each
 * helper drains the main looper afterwards, so dialogs and posted starts exist before the next
 * assertion. The last test checks PrivacyDialogFragment's pages on their own in a bare
 * FragmentActivity host.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wj.utils.base.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * The first test casts this to BaseApplication, which throws unless the test app is one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private PrivacyPageActivity launch() {
        // The package's launcher intent, as the home screen would send it; only create() runs, so
        // the activity is not yet started or resumed.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(PrivacyPageActivity.class, intent).create().get();
    }

    /** Starts the activity that the intent resolves to, as the system would, and prints it. */
    private Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolving through the package manager follows the manifest's intent filters, so implicit
        // starts are checked too; if nothing matches, resolveActivity gives null and the test
        // fails with an exception.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        System.out.println("reached " + name);
        // setup() runs create, start and resume, so the reached activity begins its own work.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Answers the last permission request with what is granted now. */
    private void answerRequest(Activity activity, boolean grant, boolean rationale) {
        if (grant) {
            // Granting before the reply makes checkSelfPermission agree with the result array
            // passed below.
            shadowOf(app).grantPermissions(PHONE);
        }
        // true means denied but still askable; false after a denial means denied with "don't ask
        // again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, rationale);
        // If no request was made this is null and the next line throws, so every call also asserts
        // that a request happened.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the newest dialog and runs whatever the press posts; the cast fails if
     * that dialog is not an android.app.AlertDialog.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void appStartsFromLauncherThroughSplashToGame() throws Exception {
        // Precondition: the flow below answers a READ_PHONE_STATE request, so the app must list it
        // among its basic permissions.
        assertTrue(((BaseApplication) app).getBasicPermissions().contains(PHONE));
        PrivacyPageActivity privacy = launch();
        System.out.println("reached " + privacy.getClass().getName());
        answerRequest(privacy, true, false);
        assertTrue(privacy.isFinishing());

        Activity splash = follow(privacy);
        assertEquals("com.fenvabex.changsjads.ChangSJAdsSplash", splash.getClass().getName());
        // Moves the main looper's clock 10 s ahead, so the splash's delayed steps run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        assertEquals("com.fenvabex.AppActivity", follow(splash).getClass().getName());
    }

    @Test
    public void deniedOnceShowsRationaleThenContinueAsksAgainAndCancelExits() {
        PrivacyPageActivity activity = launch();
        // Denied with a rationale allowed: a rationale dialog naming the phone permission is
        // expected.
        answerRequest(activity, false, true);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals(app.getString(R.string.msg_permission_rationale, app.getString(R.string.permission_name_phone)), message);

        // Kept to tell a new request from the old one: each request is a new object, so reference
        // inequality means requestPermissions ran again.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getLastRequestedPermission() != first);
        answerRequest(activity, false, true);
        // Second denial, then the negative button: the activity must finish and kill its own
        // process.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void alwaysDeniedOpensSettingsAndGoesOnWhenGrantedThere() {
        PrivacyPageActivity activity = launch();
        // Denied without a rationale: the positive button must open this app's system details page
        // for a result.
        answerRequest(activity, false, false);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(PHONE);
        // The result code is CANCELED, so going on proves the activity re-checks the permission
        // itself instead of trusting the code; granted here, it must start the splash by its
        // implicit action.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName() + ".splash_activity",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondLauncherCopyOverATaskFinishesAtOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<PrivacyPageActivity> controller = Robolectric.buildActivity(PrivacyPageActivity.class, intent);
        // Set before create() so the activity already sees that it is not the task root while it
        // is created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // No permission request may have been made.
        assertEquals(null, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void eachDialogPageHandsItsButtonsActionToTheCallbackAndCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each row: dialog type, view id of the button to press, action the callback must receive.
        int[][] pages = {
                {PrivacyDialogFragment.DIALOG_PERMISSION, R.id.tv_action_ok, PrivacyDialogFragment.ACTION_PERMISSION_DIALOG_FINISH},
                {PrivacyDialogFragment.DIALOG_PRIVACY_POLICY, R.id.tv_action_negative, PrivacyDialogFragment.ACTION_PRIVACY_DIALOG_NEGATIVE},
                {PrivacyDialogFragment.DIALOG_PRIVACY_POLICY, R.id.tv_action_positive, PrivacyDialogFragment.ACTION_PRIVACY_DIALOG_POSITIVE},
                {PrivacyDialogFragment.DIALOG_EXIT_CONFIRMATION, R.id.tv_action_negative, PrivacyDialogFragment.ACTION_EXIT_DIALOG_NEGATIVE},
                {PrivacyDialogFragment.DIALOG_EXIT_CONFIRMATION, R.id.tv_action_positive, PrivacyDialogFragment.ACTION_EXIT_DIALOG_POSITIVE}};
        for (int[] page : pages) {
            // A fresh list per row, so each row sees exactly its own action.
            final List<Integer> actions = new ArrayList<>();
            PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance(page[0]);
            fragment.setPrivacyCallback(actions::add);
            // Reusing the tag "p" works because each earlier fragment is already removed, as the
            // isAdded check proves.
            fragment.show(host.getSupportFragmentManager(), "p");
            shadowOf(Looper.getMainLooper()).idle();
            if (page[0] == PrivacyDialogFragment.DIALOG_PRIVACY_POLICY) {
                TextView policy = fragment.getDialog().findViewById(R.id.tv_policy_content);
                Spanned text = (Spanned) policy.getText();
                // The policy text must carry a link span starting at offset 4; indexing links[0]
                // also fails the test when there is no span.
                URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
                assertEquals(4, text.getSpanStart(links[0]));
                assertNotNull(links[0].getURL());
            }
            fragment.getDialog().findViewById(page[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one callback, with the row's action.
            assertEquals(List.of(page[2]), actions);
            assertFalse(fragment.isAdded());
        }
    }
}
