/*
 * Gives typed access to a ScrollView screen holding three plan containers, six recharge text
 * views, a points-balance text and an info text. inflate builds R.layout.activity_vip_center and
 * passes its root to bind, which finds the 11 views in order from planA to tvVipInfo and builds
 * the binding. If any id is absent, bind throws a NullPointerException naming the first one
 * missing instead of returning.
 */
package com.bravovan.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravovan.wechat.R;

public final class ActivityVipCenterBinding implements ViewBinding {
  /**
   * bind casts the given view to ScrollView only after every lookup has passed, so a wrong root
   * type surfaces as ClassCastException, not as a missing-view error.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout planA;

  @NonNull
  public final LinearLayout planB;

  @NonNull
  public final LinearLayout planC;

  @NonNull
  public final TextView recharge1;

  @NonNull
  public final TextView recharge2;

  @NonNull
  public final TextView recharge3;

  @NonNull
  public final TextView recharge4;

  @NonNull
  public final TextView recharge5;

  @NonNull
  public final TextView recharge6;

  @NonNull
  public final TextView tvPointsBalance;

  @NonNull
  public final TextView tvVipInfo;

  /**
   * Private so that instances exist only after bind has checked all 11 views; each argument is
   * stored unchanged in its final field.
   */
  private ActivityVipCenterBinding(@NonNull ScrollView rootView, @NonNull LinearLayout planA,
      @NonNull LinearLayout planB, @NonNull LinearLayout planC, @NonNull TextView recharge1,
      @NonNull TextView recharge2, @NonNull TextView recharge3, @NonNull TextView recharge4,
      @NonNull TextView recharge5, @NonNull TextView recharge6, @NonNull TextView tvPointsBalance,
      @NonNull TextView tvVipInfo) {
    this.rootView = rootView;
    this.planA = planA;
    this.planB = planB;
    this.planC = planC;
    this.recharge1 = recharge1;
    this.recharge2 = recharge2;
    this.recharge3 = recharge3;
    this.recharge4 = recharge4;
    this.recharge5 = recharge5;
    this.recharge6 = recharge6;
    this.tvPointsBalance = tvPointsBalance;
    this.tvVipInfo = tvVipInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is forced to false in the inflate call so the layout root, not the parent, comes back,
   * and it is added manually afterwards; asking to attach with a null parent throws
   * NullPointerException at parent.addView.
   */
  @NonNull
  public static ActivityVipCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipCenterBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break the error path knows which view was
    // missing.
    int id;
    missingId: {
      id = R.id.planA;
      LinearLayout planA = ViewBindings.findChildViewById(rootView, id);
      if (planA == null) {
        break missingId;
      }

      id = R.id.planB;
      LinearLayout planB = ViewBindings.findChildViewById(rootView, id);
      if (planB == null) {
        break missingId;
      }

      id = R.id.planC;
      LinearLayout planC = ViewBindings.findChildViewById(rootView, id);
      if (planC == null) {
        break missingId;
      }

      id = R.id.recharge1;
      TextView recharge1 = ViewBindings.findChildViewById(rootView, id);
      if (recharge1 == null) {
        break missingId;
      }

      id = R.id.recharge2;
      TextView recharge2 = ViewBindings.findChildViewById(rootView, id);
      if (recharge2 == null) {
        break missingId;
      }

      id = R.id.recharge3;
      TextView recharge3 = ViewBindings.findChildViewById(rootView, id);
      if (recharge3 == null) {
        break missingId;
      }

      id = R.id.recharge4;
      TextView recharge4 = ViewBindings.findChildViewById(rootView, id);
      if (recharge4 == null) {
        break missingId;
      }

      id = R.id.recharge5;
      TextView recharge5 = ViewBindings.findChildViewById(rootView, id);
      if (recharge5 == null) {
        break missingId;
      }

      id = R.id.recharge6;
      TextView recharge6 = ViewBindings.findChildViewById(rootView, id);
      if (recharge6 == null) {
        break missingId;
      }

      id = R.id.tvPointsBalance;
      TextView tvPointsBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsBalance == null) {
        break missingId;
      }

      id = R.id.tvVipInfo;
      TextView tvVipInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVipInfo == null) {
        break missingId;
      }

      // Reached only when all 11 lookups succeeded; the three plans and the eight texts share
      // types, so the argument order must follow the constructor's parameters or views get swapped
      // silently.
      return new ActivityVipCenterBinding((ScrollView) rootView, planA, planB, planC, recharge1,
          recharge2, recharge3, recharge4, recharge5, recharge6, tvPointsBalance, tvVipInfo);
    }
    // getResourceName turns the failed id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
