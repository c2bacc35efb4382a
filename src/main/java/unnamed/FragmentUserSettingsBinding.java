/*
 * Wraps the settings screen's layout, fragment_user_settings, in one object that holds a typed,
 * non-null reference to each named child view, so screen code reads fields instead of looking up
 * ids. A caller either calls inflate, which builds the view tree and then hands its root to bind,
 * or calls bind directly on a tree it already has. bind looks up every id in a fixed order under
 * the root, casts each result to its declared class, and passes them all by position to the
 * constructor, which only stores them. If any id is absent, no binding is made and bind throws,
 * naming the first missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.switchmaterial.SwitchMaterial;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.SegmentProgressBar;
import noice.app.views.ToolbarView;

/**
 * Holds the bound views in public final fields that are set once in the constructor and never
 * reassigned. It implements RootBinding, so code that deals with bindings in general can get the
 * top view through getRoot without knowing this class.
 */
public final class FragmentUserSettingsBinding implements RootBinding {
    
    /**
     * The same object that bind received as rootView, cast to ConstraintLayout. getRoot returns
     * this field, so it is what a fragment hands back as its content view.
     */
    @NonNull
    public final ConstraintLayout root;
    /**
     * The ConstraintLayout children are separate sub-containers inside the root. Each is found by
     * its own id, so nesting depth does not affect how it is bound.
     */
    @NonNull
    public final ConstraintLayout coinLayout;
    @NonNull
    public final ConstraintLayout deleteCacheLayout;
    @NonNull
    public final ConstraintLayout deleteDownloadLayout;
    @NonNull
    public final ConstraintLayout diamondLayout;
    /**
     * ErrorView is a class from the app's views package. The binding only stores it. Whatever it
     * shows or hides is decided by code that reads this field.
     */
    @NonNull
    public final ErrorView errorView;
    /**
     * A Guideline is a ConstraintLayout helper rather than visible content. It is still found by
     * id like the other children, so the layout must keep giving it that id or bind fails.
     */
    @NonNull
    public final Guideline guideLine4;
    @NonNull
    public final ImageView rightCoinArrow;
    @NonNull
    public final ImageView rightDiamondArrow;
    @NonNull
    public final LinearLayout highQualityLayout;
    @NonNull
    public final LinearLayout linearDeleteAccount;
    /**
     * Underscore names such as linear_logout match the resource id names letter for letter
     * (R.id.linear_logout). A field is renamed only by renaming the id in the layout, and then the
     * lookup in bind changes with it.
     */
    @NonNull
    public final LinearLayout linear_logout;
    @NonNull
    public final LinearLayout linear_privacy_policy;
    @NonNull
    public final LinearLayout linear_terms_and_conditions;
    @NonNull
    public final LinearLayout lowQualityLayout;
    @NonNull
    public final LinearLayout mediumQualityLayout;
    @NonNull
    public final LinearLayout notificationLayout;
    @NonNull
    public final LinearLayout supportLayout;
    /**
     * The scrollView is found under the root like any other child. bind does not care whether
     * other bound views sit inside it.
     */
    @NonNull
    public final ScrollView scrollView;
    /**
     * SegmentProgressBar is a class from the app's views package, and the stored reference is
     * typed as that class. The layout must declare exactly this class, or a subclass, for the id
     * segmentProgressBar, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final SegmentProgressBar segmentProgressBar;
    /**
     * Typed as SwitchMaterial rather than a plain switch. If the layout declares another class
     * under this id, bind fails with ClassCastException instead of the null path that builds the
     * missing-id message.
     */
    @NonNull
    public final SwitchMaterial dataSaverSwitch;
    /**
     * Fields are declared grouped by type and then roughly by name. The constructor and bind
     * instead take them alphabetically by id with root first, so this declaration order has no
     * effect on wiring.
     */
    @NonNull
    public final TextView aboutLabel;
    @NonNull
    public final TextView addKarya;
    @NonNull
    public final TextView becomeCreator;
    @NonNull
    public final TextView cacheBtnSize;
    @NonNull
    public final TextView coinTitle;
    @NonNull
    public final TextView coins;
    @NonNull
    public final TextView confirmationText;
    @NonNull
    public final TextView copy;
    @NonNull
    public final TextView dataSaverDesc;
    @NonNull
    public final TextView dataSaverLabel;
    @NonNull
    public final TextView deleteAccount;
    @NonNull
    public final TextView deleteCacheTitle;
    @NonNull
    public final TextView deleteDownloadTitle;
    @NonNull
    public final TextView diamondTitle;
    @NonNull
    public final TextView diamonds;
    @NonNull
    public final TextView downloadBtnSize;
    @NonNull
    public final TextView downloadSettingLabel;
    @NonNull
    public final TextView downloadSize;
    @NonNull
    public final TextView downloadSizeValue;
    @NonNull
    public final TextView emptySpace;
    @NonNull
    public final TextView emptySpaceValue;
    @NonNull
    public final TextView enteredAs;
    @NonNull
    public final TextView highBitRate;
    @NonNull
    public final TextView inviteLabel;
    @NonNull
    public final TextView inviteUsingNoice;
    @NonNull
    public final TextView karyaDescription;
    @NonNull
    public final TextView link;
    @NonNull
    public final TextView logoutOfAccount;
    @NonNull
    public final TextView lowBitRate;
    @NonNull
    public final TextView mediumBitRate;
    @NonNull
    public final TextView myPocket;
    @NonNull
    public final TextView noiceAppSize;
    @NonNull
    public final TextView noiceAppSizeValue;
    @NonNull
    public final TextView noiceCacheSize;
    @NonNull
    public final TextView noiceCacheSizeValue;
    @NonNull
    public final TextView notificationLabel;
    @NonNull
    public final TextView otherAppsSize;
    @NonNull
    public final TextView otherAppsSizeValue;
    @NonNull
    public final TextView othersLabel;
    @NonNull
    public final TextView privacyPolicy;
    @NonNull
    public final TextView privacyPolicyLabel;
    @NonNull
    public final TextView share;
    @NonNull
    public final TextView storageLabel;
    @NonNull
    public final TextView support;
    @NonNull
    public final TextView supportLabel;
    @NonNull
    public final TextView termsAndConditions;
    @NonNull
    public final TextView termsAndConditionsLabel;
    @NonNull
    public final TextView version;
    @NonNull
    public final TextView versionLabel;
    /**
     * ToolbarView is a class from the app's views package, bound under the id toolbar and stored
     * without further setup.
     */
    @NonNull
    public final ToolbarView toolbar;

