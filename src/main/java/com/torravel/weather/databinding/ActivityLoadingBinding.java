/*
 * Binds the activity_loading layout to an image, a circular progress indicator, a text and an
 * AppCompat image view under a ConstraintLayout root. Callers either use inflate, which inflates
 * the layout and then calls bind, or call bind directly on a root they already have. bind checks
 * the four children in declaration order and throws on the first one missing, so a returned
 * binding always holds four non-null views.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import weatherresources.LayoutIds;
import weatherresources.ViewIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final TextView loadingText;

  /**
   * Typed as AppCompatImageView rather than ImageView, so the layout element at this id must
   * produce that class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final AppCompatImageView loadingIcon;

  private ActivityLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loadingImage, @NonNull CircularProgressIndicator loadingIndicator,
      @NonNull TextView loadingText, @NonNull AppCompatImageView loadingIcon) {
    this.rootView = rootView;
    this.loadingImage = loadingImage;
    this.loadingIndicator = loadingIndicator;
    this.loadingText = loadingText;
    this.loadingIcon = loadingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root itself, which is what bind
    // casts to ConstraintLayout.
    View root = inflater.inflate(LayoutIds.activity_loading, parent, false);
    // Requires a non-null parent whenever true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor call and leaves id set to the
    // lookup that returned null.
    missingId: {
      id = ViewIds.loadingImage;
      ImageView loadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = ViewIds.loadingIndicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = ViewIds.loadingText;
      TextView loadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = ViewIds.loadingIcon;
      AppCompatImageView loadingIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed.
      return new ActivityLoadingBinding((ConstraintLayout) rootView, loadingImage,
          loadingIndicator, loadingText, loadingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
