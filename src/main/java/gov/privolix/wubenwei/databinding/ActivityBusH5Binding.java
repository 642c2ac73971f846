/*
 * Provides typed access to the activity_bus_h5 views: the root FrameLayout plus two children found
 * by ID, back and tip. Both inflate methods funnel into bind, which checks the children before the
 * private constructor runs. When either child is missing, bind throws a NullPointerException
 * carrying the absent ID's resource name.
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

/**
 * Binds R.layout.activity_bus_h5. layout is the root FrameLayout itself, so layout and
 * getRoot() return the same object.
 */
public final class ActivityBusH5Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final LinearLayout tip;

  private ActivityBusH5Binding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull FrameLayout layout, @NonNull LinearLayout tip) {
    this.rootView = rootView;
    this.back = back;
    this.layout = layout;
    this.tip = tip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is only passed to the inflater for reference. Attachment happens
    // through addView below, after inflation, so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_bus_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusH5Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it names the view that was not
    // found. With back missing, tip is never searched and the message reports back.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // layout has no lookup, so it can never be the ID reported as missing. Only back and tip
      // are required.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.tip;
      LinearLayout tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      return new ActivityBusH5Binding((FrameLayout) rootView, back, layout, tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
