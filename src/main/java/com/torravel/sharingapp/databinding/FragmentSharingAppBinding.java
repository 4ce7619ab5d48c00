/*
 * Ties the fragment_sharing_app layout to typed references for its ConstraintLayout root and two
 * extended floating action buttons. Both inflate overloads inflate the layout and pass its root to
 * bind. bind finds each required child by id and builds a holder whose fields are set once in the
 * private constructor, or throws an exception naming the first id it could not find.
 */
package com.torravel.sharingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import sharingresources.SharingAppLayoutIds;
import sharingresources.SharingAppViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSharingAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton firstButton;

  @NonNull
  public final ExtendedFloatingActionButton secondButton;

  private FragmentSharingAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton firstButton,
      @NonNull ExtendedFloatingActionButton secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSharingAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharingAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root rather
    // than parent, so bind receives the ConstraintLayout; parent only supplies layout parameters.
    View root = inflater.inflate(SharingAppLayoutIds.fragment_sharing_app, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharingAppBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id just
    // tried, so the message below names that view; for example, if only the first button exists,
    // it names secondButton.
    missingId: {
      id = SharingAppViewIds.firstButton;
      ExtendedFloatingActionButton firstButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = SharingAppViewIds.secondButton;
      ExtendedFloatingActionButton secondButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentSharingAppBinding((ConstraintLayout) rootView, firstButton, secondButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
