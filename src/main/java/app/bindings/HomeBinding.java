/*
 * Holds typed references to the home tab's views: the notice banner, book and count labels, study
 * plan, the four module buttons, the other-apps panel and the ad container. inflate builds the
 * layout without attaching it, optionally adds it to the parent, and passes the root to bind. bind
 * casts the root to ScrollView and lets the constructor look each view up. Unlike the bindings
 * that check each id, bind here does no presence check, so a field whose id is missing from the
 * layout is null rather than failing at bind time.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.home.NoticeTextView;

/**
 * Binds R.layout.fragment_home, the home (words) tab. The four module buttons are read from the
 * ids the tab's click handler switches on: btnChallenge is modBtn1, btnLearn modBtn2, btnQuickLearn
 * modBtn3 and btnTest modBtn4.
 */
public final class HomeBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;
  /**
   * The marquee scrolling of this view is started and stopped through its own startScroll and
   * stopScroll, not by this binding.
   */
  @NonNull public final NoticeTextView noticeText;
  @NonNull public final LinearLayout noticeBanner;
  @NonNull public final Button btnCloseNotice;
  @NonNull public final TextView bookTitle;
  @NonNull public final TextView learnCountText;
  @NonNull public final TextView reviewCountText;
  @NonNull public final TextView tagCountText;
  @NonNull public final TextView mistakeCountText;
  @NonNull public final LinearLayout curveLayout;
  @NonNull public final TextView planTitle;
  @NonNull public final TextView planDesc;
  @NonNull public final LinearLayout btnStartStudy;
  @NonNull public final TextView startStudyLabel;
  @NonNull public final TextView noCurveLayout;
  @NonNull public final Button btnChallenge;
  @NonNull public final Button btnLearn;
  @NonNull public final Button btnQuickLearn;
  @NonNull public final Button btnTest;
  @NonNull public final LinearLayout otherAppsLayout;
  @NonNull public final TextView otherAppsPlaceholder;
  @NonNull public final LinearLayout otherAppsList;
  @NonNull public final Button btnOtherApp1;
  @NonNull public final Button btnOtherApp2;
  @NonNull public final Button btnOtherApp3;
  @NonNull public final Button btnOtherApp4;
  @NonNull public final TextView otherAppLabel1;
  @NonNull public final TextView otherAppLabel2;
  @NonNull public final TextView otherAppLabel3;
  @NonNull public final TextView otherAppLabel4;
  @NonNull public final FrameLayout adLayout;

  private HomeBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    // Each lookup searches the whole tree under the root, so an id used twice in the layout
    // resolves to the first match found.
    this.noticeText = rootView.findViewById(R.id.notice_text);
    this.noticeBanner = rootView.findViewById(R.id.notice_banner);
    this.btnCloseNotice = rootView.findViewById(R.id.btn_close_notice);
    this.bookTitle = rootView.findViewById(R.id.book_title);
    this.learnCountText = rootView.findViewById(R.id.learn_count_text);
    this.reviewCountText = rootView.findViewById(R.id.review_count_text);
    this.tagCountText = rootView.findViewById(R.id.tag_count_text);
    this.mistakeCountText = rootView.findViewById(R.id.mistake_count_text);
    this.curveLayout = rootView.findViewById(R.id.curve_layout);
    this.planTitle = rootView.findViewById(R.id.plan_title);
    this.planDesc = rootView.findViewById(R.id.plan_desc);
    this.btnStartStudy = rootView.findViewById(R.id.btn_start_study);
    this.startStudyLabel = rootView.findViewById(R.id.start_study_label);
    this.noCurveLayout = rootView.findViewById(R.id.no_curve_layout);
    // The module buttons are found by the generic modBtn ids the click handler switches on, so
    // renaming an id in the layout must be matched here and there.
    this.btnChallenge = rootView.findViewById(R.id.modBtn1);
    this.btnLearn = rootView.findViewById(R.id.modBtn2);
    this.btnQuickLearn = rootView.findViewById(R.id.modBtn3);
    this.btnTest = rootView.findViewById(R.id.modBtn4);
    this.otherAppsLayout = rootView.findViewById(R.id.other_apps_layout);
    this.otherAppsPlaceholder = rootView.findViewById(R.id.other_apps_placeholder);
    this.otherAppsList = rootView.findViewById(R.id.other_apps_list);
    this.btnOtherApp1 = rootView.findViewById(R.id.btn_other_app1);
    this.btnOtherApp2 = rootView.findViewById(R.id.btn_other_app2);
    this.btnOtherApp3 = rootView.findViewById(R.id.btn_other_app3);
    this.btnOtherApp4 = rootView.findViewById(R.id.btn_other_app4);
    this.otherAppLabel1 = rootView.findViewById(R.id.other_app_label1);
    this.otherAppLabel2 = rootView.findViewById(R.id.other_app_label2);
    this.otherAppLabel3 = rootView.findViewById(R.id.other_app_label3);
    this.otherAppLabel4 = rootView.findViewById(R.id.other_app_label4);
    this.adLayout = rootView.findViewById(R.id.adLayout);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // getRoot satisfies ViewBinding, so code holding only a ViewBinding can still reach the
    // ScrollView.
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root of fragment_home is not a ScrollView; no
    // other check runs.
    return new HomeBinding((ScrollView) rootView);
  }
}
