/*
 * Binds the dialog_message layout, whose root is a FrameLayout. inflate builds the tree and passes
 * the root to bind. bind finds a LinearLayout, three TextViews and a divider View by id and passes
 * them to the constructor. Callers then reach the cancel, ok and message views through the public
 * fields. A missing id makes bind throw with that id's resource name.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class DialogMessageBinding implements ViewBinding {
  /**
   * bind casts the inflated root to FrameLayout, so the layout must keep that root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final TextView cancel;

  /**
   * A plain View, so any widget class with the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView ok;

  /**
   * cancel, message and ok are all TextViews passed by position, so reordering them would still
   * compile but swap the fields.
   */
  private DialogMessageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottom,
      @NonNull TextView cancel, @NonNull View divider, @NonNull TextView message,
      @NonNull TextView ok) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.cancel = cancel;
    this.divider = divider;
    this.message = message;
    this.ok = ok;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes LayoutParams; attaching happens below and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    missingId: {
      // Lookup order is bottom, cancel, divider, message, ok, and only the first missing id is
      // reported.
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The message id also appears in dialog_tip, but each bind searches only its own root, so
      // the two layouts do not interfere.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // Reached only when all five views were found; a root other than FrameLayout throws
      // ClassCastException.
      return new DialogMessageBinding((FrameLayout) rootView, bottom, cancel, divider, message, ok);
    }
    // Example: if ok is the only missing view, the message ends in id/ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
