/*
 * Gives typed access to a four-step guide layout: for each step a MaterialCardView, a
 * MaterialButton and a status TextView, plus one tip TextView. inflate builds
 * R.layout.activity_permission_guide and passes its root to bind, which finds all 13 views below a
 * LinearLayout root. The views are stored once in final fields; if any id is absent, bind throws a
 * NullPointerException naming the first one missing instead of returning a binding.
 */
package com.bravovan.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravovan.wechat.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityPermissionGuideBinding implements ViewBinding {
  /**
   * bind casts to LinearLayout only after all lookups succeed, so a root of another type gets
   * through every lookup and then throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is cast to MaterialButton on assignment, so the view inflated at each
   * step-button id must be a MaterialButton or subclass; a plain view type there makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final MaterialButton btnStep1;

  @NonNull
  public final MaterialButton btnStep2;

  @NonNull
  public final MaterialButton btnStep3;

  @NonNull
  public final MaterialButton btnStep4;

  @NonNull
  public final MaterialCardView cardStep1;

  @NonNull
  public final MaterialCardView cardStep2;

  @NonNull
  public final MaterialCardView cardStep3;

  @NonNull
  public final MaterialCardView cardStep4;

  @NonNull
  public final TextView tvGuideTip;

  @NonNull
  public final TextView tvStep1Status;

  @NonNull
  public final TextView tvStep2Status;

  @NonNull
  public final TextView tvStep3Status;

  @NonNull
  public final TextView tvStep4Status;

  /**
   * Private so the only way to obtain an instance is bind, which has checked every view; arguments
   * are stored unchanged and never reassigned.
   */
  private ActivityPermissionGuideBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnStep1, @NonNull MaterialButton btnStep2,
      @NonNull MaterialButton btnStep3, @NonNull MaterialButton btnStep4,
      @NonNull MaterialCardView cardStep1, @NonNull MaterialCardView cardStep2,
      @NonNull MaterialCardView cardStep3, @NonNull MaterialCardView cardStep4,
      @NonNull TextView tvGuideTip, @NonNull TextView tvStep1Status, @NonNull TextView tvStep2Status,
      @NonNull TextView tvStep3Status, @NonNull TextView tvStep4Status) {
    this.rootView = rootView;
    this.btnStep1 = btnStep1;
    this.btnStep2 = btnStep2;
    this.btnStep3 = btnStep3;
    this.btnStep4 = btnStep4;
    this.cardStep1 = cardStep1;
    this.cardStep2 = cardStep2;
    this.cardStep3 = cardStep3;
    this.cardStep4 = cardStep4;
    this.tvGuideTip = tvGuideTip;
    this.tvStep1Status = tvStep1Status;
    this.tvStep2Status = tvStep2Status;
    this.tvStep3Status = tvStep3Status;
    this.tvStep4Status = tvStep4Status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout parameters from the layout
    // file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the call returns the layout root rather than the parent; the
    // root is added by hand below. With attachToParent true and a null parent, parent.addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_permission_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionGuideBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path can still read the id that failed.
    int id;
    // The first missing view ends the search by breaking out of this block; lookups run from
    // btnStep1 through tvStep4Status, so only the earliest absent id in that order is reported.
    missingId: {
      id = R.id.btnStep1;
      MaterialButton btnStep1 = ViewBindings.findChildViewById(rootView, id);
      if (btnStep1 == null) {
        break missingId;
      }

      id = R.id.btnStep2;
      MaterialButton btnStep2 = ViewBindings.findChildViewById(rootView, id);
      if (btnStep2 == null) {
        break missingId;
      }

      id = R.id.btnStep3;
      MaterialButton btnStep3 = ViewBindings.findChildViewById(rootView, id);
      if (btnStep3 == null) {
        break missingId;
      }

      id = R.id.btnStep4;
      MaterialButton btnStep4 = ViewBindings.findChildViewById(rootView, id);
      if (btnStep4 == null) {
        break missingId;
      }

      id = R.id.cardStep1;
      MaterialCardView cardStep1 = ViewBindings.findChildViewById(rootView, id);
      if (cardStep1 == null) {
        break missingId;
      }

      id = R.id.cardStep2;
      MaterialCardView cardStep2 = ViewBindings.findChildViewById(rootView, id);
      if (cardStep2 == null) {
        break missingId;
      }

      id = R.id.cardStep3;
      MaterialCardView cardStep3 = ViewBindings.findChildViewById(rootView, id);
      if (cardStep3 == null) {
        break missingId;
      }

      id = R.id.cardStep4;
      MaterialCardView cardStep4 = ViewBindings.findChildViewById(rootView, id);
      if (cardStep4 == null) {
        break missingId;
      }

      id = R.id.tvGuideTip;
      TextView tvGuideTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideTip == null) {
        break missingId;
      }

      id = R.id.tvStep1Status;
      TextView tvStep1Status = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Status == null) {
        break missingId;
      }

      id = R.id.tvStep2Status;
      TextView tvStep2Status = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Status == null) {
        break missingId;
      }

      id = R.id.tvStep3Status;
      TextView tvStep3Status = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Status == null) {
        break missingId;
      }

      id = R.id.tvStep4Status;
      TextView tvStep4Status = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4Status == null) {
        break missingId;
      }

      // Reached only when all 13 lookups succeeded; the four buttons, four cards and five texts
      // each share a type, so their argument order must match the constructor exactly, or steps
      // get crossed without any compile error.
      return new ActivityPermissionGuideBinding((LinearLayout) rootView, btnStep1, btnStep2,
          btnStep3, btnStep4, cardStep1, cardStep2, cardStep3, cardStep4, tvGuideTip, tvStep1Status,
          tvStep2Status, tvStep3Status, tvStep4Status);
    }
    // e.g. a missing tvStep3Status produces "Missing required view with ID:
    // com.bravovan.wechat:id/tvStep3Status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
