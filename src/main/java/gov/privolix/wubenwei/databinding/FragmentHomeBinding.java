/*
 * Binds the fragment_home layout, whose root is a NestedScrollView. inflate builds the tree and
 * hands the root to bind. bind resolves thirteen children by id: a Banner from the
 * com.youth.banner library, two RecyclerViews, a CardView, two ImageViews, six LinearLayouts and a
 * plain View. It passes them, with the root, to the private constructor. Callers use the public
 * fields afterward. Any missing id, or a root of another class, makes bind throw instead of
 * returning.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.youth.banner.Banner;

import gov.privolix.wubenwei.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * bind casts the inflated root to NestedScrollView, so the layout's top element must stay one.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView bgContent;

  @NonNull
  public final LinearLayout bus;

  @NonNull
  public final LinearLayout charge;

  @NonNull
  public final LinearLayout inout;

  /**
   * One of two RecyclerView fields, the other being rvFunction; they are distinguished only by id
   * and argument position.
   */
  @NonNull
  public final RecyclerView merchant;

  @NonNull
  public final CardView merchantLayout;

  @NonNull
  public final LinearLayout pay;

  @NonNull
  public final RecyclerView rvFunction;

  @NonNull
  public final LinearLayout scan;

  /**
   * A plain View, so any widget class under statusBarPadding passes the lookup.
   */
  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final LinearLayout titleBanner;

  @NonNull
  public final ImageView topTitle;

  /**
   * Arguments are positional. merchant and rvFunction share a type, as do the six LinearLayouts,
   * so swapping two of them compiles but binds the wrong views.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull Banner banner,
      @NonNull ImageView bgContent, @NonNull LinearLayout bus, @NonNull LinearLayout charge,
      @NonNull LinearLayout inout, @NonNull RecyclerView merchant,
      @NonNull CardView merchantLayout, @NonNull LinearLayout pay,
      @NonNull RecyclerView rvFunction, @NonNull LinearLayout scan, @NonNull View statusBarPadding,
      @NonNull LinearLayout titleBanner, @NonNull ImageView topTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.bgContent = bgContent;
    this.bus = bus;
    this.charge = charge;
    this.inout = inout;
    this.merchant = merchant;
    this.merchantLayout = merchantLayout;
    this.pay = pay;
    this.rvFunction = rvFunction;
    this.scan = scan;
    this.statusBarPadding = statusBarPadding;
    this.titleBanner = titleBanner;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived LayoutParams and remains detached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The parent is used only to build LayoutParams, and attaching
    // is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When this is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // Labeled block: a failed lookup breaks out with id holding the missing id, while completing
    // all thirteen lookups reaches the return.
    missingId: {
      // Each id is stored before its lookup so the exception can name it. Lookups run in field
      // order, and only the first absent view is reported.
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // bg_content maps to bgContent and title_banner to titleBanner, while ids such as
      // merchantLayout and rvFunction are already camelCase; search the layout by id, not by field
      // name.
      id = R.id.bg_content;
      ImageView bgContent = ViewBindings.findChildViewById(rootView, id);
      if (bgContent == null) {
        break missingId;
      }

      id = R.id.bus;
      LinearLayout bus = ViewBindings.findChildViewById(rootView, id);
      if (bus == null) {
        break missingId;
      }

      id = R.id.charge;
      LinearLayout charge = ViewBindings.findChildViewById(rootView, id);
      if (charge == null) {
        break missingId;
      }

      id = R.id.inout;
      LinearLayout inout = ViewBindings.findChildViewById(rootView, id);
      if (inout == null) {
        break missingId;
      }

      id = R.id.merchant;
      // The lookup casts to RecyclerView, so a subclass in the layout passes but an unrelated
      // class throws ClassCastException.
      RecyclerView merchant = ViewBindings.findChildViewById(rootView, id);
      if (merchant == null) {
        break missingId;
      }

      id = R.id.merchantLayout;
      // The CardView here is the androidx.cardview widget.
      CardView merchantLayout = ViewBindings.findChildViewById(rootView, id);
      if (merchantLayout == null) {
        break missingId;
      }

      id = R.id.pay;
      LinearLayout pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.rvFunction;
      RecyclerView rvFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvFunction == null) {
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

      id = R.id.title_banner;
      LinearLayout titleBanner = ViewBindings.findChildViewById(rootView, id);
      if (titleBanner == null) {
        break missingId;
      }

      id = R.id.topTitle;
      ImageView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; a root other than NestedScrollView throws
      // ClassCastException here.
      return new FragmentHomeBinding((NestedScrollView) rootView, banner, bgContent, bus, charge,
          inout, merchant, merchantLayout, pay, rvFunction, scan, statusBarPadding, titleBanner,
          topTitle);
    }
    // Example: if only topTitle is absent, all twelve earlier lookups succeed, id ends as
    // R.id.topTitle, and the message ends in id/topTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
