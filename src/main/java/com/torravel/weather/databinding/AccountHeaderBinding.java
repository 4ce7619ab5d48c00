/*
 * Binds the account_header layout to typed references: a header text, a progress indicator, a
 * sign-in button, an avatar image, and name and email texts. bind looks up six children by id in a
 * fixed order and stops at the first one missing, throwing a NullPointerException that names it;
 * otherwise it returns a holder whose fields never change. The successContentLayout field is not
 * looked up. It is the same ConstraintLayout object as the root returned by getRoot, so changing
 * its visibility or children acts on the whole header.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import weatherresources.LayoutIds;
import weatherresources.ViewIds;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final SignInButton signInButton;

  /**
   * Same object as rootView; bind assigns it from the root rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout successContentLayout;

  @NonNull
  public final ImageView userAvatarImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final TextView userEmailTextView;

  private AccountHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerTextView, @NonNull CircularProgressIndicator progressIndicator,
      @NonNull SignInButton signInButton, @NonNull ConstraintLayout successContentLayout,
      @NonNull ImageView userAvatarImageView, @NonNull TextView userNameTextView,
      @NonNull TextView userEmailTextView) {
    this.rootView = rootView;
    this.headerTextView = headerTextView;
    this.progressIndicator = progressIndicator;
    this.signInButton = signInButton;
    this.successContentLayout = successContentLayout;
    this.userAvatarImageView = userAvatarImageView;
    this.userNameTextView = userNameTextView;
    this.userEmailTextView = userEmailTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the inflated root, which bind requires; parent
    // only contributes layout parameters here.
    View root = inflater.inflate(LayoutIds.account_header, parent, false);
    // parent must be non-null when this is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id set to the view that failed, and the code after the block
    // turns that id into a resource name for the exception message.
    missingId: {
      id = ViewIds.headerText;
      TextView headerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = ViewIds.progressIndicator;
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIds.signInButton;
      // If the element at this id is of another class, this cast fails with ClassCastException
      // instead of reaching the null check.
      SignInButton signInButton = (SignInButton) ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      // The root layout itself doubles as the content layout.
      ConstraintLayout successContentLayout = (ConstraintLayout) rootView;

      id = ViewIds.userAvatarImage;
      ImageView userAvatarImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatarImageView == null) {
        break missingId;
      }

      id = ViewIds.userNameText;
      TextView userNameTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = ViewIds.userEmailText;
      TextView userEmailTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userEmailTextView == null) {
        break missingId;
      }

      return new AccountHeaderBinding((ConstraintLayout) rootView, headerTextView,
          progressIndicator, signInButton, successContentLayout, userAvatarImageView, userNameTextView,
          userEmailTextView);
    }
    // getResourceName gives the full package:type/entry form of the id; for example, a missing
    // userEmailText is reported under its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
