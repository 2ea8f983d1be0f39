/*
 * Shows an exit screen offering up to four promoted apps read from a stored JSON ads file, with
 * yes and no buttons for leaving. onCreate inflates the layout, loads the animations, finds the
 * views and binds the click listeners. Each onResume then either calls loadAds, which parses the
 * file and hands the first category's ad list to showAds, or centres the ad-free panel when ads
 * are turned off in preferences. showAds sets the slot indices firstIndex to fourthIndex, and the
 * tap handlers later use them to pick the ad passed to the Play Store dialog.
 */
package com.module.activity;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.DialogViewIds;
import app.res.LayoutIds;
import app.res.MiscIds;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.common.module.storage.AppPref;
import com.common.module.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;


public class ExitActivity extends AppCompatActivity {


    /**
     * Four separate Animation objects are kept because each logo view starts its own instance,
     * although onCreate loads all four from the same resource id.
     */
    Animation logoAnimation, zoomInAnimation, zoomOutAnimation, fadeAnimation;

    /**
     * Starts empty so the tap handlers and showAds still work when no ads file exists; loadAds
     * replaces it with the parsed list.
     */
    List<AdsOfThisCategory> adsOfThisCategory = new ArrayList<AdsOfThisCategory>();

    RelativeLayout privacyLayout;
    LinearLayout itemOneLayout, itemTwoLayout, itemThreeLayout, itemFourLayout, itemThreeContainer, itemFourContainer, adFreeLayout;
    RelativeLayout rootLayout, buttonsLayout;
    ImageView logoImageOne, logoImageTwo, logoImageThree, logoImageFour;
    TextView nameTextOne, nameTextTwo, nameTextThree, nameTextFour, yesButton, noButton;

    AdDataResponse adResponse;
    /**
     * Positions in adsOfThisCategory shown by the four slots. showAds sets an index only when its
     * row is filled, so an unfilled slot keeps its earlier value, which is zero at first.
     */
    int firstIndex, secondIndex, thirdIndex, fourthIndex;
    /**
     * Both code points lie above U+FFFF, so emojiFromCodePoint turns each into a two-char string
     * (a surrogate pair) for the button labels.
     */
    int yesEmojiCodePoint = 0x1F61E;
    int noEmojiCodePoint = 0x1F60A;


