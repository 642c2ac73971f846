/*
 * Wraps the merchant screen's layout so callers get each of its fifteen child views as a typed
 * field, without looking them up themselves. Both inflate overloads produce the root view and pass
 * it to bind. bind looks up every child id in a fixed order, stops at the first absent one and
 * throws with that id's resource name. Only when all fifteen lookups succeed does bind call the
 * private constructor. The fields are final, so each binding object keeps the same view instances
 * for its whole lifetime.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class FragmentMerchantBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it as a ConstraintLayout rather
   * than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final LinearLayout locationPick;

  @NonNull
  public final TextView locationPickText;

  /**
   * merchant and pickList are the two RecyclerView fields; if the layout used another widget type
   * under either id, the assignment in bind would fail with a ClassCastException rather than a
   * null.
   */
  @NonNull
  public final RecyclerView merchant;

  @NonNull
  public final RecyclerView pickList;

  /**
   * pickListBg and statusBarPadding are typed as plain View, so callers get only View methods on
   * them without a cast.
   */
  @NonNull
  public final View pickListBg;

  @NonNull
  public final LinearLayout pickListLayout;

  @NonNull
  public final LinearLayout sendPick;

  @NonNull
  public final ImageView sendPickIcon;

  @NonNull
  public final TextView sendPickText;

  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout typePick;

  @NonNull
  public final ImageView typePickIcon;

  @NonNull
  public final TextView typePickText;

  /**
   * Private, so bind is the only way to build an instance, and by the time it gets here every
   * argument has passed a null check.
   */
  private FragmentMerchantBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView locationIcon, @NonNull LinearLayout locationPick,
      @NonNull TextView locationPickText, @NonNull RecyclerView merchant,
      @NonNull RecyclerView pickList, @NonNull View pickListBg,
      @NonNull LinearLayout pickListLayout, @NonNull LinearLayout sendPick,
      @NonNull ImageView sendPickIcon, @NonNull TextView sendPickText,
      @NonNull View statusBarPadding, @NonNull TextView title, @NonNull LinearLayout typePick,
      @NonNull ImageView typePickIcon, @NonNull TextView typePickText) {
    this.rootView = rootView;
    this.locationIcon = locationIcon;
    this.locationPick = locationPick;
    this.locationPickText = locationPickText;
    this.merchant = merchant;
    this.pickList = pickList;
    this.pickListBg = pickListBg;
    this.pickListLayout = pickListLayout;
    this.sendPick = sendPick;
    this.sendPickIcon = sendPickIcon;
    this.sendPickText = sendPickText;
    this.statusBarPadding = statusBarPadding;
    this.title = title;
    this.typePick = typePick;
    this.typePickIcon = typePickIcon;
    this.typePickText = typePickText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMerchantBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMerchantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when the caller asked to attach. The parent still
    // supplies layout params. Attaching here would make inflate return the parent instead of the
    // layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_merchant, parent, false);
    if (attachToParent) {
      // The caller must supply a non-null parent whenever attachToParent is true; otherwise this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view that already holds this layout but was inflated elsewhere; rootView must
   * be a ConstraintLayout or the cast before construction fails.
   */
  @NonNull
  public static FragmentMerchantBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, past the return, to the throw below;
    // the only normal exit is the fully populated return.
    missingId: {
      id = R.id.locationIcon;
      // findChildViewById searches the views under rootView, and the generic result is cast to the
      // variable's declared type at this assignment.
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.locationPick;
      LinearLayout locationPick = ViewBindings.findChildViewById(rootView, id);
      if (locationPick == null) {
        break missingId;
      }

      id = R.id.locationPickText;
      TextView locationPickText = ViewBindings.findChildViewById(rootView, id);
      if (locationPickText == null) {
        break missingId;
      }

      id = R.id.merchant;
      RecyclerView merchant = ViewBindings.findChildViewById(rootView, id);
      if (merchant == null) {
        break missingId;
      }

      id = R.id.pickList;
      RecyclerView pickList = ViewBindings.findChildViewById(rootView, id);
      if (pickList == null) {
        break missingId;
      }

      id = R.id.pickListBg;
      View pickListBg = ViewBindings.findChildViewById(rootView, id);
      if (pickListBg == null) {
        break missingId;
      }

      id = R.id.pickListLayout;
      LinearLayout pickListLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickListLayout == null) {
        break missingId;
      }

      id = R.id.sendPick;
      LinearLayout sendPick = ViewBindings.findChildViewById(rootView, id);
      if (sendPick == null) {
        break missingId;
      }

      id = R.id.sendPickIcon;
      ImageView sendPickIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendPickIcon == null) {
        break missingId;
      }

      id = R.id.sendPickText;
      TextView sendPickText = ViewBindings.findChildViewById(rootView, id);
      if (sendPickText == null) {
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

      id = R.id.typePick;
      LinearLayout typePick = ViewBindings.findChildViewById(rootView, id);
      if (typePick == null) {
        break missingId;
      }

      id = R.id.typePickIcon;
      ImageView typePickIcon = ViewBindings.findChildViewById(rootView, id);
      if (typePickIcon == null) {
        break missingId;
      }

      id = R.id.typePickText;
      TextView typePickText = ViewBindings.findChildViewById(rootView, id);
      if (typePickText == null) {
        break missingId;
      }

      // The cast is checked only here, after all fifteen lookups have succeeded.
      return new FragmentMerchantBinding((ConstraintLayout) rootView, locationIcon, locationPick,
          locationPickText, merchant, pickList, pickListBg, pickListLayout, sendPick, sendPickIcon,
          sendPickText, statusBarPadding, title, typePick, typePickIcon, typePickText);
    }
    // Example: if locationIcon and locationPick are found but locationPickText is not, id still
    // equals R.id.locationPickText, so the message names that entry in package:id/name form.
    // Lookups after the failing one are not attempted, so only the first missing id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
