/*
 * Exposes the activity_pay_info views through typed fields: eight children of a LinearLayout root,
 * among them the EditText input and the Button pay. Creation always passes through bind, either
 * directly or via the inflate methods. bind refuses to build an instance until every one of the
 * eight IDs resolves. The first absent ID is turned into its resource name and thrown as a
 * NullPointerException, so code holding a binding can use each field without null checks.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class ActivityPayInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView boardingExpenses;

  /**
   * The field keeps the ID's spelling, boardingExpensesLable, so code referring to it must use
   * that exact name.
   */
  @NonNull
  public final TextView boardingExpensesLable;

  @NonNull
  public final EditText input;

  @NonNull
  public final Button pay;

  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final TextView total;

  private ActivityPayInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView boardingExpenses, @NonNull TextView boardingExpensesLable,
      @NonNull EditText input, @NonNull Button pay, @NonNull View statusBarPadding,
      @NonNull FrameLayout toolbar, @NonNull TextView total) {
    this.rootView = rootView;
    this.back = back;
    this.boardingExpenses = boardingExpenses;
    this.boardingExpensesLable = boardingExpensesLable;
    this.input = input;
    this.pay = pay;
    this.statusBarPadding = statusBarPadding;
    this.toolbar = toolbar;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached during inflation so the returned view is the layout root that bind casts. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pay_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so it still names the failing view after a break. For example,
    // if only pay is absent, back through input are found and id is R.id.pay, so statusBarPadding,
    // toolbar and total are never searched.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.boardingExpenses;
      TextView boardingExpenses = ViewBindings.findChildViewById(rootView, id);
      if (boardingExpenses == null) {
        break missingId;
      }

      id = R.id.boardingExpensesLable;
      TextView boardingExpensesLable = ViewBindings.findChildViewById(rootView, id);
      if (boardingExpensesLable == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.pay;
      Button pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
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

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // All eight views are non-null here. The root must be a LinearLayout for this cast to
      // succeed.
      return new ActivityPayInfoBinding((LinearLayout) rootView, back, boardingExpenses,
          boardingExpensesLable, input, pay, statusBarPadding, toolbar, total);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