    private void openPrivacyPolicy() {
        // adResponse is set only when loadAds read a stored ads file, so a tap before then is
        // ignored.
        if (adResponse == null) {
            return;
        }
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adResponse.getPrivacyUrl());
        startActivity(intent);
    }

    /**
     * Each field used here is null until findViews has run, so this must come after it.
     */
    private void bindClickListeners() {
        privacyLayout.setOnClickListener(this::onPrivacyClicked);
        itemOneLayout.setOnClickListener(this::onFirstAdClicked);
        itemTwoLayout.setOnClickListener(this::onSecondAdClicked);
        itemThreeLayout.setOnClickListener(this::onThirdAdClicked);
        itemFourLayout.setOnClickListener(this::onFourthAdClicked);
        yesButton.setOnClickListener(this::onYesClicked);
        noButton.setOnClickListener(this::onNoClicked);
    }

    /**
     * Needs setContentView with the exit layout first; findViewById returns null for an id the
     * layout does not contain.
     */
    private void findViews() {
        yesButton = findViewById(DialogViewIds.yesButton);
        noButton = findViewById(DialogViewIds.noButton);
        rootLayout = findViewById(DialogViewIds.rootLayout);
        privacyLayout = findViewById(DialogViewIds.privacyLayout);
        logoImageOne = findViewById(DialogViewIds.logoImageOne);
        logoImageTwo = findViewById(DialogViewIds.logoImageTwo);
        logoImageThree = findViewById(DialogViewIds.logoImageThree);
        logoImageFour = findViewById(DialogViewIds.logoImageFour);
        nameTextOne = findViewById(DialogViewIds.nameTextOne);
        nameTextTwo = findViewById(DialogViewIds.nameTextTwo);
        nameTextThree = findViewById(DialogViewIds.nameTextThree);
        nameTextFour = findViewById(DialogViewIds.nameTextFour);
        itemOneLayout = findViewById(DialogViewIds.itemOneLayout);
        itemTwoLayout = findViewById(DialogViewIds.itemTwoLayout);
        itemThreeLayout = findViewById(DialogViewIds.itemThreeLayout);
        itemFourLayout = findViewById(DialogViewIds.itemFourLayout);
        itemThreeContainer = findViewById(DialogViewIds.itemThreeContainer);
        itemFourContainer = findViewById(DialogViewIds.itemFourContainer);
        buttonsLayout = findViewById(DialogViewIds.buttonsLayout);
        adFreeLayout = findViewById(DialogViewIds.adFreeLayout);

    }

    /**
     * An empty or missing file leaves the ad list as it was, and showAds still runs and hides the
     * root when fewer than two ads remain. Only the first entry of getData() is read. Because this
     * runs on every onResume, each return to this screen draws new slot indices.
     */
    private void loadAds() {
        String response = CommonUtils.readDataFromFile(this);
        if (!TextUtils.isEmpty(response)) {
            adResponse = new Gson().fromJson(response, AdDataResponse.class);
            adsOfThisCategory = adResponse.getData().get(0).getAdsOfThisCategory();
        }
        showAds();
    }

    /**
     * Does nothing when the ad has no Play Store URL. Any exception from starting the view intent,
     * such as no app being able to open the link, is swallowed, so the tap simply has no effect.
     */
    private void openPlayStore(AdsOfThisCategory adsOfThisCategory, View view) {
        if (!TextUtils.isEmpty(adsOfThisCategory.getPlayStoreUrl())) {
            try {
                Intent managerIntent = new Intent(Intent.ACTION_VIEW);
                managerIntent.setData(Uri.parse(adsOfThisCategory.getPlayStoreUrl()));
                startActivity(managerIntent);
            } catch (Exception e) {
            }

        }
    }

    private void onPrivacyClicked(View view) {
        openPrivacyPolicy();
    }

    /**
     * The empty check keeps get from throwing when no ads were loaded; firstIndex comes from the
     * last showAds call.
     */
    private void onFirstAdClicked(View view) {
        if (!adsOfThisCategory.isEmpty()) {
            showPlayStoreDialog(adsOfThisCategory.get(firstIndex));
        }
    }

    private void onSecondAdClicked(View view) {
        if (!adsOfThisCategory.isEmpty()) {
            showPlayStoreDialog(adsOfThisCategory.get(secondIndex));

        }
    }

    private void onThirdAdClicked(View view) {
        if (!adsOfThisCategory.isEmpty()) {
            showPlayStoreDialog(adsOfThisCategory.get(thirdIndex));
        }
    }

    private void onFourthAdClicked(View view) {
        if (!adsOfThisCategory.isEmpty()) {
            showPlayStoreDialog(adsOfThisCategory.get(fourthIndex));
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * while No and back close only this screen.
     */
    private void onYesClicked(View view) {
        finishAffinity();
    }

    private void onNoClicked(View view) {
        finish();
    }

    private void showPlayStoreDialog(AdsOfThisCategory adsOfThisCategory) {
        // The lambda given to the dialog helper calls openPlayStore for this same ad when it is
        // invoked.
        CommonUtils.showNavigateToPlaystoreDialog(this, adsOfThisCategory, view -> openPlayStore(adsOfThisCategory, view));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the content view is set, because window
        // features must be requested before then.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutExit);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        int id = MiscIds.exitItemIn;
        logoAnimation = AnimationUtils.loadAnimation(this, id);
        zoomInAnimation = AnimationUtils.loadAnimation(this, id);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, id);
        fadeAnimation = AnimationUtils.loadAnimation(this, id);

        findViews();
        bindClickListeners();
        // getLayoutTransition returns the transition already set on the buttons row. Enabling
        // CHANGING also animates size changes within that row, not just children being added or
        // removed.
        buttonsLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        yesButton.setText(" Yes " + emojiFromCodePoint(yesEmojiCodePoint));
        noButton.setText(" No " + emojiFromCodePoint(noEmojiCodePoint));
    }

    @Override
    protected void onResume() {
        prepareResume();
        // REMOVE_ADS_KEY defaults to false, so ads load unless the preference was set. With ads
        // off, adFreeLayout is given full width, wrapped height and a centred position in its
        // parent.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            loadAds();
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adFreeLayout.setLayoutParams(params);

        }

        super.onResume();
    }

    private void prepareResume() {}

    /**
     * Each redraw loop below ends only once an unused index exists, so the first pair needs two
     * ads and the second pair four. For example, with three ads only slots one and two fill, and
     * if the first draw is 1 the second loop repeats until it returns 0 or 2.
     */
    public void showAds() {
        rootLayout.setVisibility(View.VISIBLE);

        // each slot gets a random ad that is not already shown in another slot
        if (adsOfThisCategory.size() >= 2) {
            firstIndex = randomAdIndex();
            CommonUtils.loadImageFromPath(logoImageOne, adsOfThisCategory.get(firstIndex).getAppLogo(),
                    adsOfThisCategory.get(firstIndex).getAppName(), nameTextOne, this);
            secondIndex = randomAdIndex();

            while (firstIndex == secondIndex) {
                secondIndex = randomAdIndex();
            }
            CommonUtils.loadImageFromPath(logoImageTwo, adsOfThisCategory.get(secondIndex).getAppLogo(),
                    adsOfThisCategory.get(secondIndex).getAppName(), nameTextTwo, this);
        }

        // More than three means at least four ads, enough distinct indices for both loops below to
        // end.
        if (adsOfThisCategory.size() > 3) {
            thirdIndex = randomAdIndex();

            while (firstIndex == thirdIndex || secondIndex == thirdIndex) {
                thirdIndex = randomAdIndex();
            }
            CommonUtils.loadImageFromPath(logoImageThree, adsOfThisCategory.get(thirdIndex).getAppLogo(),
                    adsOfThisCategory.get(thirdIndex).getAppName(), nameTextThree, this);

            fourthIndex = randomAdIndex();

            while (firstIndex == fourthIndex || secondIndex == fourthIndex || thirdIndex == fourthIndex) {
                fourthIndex = randomAdIndex();
            }
            CommonUtils.loadImageFromPath(logoImageFour, adsOfThisCategory.get(fourthIndex).getAppLogo(),
                    adsOfThisCategory.get(fourthIndex).getAppName(), nameTextFour, this);
        }

        // Both rows for four or more ads, the first row alone for two or three, none for one or
        // zero.
        if (adsOfThisCategory.size() > 3) {
            itemThreeContainer.setVisibility(View.VISIBLE);
            itemFourContainer.setVisibility(View.VISIBLE);
        } else if (adsOfThisCategory.size() >= 2) {
            itemThreeContainer.setVisibility(View.VISIBLE);
            itemFourContainer.setVisibility(View.GONE);
        } else {
            // Covers zero and one ad: the root is hidden.
            rootLayout.setVisibility(View.GONE);
            itemThreeContainer.setVisibility(View.VISIBLE);
            itemFourContainer.setVisibility(View.GONE);
        }

        // The animations start whether or not any slot was filled.
        logoImageOne.startAnimation(logoAnimation);
        logoImageFour.startAnimation(fadeAnimation);
        logoImageTwo.startAnimation(zoomInAnimation);
        logoImageThree.startAnimation(zoomOutAnimation);

    }

    public String emojiFromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Returns a uniform index from 0 to size-1: nextInt(highEnd - lowEnd + 1) covers 0 to size-1
     * and lowEnd adds 0, so with five ads nextInt(5) yields 0 to 4. The list must not be empty,
     * since nextInt(0) throws; showAds calls this only when there are two or more ads.
     */
    public int randomAdIndex() {
        Random rand = new Random();
        int highEnd = adsOfThisCategory.size() - 1;
        int lowEnd = 0;
        return rand.nextInt((highEnd - lowEnd) + 1) + lowEnd;
    }
}
