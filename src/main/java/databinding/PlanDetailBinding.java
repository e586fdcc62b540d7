/*
 * Inflates or wraps the plan detail layout and keeps typed references to its LinearLayout root and
 * its ListView, so callers need no view lookups. Both inflate overloads end in bind, which finds
 * the one required child and throws at once if it is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ou.wordtree.R;

/**
 * Binds R.layout.activity_plan_detail: the plan overview list.
 */
public final class PlanDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView detailList;

  private PlanDetailBinding(@NonNull LinearLayout rootView, @NonNull ListView detailList) {
    this.rootView = rootView;
    this.detailList = detailList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and then added by hand below. When
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_plan_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanDetailBinding bind(@NonNull View rootView) {
    int id = R.id.detailList;
    ListView detailList = ViewBindings.findChildViewById(rootView, id);
    if (detailList == null) {
      // The resource name makes the exception say which id was missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast assumes the layout's root is a LinearLayout; any other root throws
    // ClassCastException here.
    return new PlanDetailBinding((LinearLayout) rootView, detailList);
  }
}
