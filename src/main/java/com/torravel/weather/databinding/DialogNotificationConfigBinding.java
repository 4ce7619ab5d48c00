/*
 * Binds the dialog_notification_config layout to a description text and a Material switch under a
 * ConstraintLayout root. inflate builds the tree and defers to bind, which requires both children
 * and throws a NullPointerException naming the first one absent.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import weatherresources.LayoutIds;
import weatherresources.ViewIds;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogNotificationConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final SwitchMaterial notificationSwitch;

  private DialogNotificationConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionText, @NonNull SwitchMaterial notificationSwitch) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.notificationSwitch = notificationSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root instead of parent, so bind receives the ConstraintLayout;
    // the one-argument overload passes a null parent.
    View root = inflater.inflate(LayoutIds.dialog_notification_config, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.notificationSwitch;
      // If the element at this id is of another class, this line throws ClassCastException rather
      // than reporting the view as missing.
      SwitchMaterial notificationSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      return new DialogNotificationConfigBinding((ConstraintLayout) rootView, descriptionText,
          notificationSwitch);
    }
    // id still holds whichever of the two ids was last tried, so the message names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
