/*
 * Binds the main screen's layout to typed view references, so callers reach its buttons, question
 * field, emotion grid and candidate list without looking up ids themselves. An instance is created
 * through inflate, which builds R.layout.activity_main and optionally attaches it to a parent, and
 * then bind, which looks up each required descendant and passes them to the private constructor.
 * Every reference is resolved once and held in a final field, so a returned binding has all 25
 * views non-null. A layout lacking any of these ids makes bind throw a NullPointerException that
 * names the id instead of returning.
 */
package com.bravovan.wechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravovan.wechat.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the view it receives to ScrollView
   * only after all lookups succeed, so a root of another type passes every lookup and then fails
   * with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBallToggle;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnCount1;

  @NonNull
  public final Button btnCount2;

  @NonNull
  public final Button btnCount3;

  @NonNull
  public final Button btnHelpReply;

  /**
   * Declared as a TextView whatever its prefix suggests; the lookup's generic result is cast to
   * the declared type on assignment, so the view at this id must be a TextView or subclass,
   * otherwise bind throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TextView btnLoginTop;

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
  public final LinearLayout cardVip;

  @NonNull
  public final TextView entryPerm;

  @NonNull
  public final TextView entryPrivacy;

  @NonNull
  public final TextView entryRelation;

  @NonNull
  public final EditText etQuestion;

  @NonNull
  public final GridLayout gridEmotions;

  @NonNull
  public final RecyclerView recyclerCandidates;

  @NonNull
  public final TextView tvAiJudge;

  @NonNull
  public final TextView tvEmptyCandidates;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvPermStatus;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvVipStatus;

  /**
   * Private so instances come only from bind, after every view has been checked; each argument is
   * stored unchanged in its final field, so the references stay fixed for the binding's lifetime.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button btnBallToggle,
      @NonNull Button btnCopy, @NonNull Button btnCount1, @NonNull Button btnCount2,
      @NonNull Button btnCount3, @NonNull Button btnHelpReply, @NonNull TextView btnLoginTop,
      @NonNull Button btnRefresh, @NonNull Button btnSend, @NonNull Button btnTierBrief,
      @NonNull Button btnTierDeep, @NonNull Button btnTierStandard, @NonNull LinearLayout cardVip,
      @NonNull TextView entryPerm, @NonNull TextView entryPrivacy, @NonNull TextView entryRelation,
      @NonNull EditText etQuestion, @NonNull GridLayout gridEmotions,
      @NonNull RecyclerView recyclerCandidates, @NonNull TextView tvAiJudge,
      @NonNull TextView tvEmptyCandidates, @NonNull TextView tvMainTitle,
      @NonNull TextView tvPermStatus, @NonNull TextView tvPoints, @NonNull TextView tvVipStatus) {
    this.rootView = rootView;
    this.btnBallToggle = btnBallToggle;
    this.btnCopy = btnCopy;
    this.btnCount1 = btnCount1;
    this.btnCount2 = btnCount2;
    this.btnCount3 = btnCount3;
    this.btnHelpReply = btnHelpReply;
    this.btnLoginTop = btnLoginTop;
    this.btnRefresh = btnRefresh;
    this.btnSend = btnSend;
    this.btnTierBrief = btnTierBrief;
    this.btnTierDeep = btnTierDeep;
    this.btnTierStandard = btnTierStandard;
    this.cardVip = cardVip;
    this.entryPerm = entryPerm;
    this.entryPrivacy = entryPrivacy;
    this.entryRelation = entryRelation;
    this.etQuestion = etQuestion;
    this.gridEmotions = gridEmotions;
    this.recyclerCandidates = recyclerCandidates;
    this.tvAiJudge = tvAiJudge;
    this.tvEmptyCandidates = tvEmptyCandidates;
    this.tvMainTitle = tvMainTitle;
    this.tvPermStatus = tvPermStatus;
    this.tvPoints = tvPoints;
    this.tvVipStatus = tvVipStatus;
  }

  /**
   * Hands back the same view given to bind, typed as ScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment; with a null parent the inflater ignores the layout
   * root's own layout parameters.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false so that it returns the layout's own
   * root instead of the parent, while a non-null parent still supplies layout parameters;
   * attaching is then done by hand. Passing true with a null parent reaches parent.addView and
   * throws NullPointerException, so attachment requires a parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break the error path still holds the id
    // whose lookup just failed.
    int id;
    // Any failed lookup breaks out of this block, skipping the remaining lookups and the
    // constructor; when several ids are absent, only the first in this order (btnBallToggle first,
    // tvVipStatus last) is reported.
    missingId: {
      id = R.id.btnBallToggle;
      Button btnBallToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnBallToggle == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnCount1;
      Button btnCount1 = ViewBindings.findChildViewById(rootView, id);
      if (btnCount1 == null) {
        break missingId;
      }

      id = R.id.btnCount2;
      Button btnCount2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCount2 == null) {
        break missingId;
      }

      id = R.id.btnCount3;
      Button btnCount3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCount3 == null) {
        break missingId;
      }

      id = R.id.btnHelpReply;
      Button btnHelpReply = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpReply == null) {
        break missingId;
      }

      id = R.id.btnLoginTop;
      TextView btnLoginTop = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginTop == null) {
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

      id = R.id.cardVip;
      LinearLayout cardVip = ViewBindings.findChildViewById(rootView, id);
      if (cardVip == null) {
        break missingId;
      }

      id = R.id.entryPerm;
      TextView entryPerm = ViewBindings.findChildViewById(rootView, id);
      if (entryPerm == null) {
        break missingId;
      }

      id = R.id.entryPrivacy;
      TextView entryPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (entryPrivacy == null) {
        break missingId;
      }

      id = R.id.entryRelation;
      TextView entryRelation = ViewBindings.findChildViewById(rootView, id);
      if (entryRelation == null) {
        break missingId;
      }

      id = R.id.etQuestion;
      EditText etQuestion = ViewBindings.findChildViewById(rootView, id);
      if (etQuestion == null) {
        break missingId;
      }

      id = R.id.gridEmotions;
      GridLayout gridEmotions = ViewBindings.findChildViewById(rootView, id);
      if (gridEmotions == null) {
        break missingId;
      }

      id = R.id.recyclerCandidates;
      RecyclerView recyclerCandidates = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCandidates == null) {
        break missingId;
      }

      id = R.id.tvAiJudge;
      TextView tvAiJudge = ViewBindings.findChildViewById(rootView, id);
      if (tvAiJudge == null) {
        break missingId;
      }

      id = R.id.tvEmptyCandidates;
      TextView tvEmptyCandidates = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyCandidates == null) {
        break missingId;
      }

      id = R.id.tvMainTitle;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tvPermStatus;
      TextView tvPermStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPermStatus == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvVipStatus;
      TextView tvVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVipStatus == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null; many arguments share a type (Button,
      // TextView), so swapping two here would still compile but bind the wrong views, and the
      // order must follow the constructor's parameters.
      return new ActivityMainBinding((ScrollView) rootView, btnBallToggle, btnCopy, btnCount1,
          btnCount2, btnCount3, btnHelpReply, btnLoginTop, btnRefresh, btnSend, btnTierBrief,
          btnTierDeep, btnTierStandard, cardVip, entryPerm, entryPrivacy, entryRelation, etQuestion,
          gridEmotions, recyclerCandidates, tvAiJudge, tvEmptyCandidates, tvMainTitle, tvPermStatus,
          tvPoints, tvVipStatus);
    }
    // Turns the numeric id into a readable name, e.g. "com.bravovan.wechat:id/btnCopy", so the
    // message names the view in question.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the layout and this class must keep the same set of ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
