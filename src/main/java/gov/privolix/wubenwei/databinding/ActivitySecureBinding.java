/*
 * Binds the activity_secure layout, a LinearLayout root with four required children: back,
 * signOut, statusBarPadding and toolbar. Both inflate methods end in bind, which finds those four
 * by ID in that order and calls the private constructor only when none is missing. Otherwise it
 * throws a NullPointerException whose message carries the first missing ID's resource name.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class ActivitySecureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout signOut;

  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final FrameLayout toolbar;

  private ActivitySecureBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout signOut, @NonNull View statusBarPadding,
      @NonNull FrameLayout toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.signOut = signOut;
    this.statusBarPadding = statusBarPadding;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false for inflation so the layout's root is returned for bind. A
    // requested attachment is done afterwards with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_secure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecureBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search lets the code below report which view failed. If toolbar is
    // the only missing view, the three earlier lookups pass and the message names toolbar.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.signOut;
      LinearLayout signOut = ViewBindings.findChildViewById(rootView, id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.statusBarPadding;
      View statusBarPadding = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPadding == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySecureBinding((LinearLayout) rootView, back, signOut, statusBarPadding,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
