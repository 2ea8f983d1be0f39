package com.module.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.sg.seldabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private ExitActivity open(int apps) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("{\"privacyUrl\":\"http://pp\",\"data\":[{\"adsOfThisCategory\":[");
        for (int i = 0; i < apps; i++) {
            json.append(i > 0 ? "," : "").append("{\"appName\":\"App").append(i)
                    .append("\",\"appLogo\":\"http://logo/").append(i).append("\",\"playStoreUrl\":\"market://App").append(i).append("\"}");
        }
        // The file is overwritten on every call and written before the activity is built, so each
        // activity's setup sees only the newest list.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "ads.json"))) {
            writer.write(json.append("]}]}").toString());
        }
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private String text(ExitActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int visibility(ExitActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void slotsFollowTheNumberOfApps() throws Exception {
        // With a single app, the whole root layout is hidden.
        assertEquals(View.GONE, visibility(open(1), R.id.rootLayout));

        // With two or three apps the root is shown, but the third slot is not on screen. With two
        // apps the fourth container is also GONE.
        ExitActivity two = open(2);
        assertEquals(View.VISIBLE, visibility(two, R.id.rootLayout));
        assertEquals(View.GONE, visibility(two, R.id.itemFourContainer));
        assertFalse(two.findViewById(R.id.itemThreeLayout).isShown());
        ExitActivity three = open(3);
        assertEquals(View.VISIBLE, visibility(three, R.id.rootLayout));
        assertFalse(three.findViewById(R.id.itemThreeLayout).isShown());
        // The names are compared as sets, so the two apps may appear in either slot order.
        assertEquals(Set.of("App0", "App1"), Set.of(text(two, R.id.nameTextOne), text(two, R.id.nameTextTwo)));

        ExitActivity five = open(5);
        assertEquals(View.VISIBLE, visibility(five, R.id.itemThreeContainer));
        assertEquals(View.VISIBLE, visibility(five, R.id.itemFourContainer));
        Set<String> names = new HashSet<>();
        // Set.add returns false for a repeat, so this asserts that the four slots show four
        // different names out of the five apps.
        for (int id : new int[]{R.id.nameTextOne, R.id.nameTextTwo, R.id.nameTextThree, R.id.nameTextFour}) {
            assertTrue(names.add(text(five, id)));
        }
    }

    @Test
    public void slotOpensStoreDialogThenStore() throws Exception {
        ExitActivity activity = open(4);
        String name = text(activity, R.id.nameTextThree);
        activity.findViewById(R.id.itemThreeLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle runs any work the dialog button posted before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://" + name, intent.getDataString());
    }

    @Test
    public void buttonsAndPrivacy() throws Exception {
        ExitActivity activity = open(2);
        activity.findViewById(R.id.privacyLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://pp", intent.getStringExtra("url"));

        // No finishes the activity. Yes is then tried on a second, fresh activity, because the
        // first is already finishing.
        activity.findViewById(R.id.noButton).performClick();
        assertTrue(activity.isFinishing());

        ExitActivity other = open(2);
        other.findViewById(R.id.yesButton).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void removedAdsLoadNothing() throws Exception {
        // The flag is set before open. The assertions expect an empty first name and an ad-free
        // layout centred in its parent.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue("REMOVE_ADS_KEY", true);
        ExitActivity activity = open(4);
        assertEquals("", text(activity, R.id.nameTextOne));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.adFreeLayout).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // No ads were read, so there is no privacy page to open.
        activity.findViewById(R.id.privacyLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
