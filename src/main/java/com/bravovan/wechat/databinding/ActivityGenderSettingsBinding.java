/*
 * Binds the gender settings layout, a ScrollView holding a save button, seven stage buttons and a
 * hint text, to typed fields. Both inflate overloads end in bind, which looks up each child by id
 * in a fixed order. It either returns a binding whose fields are all non-null or throws, naming
 * the first id it could not find. The instance keeps no state beyond these view references, so
 * callers read the fields directly and hand getRoot to the screen.
 */
package com.bravovan.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravovan.wechat.R;

/**
 * Instances come only from bind through the private constructor, so a binding never holds a null
 * view.
 */
public final class ActivityGenderSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnStage1;

  @NonNull
  public final Button btnStage2;

  @NonNull
  public final Button btnStage3;

  @NonNull
  public final Button btnStage4;

  @NonNull
  public final Button btnStage5;

  @NonNull
  public final Button btnStage6;

  @NonNull
  public final Button btnStage7;

  @NonNull
  public final TextView tvGenderHint;

  private ActivityGenderSettingsBinding(@NonNull ScrollView rootView, @NonNull Button btnSave,
      @NonNull Button btnStage1, @NonNull Button btnStage2, @NonNull Button btnStage3,
      @NonNull Button btnStage4, @NonNull Button btnStage5, @NonNull Button btnStage6,
      @NonNull Button btnStage7, @NonNull TextView tvGenderHint) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.btnStage1 = btnStage1;
    this.btnStage2 = btnStage2;
    this.btnStage3 = btnStage3;
    this.btnStage4 = btnStage4;
    this.btnStage5 = btnStage5;
    this.btnStage6 = btnStage6;
    this.btnStage7 = btnStage7;
    this.tvGenderHint = tvGenderHint;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching gives a detached root, and no parent layout params are
    // applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the add happens in the next step; when
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_gender_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenderSettingsBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error message.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it holding the id that failed;
      // e.g. with btnStage3 absent, the first three lookups succeed and the error names btnStage3.
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnStage1;
      Button btnStage1 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage1 == null) {
        break missingId;
      }

      id = R.id.btnStage2;
      Button btnStage2 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage2 == null) {
        break missingId;
      }

      id = R.id.btnStage3;
      Button btnStage3 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage3 == null) {
        break missingId;
      }

      id = R.id.btnStage4;
      Button btnStage4 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage4 == null) {
        break missingId;
      }

      id = R.id.btnStage5;
      Button btnStage5 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage5 == null) {
        break missingId;
      }

      id = R.id.btnStage6;
      Button btnStage6 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage6 == null) {
        break missingId;
      }

      id = R.id.btnStage7;
      Button btnStage7 = ViewBindings.findChildViewById(rootView, id);
      if (btnStage7 == null) {
        break missingId;
      }

      id = R.id.tvGenderHint;
      TextView tvGenderHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderHint == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root throws
      // ClassCastException even after every lookup has passed.
      return new ActivityGenderSettingsBinding((ScrollView) rootView, btnSave, btnStage1,
          btnStage2, btnStage3, btnStage4, btnStage5, btnStage6, btnStage7, tvGenderHint);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
