/*
 * Holds typed references to the views of the fragment_channel layout and builds them from an
 * inflated hierarchy. inflate creates the hierarchy from R.layout.fragment_channel, optionally
 * adds it to a parent, and hands the root to bind. bind looks up each child by its resource ID in
 * a fixed order, stops at the first one that is absent, and otherwise passes all of them to the
 * constructor, which only stores them. Once built, an instance never changes: every field is
 * final, and getRoot returns the root that bind received.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import noice.app.R;
import noice.app.views.DonateView;
import noice.app.views.ErrorView;
import noice.app.views.MediaButton;
import noice.app.views.ReadMoreTextView;
import noice.app.views.RootTitleRecycler;

/**
 * bind creates an instance only after every lookup returned a view, so a binding built through it
 * never holds a null field.
 */
public final class FragmentChannelBinding implements ViewBinding {
  /**
   * Root of the hierarchy, the same object bind received, cast to CoordinatorLayout; getRoot
   * returns it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView addInfoTitle;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView authorGridRecycler;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final DonateView donateView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final FrameLayout frameAdView;

  @NonNull
  public final ImageView hairTypeFilterArrow;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final CardView imgCard;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final AppCompatImageView imgFollow;

  @NonNull
  public final ImageView imgPodcast;

  @NonNull
  public final AppCompatImageView imgSearch;

  @NonNull
  public final AppCompatImageView imgShare;

  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final RelativeLayout layoutFollow;

  @NonNull
  public final MediaButton mediaButton;

  @NonNull
  public final NestedScrollView nestedScrollDefault;

  @NonNull
  public final ImageView noiceOriginal;

  @NonNull
  public final TextView origExc;

  @NonNull
  public final LinearLayout recyclerEpisode;

  /**
   * Typed as RootTitleRecycler rather than RecyclerView, so callers reach that class's own members
   * without a cast.
   */
  @NonNull
  public final RootTitleRecycler rvArtist;

  @NonNull
  public final RecyclerView rvEpisode;

  @NonNull
  public final RecyclerView rvGenre;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Kept as a plain View: bind assigns the lookup result without a cast, so any view class under
   * this ID is accepted.
   */
  @NonNull
  public final View tabLayoutLine;

  @NonNull
  public final ImageView threeDotMenu;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtCount;

  /**
   * Typed as ReadMoreTextView so its own members are reachable directly; bind casts the lookup
   * result to that class.
   */
  @NonNull
  public final ReadMoreTextView txtEpisodDesc;

  @NonNull
  public final TextView txtFilter;

  @NonNull
  public final TextView txtFollow;

  @NonNull
  public final TextView txtLihatSemua;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtToolbarTitle;

