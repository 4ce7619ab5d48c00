/*
 * Binds the fragment_settings layout: inflate builds the tree, and bind looks up five views under
 * the root, failing with a NullPointerException that names the first ID it cannot find. The
 * account header is not kept as a raw view but passed to AccountHeaderBinding.bind, so this
 * binding holds a nested binding for that part of the layout. Callers use getRoot for the top
 * ConstraintLayout and the public fields for the children.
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
import com.google.android.material.navigation.NavigationView;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View accountDivider;

  /**
   * Nested binding built from the view with ID account_header, so that view's children are reached
   * through this object rather than as fields of the settings binding.
   */
  @NonNull
  public final AccountHeaderBinding accountHeader;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final NavigationView settingsRoot;

  @NonNull
  public final TextView settingsVersion;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View accountDivider, @NonNull AccountHeaderBinding accountHeader,
      @NonNull ImageView accountImage, @NonNull NavigationView settingsRoot,
      @NonNull TextView settingsVersion) {
    this.rootView = rootView;
    this.accountDivider = accountDivider;
    this.accountHeader = accountHeader;
    this.accountImage = accountImage;
    this.settingsRoot = settingsRoot;
    this.settingsVersion = settingsVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is deferred, so the parent only supplies layout params. With attachToParent true, the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.account_divider;
      View accountDivider = ViewBindings.findChildViewById(rootView, id);
      if (accountDivider == null) {
        break missingId;
      }

      id = R.id.account_header;
      View accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }
      // Built right after the header view is found and before the remaining lookups, so this step
      // runs even if a later view such as settings_version turns out to be missing.
      AccountHeaderBinding binding_accountHeader = AccountHeaderBinding.bind(accountHeader);

      id = R.id.account_image;
      ImageView accountImage = ViewBindings.findChildViewById(rootView, id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.settings_root;
      NavigationView settingsRoot = ViewBindings.findChildViewById(rootView, id);
      if (settingsRoot == null) {
        break missingId;
      }

      id = R.id.settings_version;
      TextView settingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingsVersion == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((ConstraintLayout) rootView, accountDivider,
          binding_accountHeader, accountImage, settingsRoot, settingsVersion);
    }
    // The id variable names the first view not found, since it was set just before that failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
