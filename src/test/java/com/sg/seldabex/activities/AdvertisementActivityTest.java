/*
 * Opens AdvertisementActivity the way the home screen does. MainActivity is set up, its app center
 * icon is clicked, and the started intent is used to build the activity. The stub server provides
 * the ads, and the Clicks rule re-enables ButterKnife clicks before each test. One test checks the
 * list, the store dialog and the privacy link. The other stops the server first and checks the
 * error message and the inactive privacy row.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.module.activity.PrivacyPolicyActivity;
import com.sg.seldabex.R;
import com.sg.seldabex.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.sg.seldabex.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app center, opened from the home screen over the stub server's ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    @Rule
    public final Clicks clicks = new Clicks();
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Building the activity with the intent MainActivity really started carries over whatever
     * extras the home screen adds.
     */
    private AdvertisementActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivAppCenter).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    /**
     * Clicks and runs the main looper, which ends ButterKnife's click debounce.
     */
    private void click(AdvertisementActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsServerAdsOpensStoreLinkAndPrivacyPolicy() throws Exception {
        AdvertisementActivity activity = openFromMain();
        // The stub data is expected to yield four ads. waitFor pumps the looper until the server's
        // answer has filled the adapter.
        waitFor(() -> activity.adapter.getItemCount() == 4);
        RecyclerView list = activity.findViewById(R.id.rvAdvertise);
        // A second idle lets the RecyclerView lay out its holders, so that position 1 has a view
        // holder to find.
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(1);
        assertEquals("Daily Planner", ((TextView) item.itemView.findViewById(R.id.tvAdName)).getText().toString());

        item.itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is expected to start a VIEW intent for that ad's Play Store URL.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dailyplanner", store.getDataString());

        // Uses click, which idles the looper afterwards so that ButterKnife's debounce has ended
        // before the next click.
        click(activity, R.id.rlAdsbyAdtorque);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/privacy", privacy.getStringExtra("url"));
    }

    @Test
    public void serverDownSaysStoreErrorAndPrivacyRowWaits() throws Exception {
        // The server is stopped before the activity opens, so its request cannot succeed.
        server.after();
        AdvertisementActivity activity = openFromMain();
        // The second child of the empty view holds the message text that the test waits on.
        TextView message = (TextView) activity.llEmptyViewMain.getChildAt(1);
        waitFor(() -> message.getText().toString().equals("Store Error"));
        // With no answer loaded there is no privacy URL, so the click starts nothing.
        click(activity, R.id.rlAdsbyAdtorque);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
