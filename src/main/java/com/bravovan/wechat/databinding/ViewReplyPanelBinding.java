/*
 * Binds the reply panel layout's child views to typed final fields, so callers can reach each
 * child without looking it up again. Both inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind looks up every required child by ID under that root and
 * builds the holder only when all of them are found; otherwise it throws a NullPointerException
 * naming the first ID that failed. getRoot returns the root LinearLayout for the caller to attach
 * or show.
 */
package com.bravovan.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravovan.wechat.R;

/**
 * Instances exist only through bind, since the constructor is private, and every field is final,
 * so the references never change after binding.
 */
public final class ViewReplyPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that panelRoot holds, because bind passes the root
   * view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final TextView btnExitBall;

  @NonNull
  public final Button btnHelpReply;

  @NonNull
  public final TextView btnMinimizePanel;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final Button btnTierBrief;

  @NonNull
  public final Button btnTierDeep;

  @NonNull
  public final Button btnTierStandard;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutReadMessage;

  @NonNull
  public final LinearLayout layoutTierSelect;

  @NonNull
  public final LinearLayout panelHeader;

  /**
   * Not found by an ID lookup: bind casts the root view itself into this field, so it is identical
   * to rootView.
   */
  @NonNull
  public final LinearLayout panelRoot;

  @NonNull
  public final RecyclerView recyclerReplies;

  @NonNull
  public final TextView tvAiJudge;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvMsgCount;

  @NonNull
  public final TextView tvReadMessage;

  private ViewReplyPanelBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopy,
      @NonNull TextView btnExitBall, @NonNull Button btnHelpReply,
      @NonNull TextView btnMinimizePanel, @NonNull Button btnRefresh, @NonNull Button btnSend,
      @NonNull Button btnTierBrief, @NonNull Button btnTierDeep, @NonNull Button btnTierStandard,
      @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutReadMessage,
      @NonNull LinearLayout layoutTierSelect, @NonNull LinearLayout panelHeader,
      @NonNull LinearLayout panelRoot, @NonNull RecyclerView recyclerReplies,
      @NonNull TextView tvAiJudge, @NonNull TextView tvLoading, @NonNull TextView tvMsgCount,
      @NonNull TextView tvReadMessage) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnExitBall = btnExitBall;
    this.btnHelpReply = btnHelpReply;
    this.btnMinimizePanel = btnMinimizePanel;
    this.btnRefresh = btnRefresh;
    this.btnSend = btnSend;
    this.btnTierBrief = btnTierBrief;
    this.btnTierDeep = btnTierDeep;
    this.btnTierStandard = btnTierStandard;
    this.layoutActions = layoutActions;
    this.layoutReadMessage = layoutReadMessage;
    this.layoutTierSelect = layoutTierSelect;
    this.panelHeader = panelHeader;
    this.panelRoot = panelRoot;
    this.recyclerReplies = recyclerReplies;
    this.tvAiJudge = tvAiJudge;
    this.tvLoading = tvLoading;
    this.tvMsgCount = tvMsgCount;
    this.tvReadMessage = tvReadMessage;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReplyPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters from, so the root's
    // layout_ attributes from the XML are not applied until the caller attaches the view
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReplyPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passing false makes inflate return the inflated root rather than the parent, which
    // bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.view_reply_panel, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the caller must supply a non-null parent, because this call
      // dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReplyPanelBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the first missing ID is reported.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw with id still holding the last ID tried. For example, if btnCopy is found but
    // btnExitBall is not, id equals R.id.btnExitBall when the exception message is built.
    missingId: {
      id = R.id.btnCopy;
      // Assigning id before each lookup is what lets the error path report exactly which child was
      // absent.
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnExitBall;
      TextView btnExitBall = ViewBindings.findChildViewById(rootView, id);
      if (btnExitBall == null) {
        break missingId;
      }

      id = R.id.btnHelpReply;
      Button btnHelpReply = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpReply == null) {
        break missingId;
      }

      id = R.id.btnMinimizePanel;
      TextView btnMinimizePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnMinimizePanel == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnTierBrief;
      Button btnTierBrief = ViewBindings.findChildViewById(rootView, id);
      if (btnTierBrief == null) {
        break missingId;
      }

      id = R.id.btnTierDeep;
      Button btnTierDeep = ViewBindings.findChildViewById(rootView, id);
      if (btnTierDeep == null) {
        break missingId;
      }

      id = R.id.btnTierStandard;
      Button btnTierStandard = ViewBindings.findChildViewById(rootView, id);
      if (btnTierStandard == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutReadMessage;
      LinearLayout layoutReadMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutReadMessage == null) {
        break missingId;
      }

      id = R.id.layoutTierSelect;
      LinearLayout layoutTierSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutTierSelect == null) {
        break missingId;
      }

      id = R.id.panelHeader;
      LinearLayout panelHeader = ViewBindings.findChildViewById(rootView, id);
      if (panelHeader == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a layout whose root is not a LinearLayout fails
      // here with a ClassCastException instead of the missing-view exception.
      LinearLayout panelRoot = (LinearLayout) rootView;

      id = R.id.recyclerReplies;
      RecyclerView recyclerReplies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReplies == null) {
        break missingId;
      }

      id = R.id.tvAiJudge;
      TextView tvAiJudge = ViewBindings.findChildViewById(rootView, id);
      if (tvAiJudge == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvMsgCount;
      TextView tvMsgCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgCount == null) {
        break missingId;
      }

      id = R.id.tvReadMessage;
      TextView tvReadMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvReadMessage == null) {
        break missingId;
      }

      // Reached only after all nineteen child lookups have succeeded; the root view is passed
      // twice, once as rootView and once as panelRoot.
      return new ViewReplyPanelBinding((LinearLayout) rootView, btnCopy, btnExitBall, btnHelpReply,
          btnMinimizePanel, btnRefresh, btnSend, btnTierBrief, btnTierDeep, btnTierStandard,
          layoutActions, layoutReadMessage, layoutTierSelect, panelHeader, panelRoot, recyclerReplies,
          tvAiJudge, tvLoading, tvMsgCount, tvReadMessage);
    }
    // Converts the numeric ID into its full resource name in the package:type/entry form, so the
    // message is readable; an ID unknown to these resources would raise
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
