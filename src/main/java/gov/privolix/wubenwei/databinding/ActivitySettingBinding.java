/*
 * Binds the activity_setting layout to typed view references. The inflate methods build the view
 * tree and pass its root to bind. bind looks up sixteen child views by id and hands them, with the
 * root, to the private constructor. Callers then read the public final fields and getRoot instead
 * of searching the tree themselves. If any of the sixteen ids is absent, or the root is not a
 * LinearLayout, bind throws rather than returning a partly filled binding.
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

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind casts the view it is given to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout about;

  @NonNull
  public final LinearLayout account;

  @NonNull
  public final LinearLayout agreement;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView bindStatus;

  @NonNull
  public final LinearLayout cache;

  @NonNull
  public final TextView cacheText;

  @NonNull
  public final TextView cardNumber;

  @NonNull
  public final LinearLayout collectList;

  @NonNull
  public final LinearLayout loginOut;

  @NonNull
  public final TextView newVersion;

  /**
   * Declared as a plain View, so any widget class under the newVersionRed id passes the lookup.
   */
  @NonNull
  public final View newVersionRed;

  @NonNull
  public final LinearLayout privacy;

  @NonNull
  public final LinearLayout shareList;

  /**
   * Also a plain View, like newVersionRed; fragment_home declares a statusBarPadding field of the
   * same type.
   */
  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final FrameLayout toolbar;

  /**
   * Arguments are positional and many share a type (eight LinearLayouts, four TextViews), so
   * swapping two of the same type still compiles but wires fields to the wrong views.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout about,
      @NonNull LinearLayout account, @NonNull LinearLayout agreement, @NonNull ImageView back,
      @NonNull TextView bindStatus, @NonNull LinearLayout cache, @NonNull TextView cacheText,
      @NonNull TextView cardNumber, @NonNull LinearLayout collectList,
      @NonNull LinearLayout loginOut, @NonNull TextView newVersion, @NonNull View newVersionRed,
      @NonNull LinearLayout privacy, @NonNull LinearLayout shareList,
      @NonNull View statusBarPadding, @NonNull FrameLayout toolbar) {
    this.rootView = rootView;
    this.about = about;
    this.account = account;
    this.agreement = agreement;
    this.back = back;
    this.bindStatus = bindStatus;
    this.cache = cache;
    this.cacheText = cacheText;
    this.cardNumber = cardNumber;
    this.collectList = collectList;
    this.loginOut = loginOut;
    this.newVersion = newVersion;
    this.newVersionRed = newVersionRed;
    this.privacy = privacy;
    this.shareList = shareList;
    this.statusBarPadding = statusBarPadding;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root stored by bind; the covariant LinearLayout return type spares callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no parent-derived LayoutParams and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing the parent still lets the inflater build
    // LayoutParams for the root, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // When this is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below with id still holding the id
    // that was not found, so reaching the return means all sixteen views were found.
    missingId: {
      // Each id is stored before its lookup so the exception can name it. Lookups run in field
      // order, so if both back and toolbar were absent, only back would be reported.
      id = R.id.about;
      // findChildViewById casts its result to the local's type. If the layout changes this view to
      // an incompatible class, the assignment throws ClassCastException instead of breaking out of
      // the block.
      LinearLayout about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.account;
      LinearLayout account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.agreement;
      LinearLayout agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bindStatus;
      TextView bindStatus = ViewBindings.findChildViewById(rootView, id);
      if (bindStatus == null) {
        break missingId;
      }

      id = R.id.cache;
      LinearLayout cache = ViewBindings.findChildViewById(rootView, id);
      if (cache == null) {
        break missingId;
      }

      id = R.id.cacheText;
      TextView cacheText = ViewBindings.findChildViewById(rootView, id);
      if (cacheText == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      TextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.collectList;
      LinearLayout collectList = ViewBindings.findChildViewById(rootView, id);
      if (collectList == null) {
        break missingId;
      }

      id = R.id.loginOut;
      LinearLayout loginOut = ViewBindings.findChildViewById(rootView, id);
      if (loginOut == null) {
        break missingId;
      }

      id = R.id.newVersion;
      TextView newVersion = ViewBindings.findChildViewById(rootView, id);
      if (newVersion == null) {
        break missingId;
      }

      id = R.id.newVersionRed;
      View newVersionRed = ViewBindings.findChildViewById(rootView, id);
      if (newVersionRed == null) {
        break missingId;
      }

      id = R.id.privacy;
      LinearLayout privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.shareList;
      LinearLayout shareList = ViewBindings.findChildViewById(rootView, id);
      if (shareList == null) {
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

      // The cast requires the inflated root to be a LinearLayout; any other root class fails here
      // with ClassCastException.
      return new ActivitySettingBinding((LinearLayout) rootView, about, account, agreement, back,
          bindStatus, cache, cacheText, cardNumber, collectList, loginOut, newVersion,
          newVersionRed, privacy, shareList, statusBarPadding, toolbar);
    }
    // getResourceName gives the package:type/entry form. Example: if only cacheText is missing,
    // the first six lookups succeed, id holds R.id.cacheText, and the message ends in
    // id/cacheText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
