/*
 * Binds the order screen's layout, a ConstraintLayout holding a RecyclerView, three TextView tabs,
 * a tab indicator view, a title and a status bar spacer, to typed fields. inflate creates the root
 * and hands it to bind. bind checks the seven ids in order, throws naming the first one absent,
 * and otherwise constructs the binding with all seven views.
 */
package gov.privolix.wubenwei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.privolix.wubenwei.R;

public final class FragmentOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * content is the only RecyclerView in this layout; tabAll, tabComplete and tabProceed are the
   * three TextView tabs.
   */
  @NonNull
  public final RecyclerView content;

  @NonNull
  public final View statusBarPadding;

  @NonNull
  public final TextView tabAll;

  @NonNull
  public final TextView tabComplete;

  /**
   * tabIndicator is a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final TextView tabProceed;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * found non-null.
   */
  private FragmentOrderBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView content,
      @NonNull View statusBarPadding, @NonNull TextView tabAll, @NonNull TextView tabComplete,
      @NonNull View tabIndicator, @NonNull TextView tabProceed, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.statusBarPadding = statusBarPadding;
    this.tabAll = tabAll;
    this.tabComplete = tabComplete;
    this.tabIndicator = tabIndicator;
    this.tabProceed = tabProceed;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's root rather than the
    // parent. That root is what bind searches and casts.
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first null lookup breaks out of this block to the throw. Falling through to the return
    // means all seven were found.
    missingId: {
      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.statusBarPadding;
      View statusBarPadding = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPadding == null) {
        break missingId;
      }

      id = R.id.tabAll;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabComplete;
      TextView tabComplete = ViewBindings.findChildViewById(rootView, id);
      if (tabComplete == null) {
        break missingId;
      }

      id = R.id.tabIndicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tabProceed;
      TextView tabProceed = ViewBindings.findChildViewById(rootView, id);
      if (tabProceed == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast fails otherwise, after all seven lookups
      // have succeeded.
      return new FragmentOrderBinding((ConstraintLayout) rootView, content, statusBarPadding,
          tabAll, tabComplete, tabIndicator, tabProceed, title);
    }
    // Example: if content is missing, id still equals R.id.content and no later id is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