    /**
     * Arguments are taken purely by position, and most of them share the type TextView. Swapping
     * two same-typed arguments, for example coins and diamonds, still compiles but leaves each
     * field pointing at the other view. Any change to this parameter list must be matched in
     * bind's call, argument for argument.
     */
    public FragmentUserSettingsBinding(@NonNull ConstraintLayout root, @NonNull TextView aboutLabel, @NonNull TextView addKarya, @NonNull TextView becomeCreator,
            @NonNull TextView cacheBtnSize, @NonNull ConstraintLayout coinLayout, @NonNull TextView coinTitle, @NonNull TextView coins, @NonNull TextView confirmationText,
            @NonNull TextView copy, @NonNull TextView dataSaverDesc, @NonNull TextView dataSaverLabel, @NonNull SwitchMaterial dataSaverSwitch, @NonNull TextView deleteAccount,
            @NonNull ConstraintLayout deleteCacheLayout, @NonNull TextView deleteCacheTitle, @NonNull ConstraintLayout deleteDownloadLayout, @NonNull TextView deleteDownloadTitle,
            @NonNull ConstraintLayout diamondLayout, @NonNull TextView diamondTitle, @NonNull TextView diamonds, @NonNull TextView downloadBtnSize, @NonNull TextView downloadSettingLabel,
            @NonNull TextView downloadSize, @NonNull TextView downloadSizeValue, @NonNull TextView emptySpace, @NonNull TextView emptySpaceValue, @NonNull TextView enteredAs,
            @NonNull ErrorView errorView, @NonNull Guideline guideLine4, @NonNull TextView highBitRate, @NonNull LinearLayout highQualityLayout, @NonNull TextView inviteLabel,
            @NonNull TextView inviteUsingNoice, @NonNull TextView karyaDescription, @NonNull LinearLayout linearDeleteAccount, @NonNull LinearLayout linear_logout,
            @NonNull LinearLayout linear_privacy_policy, @NonNull LinearLayout linear_terms_and_conditions, @NonNull TextView link, @NonNull TextView logoutOfAccount,
            @NonNull TextView lowBitRate, @NonNull LinearLayout lowQualityLayout, @NonNull TextView mediumBitRate, @NonNull LinearLayout mediumQualityLayout,
            @NonNull TextView myPocket, @NonNull TextView noiceAppSize, @NonNull TextView noiceAppSizeValue, @NonNull TextView noiceCacheSize, @NonNull TextView noiceCacheSizeValue,
            @NonNull TextView notificationLabel, @NonNull LinearLayout notificationLayout, @NonNull TextView otherAppsSize, @NonNull TextView otherAppsSizeValue,
            @NonNull TextView othersLabel, @NonNull TextView privacyPolicy, @NonNull TextView privacyPolicyLabel, @NonNull ImageView rightCoinArrow, @NonNull ImageView rightDiamondArrow,
            @NonNull ScrollView scrollView, @NonNull SegmentProgressBar segmentProgressBar, @NonNull TextView share, @NonNull TextView storageLabel, @NonNull TextView support,
            @NonNull TextView supportLabel, @NonNull LinearLayout supportLayout, @NonNull TextView termsAndConditions, @NonNull TextView termsAndConditionsLabel,
            @NonNull ToolbarView toolbar, @NonNull TextView version, @NonNull TextView versionLabel) {
        // The constructor only assigns fields and does no null checks of its own. The @NonNull
        // marks are annotations for tools, not runtime checks, so the non-null guarantee comes
        // from bind checking each lookup before it gets here.
        this.root = root;
        this.aboutLabel = aboutLabel;
        this.addKarya = addKarya;
        this.becomeCreator = becomeCreator;
        this.cacheBtnSize = cacheBtnSize;
        this.coinLayout = coinLayout;
        this.coinTitle = coinTitle;
        this.coins = coins;
        this.confirmationText = confirmationText;
        this.copy = copy;
        this.dataSaverDesc = dataSaverDesc;
        this.dataSaverLabel = dataSaverLabel;
        this.dataSaverSwitch = dataSaverSwitch;
        this.deleteAccount = deleteAccount;
        this.deleteCacheLayout = deleteCacheLayout;
        this.deleteCacheTitle = deleteCacheTitle;
        this.deleteDownloadLayout = deleteDownloadLayout;
        this.deleteDownloadTitle = deleteDownloadTitle;
        this.diamondLayout = diamondLayout;
        this.diamondTitle = diamondTitle;
        this.diamonds = diamonds;
        this.downloadBtnSize = downloadBtnSize;
        this.downloadSettingLabel = downloadSettingLabel;
        this.downloadSize = downloadSize;
        this.downloadSizeValue = downloadSizeValue;
        this.emptySpace = emptySpace;
        this.emptySpaceValue = emptySpaceValue;
        this.enteredAs = enteredAs;
        this.errorView = errorView;
        this.guideLine4 = guideLine4;
        this.highBitRate = highBitRate;
        this.highQualityLayout = highQualityLayout;
        this.inviteLabel = inviteLabel;
        this.inviteUsingNoice = inviteUsingNoice;
        this.karyaDescription = karyaDescription;
        this.linearDeleteAccount = linearDeleteAccount;
        this.linear_logout = linear_logout;
        this.linear_privacy_policy = linear_privacy_policy;
        this.linear_terms_and_conditions = linear_terms_and_conditions;
        this.link = link;
        this.logoutOfAccount = logoutOfAccount;
        this.lowBitRate = lowBitRate;
        this.lowQualityLayout = lowQualityLayout;
        this.mediumBitRate = mediumBitRate;
        this.mediumQualityLayout = mediumQualityLayout;
        this.myPocket = myPocket;
        this.noiceAppSize = noiceAppSize;
        this.noiceAppSizeValue = noiceAppSizeValue;
        this.noiceCacheSize = noiceCacheSize;
        this.noiceCacheSizeValue = noiceCacheSizeValue;
        this.notificationLabel = notificationLabel;
        this.notificationLayout = notificationLayout;
        this.otherAppsSize = otherAppsSize;
        this.otherAppsSizeValue = otherAppsSizeValue;
        this.othersLabel = othersLabel;
        this.privacyPolicy = privacyPolicy;
        this.privacyPolicyLabel = privacyPolicyLabel;
        this.rightCoinArrow = rightCoinArrow;
        this.rightDiamondArrow = rightDiamondArrow;
        this.scrollView = scrollView;
        this.segmentProgressBar = segmentProgressBar;
        this.share = share;
        this.storageLabel = storageLabel;
        this.support = support;
        this.supportLabel = supportLabel;
        this.supportLayout = supportLayout;
        this.termsAndConditions = termsAndConditions;
        this.termsAndConditionsLabel = termsAndConditionsLabel;
        this.toolbar = toolbar;
        this.version = version;
        this.versionLabel = versionLabel;
    }

