/*
 * Wraps the views of the fragment_locations layout in one object so callers get typed fields
 * instead of repeated ID lookups. Either inflate overload builds the view tree and hands its root
 * to bind. Bind looks up eight views by ID in a fixed order and passes them, with the root, to the
 * private constructor. If any lookup fails, bind stops at that ID and throws a
 * NullPointerException naming it, so a partly filled binding is never returned. The fields are
 * final and set once, so the object holds the same views for its lifetime.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torravel.weather.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentLocationsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot. Bind casts the
   * given view to ConstraintLayout, so a layout whose top element is another type fails there with
   * a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton geoFab;

  @NonNull
  public final AppBarLayout locationsAppbar;

  @NonNull
  public final CircularProgressIndicator locationsLoading;

  @NonNull
  public final RecyclerView locationsRecyclerView;

  @NonNull
  public final LinearLayout locationsRoot;

  @NonNull
  public final TextView locationsToolbarMore;

  @NonNull
  public final MaterialToolbar locationsToolbarView;

  @NonNull
  public final FloatingActionButton locationsToolbarWarn;

  /**
   * Private so that instances come only from bind, which has already checked that each argument
   * was found. The references are stored as given and not checked again.
   */
  private FragmentLocationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton geoFab, @NonNull AppBarLayout locationsAppbar,
      @NonNull CircularProgressIndicator locationsLoading,
      @NonNull RecyclerView locationsRecyclerView, @NonNull LinearLayout locationsRoot,
      @NonNull TextView locationsToolbarMore, @NonNull MaterialToolbar locationsToolbarView,
      @NonNull FloatingActionButton locationsToolbarWarn) {
    this.rootView = rootView;
    this.geoFab = geoFab;
    this.locationsAppbar = locationsAppbar;
    this.locationsLoading = locationsLoading;
    this.locationsRecyclerView = locationsRecyclerView;
    this.locationsRoot = locationsRoot;
    this.locationsToolbarMore = locationsToolbarMore;
    this.locationsToolbarView = locationsToolbarView;
    this.locationsToolbarWarn = locationsToolbarWarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no layout params from a parent and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build layout params for
    // the root from the parent while the actual attach is left to the step below. A null parent is
    // allowed here.
    View root = inflater.inflate(R.layout.fragment_locations, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly. The root is added before bind runs, so a missing view still throws after the root
    // is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already holding this layout, not only one built by inflate. Lookups go in
   * field order, starting with geo_fab, and the first missing view decides the reported ID: if
   * both locations_loading and locations_toolbar_warn are absent, the message names
   * locations_loading.
   */
  @NonNull
  public static FragmentLocationsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.geo_fab;
      FloatingActionButton geoFab = ViewBindings.findChildViewById(rootView, id);
      if (geoFab == null) {
        break missingId;
      }

      id = R.id.locations_appbar;
      AppBarLayout locationsAppbar = ViewBindings.findChildViewById(rootView, id);
      if (locationsAppbar == null) {
        break missingId;
      }

      id = R.id.locations_loading;
      CircularProgressIndicator locationsLoading = ViewBindings.findChildViewById(rootView, id);
      if (locationsLoading == null) {
        break missingId;
      }

      id = R.id.locations_recycler_view;
      RecyclerView locationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (locationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.locations_root;
      LinearLayout locationsRoot = ViewBindings.findChildViewById(rootView, id);
      if (locationsRoot == null) {
        break missingId;
      }

      id = R.id.locations_toolbar_more;
      TextView locationsToolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (locationsToolbarMore == null) {
        break missingId;
      }

      id = R.id.locations_toolbar_view;
      MaterialToolbar locationsToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (locationsToolbarView == null) {
        break missingId;
      }

      id = R.id.locations_toolbar_warn;
      FloatingActionButton locationsToolbarWarn = ViewBindings.findChildViewById(rootView, id);
      if (locationsToolbarWarn == null) {
        break missingId;
      }

      return new FragmentLocationsBinding((ConstraintLayout) rootView, geoFab, locationsAppbar,
          locationsLoading, locationsRecyclerView, locationsRoot, locationsToolbarMore,
          locationsToolbarView, locationsToolbarWarn);
    }
    // The id variable still holds the last ID assigned before the break, which is the view that
    // was not found. getResourceName turns it into a name of the form package:id/entry, for
    // example ending in id/locations_recycler_view when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
