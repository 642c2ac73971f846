/*
 * Holds typed references to the five named children of the activity_h5 layout under its
 * LinearLayout root. inflate creates the view tree and hands its root to bind, which resolves
 * appBar, back, layout, statusBarPadding and title in that order. It builds the instance only when
 * all five exist. The first missing ID ends the search and is reported by resource name in a
 * NullPointerException, so the public fields are never null.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class ActivityH5Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout appBar;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final TextView title;

  private ActivityH5Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout appBar,
      @NonNull ImageView back, @NonNull FrameLayout layout, @NonNull View statusBarPadding,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.back = back;
    this.layout = layout;
    this.statusBarPadding = statusBarPadding;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false here so inflate returns the layout root itself. The flag is
    // honoured afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityH5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      FrameLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The layout ID fills the layout field. Renaming either one means keeping the other in
      // step.
      id = R.id.layout;
      FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.statusBarPadding;
      View statusBarPadding = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPadding == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A view of another type passed to bind
      // fails here with ClassCastException, even after all lookups have succeeded.
      return new ActivityH5Binding((LinearLayout) rootView, appBar, back, layout, statusBarPadding,
          title);
    }
    // Converts the int left in id by the failed step into a readable resource name. For example,
    // if only title is absent, four lookups succeed and the message carries title's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
