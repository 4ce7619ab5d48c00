/*
 * Binds the activity_support layout, with its ConstraintLayout root, to eleven child views: a
 * content frame, an app bar, a toolbar, two floating action buttons, three texts and three cards.
 * inflate produces the view tree and calls bind, which looks up each child by id in the same order
 * the fields are declared. The first missing child ends the lookup with a NullPointerException
 * naming it. Later children are not examined once one is missing, so the message reports only the
 * earliest absence. The resulting binding never changes, and each field refers to a view inside
 * the tree returned by getRoot.
 */
package com.torravel.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import weatherresources.LayoutIds;
import weatherresources.ViewIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * One of two FloatingActionButton fields; supportFab and secondFab are told apart only by the
   * ids bind uses, ViewIds.supportFab and ViewIds.secondFab.
   */
  @NonNull
  public final FloatingActionButton supportFab;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  /**
   * The three card fields share one type and are distinguished only by their ids.
   */
  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FloatingActionButton secondFab;

  private ActivitySupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull AppBarLayout appBar,
      @NonNull FloatingActionButton supportFab, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull MaterialCardView firstCard,
      @NonNull TextView thirdText, @NonNull MaterialCardView secondCard,
      @NonNull MaterialCardView thirdCard, @NonNull MaterialToolbar toolbar,
      @NonNull FloatingActionButton secondFab) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.appBar = appBar;
    this.supportFab = supportFab;
    this.firstText = firstText;
    this.secondText = secondText;
    this.firstCard = firstCard;
    this.thirdText = thirdText;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.toolbar = toolbar;
    this.secondFab = secondFab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(LayoutIds.activity_support, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it holds the id of the view that was
    // null; for example, if the toolbar is missing after all cards were found, the message names
    // the toolbar id.
    missingId: {
      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.supportFab;
      FloatingActionButton supportFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (supportFab == null) {
        break missingId;
      }

      id = ViewIds.firstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.firstCard;
      MaterialCardView firstCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = ViewIds.thirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.secondCard;
      MaterialCardView secondCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = ViewIds.thirdCard;
      MaterialCardView thirdCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (thirdCard == null) {
        break missingId;
      }

      // Checked after the three cards, so a layout missing both a card and the toolbar reports the
      // card.
      id = ViewIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.secondFab;
      FloatingActionButton secondFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (secondFab == null) {
        break missingId;
      }

      // Arguments follow the lookup order, which is also the parameter order of the private
      // constructor.
      return new ActivitySupportBinding((ConstraintLayout) rootView, contentFrame, appBar,
          supportFab, firstText, secondText, firstCard, thirdText, secondCard, thirdCard, toolbar,
          secondFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
