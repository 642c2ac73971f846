/*
 * Binds the layout for the user's own page, a NestedScrollView root with twenty-two required child
 * views, to typed public fields. Callers obtain an instance from one of the inflate overloads or
 * by passing an existing root to bind. bind resolves the ids one by one in a fixed order and
 * builds the object only when none is missing. A missing id raises an exception naming it. Each
 * field then refers to the same view instance for as long as the binding object exists.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * The root is a NestedScrollView, and getRoot returns it with that type, so callers can use its
   * scrolling methods without casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Most entries here are LinearLayout containers. cardDate, cost, serviceText, sign and userName
   * are TextView, and contentBg and headPortrait are ImageView. Callers receive each with exactly
   * that static type.
   */
  @NonNull
  public final LinearLayout address;

  @NonNull
  public final LinearLayout appraisal;

  @NonNull
  public final LinearLayout assetsLayout;

  @NonNull
  public final LinearLayout bill;

  @NonNull
  public final TextView cardDate;

  @NonNull
  public final LinearLayout charge;

  @NonNull
  public final ImageView contentBg;

  @NonNull
  public final TextView cost;

  @NonNull
  public final LinearLayout coupon;

  @NonNull
  public final LinearLayout credits;

  @NonNull
  public final LinearLayout evaluate;

  @NonNull
  public final ImageView headPortrait;

  @NonNull
  public final LinearLayout message;

  @NonNull
  public final LinearLayout moneyManagement;

  @NonNull
  public final LinearLayout refreshCost;

  @NonNull
  public final LinearLayout service;

  @NonNull
  public final TextView serviceText;

  @NonNull
  public final LinearLayout setting;

  @NonNull
  public final TextView sign;

  /**
   * statusBarPadding is declared as plain View; nothing here constrains what widget backs it
   * beyond that.
   */
  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final LinearLayout sync;

  @NonNull
  public final TextView userName;

  /**
   * Each argument lines up by position with a field of the same name. Reordering parameters
   * without updating the call in bind would silently cross-wire any two fields that share a type,
   * such as two LinearLayouts.
   */
  private FragmentMineBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout address,
      @NonNull LinearLayout appraisal, @NonNull LinearLayout assetsLayout,
      @NonNull LinearLayout bill, @NonNull TextView cardDate, @NonNull LinearLayout charge,
      @NonNull ImageView contentBg, @NonNull TextView cost, @NonNull LinearLayout coupon,
      @NonNull LinearLayout credits, @NonNull LinearLayout evaluate,
      @NonNull ImageView headPortrait, @NonNull LinearLayout message,
      @NonNull LinearLayout moneyManagement, @NonNull LinearLayout refreshCost,
      @NonNull LinearLayout service, @NonNull TextView serviceText, @NonNull LinearLayout setting,
      @NonNull TextView sign, @NonNull View statusBarPadding, @NonNull LinearLayout sync,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.address = address;
    this.appraisal = appraisal;
    this.assetsLayout = assetsLayout;
    this.bill = bill;
    this.cardDate = cardDate;
    this.charge = charge;
    this.contentBg = contentBg;
    this.cost = cost;
    this.coupon = coupon;
    this.credits = credits;
    this.evaluate = evaluate;
    this.headPortrait = headPortrait;
    this.message = message;
    this.moneyManagement = moneyManagement;
    this.refreshCost = refreshCost;
    this.service = service;
    this.serviceText = serviceText;
    this.setting = setting;
    this.sign = sign;
    this.statusBarPadding = statusBarPadding;
    this.sync = sync;
    this.userName = userName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the root as typed at construction, not re-fetched from the tree.
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: a null parent and no attachment, so the root is created without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose. LayoutInflater returns the parent when it attaches, and
    // bind needs the layout's own root to search and cast. Attachment is therefore done by hand on
    // the next lines.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // Precondition: parent must not be null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view holding this layout. rootView's children are searched, and rootView itself is
   * cast to NestedScrollView at construction, so a different root type throws ClassCastException
   * only after all lookups succeed.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Control leaves this block early only through break, which skips the return and lands on the
    // throw below.
    missingId: {
      id = R.id.address;
      // If a view with this id exists but is a different widget type, the implicit cast on this
      // assignment throws ClassCastException instead of taking the null branch.
      LinearLayout address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.appraisal;
      LinearLayout appraisal = ViewBindings.findChildViewById(rootView, id);
      if (appraisal == null) {
        break missingId;
      }

      id = R.id.assetsLayout;
      LinearLayout assetsLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetsLayout == null) {
        break missingId;
      }

      id = R.id.bill;
      LinearLayout bill = ViewBindings.findChildViewById(rootView, id);
      if (bill == null) {
        break missingId;
      }

      id = R.id.cardDate;
      TextView cardDate = ViewBindings.findChildViewById(rootView, id);
      if (cardDate == null) {
        break missingId;
      }

      id = R.id.charge;
      LinearLayout charge = ViewBindings.findChildViewById(rootView, id);
      if (charge == null) {
        break missingId;
      }

      id = R.id.contentBg;
      ImageView contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }

      id = R.id.cost;
      TextView cost = ViewBindings.findChildViewById(rootView, id);
      if (cost == null) {
        break missingId;
      }

      id = R.id.coupon;
      LinearLayout coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.credits;
      LinearLayout credits = ViewBindings.findChildViewById(rootView, id);
      if (credits == null) {
        break missingId;
      }

      id = R.id.evaluate;
      LinearLayout evaluate = ViewBindings.findChildViewById(rootView, id);
      if (evaluate == null) {
        break missingId;
      }

      id = R.id.headPortrait;
      ImageView headPortrait = ViewBindings.findChildViewById(rootView, id);
      if (headPortrait == null) {
        break missingId;
      }

      id = R.id.message;
      LinearLayout message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.moneyManagement;
      LinearLayout moneyManagement = ViewBindings.findChildViewById(rootView, id);
      if (moneyManagement == null) {
        break missingId;
      }

      id = R.id.refreshCost;
      LinearLayout refreshCost = ViewBindings.findChildViewById(rootView, id);
      if (refreshCost == null) {
        break missingId;
      }

      id = R.id.service;
      LinearLayout service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      id = R.id.serviceText;
      TextView serviceText = ViewBindings.findChildViewById(rootView, id);
      if (serviceText == null) {
        break missingId;
      }

      id = R.id.setting;
      LinearLayout setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.sign;
      TextView sign = ViewBindings.findChildViewById(rootView, id);
      if (sign == null) {
        break missingId;
      }

      id = R.id.statusBarPadding;
      View statusBarPadding = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPadding == null) {
        break missingId;
      }

      id = R.id.sync;
      LinearLayout sync = ViewBindings.findChildViewById(rootView, id);
      if (sync == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all twenty-two locals are non-null, so the constructor's non-null fields
      // hold.
      return new FragmentMineBinding((NestedScrollView) rootView, address, appraisal, assetsLayout,
          bill, cardDate, charge, contentBg, cost, coupon, credits, evaluate, headPortrait, message,
          moneyManagement, refreshCost, service, serviceText, setting, sign, statusBarPadding, sync,
          userName);
    }
    // Example: with address through message all found but moneyManagement absent, id holds
    // R.id.moneyManagement and the message ends with its package:id/name. Later ids such as
    // refreshCost are not checked at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
