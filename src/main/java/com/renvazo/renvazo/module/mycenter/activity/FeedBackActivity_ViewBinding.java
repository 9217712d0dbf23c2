/*
 * Connects a FeedBackActivity to its layout. The constructor finds each required view by id, casts
 * it to the field's type and stores it in the activity. For the eight clickable views it also
 * attaches a listener that forwards the click to the activity's onClick, and it keeps those views
 * in ClickView fields so unbind can remove exactly the listeners it set. Views that are only
 * displayed get no listener and are simply nulled by unbind. The activity's fields hold valid
 * views only between construction and unbind.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a repeat unbind is detected.
   */
  private FeedBackActivity target;

  /**
   * Each ClickView field holds a view that was given a listener, and it exists only so unbind can
   * remove that listener.
   */
  private View questionClickView;

  private View feedListClickView;

  private View moreClickView;

  private View llQuestion1ClickView;

  private View llQuestion2ClickView;

  private View llQuestion3ClickView;

  private View llQuestion4ClickView;

  private View llQuestion5ClickView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Uses the decor view as the search root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous click listener below captures it.
   */
  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step and throws if the id is missing or the
    // type differs; it is used for views that get no click.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    // A clickable view is found once, cast for the field, and the same view then receives the
    // listener and is stored in its ClickView field.
    view = Utils.findRequiredView(source, R.id.question, "field 'question' and method 'onClick'");
    target.question = Utils.castView(view, R.id.question, "field 'question'", RelativeLayout.class);
    questionClickView = view;
    // The debouncing listener lets one click through and ignores more until the next main-thread
    // pass, so a fast double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, which tells the views apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_list, "field 'feed_list' and method 'onClick'");
    target.feed_list = Utils.castView(view, R.id.feed_list, "field 'feed_list'", ImageView.class);
    feedListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text_mail = Utils.findRequiredViewAsType(source, R.id.text_mail, "field 'text_mail'", TextView.class);
    target.text_phone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'text_phone'", TextView.class);
    target.rl_mail = Utils.findRequiredViewAsType(source, R.id.rl_mail, "field 'rl_mail'", RelativeLayout.class);
    target.rl_phone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", RelativeLayout.class);
    moreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The dividers are stored as plain View fields, so no cast is needed.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.ll_question = Utils.findRequiredViewAsType(source, R.id.ll_question, "field 'll_question'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_question1, "field 'll_question1' and method 'onClick'");
    target.ll_question1 = Utils.castView(view, R.id.ll_question1, "field 'll_question1'", LinearLayout.class);
    llQuestion1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question2, "field 'll_question2' and method 'onClick'");
    target.ll_question2 = Utils.castView(view, R.id.ll_question2, "field 'll_question2'", LinearLayout.class);
    llQuestion2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question3, "field 'll_question3' and method 'onClick'");
    target.ll_question3 = Utils.castView(view, R.id.ll_question3, "field 'll_question3'", LinearLayout.class);
    llQuestion3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question4, "field 'll_question4' and method 'onClick'");
    target.ll_question4 = Utils.castView(view, R.id.ll_question4, "field 'll_question4'", LinearLayout.class);
    llQuestion4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question5, "field 'll_question5' and method 'onClick'");
    target.ll_question5 = Utils.castView(view, R.id.ll_question5, "field 'll_question5'", LinearLayout.class);
    llQuestion5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text views of the five question rows; the activity fills them from the server reply.
    target.tv_question1 = Utils.findRequiredViewAsType(source, R.id.tv_question1, "field 'tv_question1'", TextView.class);
    target.tv_question2 = Utils.findRequiredViewAsType(source, R.id.tv_question2, "field 'tv_question2'", TextView.class);
    target.tv_question3 = Utils.findRequiredViewAsType(source, R.id.tv_question3, "field 'tv_question3'", TextView.class);
    target.tv_question4 = Utils.findRequiredViewAsType(source, R.id.tv_question4, "field 'tv_question4'", TextView.class);
    target.tv_question5 = Utils.findRequiredViewAsType(source, R.id.tv_question5, "field 'tv_question5'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Throws on a repeat call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any use of these fields gets null instead of a view from a layout that is
    // gone.
    target.tbTool = null;
    target.question = null;
    target.feed_list = null;
    target.text_mail = null;
    target.text_phone = null;
    target.rl_mail = null;
    target.rl_phone = null;
    target.more = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.ll_question = null;
    target.ll_question1 = null;
    target.ll_question2 = null;
    target.ll_question3 = null;
    target.ll_question4 = null;
    target.ll_question5 = null;
    target.tv_question1 = null;
    target.tv_question2 = null;
    target.tv_question3 = null;
    target.tv_question4 = null;
    target.tv_question5 = null;

    // Removing the listeners ends their reference to the activity, which they hold through the
    // captured target.
    questionClickView.setOnClickListener(null);
    questionClickView = null;
    feedListClickView.setOnClickListener(null);
    feedListClickView = null;
    moreClickView.setOnClickListener(null);
    moreClickView = null;
    llQuestion1ClickView.setOnClickListener(null);
    llQuestion1ClickView = null;
    llQuestion2ClickView.setOnClickListener(null);
    llQuestion2ClickView = null;
    llQuestion3ClickView.setOnClickListener(null);
    llQuestion3ClickView = null;
    llQuestion4ClickView.setOnClickListener(null);
    llQuestion4ClickView = null;
    llQuestion5ClickView.setOnClickListener(null);
    llQuestion5ClickView = null;
  }
}
