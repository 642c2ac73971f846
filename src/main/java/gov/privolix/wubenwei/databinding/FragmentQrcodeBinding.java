/*
 * Binds the QR code screen's layout to typed fields: a ConstraintLayout root with nine child
 * views, including the code's ImageView and the CardView around it. The inflate overloads create
 * the root and delegate to bind. bind finds each id in order, throws with the resource name of the
 * first one missing, and otherwise constructs the binding.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class FragmentQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * back and qrcode are ImageView; balance and title are TextView; inout, pay and scan are
   * LinearLayout; each is exposed with exactly that type.
   */
  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView balance;

  @NonNull
  public final LinearLayout inout;

  @NonNull
  public final LinearLayout pay;

  @NonNull
  public final ImageView qrcode;

  /**
   * qrcodeLayout is a CardView, so a different widget under this id fails with ClassCastException
   * in bind rather than with the missing-view exception.
   */
  @NonNull
  public final CardView qrcodeLayout;

  @NonNull
  public final LinearLayout scan;

  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final TextView title;

  /**
   * Arguments are assigned by position; bind must pass them in this order, or fields of the same
   * type would be swapped.
   */
  private FragmentQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull TextView balance, @NonNull LinearLayout inout, @NonNull LinearLayout pay,
      @NonNull ImageView qrcode, @NonNull CardView qrcodeLayout, @NonNull LinearLayout scan,
      @NonNull View statusBarPadding, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.balance = balance;
    this.inout = inout;
    this.pay = pay;
    this.qrcode = qrcode;
    this.qrcodeLayout = qrcodeLayout;
    this.scan = scan;
    this.statusBarPadding = statusBarPadding;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root instead of the parent, so bind
    // gets the right view to search and cast.
    View root = inflater.inflate(R.layout.fragment_qrcode, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain all nine ids among its descendants and must itself be a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentQrcodeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null result from any lookup breaks out of this labeled block, skipping the return and
    // reaching the throw.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.inout;
      LinearLayout inout = ViewBindings.findChildViewById(rootView, id);
      if (inout == null) {
        break missingId;
      }

      id = R.id.pay;
      LinearLayout pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.qrcodeLayout;
      CardView qrcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeLayout == null) {
        break missingId;
      }

      id = R.id.scan;
      LinearLayout scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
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

      // Reached only after all nine lookups returned non-null.
      return new FragmentQrcodeBinding((ConstraintLayout) rootView, back, balance, inout, pay,
          qrcode, qrcodeLayout, scan, statusBarPadding, title);
    }
    // Example: if back, balance and inout resolve but pay does not, id equals R.id.pay here, and
    // qrcode and the ids after it go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