    /**
     * Satisfies RootBinding and always returns the stored root. Each call yields the same
     * instance, never a new inflation.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * parent may be null only when attachToParent is false, because the true branch calls
     * parent.addView. The new tree is bound and returned either way.
     */
    @NonNull
    public static FragmentUserSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so LayoutInflater returns the layout's own top view
        // rather than parent. bind needs that top view, and a non-null parent still supplies
        // layout parameters for it. Attaching, when asked for, is done separately below.
        View root = inflater.inflate(noice.app.R.layout.fragment_user_settings, parent, false);
        // Adding the view here, after inflation, gives the same result as letting the inflater
        // attach it. The code keeps the inflated root in hand for bind.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing id still throws from bind. In that case
        // the view has already been added to parent.
        return bind(root);
    }

    /**
     * rootView must be the root of a fragment_user_settings tree whose class is ConstraintLayout.
     * Otherwise either a lookup comes back null and the missing-id error is thrown, or the cast in
     * the final constructor call throws ClassCastException. A new binding is built on every call,
     * and no state is shared between calls.
     */
    @NonNull
    public static FragmentUserSettingsBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so the error can name the missing one
        int id;
        // The labeled block gives every failed lookup one shared exit. A break leaves the block,
        // skips the constructor call at its end, and lands on the error code after it, without
        // repeating the message for each view.
        missingId: {
        // Each step sets id before the lookup. After a break, id still holds the id that failed,
        // which the error message needs.
        id = R.id.aboutLabel;
        // ChildViewFinder.findChildViewById searches relative to rootView. The null check below
        // shows it returns null when nothing under that id is found. The cast happens before the
        // check, so a view of the wrong class throws ClassCastException even when it exists.
        TextView aboutLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (aboutLabel == null) {
            // On the first null, lookups stop, so only that id is reported. For example, if both
            // coins and diamonds are missing, coins is looked up first and is the one named in the
            // exception.
            break missingId;
        }
        id = R.id.addKarya;
        TextView addKarya = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (addKarya == null) {
            break missingId;
        }
        id = R.id.becomeCreator;
        TextView becomeCreator = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (becomeCreator == null) {
            break missingId;
        }
        id = R.id.cacheBtnSize;
        TextView cacheBtnSize = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (cacheBtnSize == null) {
            break missingId;
        }
        // Containers are looked up by id like leaf views. A view placed inside one of these
        // sub-layouts is still found from rootView.
        id = R.id.coinLayout;
        ConstraintLayout coinLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (coinLayout == null) {
            break missingId;
        }
        id = R.id.coinTitle;
        TextView coinTitle = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (coinTitle == null) {
            break missingId;
        }
        id = R.id.coins;
        TextView coins = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (coins == null) {
            break missingId;
        }
        id = R.id.confirmationText;
        TextView confirmationText = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (confirmationText == null) {
            break missingId;
        }
        id = R.id.copy;
        TextView copy = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (copy == null) {
            break missingId;
        }
        id = R.id.dataSaverDesc;
        TextView dataSaverDesc = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (dataSaverDesc == null) {
            break missingId;
        }
        id = R.id.dataSaverLabel;
        TextView dataSaverLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (dataSaverLabel == null) {
            break missingId;
        }
        id = R.id.dataSaverSwitch;
        // This cast requires the view under dataSaverSwitch to be a SwitchMaterial. Changing its
        // class in the layout means changing the field, parameter and cast together.
        SwitchMaterial dataSaverSwitch = (SwitchMaterial) ChildViewFinder.findChildViewById(rootView, id);
        if (dataSaverSwitch == null) {
            break missingId;
        }
        id = R.id.deleteAccount;
        TextView deleteAccount = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (deleteAccount == null) {
            break missingId;
        }
        id = R.id.deleteCacheLayout;
        ConstraintLayout deleteCacheLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (deleteCacheLayout == null) {
            break missingId;
        }
        id = R.id.deleteCacheTitle;
        TextView deleteCacheTitle = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (deleteCacheTitle == null) {
            break missingId;
        }
        id = R.id.deleteDownloadLayout;
        ConstraintLayout deleteDownloadLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (deleteDownloadLayout == null) {
            break missingId;
        }
        id = R.id.deleteDownloadTitle;
        TextView deleteDownloadTitle = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (deleteDownloadTitle == null) {
            break missingId;
        }
        id = R.id.diamondLayout;
        ConstraintLayout diamondLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (diamondLayout == null) {
            break missingId;
        }
        id = R.id.diamondTitle;
        TextView diamondTitle = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (diamondTitle == null) {
            break missingId;
        }
        id = R.id.diamonds;
        TextView diamonds = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (diamonds == null) {
            break missingId;
        }
        id = R.id.downloadBtnSize;
        TextView downloadBtnSize = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (downloadBtnSize == null) {
            break missingId;
        }
        id = R.id.downloadSettingLabel;
        TextView downloadSettingLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (downloadSettingLabel == null) {
            break missingId;
        }
        id = R.id.downloadSize;
        TextView downloadSize = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (downloadSize == null) {
            break missingId;
        }
        id = R.id.downloadSizeValue;
        TextView downloadSizeValue = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (downloadSizeValue == null) {
            break missingId;
        }
        id = R.id.emptySpace;
        TextView emptySpace = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (emptySpace == null) {
            break missingId;
        }
        id = R.id.emptySpaceValue;
        TextView emptySpaceValue = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (emptySpaceValue == null) {
            break missingId;
        }
        id = R.id.enteredAs;
        TextView enteredAs = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (enteredAs == null) {
            break missingId;
        }
        // Looked up and required like every other child. Leaving errorView out of the layout makes
        // bind fail even for screens that never show it.
        id = R.id.errorView;
        ErrorView errorView = (ErrorView) ChildViewFinder.findChildViewById(rootView, id);
        if (errorView == null) {
            break missingId;
        }
        // The Guideline is required too. Removing or renaming it in the layout breaks binding
        // although it draws nothing.
        id = R.id.guideLine4;
        Guideline guideLine4 = (Guideline) ChildViewFinder.findChildViewById(rootView, id);
        if (guideLine4 == null) {
            break missingId;
        }
        id = R.id.highBitRate;
        TextView highBitRate = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (highBitRate == null) {
            break missingId;
        }
        id = R.id.highQualityLayout;
        LinearLayout highQualityLayout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (highQualityLayout == null) {
            break missingId;
        }
        id = R.id.inviteLabel;
        TextView inviteLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (inviteLabel == null) {
            break missingId;
        }
        id = R.id.inviteUsingNoice;
        TextView inviteUsingNoice = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (inviteUsingNoice == null) {
            break missingId;
        }
        id = R.id.karyaDescription;
        TextView karyaDescription = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (karyaDescription == null) {
            break missingId;
        }
        id = R.id.linearDeleteAccount;
        LinearLayout linearDeleteAccount = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (linearDeleteAccount == null) {
            break missingId;
        }
        // The id constant keeps the layout's underscore spelling, so the name passed to
        // getResourceName in any error matches the layout file exactly.
        id = R.id.linear_logout;
        LinearLayout linear_logout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (linear_logout == null) {
            break missingId;
        }
        id = R.id.linear_privacy_policy;
        LinearLayout linear_privacy_policy = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (linear_privacy_policy == null) {
            break missingId;
        }
        id = R.id.linear_terms_and_conditions;
        LinearLayout linear_terms_and_conditions = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (linear_terms_and_conditions == null) {
            break missingId;
        }
        id = R.id.link;
        TextView link = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (link == null) {
            break missingId;
        }
        id = R.id.logoutOfAccount;
        TextView logoutOfAccount = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (logoutOfAccount == null) {
            break missingId;
        }
        id = R.id.lowBitRate;
        TextView lowBitRate = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (lowBitRate == null) {
            break missingId;
        }
        id = R.id.lowQualityLayout;
        LinearLayout lowQualityLayout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (lowQualityLayout == null) {
            break missingId;
        }
        id = R.id.mediumBitRate;
        TextView mediumBitRate = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (mediumBitRate == null) {
            break missingId;
        }
        id = R.id.mediumQualityLayout;
        LinearLayout mediumQualityLayout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (mediumQualityLayout == null) {
            break missingId;
        }
        id = R.id.myPocket;
        TextView myPocket = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (myPocket == null) {
            break missingId;
        }
        id = R.id.noiceAppSize;
        TextView noiceAppSize = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (noiceAppSize == null) {
            break missingId;
        }
        id = R.id.noiceAppSizeValue;
        TextView noiceAppSizeValue = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (noiceAppSizeValue == null) {
            break missingId;
        }
        id = R.id.noiceCacheSize;
        TextView noiceCacheSize = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (noiceCacheSize == null) {
            break missingId;
        }
        id = R.id.noiceCacheSizeValue;
        TextView noiceCacheSizeValue = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (noiceCacheSizeValue == null) {
            break missingId;
        }
        id = R.id.notificationLabel;
        TextView notificationLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (notificationLabel == null) {
            break missingId;
        }
        id = R.id.notificationLayout;
        LinearLayout notificationLayout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (notificationLayout == null) {
            break missingId;
        }
        id = R.id.otherAppsSize;
        TextView otherAppsSize = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (otherAppsSize == null) {
            break missingId;
        }
        id = R.id.otherAppsSizeValue;
        TextView otherAppsSizeValue = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (otherAppsSizeValue == null) {
            break missingId;
        }
        id = R.id.othersLabel;
        TextView othersLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (othersLabel == null) {
            break missingId;
        }
        id = R.id.privacyPolicy;
        TextView privacyPolicy = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (privacyPolicy == null) {
            break missingId;
        }
        id = R.id.privacyPolicyLabel;
        TextView privacyPolicyLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (privacyPolicyLabel == null) {
            break missingId;
        }
        id = R.id.rightCoinArrow;
        ImageView rightCoinArrow = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
        if (rightCoinArrow == null) {
            break missingId;
        }
        id = R.id.rightDiamondArrow;
        ImageView rightDiamondArrow = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
        if (rightDiamondArrow == null) {
            break missingId;
        }
        // scrollView is required like every other view here. The lookup order is alphabetical by
        // id, not by position in the layout, so this says nothing about nesting.
        id = R.id.scrollView;
        ScrollView scrollView = (ScrollView) ChildViewFinder.findChildViewById(rootView, id);
        if (scrollView == null) {
            break missingId;
        }
        id = R.id.segmentProgressBar;
        SegmentProgressBar segmentProgressBar = (SegmentProgressBar) ChildViewFinder.findChildViewById(rootView, id);
        if (segmentProgressBar == null) {
            break missingId;
        }
        id = R.id.share;
        TextView share = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (share == null) {
            break missingId;
        }
        id = R.id.storageLabel;
        TextView storageLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (storageLabel == null) {
            break missingId;
        }
        id = R.id.support;
        TextView support = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (support == null) {
            break missingId;
        }
        id = R.id.supportLabel;
        TextView supportLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (supportLabel == null) {
            break missingId;
        }
        id = R.id.supportLayout;
        LinearLayout supportLayout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
        if (supportLayout == null) {
            break missingId;
        }
        id = R.id.termsAndConditions;
        TextView termsAndConditions = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (termsAndConditions == null) {
            break missingId;
        }
        id = R.id.termsAndConditionsLabel;
        TextView termsAndConditionsLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (termsAndConditionsLabel == null) {
            break missingId;
        }
        // A class other than ToolbarView under this id fails at the cast, not at the null check.
        id = R.id.toolbar;
        ToolbarView toolbar = (ToolbarView) ChildViewFinder.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missingId;
        }
        id = R.id.version;
        TextView version = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (version == null) {
            break missingId;
        }
        // This is the last lookup. Passing its check means every id resolved, and control falls
        // through to the constructor call.
        id = R.id.versionLabel;
        TextView versionLabel = (TextView) ChildViewFinder.findChildViewById(rootView, id);
        if (versionLabel == null) {
            break missingId;
        }
        // rootView is cast here, only after all child lookups succeed. A non-ConstraintLayout root
        // therefore throws ClassCastException only for a tree that has every child id. The
        // argument list follows the constructor's alphabetical order exactly.
        return new FragmentUserSettingsBinding((ConstraintLayout) rootView, aboutLabel,
                addKarya, becomeCreator, cacheBtnSize, coinLayout, coinTitle, coins,
                confirmationText, copy, dataSaverDesc, dataSaverLabel, dataSaverSwitch,
                deleteAccount, deleteCacheLayout, deleteCacheTitle, deleteDownloadLayout,
                deleteDownloadTitle, diamondLayout, diamondTitle, diamonds, downloadBtnSize,
                downloadSettingLabel, downloadSize, downloadSizeValue, emptySpace,
                emptySpaceValue, enteredAs, errorView, guideLine4, highBitRate,
                highQualityLayout, inviteLabel, inviteUsingNoice, karyaDescription,
                linearDeleteAccount, linear_logout, linear_privacy_policy,
                linear_terms_and_conditions, link, logoutOfAccount, lowBitRate,
                lowQualityLayout, mediumBitRate, mediumQualityLayout, myPocket,
                noiceAppSize, noiceAppSizeValue, noiceCacheSize, noiceCacheSizeValue,
                notificationLabel, notificationLayout, otherAppsSize, otherAppsSizeValue,
                othersLabel, privacyPolicy, privacyPolicyLabel, rightCoinArrow,
                rightDiamondArrow, scrollView, segmentProgressBar, share, storageLabel,
                support, supportLabel, supportLayout, termsAndConditions,
                termsAndConditionsLabel, toolbar, version, versionLabel);
        }
        // This line is reached only through a break, with id set to the lookup that failed.
        // getResourceName turns the integer id into its package:type/entry name, so the message
        // reads like "Missing required view with ID: <package>:id/coins" rather than showing a raw
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so callers see the same exception
        // type they would get from using a null field later. Here, though, it is thrown at bind
        // time, with the id named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
