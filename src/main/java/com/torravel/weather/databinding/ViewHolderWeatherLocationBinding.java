/*
 * Binds one list row from the view_holder_weather_location layout: a ConstraintLayout root holding
 * two image views and a text view. Inflate builds the row, and bind collects the three children by
 * ID. Bind returns the binding only when all three are found and otherwise throws a
 * NullPointerException naming the first missing ID. The binding keeps the same view references for
 * its lifetime.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torravel.weather.R;

public final class ViewHolderWeatherLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView locationSettings;

  @NonNull
  public final ImageView locationType;

  @NonNull
  public final TextView locationViewDescription;

  private ViewHolderWeatherLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView locationSettings, @NonNull ImageView locationType,
      @NonNull TextView locationViewDescription) {
    this.rootView = rootView;
    this.locationSettings = locationSettings;
    this.locationType = locationType;
    this.locationViewDescription = locationViewDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderWeatherLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderWeatherLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the root, and attaching is left to the caller unless
    // attachToParent is true, in which case the parent must be non-null.
    View root = inflater.inflate(R.layout.view_holder_weather_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderWeatherLocationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // Lookups run in the order location_settings, location_type, location_view_description. The
    // first one missing ends the block with id still set to it.
    missingId: {
      id = R.id.location_settings;
      ImageView locationSettings = ViewBindings.findChildViewById(rootView, id);
      if (locationSettings == null) {
        break missingId;
      }

      id = R.id.location_type;
      ImageView locationType = ViewBindings.findChildViewById(rootView, id);
      if (locationType == null) {
        break missingId;
      }

      id = R.id.location_view_description;
      TextView locationViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (locationViewDescription == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires the row layout's top element to be that type.
      return new ViewHolderWeatherLocationBinding((ConstraintLayout) rootView, locationSettings,
          locationType, locationViewDescription);
    }
    // getResourceName gives the full name, of the form package:id/location_type, so the message
    // shows which row child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
