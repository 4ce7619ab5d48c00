/*
 * Binds the layout_weather_widget_initial layout, which has a FrameLayout root holding a text view
 * and an image view. Inflate builds the tree and calls bind, which finds both children by ID. The
 * binding is built only when both exist; otherwise bind throws a NullPointerException naming the
 * missing one.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torravel.weather.R;

public final class LayoutWeatherWidgetInitialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView widgetInitialText;

  @NonNull
  public final ImageView widgetInitialWeatherImage;

  private LayoutWeatherWidgetInitialBinding(@NonNull FrameLayout rootView,
      @NonNull TextView widgetInitialText, @NonNull ImageView widgetInitialWeatherImage) {
    this.rootView = rootView;
    this.widgetInitialText = widgetInitialText;
    this.widgetInitialWeatherImage = widgetInitialWeatherImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWeatherWidgetInitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherWidgetInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, the parent must be
    // non-null, and the root is added before bind checks its children.
    View root = inflater.inflate(R.layout.layout_weather_widget_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherWidgetInitialBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // The text view is checked before the image, so if both are missing the message names
    // widget_initial_text. The same text ID is also the one the simple initial layout binds.
    missingId: {
      id = R.id.widget_initial_text;
      TextView widgetInitialText = ViewBindings.findChildViewById(rootView, id);
      if (widgetInitialText == null) {
        break missingId;
      }

      id = R.id.widget_initial_weather_image;
      ImageView widgetInitialWeatherImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetInitialWeatherImage == null) {
        break missingId;
      }

      return new LayoutWeatherWidgetInitialBinding((FrameLayout) rootView, widgetInitialText,
          widgetInitialWeatherImage);
    }
    // The id variable holds whichever lookup failed, because each step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
