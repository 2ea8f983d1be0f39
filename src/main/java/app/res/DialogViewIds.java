/*
 * Re-exports layout view ids under plain names so screens can find those views through one class;
 * each field only copies the matching R.id value.
 */
package app.res;

import com.sg.seldabex.R;

/**
 * View ids of the confirm and options dialogs and of the exit screen.
 */
public final class DialogViewIds {
    public static final int confirmCancel = R.id.confirmCancel;
    public static final int confirmOk = R.id.confirmOk;

    /**
     * Options dialog: a close control and the two sources, gallery and camera.
     */
    public static final int optionsClose = R.id.optionsClose;
    public static final int optionsGallery = R.id.optionsGallery;
    public static final int optionsCamera = R.id.optionsCamera;

    /**
     * Exit screen: yes and no buttons, the root, privacy and ad-free layouts, a buttons layout,
     * and four numbered entries, each with a logo image, a name text and an item layout; only the
     * third and fourth also have a container.
     */
    public static final int yesButton = R.id.yesButton;
    public static final int noButton = R.id.noButton;
    public static final int rootLayout = R.id.rootLayout;
    public static final int privacyLayout = R.id.privacyLayout;
    public static final int logoImageOne = R.id.logoImageOne;
    public static final int logoImageTwo = R.id.logoImageTwo;
    public static final int logoImageThree = R.id.logoImageThree;
    public static final int logoImageFour = R.id.logoImageFour;
    public static final int nameTextOne = R.id.nameTextOne;
    public static final int nameTextTwo = R.id.nameTextTwo;
    public static final int nameTextThree = R.id.nameTextThree;
    public static final int nameTextFour = R.id.nameTextFour;
    public static final int itemOneLayout = R.id.itemOneLayout;
    public static final int itemTwoLayout = R.id.itemTwoLayout;
    public static final int itemThreeLayout = R.id.itemThreeLayout;
    public static final int itemFourLayout = R.id.itemFourLayout;
    public static final int itemThreeContainer = R.id.itemThreeContainer;
    public static final int itemFourContainer = R.id.itemFourContainer;
    public static final int buttonsLayout = R.id.buttonsLayout;
    public static final int adFreeLayout = R.id.adFreeLayout;
}
