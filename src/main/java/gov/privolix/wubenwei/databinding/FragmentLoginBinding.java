/*
 * Binds the fragment_login layout, whose root is a ConstraintLayout. inflate builds the tree and
 * passes the root to bind. bind resolves ten children by id: two EditTexts, an AppCompatCheckBox,
 * a LinearLayout, four TextViews, an ImageView and a Button. It stores them in public final fields
 * through the private constructor. If an id is missing, or the root has another class, bind throws
 * instead of returning.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must remain one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The account id is a LinearLayout in activity_setting but must be an EditText here, because
   * each bind casts to its own declared type.
   */
  @NonNull
  public final EditText account;

  /**
   * Likewise, agreement is a LinearLayout in activity_setting but an AppCompatCheckBox here.
   */
  @NonNull
  public final AppCompatCheckBox agreement;

  @NonNull
  public final LinearLayout agreementLayout;

  @NonNull
  public final TextView agreementPrivacy;

  @NonNull
  public final TextView agreementUser;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView sendSms;

  /**
   * account and password are both EditTexts, and four arguments are TextViews. All are passed by
   * position, so a swap compiles but binds the wrong views.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull EditText account,
      @NonNull AppCompatCheckBox agreement, @NonNull LinearLayout agreementLayout,
      @NonNull TextView agreementPrivacy, @NonNull TextView agreementUser,
      @NonNull ImageView appIcon, @NonNull TextView appName, @NonNull Button login,
      @NonNull EditText password, @NonNull TextView sendSms) {
    this.rootView = rootView;
    this.account = account;
    this.agreement = agreement;
    this.agreementLayout = agreementLayout;
    this.agreementPrivacy = agreementPrivacy;
    this.agreementUser = agreementUser;
    this.appIcon = appIcon;
    this.appName = appName;
    this.login = login;
    this.password = password;
    this.sendSms = sendSms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left detached and has no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the parent serves only to build LayoutParams.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // When this is true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    missingId: {
      // Lookups run in field order, from account to sendSms, and only the first missing id is
      // reported.
      id = R.id.account;
      EditText account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.agreement;
      AppCompatCheckBox agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.agreementLayout;
      LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = R.id.agreementPrivacy;
      TextView agreementPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (agreementPrivacy == null) {
        break missingId;
      }

      id = R.id.agreementUser;
      TextView agreementUser = ViewBindings.findChildViewById(rootView, id);
      if (agreementUser == null) {
        break missingId;
      }

      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.login;
      // Any Button subclass under the login id satisfies this typed lookup.
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.sendSms;
      TextView sendSms = ViewBindings.findChildViewById(rootView, id);
      if (sendSms == null) {
        break missingId;
      }

      // Reached only when all ten views were found; a root other than ConstraintLayout throws
      // ClassCastException.
      return new FragmentLoginBinding((ConstraintLayout) rootView, account, agreement,
          agreementLayout, agreementPrivacy, agreementUser, appIcon, appName, login, password,
          sendSms);
    }
    // Example: if only sendSms is absent, the nine earlier lookups succeed, id holds R.id.sendSms,
    // and the message ends in id/sendSms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
