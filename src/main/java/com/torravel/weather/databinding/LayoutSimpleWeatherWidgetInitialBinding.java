/*
 * Binds the layout_simple_weather_widget_initial layout, whose FrameLayout root holds a single
 * required TextView. Both inflate overloads end in bind, which looks that view up and either
 * returns a binding with the root and the text view or throws a NullPointerException naming the
 * ID.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torravel.weather.R;

public final class LayoutSimpleWeatherWidgetInitialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView widgetInitialText;

  private LayoutSimpleWeatherWidgetInitialBinding(@NonNull FrameLayout rootView,
      @NonNull TextView widgetInitialText) {
    this.rootView = rootView;
    this.widgetInitialText = widgetInitialText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleWeatherWidgetInitialBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleWeatherWidgetInitialBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. If attachToParent is true, the parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_simple_weather_widget_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleWeatherWidgetInitialBinding bind(@NonNull View rootView) {
    // With only one view to find, the check is a plain if instead of a labelled block, and the
    // error message carries the resource name of widget_initial_text.
    int id = R.id.widget_initial_text;
    TextView widgetInitialText = ViewBindings.findChildViewById(rootView, id);
    if (widgetInitialText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, or this cast throws a ClassCastException.
    return new LayoutSimpleWeatherWidgetInitialBinding((FrameLayout) rootView, widgetInitialText);
  }
}
