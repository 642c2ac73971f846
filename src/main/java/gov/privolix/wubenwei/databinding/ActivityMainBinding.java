/*
 * Collects the views of the activity_main layout, nineteen children of a FrameLayout root, into
 * one object of typed public fields. The two inflate methods create the layout and pass its root
 * to bind, and bind may also be called directly on a root inflated elsewhere. bind looks the
 * children up one by one by ID, in constructor parameter order, and builds the instance only after
 * all nineteen are found. Otherwise it throws a NullPointerException naming the first ID that was
 * not found. Instances are therefore created only through bind and never hold a null field.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout root, which getRoot returns typed as FrameLayout to match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout ad;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final TextView adTime;

  @NonNull
  public final FrameLayout codeContainer;

  @NonNull
  public final ConstraintLayout contentFuncLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * funcHome, funcMerchant, funcMine and funcOrder each come as a trio of Icon, Layout and Text
   * fields. These are an ImageView, a FrameLayout and a TextView, bound from IDs with the same
   * names.
   */
  @NonNull
  public final ImageView funcHomeIcon;

  @NonNull
  public final FrameLayout funcHomeLayout;

  @NonNull
  public final TextView funcHomeText;

  @NonNull
  public final ImageView funcMerchantIcon;

  @NonNull
  public final FrameLayout funcMerchantLayout;

  @NonNull
  public final TextView funcMerchantText;

  @NonNull
  public final ImageView funcMineIcon;

  @NonNull
  public final FrameLayout funcMineLayout;

  @NonNull
  public final TextView funcMineText;

  @NonNull
  public final ImageView funcOrderIcon;

  @NonNull
  public final FrameLayout funcOrderLayout;

  @NonNull
  public final TextView funcOrderText;

  @NonNull
  public final ImageView funcPay;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The parameters follow field order.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout ad,
      @NonNull ImageView adImage, @NonNull TextView adTime, @NonNull FrameLayout codeContainer,
      @NonNull ConstraintLayout contentFuncLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView funcHomeIcon, @NonNull FrameLayout funcHomeLayout,
      @NonNull TextView funcHomeText, @NonNull ImageView funcMerchantIcon,
      @NonNull FrameLayout funcMerchantLayout, @NonNull TextView funcMerchantText,
      @NonNull ImageView funcMineIcon, @NonNull FrameLayout funcMineLayout,
      @NonNull TextView funcMineText, @NonNull ImageView funcOrderIcon,
      @NonNull FrameLayout funcOrderLayout, @NonNull TextView funcOrderText,
      @NonNull ImageView funcPay) {
    this.rootView = rootView;
    this.ad = ad;
    this.adImage = adImage;
    this.adTime = adTime;
    this.codeContainer = codeContainer;
    this.contentFuncLayout = contentFuncLayout;
    this.fragmentContainer = fragmentContainer;
    this.funcHomeIcon = funcHomeIcon;
    this.funcHomeLayout = funcHomeLayout;
    this.funcHomeText = funcHomeText;
    this.funcMerchantIcon = funcMerchantIcon;
    this.funcMerchantLayout = funcMerchantLayout;
    this.funcMerchantText = funcMerchantText;
    this.funcMineIcon = funcMineIcon;
    this.funcMineLayout = funcMineLayout;
    this.funcMineText = funcMineText;
    this.funcOrderIcon = funcOrderIcon;
    this.funcOrderLayout = funcOrderLayout;
    this.funcOrderText = funcOrderText;
    this.funcPay = funcPay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root, which bind requires.
    // Attachment, when asked for, follows through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Every step first writes its ID into id and then searches. A null result breaks out of the
    // labelled block with id still naming that view, and no later lookup runs.
    missingId: {
      id = R.id.ad;
      FrameLayout ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      id = R.id.adImage;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.adTime;
      TextView adTime = ViewBindings.findChildViewById(rootView, id);
      if (adTime == null) {
        break missingId;
      }

      id = R.id.codeContainer;
      FrameLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.contentFuncLayout;
      ConstraintLayout contentFuncLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentFuncLayout == null) {
        break missingId;
      }

      // This is the only lookup whose ID differs from its field name: fragment_container fills
      // fragmentContainer. Renaming the ID in the layout means changing this R.id reference too.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.funcHomeIcon;
      ImageView funcHomeIcon = ViewBindings.findChildViewById(rootView, id);
      if (funcHomeIcon == null) {
        break missingId;
      }

      id = R.id.funcHomeLayout;
      FrameLayout funcHomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcHomeLayout == null) {
        break missingId;
      }

      id = R.id.funcHomeText;
      TextView funcHomeText = ViewBindings.findChildViewById(rootView, id);
      if (funcHomeText == null) {
        break missingId;
      }

      id = R.id.funcMerchantIcon;
      ImageView funcMerchantIcon = ViewBindings.findChildViewById(rootView, id);
      if (funcMerchantIcon == null) {
        break missingId;
      }

      id = R.id.funcMerchantLayout;
      FrameLayout funcMerchantLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcMerchantLayout == null) {
        break missingId;
      }

      id = R.id.funcMerchantText;
      TextView funcMerchantText = ViewBindings.findChildViewById(rootView, id);
      if (funcMerchantText == null) {
        break missingId;
      }

      id = R.id.funcMineIcon;
      ImageView funcMineIcon = ViewBindings.findChildViewById(rootView, id);
      if (funcMineIcon == null) {
        break missingId;
      }

      id = R.id.funcMineLayout;
      FrameLayout funcMineLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcMineLayout == null) {
        break missingId;
      }

      id = R.id.funcMineText;
      TextView funcMineText = ViewBindings.findChildViewById(rootView, id);
      if (funcMineText == null) {
        break missingId;
      }

      id = R.id.funcOrderIcon;
      ImageView funcOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (funcOrderIcon == null) {
        break missingId;
      }

      id = R.id.funcOrderLayout;
      FrameLayout funcOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcOrderLayout == null) {
        break missingId;
      }

      id = R.id.funcOrderText;
      TextView funcOrderText = ViewBindings.findChildViewById(rootView, id);
      if (funcOrderText == null) {
        break missingId;
      }

      // funcPay stands alone, an ImageView with no Layout or Text partner. It is the last lookup,
      // so it is reported only when all eighteen earlier views exist.
      id = R.id.funcPay;
      ImageView funcPay = ViewBindings.findChildViewById(rootView, id);
      if (funcPay == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null views. The root cast expects a
      // FrameLayout and throws ClassCastException for any other root type.
      return new ActivityMainBinding((FrameLayout) rootView, ad, adImage, adTime, codeContainer,
          contentFuncLayout, fragmentContainer, funcHomeIcon, funcHomeLayout, funcHomeText,
          funcMerchantIcon, funcMerchantLayout, funcMerchantText, funcMineIcon, funcMineLayout,
          funcMineText, funcOrderIcon, funcOrderLayout, funcOrderText, funcPay);
    }
    // Worked case: if funcMineText is absent, the fourteen lookups before it succeed and id holds
    // R.id.funcMineText. The message is then the fixed prefix followed by its full resource name
    // in package:id/funcMineText form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
