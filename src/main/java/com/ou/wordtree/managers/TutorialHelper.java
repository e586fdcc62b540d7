/*
 * Shows one-time guided overlays on four screens, each remembered by a preference flag.
 * showTutorial checks the step's flag and builds the overlay for that step through the G3.a_2
 * builder chain in buildTarget. It then starts the overlay with k() and sets the flag, so the step
 * is not shown again while that flag stays set. Label views are built in code with white, centred
 * 22sp text, and the Detail step's callback chains into Detail2 on the same view.
 */
package com.ou.wordtree.managers;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ou.android.debug.LogSwitch;
import com.ou.wordtree.R;
import com.ou.wordtree.common.TEApplication;
import prefs.PreferenceStore;

public abstract class TutorialHelper {

    /**
     * Each constant carries the preference key read by isShown and written by markShown.
     */
    public enum TutorialStep {
        Home("First_Helper_Dict_v_2_Home1"),
        Detail("First_Helper_Dict_v_2_Detail"),
        Detail2("First_Helper_Dict_v_2_Detail2"),
        Card("First_Helper_Dict_v_2_Card");

        private String value;
        TutorialStep(String v){
            this.value = v;
        }

        String getValue(){
            return value;
        }
    }

    /**
     * Builds the plain text label used by Home, Detail and Card; Detail2 uses createImageLabel
     * instead.
     */
    private static TextView createLabel(int resTxtId, Context context){

        TextView txtLabel = new TextView(context);
        txtLabel.setText(context.getString(resTxtId));

        txtLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        txtLabel.setTextSize(22f);
        txtLabel.setGravity(Gravity.CENTER);

        return txtLabel;
    }

    private static View createImageLabel(int resTxtId, Context context){
        // Icon size is given in dp and converted with the display density; e.g. density 2.0 makes
        // the icon 100 by 100 pixels.
        float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_bookmark);
        int imgWidth = (int)(50*scale);
        int imgHeight = (int)(50*scale);
        layout.addView(imageView, imgWidth, imgHeight);


        TextView txtLabel = new TextView(context);
        txtLabel.setText(context.getString(resTxtId));

        txtLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        txtLabel.setTextSize(22f);
        txtLabel.setGravity(Gravity.CENTER);
        layout.addView(txtLabel);

        return layout;
    }

    /**
     * The default branch leaves the result null, but every current TutorialStep constant has a
     * case of its own.
     */
    private static G3.a_2 buildTarget(TutorialStep step, View view, final Context context){
        G3.a_2 configedTarget = null;

        switch (step){
            case Home:
               final G3.a_2 target = G3.a_2.c_2.b(context)
                        .k(view)
                        .d(createLabel(R.string.first_helper_dict_v_2_home2, context))
                        .e(G3.a_2.d_2.BOTTOM)   // Bottom of view
                        .i(G3.a_2.e_2.RECTANGULAR)
                        .c(ContextCompat.getColor(context, R.color.black_transparent_half)) // Specify target overlay color
                        .g(new G3.a_2.f_2() {
                            @Override
                            public void a(G3.a_2 overlay) {
                                overlay.g();
                            }
                        })
                        .a();
                        configedTarget = target;
                break;

                case Detail:
                    final G3.a_2 target2 = G3.a_2.c_2.b(context)
                            .k(view)
                            .d(createLabel(R.string.first_helper_dict_v_2_detail1, context))
                            .e(G3.a_2.d_2.BOTTOM)   // Bottom of view
                            .i(G3.a_2.e_2.RECTANGULAR)
                            .h(5) // Adjust padding
                            .f(0,50)
                            .c(ContextCompat.getColor(context, R.color.black_transparent_half)) // Specify target overlay color
                            .g(new G3.a_2.f_2() {
                                @Override
                                public void a(G3.a_2 overlay) {
                                    // After overlay.g(), the Detail2 step is requested with the
                                    // same view and context. It is skipped if Detail2's flag is
                                    // already set.
                                    overlay.g();
                                    //show next guide
                                    TutorialHelper.showTutorial(TutorialStep.Detail2, view, context);

                                }
                            })
                            .a();
                    configedTarget = target2;
                    break;

                case Detail2:
                    // Rect coordinates are in dp scaled by density; at density 3.0 this rect
                    // becomes (60, 510, 63, 513).
                    float scale2 = context.getResources().getDisplayMetrics().density;
                    final G3.a_2 target3 = G3.a_2.c_2.b(context)
                            .k(view)
                            .d(createImageLabel(R.string.first_helper_dict_v_2_detail2, context))
                            .e(G3.a_2.d_2.BOTTOM)   // Bottom of view
                            .i(G3.a_2.e_2.RECTANGULAR)
                            .h(5) // Adjust padding
                            .f(0,50)
                            .j(new Rect((int)(20*scale2), (int)(170*scale2), (int)(21*scale2), (int)(171*scale2)))
                            .c(ContextCompat.getColor(context, R.color.black_transparent_half)) // Specify target overlay color
                            .g(new G3.a_2.f_2() {
                                @Override
                                public void a(G3.a_2 overlay) {
                                    overlay.g();

                                }
                            })
                            .a();
                    configedTarget = target3;
                    break;

                case Card:
                    // The Card rect spans 200 by 50 dp from (20, 170), converted to pixels the
                    // same way as in Detail2.
                    float scale3 = context.getResources().getDisplayMetrics().density;
                    final G3.a_2 target4 = G3.a_2.c_2.b(context)
                            .k(view)
                            .j(new Rect((int)(20*scale3), (int)(170*scale3), (int)(220*scale3), (int)(220*scale3)))
                            .d(createLabel(R.string.first_helper_dict_v_2_delete, context))
                            .e(G3.a_2.d_2.BOTTOM)   // Bottom of view
                            .i(G3.a_2.e_2.RECTANGULAR)
                            .h(5) // Adjust padding
                            .f(0,50)
                            .c(ContextCompat.getColor(context, R.color.black_transparent_half)) // Specify target overlay color
                            .g(new G3.a_2.f_2() {
                                @Override
                                public void a(G3.a_2 overlay) {
                                    overlay.g();
                                }
                            })
                            .a();
                    configedTarget = target4;
                    break;

            default : break;
        }
        return configedTarget;
    }

    private static boolean isShown(TutorialStep step){
        LogSwitch.isLogEnabled();

        // Reads the flag through the application context rather than the caller's context, so the
        // result does not depend on which screen asks.
        return PreferenceStore.getFlag(step.getValue(), TEApplication.appContext);
    }

    private static void markShown(TutorialStep step){
        PreferenceStore.setFlag(step.getValue(), true, TEApplication.appContext);
    }

    /**
     * Returns false without building anything when the step's flag is set, and true after starting
     * the overlay.
     */
    public static boolean showTutorial(TutorialStep step, View view, final Context context){

        if(isShown(step)){
            return false;
        }

        G3.a_2 target = buildTarget(step, view, context);
        // Let's show it
        target.k();

        // The flag is set as soon as the overlay is started, so the step counts as shown even if
        // its overlay callback never runs.
        markShown(step);
        // mark step as has been shown
        return true;
    }
}