  /**
   * Like tabLayoutLine, stored as a plain View with no cast in bind.
   */
  @NonNull
  public final View view13;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores each argument in the field of the same name without checking it. Many parameters share
   * a type (nine are TextView, five ImageView, three RecyclerView), so two of them swapped at a
   * call site still compile but bind the wrong views; the call in bind lists them in the same
   * order as this signature.
   */
  public FragmentChannelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView addInfoTitle, @NonNull AppBarLayout appBar,
      @NonNull RecyclerView authorGridRecycler, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull DonateView donateView, @NonNull ErrorView errorView,
      @NonNull LinearLayout filterLayout, @NonNull FrameLayout frameAdView,
      @NonNull ImageView hairTypeFilterArrow, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView headerText, @NonNull CardView imgCard, @NonNull ImageView imgCover,
      @NonNull AppCompatImageView imgFollow, @NonNull ImageView imgPodcast,
      @NonNull AppCompatImageView imgSearch, @NonNull AppCompatImageView imgShare,
      @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutFilter,
      @NonNull RelativeLayout layoutFollow, @NonNull MediaButton mediaButton,
      @NonNull NestedScrollView nestedScrollDefault, @NonNull ImageView noiceOriginal,
      @NonNull TextView origExc, @NonNull LinearLayout recyclerEpisode,
      @NonNull RootTitleRecycler rvArtist, @NonNull RecyclerView rvEpisode,
      @NonNull RecyclerView rvGenre, @NonNull TabLayout tabLayout, @NonNull View tabLayoutLine,
      @NonNull ImageView threeDotMenu, @NonNull Toolbar toolbar, @NonNull TextView txtCount,
      @NonNull ReadMoreTextView txtEpisodDesc, @NonNull TextView txtFilter,
      @NonNull TextView txtFollow, @NonNull TextView txtLihatSemua, @NonNull TextView txtTitle,
      @NonNull TextView txtToolbarTitle, @NonNull View view13, @NonNull ViewPager2 viewPager) {
    // Assignments mirror the parameter list one to one; a field left unassigned here would fail to
    // compile because every field is final.
    this.rootView = rootView;
    this.addInfoTitle = addInfoTitle;
    this.appBar = appBar;
    this.authorGridRecycler = authorGridRecycler;
    this.collapsingToolbar = collapsingToolbar;
    this.donateView = donateView;
    this.errorView = errorView;
    this.filterLayout = filterLayout;
    this.frameAdView = frameAdView;
    this.hairTypeFilterArrow = hairTypeFilterArrow;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.imgCard = imgCard;
    this.imgCover = imgCover;
    this.imgFollow = imgFollow;
    this.imgPodcast = imgPodcast;
    this.imgSearch = imgSearch;
    this.imgShare = imgShare;
    this.layoutButton = layoutButton;
    this.layoutFilter = layoutFilter;
    this.layoutFollow = layoutFollow;
    this.mediaButton = mediaButton;
    this.nestedScrollDefault = nestedScrollDefault;
    this.noiceOriginal = noiceOriginal;
    this.origExc = origExc;
    this.recyclerEpisode = recyclerEpisode;
    this.rvArtist = rvArtist;
    this.rvEpisode = rvEpisode;
    this.rvGenre = rvGenre;
    this.tabLayout = tabLayout;
    this.tabLayoutLine = tabLayoutLine;
    this.threeDotMenu = threeDotMenu;
    this.toolbar = toolbar;
    this.txtCount = txtCount;
    this.txtEpisodDesc = txtEpisodDesc;
    this.txtFilter = txtFilter;
    this.txtFollow = txtFollow;
    this.txtLihatSemua = txtLihatSemua;
    this.txtTitle = txtTitle;
    this.txtToolbarTitle = txtToolbarTitle;
    this.view13 = view13;
    this.viewPager = viewPager;
  }

  /**
   * Overrides with the narrower CoordinatorLayout return type, so callers get the root's concrete
   * class without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls
   * parent.addView. Example: inflate(inflater, container, false) leaves the root unattached, while
   * inflate(inflater, container, true) adds it as container's last child before binding.
   */
  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the call returns the layout's own root rather
    // than the parent; LayoutInflater still uses a non-null parent to build the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when a view is missing the root is already in the parent
    // by the time the exception is thrown.
    return bind(root);
  }

  /**
   * Returns a binding only if every child lookup under rootView succeeds; otherwise throws
   * NullPointerException naming the first missing ID in lookup order. rootView must be a
   * CoordinatorLayout, since it is cast to that class when the binding is built, and each found
   * view is cast to its field's type, so a view of another class under a matched ID raises
   * ClassCastException.
   */
  @NonNull
  public static FragmentChannelBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed, which the error message reads.
    int id;
    // Each lookup sets id first, then leaves the block on null; the block exits normally only by
    // returning, so falling out of it always means a view was missing.
    missingId: {
      // Lookups run in this order and only the first null one is reported: if addInfoTitle is
      // present but appBar is absent, the exception names appBar even when later views are missing
      // too.
      id = R.id.addInfoTitle;
      TextView addInfoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      // A null result means the ID was not found under rootView; break skips every later lookup
      // and the constructor call.
      if (addInfoTitle == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.authorGridRecycler;
      RecyclerView authorGridRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (authorGridRecycler == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.donateView;
      DonateView donateView = (DonateView) ViewBindings.findChildViewById(rootView, id);
      if (donateView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.frameAdView;
      FrameLayout frameAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdView == null) {
        break missingId;
      }

      id = R.id.hairTypeFilterArrow;
      ImageView hairTypeFilterArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hairTypeFilterArrow == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.imgCard;
      CardView imgCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.imgCover;
      ImageView imgCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.imgFollow;
      AppCompatImageView imgFollow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFollow == null) {
        break missingId;
      }

      id = R.id.imgPodcast;
      ImageView imgPodcast = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPodcast == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      AppCompatImageView imgSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.imgShare;
      AppCompatImageView imgShare = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      RelativeLayout layoutButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutFilter;
      LinearLayout layoutFilter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.layoutFollow;
      RelativeLayout layoutFollow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFollow == null) {
        break missingId;
      }

      id = R.id.mediaButton;
      MediaButton mediaButton = (MediaButton) ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollDefault;
      androidx.core.widget.NestedScrollView nestedScrollDefault = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollDefault == null) {
        break missingId;
      }

      id = R.id.noiceOriginal;
      ImageView noiceOriginal = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noiceOriginal == null) {
        break missingId;
      }

      id = R.id.origExc;
      TextView origExc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (origExc == null) {
        break missingId;
      }

      id = R.id.recyclerEpisode;
      LinearLayout recyclerEpisode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recyclerEpisode == null) {
        break missingId;
      }

      id = R.id.rvArtist;
      RootTitleRecycler rvArtist = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (rvArtist == null) {
        break missingId;
      }

      id = R.id.rvEpisode;
      RecyclerView rvEpisode = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.rvGenre;
      RecyclerView rvGenre = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvGenre == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutLine;
      // No cast: the field is a plain View, so whatever class sits under this ID is accepted.
      View tabLayoutLine = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutLine == null) {
        break missingId;
      }

      id = R.id.threeDotMenu;
      ImageView threeDotMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (threeDotMenu == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtCount;
      TextView txtCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.txtEpisodDesc;
      ReadMoreTextView txtEpisodDesc = (ReadMoreTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodDesc == null) {
        break missingId;
      }

      id = R.id.txtFilter;
      TextView txtFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFilter == null) {
        break missingId;
      }

      id = R.id.txtFollow;
      TextView txtFollow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFollow == null) {
        break missingId;
      }

      id = R.id.txtLihatSemua;
      TextView txtLihatSemua = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLihatSemua == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtToolbarTitle;
      TextView txtToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Last check; reaching the constructor below means every lookup returned non-null.
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups succeeded, so a root that is not a
      // CoordinatorLayout surfaces as ClassCastException rather than as the missing-view error.
      return new FragmentChannelBinding((CoordinatorLayout) rootView, addInfoTitle, appBar,
          authorGridRecycler, collapsingToolbar, donateView, errorView, filterLayout, frameAdView,
          hairTypeFilterArrow, headerLayout, headerText, imgCard, imgCover, imgFollow, imgPodcast,
          imgSearch, imgShare, layoutButton, layoutFilter, layoutFollow, mediaButton,
          nestedScrollDefault, noiceOriginal, origExc, recyclerEpisode, rvArtist, rvEpisode,
          rvGenre, tabLayout, tabLayoutLine, threeDotMenu, toolbar, txtCount, txtEpisodDesc,
          txtFilter, txtFollow, txtLihatSemua, txtTitle, txtToolbarTitle, view13, viewPager);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entryName, so the
    // message names the view rather than a number; for example, a missing toolbar yields a name
    // ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned in this case; callers receive this exception instead of a partly
    // filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
