/*
 * Binds a layout rooted at a FrameLayout to its single child, the ImageView with id capsule.
 * inflate creates the root and passes it to bind, which throws naming that id if it is absent.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

/**
 * With one lookup, the binding either holds both views or is never created.
 */
public final class ListCapsuleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView capsule;

  private ListCapsuleBinding(@NonNull FrameLayout rootView, @NonNull ImageView capsule) {
    this.rootView = rootView;
    this.capsule = capsule;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCapsuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCapsuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.list_capsule, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCapsuleBinding bind(@NonNull View rootView) {
    // Only one id is looked up here, so when the throw runs it names R.id.capsule.
    int id;
    missingId: {
      id = R.id.capsule;
      ImageView capsule = ViewBindings.findChildViewById(rootView, id);
      if (capsule == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ListCapsuleBinding((FrameLayout) rootView, capsule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
