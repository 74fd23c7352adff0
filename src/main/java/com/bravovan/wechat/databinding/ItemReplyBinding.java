/*
 * Gives typed access to one reply row: its LinearLayout root plus index, reply-text and word-count
 * TextViews. inflate builds R.layout.item_reply, optionally attaching it, and bind resolves the
 * three text views or throws a NullPointerException naming the first missing id.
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

public final class ItemReplyBinding implements ViewBinding {
  /**
   * Refers to the same object as itemReply, since bind assigns both from the view it receives.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemReply;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvReplyText;

  @NonNull
  public final TextView tvWordCount;

  private ItemReplyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemReply,
      @NonNull TextView tvIndex, @NonNull TextView tvReplyText, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.itemReply = itemReply;
    this.tvIndex = tvIndex;
    this.tvReplyText = tvReplyText;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row root rather than the parent because attach is always false here;
    // attachToParent true with a null parent throws NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.item_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is itself the itemReply view, so it is cast rather than looked up:
      // findChildViewById searches only descendants and would not match the root. A
      // non-LinearLayout root throws ClassCastException here, before any lookup.
      LinearLayout itemReply = (LinearLayout) rootView;

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvReplyText;
      TextView tvReplyText = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyText == null) {
        break missingId;
      }

      id = R.id.tvWordCount;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as itemReply.
      return new ItemReplyBinding((LinearLayout) rootView, itemReply, tvIndex, tvReplyText,
          tvWordCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
