/*
 * Binds the layout_weather_widget_error layout: a FrameLayout root and one required TextView.
 * Callers use inflate to build the tree or bind for an existing one, and either path throws a
 * NullPointerException naming the ID when the text view is missing.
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

public final class LayoutWeatherWidgetErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the view found under ID widget_error_text. The field name does not match that ID, so
   * search by the ID when tracing this view to the layout.
   */
  @NonNull
  public final TextView widgetInitialText;

  private LayoutWeatherWidgetErrorBinding(@NonNull FrameLayout rootView,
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
  public static LayoutWeatherWidgetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherWidgetErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; with attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.layout_weather_widget_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherWidgetErrorBinding bind(@NonNull View rootView) {
    int id = R.id.widget_error_text;
    TextView widgetInitialText = ViewBindings.findChildViewById(rootView, id);
    if (widgetInitialText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to FrameLayout, so a layout with another top element fails here.
    return new LayoutWeatherWidgetErrorBinding((FrameLayout) rootView, widgetInitialText);
  }
}
