/*
 * Binds the fragment_forecast layout, which holds eight included sections, each wrapped in its own
 * binding class. Alongside them are a content layout, two side frames, a refresh button, a
 * separator, a retry button, an empty-state frame, a swipe-refresh container and a progress
 * indicator. bind resolves every child by id in a fixed order. For each included section it finds
 * the section's root view and then delegates to that section's own bind, so a nested binding is
 * built only after its root is found. A missing view at any step ends the lookup with a
 * NullPointerException naming that id, and the later checks do not run.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import weatherresources.LayoutIds;
import weatherresources.ViewIds;

import com.torravel.weathersubmodule.databinding.IncludeMoonBinding;
import com.torravel.weathersubmodule.databinding.IncludeNextDaysBinding;
import com.torravel.weathersubmodule.databinding.IncludeNextHoursBinding;
import com.torravel.weathersubmodule.databinding.IncludeNextMonthBinding;
import com.torravel.weathersubmodule.databinding.IncludeNextRainMinutesBinding;
import com.torravel.weathersubmodule.databinding.IncludeNowBinding;
import com.torravel.weathersubmodule.databinding.IncludeSunBinding;
import com.torravel.weathersubmodule.databinding.IncludeTodayBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentForecastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a view; the views inside that included section are reached
   * through its own fields.
   */
  @NonNull
  public final IncludeNextMonthBinding nextMonthSection;

  @NonNull
  public final IncludeMoonBinding moonSection;

  @NonNull
  public final IncludeNextDaysBinding nextDaysSection;

  @NonNull
  public final IncludeNextHoursBinding nextHoursSection;

  @NonNull
  public final IncludeNextRainMinutesBinding nextRainMinutesSection;

  @NonNull
  public final IncludeNowBinding nowSection;

  @NonNull
  public final IncludeSunBinding sunSection;

  @NonNull
  public final IncludeTodayBinding todaySection;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final FloatingActionButton refreshFab;

  /**
   * Typed as plain View, so bind looks it up without a cast and accepts any view class at this id.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final FrameLayout emptyFrame;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Filled from the id ViewIds.forecastProgressIndicator, not ViewIds.loadingIndicator.
   */
  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  private FragmentForecastBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeNextMonthBinding nextMonthSection, @NonNull IncludeMoonBinding moonSection,
      @NonNull IncludeNextDaysBinding nextDaysSection,
      @NonNull IncludeNextHoursBinding nextHoursSection,
      @NonNull IncludeNextRainMinutesBinding nextRainMinutesSection,
      @NonNull IncludeNowBinding nowSection, @NonNull IncludeSunBinding sunSection,
      @NonNull IncludeTodayBinding todaySection, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout leftFrame, @NonNull FrameLayout rightFrame,
      @NonNull FloatingActionButton refreshFab, @NonNull View separatorView,
      @NonNull MaterialButton retryButton, @NonNull FrameLayout emptyFrame,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull CircularProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.nextMonthSection = nextMonthSection;
    this.moonSection = moonSection;
    this.nextDaysSection = nextDaysSection;
    this.nextHoursSection = nextHoursSection;
    this.nextRainMinutesSection = nextRainMinutesSection;
    this.nowSection = nowSection;
    this.sunSection = sunSection;
    this.todaySection = todaySection;
    this.contentLayout = contentLayout;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.refreshFab = refreshFab;
    this.separatorView = separatorView;
    this.retryButton = retryButton;
    this.emptyFrame = emptyFrame;
    this.swipeRefresh = swipeRefresh;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the inflated root, which bind needs; parent
    // only provides layout parameters.
    View root = inflater.inflate(LayoutIds.fragment_forecast, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForecastBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id set to the id that returned null, and the code after
    // the block turns it into the error message.
    missingId: {
      id = ViewIds.nextMonthSection;
      View nextMonthSection = ViewBindings.findChildViewById(rootView, id);
      if (nextMonthSection == null) {
        break missingId;
      }
      // Runs before the next lookup, so anything the nested bind throws leaves this method before
      // the later sections are examined.
      IncludeNextMonthBinding binding_nextMonthSection = IncludeNextMonthBinding.bind(nextMonthSection);

      id = ViewIds.moonSection;
      View moonSection = ViewBindings.findChildViewById(rootView, id);
      if (moonSection == null) {
        break missingId;
      }
      IncludeMoonBinding binding_moonSection = IncludeMoonBinding.bind(moonSection);

      id = ViewIds.nextDaysSection;
      View nextDaysSection = ViewBindings.findChildViewById(rootView, id);
      if (nextDaysSection == null) {
        break missingId;
      }
      IncludeNextDaysBinding binding_nextDaysSection = IncludeNextDaysBinding.bind(nextDaysSection);

      id = ViewIds.nextHoursSection;
      View nextHoursSection = ViewBindings.findChildViewById(rootView, id);
      if (nextHoursSection == null) {
        break missingId;
      }
      IncludeNextHoursBinding binding_nextHoursSection = IncludeNextHoursBinding.bind(nextHoursSection);

      id = ViewIds.nextRainMinutesSection;
      View nextRainMinutesSection = ViewBindings.findChildViewById(rootView, id);
      if (nextRainMinutesSection == null) {
        break missingId;
      }
      // As with the other sections, the root found by id goes straight to the nested bind without
      // a cast.
      IncludeNextRainMinutesBinding binding_nextRainMinutesSection = IncludeNextRainMinutesBinding.bind(nextRainMinutesSection);

      id = ViewIds.nowSection;
      View nowSection = ViewBindings.findChildViewById(rootView, id);
      if (nowSection == null) {
        break missingId;
      }
      IncludeNowBinding binding_nowSection = IncludeNowBinding.bind(nowSection);

      id = ViewIds.sunSection;
      View sunSection = ViewBindings.findChildViewById(rootView, id);
      if (sunSection == null) {
        break missingId;
      }
      IncludeSunBinding binding_sunSection = IncludeSunBinding.bind(sunSection);

      id = ViewIds.todaySection;
      View todaySection = ViewBindings.findChildViewById(rootView, id);
      if (todaySection == null) {
        break missingId;
      }
      IncludeTodayBinding binding_todaySection = IncludeTodayBinding.bind(todaySection);

      // From here on the children are direct lookups cast to their widget types, with no nested
      // bindings.
      id = ViewIds.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.leftFrame;
      FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftFrame == null) {
        break missingId;
      }

      id = ViewIds.rightFrame;
      FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightFrame == null) {
        break missingId;
      }

      id = ViewIds.refreshFab;
      FloatingActionButton refreshFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (refreshFab == null) {
        break missingId;
      }

      id = ViewIds.separatorView;
      // There is no cast, so a null result is the only failure this step can have.
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = ViewIds.retryButton;
      MaterialButton retryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = ViewIds.emptyFrame;
      FrameLayout emptyFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyFrame == null) {
        break missingId;
      }

      id = ViewIds.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // If this view is missing, the message reports the forecastProgressIndicator resource name.
      id = ViewIds.forecastProgressIndicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The constructor receives the nested bindings, not the section views found above, so the
      // section root views are not stored in this binding.
      return new FragmentForecastBinding((ConstraintLayout) rootView, binding_nextMonthSection,
          binding_moonSection, binding_nextDaysSection, binding_nextHoursSection,
          binding_nextRainMinutesSection, binding_nowSection, binding_sunSection,
          binding_todaySection, contentLayout, leftFrame, rightFrame, refreshFab, separatorView,
          retryButton, emptyFrame, swipeRefresh, loadingIndicator);
    }
    // For example, if every section is found but retryButton is absent, id holds
    // ViewIds.retryButton and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
