/*
 * Binds the gender setup layout, a LinearLayout with a save button and male/female buttons for
 * each side, to typed fields. inflate creates the view tree and bind resolves the five children in
 * declaration order, returning a binding only when each one is found. Otherwise it throws with the
 * resource name of the first missing id, so a partly bound instance cannot exist.
 */
package com.bravovan.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravovan.wechat.R;

public final class ActivityGenderSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMyFemale;

  @NonNull
  public final Button btnMyMale;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnTheirFemale;

  @NonNull
  public final Button btnTheirMale;

  /**
   * Stores only references; it checks nothing itself, because bind has already rejected missing
   * views.
   */
  private ActivityGenderSetupBinding(@NonNull LinearLayout rootView, @NonNull Button btnMyFemale,
      @NonNull Button btnMyMale, @NonNull Button btnSave, @NonNull Button btnTheirFemale,
      @NonNull Button btnTheirMale) {
    this.rootView = rootView;
    this.btnMyFemale = btnMyFemale;
    this.btnMyMale = btnMyMale;
    this.btnSave = btnSave;
    this.btnTheirFemale = btnTheirFemale;
    this.btnTheirMale = btnTheirMale;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenderSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenderSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied manually below instead of being passed to the inflater, so a true
    // value with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_gender_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenderSetupBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error message.
    int id;
    missingId: {
      // The lookup order is the order of the error report: if both gender buttons for one side are
      // missing, the message names btnMyFemale, the earlier lookup.
      id = R.id.btnMyFemale;
      Button btnMyFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnMyFemale == null) {
        break missingId;
      }

      id = R.id.btnMyMale;
      Button btnMyMale = ViewBindings.findChildViewById(rootView, id);
      if (btnMyMale == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnTheirFemale;
      Button btnTheirFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnTheirFemale == null) {
        break missingId;
      }

      id = R.id.btnTheirMale;
      Button btnTheirMale = ViewBindings.findChildViewById(rootView, id);
      if (btnTheirMale == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed.
      return new ActivityGenderSetupBinding((LinearLayout) rootView, btnMyFemale, btnMyMale,
          btnSave, btnTheirFemale, btnTheirMale);
    }
    // id still holds the value from the lookup that broke out of the block, which makes the
    // message point at that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
