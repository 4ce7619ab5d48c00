/*
 * Binds the activity_main layout to a content frame, a divider, an app bar, a bottom navigation
 * view and a fragment container, all under a ConstraintLayout root. inflate builds the view tree
 * and defers to bind, which resolves the five children by id in order. The first id not found ends
 * the lookup with a NullPointerException naming it. rootContainer is the root itself, so getRoot
 * and rootContainer return the same object.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import weatherresources.LayoutIds;
import weatherresources.ViewIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.divider.MaterialDivider;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView navHostContainer;

  /**
   * Not a child lookup: bind assigns the root view here, so this is identical to the value getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull MaterialDivider divider,
      @NonNull AppBarLayout appBar, @NonNull BottomNavigationView bottomNavigation,
      @NonNull FragmentContainerView navHostContainer, @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.divider = divider;
    this.appBar = appBar;
    this.bottomNavigation = bottomNavigation;
    this.navHostContainer = navHostContainer;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the new root, not parent, so bind sees
    // the ConstraintLayout it expects.
    View root = inflater.inflate(LayoutIds.activity_main, parent, false);
    // Requires a non-null parent whenever true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup jumps past this block with id naming the view that was not found.
    missingId: {
      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.divider;
      MaterialDivider divider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.bottomNavigation;
      BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The container view is only located here; nothing in this binding creates fragments or
      // attaches them to it.
      id = ViewIds.navHostContainer;
      FragmentContainerView navHostContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (navHostContainer == null) {
        break missingId;
      }

      // Taken from the root directly, so no id is checked and this step cannot raise the
      // missing-view exception; a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, contentFrame, divider, appBar,
          bottomNavigation, navHostContainer, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
