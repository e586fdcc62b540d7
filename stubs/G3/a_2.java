/*
 * Stand-in for the minified coach-mark overlay library that TutorialHelper calls as G3.a_2 (the
 * library itself is not served). Only the called members: a builder (c_2.b(context), k target
 * view, j custom target rect, d label view, e label position, i shape, h padding, f label offset,
 * c overlay colour, g click listener, a build) and the overlay's k() show and g() hide. It dims the
 * window except the target's rectangle, measured once the target is laid out, and shows the label
 * below or above it; a tap anywhere reports to the listener.
 */
package G3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {

    /** Where the label sits relative to the target. */
    public enum d_2 { TOP, BOTTOM }

    /** Shape of the highlighted target. */
    public enum e_2 { RECTANGULAR }

    /** Click on the overlay. */
    public interface f_2 {
        void a(a_2 overlay);
    }

    /** Builder. */
    public static class c_2 {
        private final Context context;
        private View target;
        private Rect customRect;
        private View label;
        private d_2 position = d_2.BOTTOM;
        private int paddingDp;
        private int offsetXDp;
        private int offsetYDp;
        private int color = 0x80000000;
        private f_2 listener;

        private c_2(Context context) {
            this.context = context;
        }

        public static c_2 b(Context context) {
            return new c_2(context);
        }

        public c_2 k(View target) { this.target = target; return this; }
        public c_2 j(Rect rect) { this.customRect = rect; return this; }
        public c_2 d(View label) { this.label = label; return this; }
        public c_2 e(d_2 position) { this.position = position; return this; }
        public c_2 i(e_2 shape) { return this; }
        public c_2 h(int paddingDp) { this.paddingDp = paddingDp; return this; }
        public c_2 f(int x, int y) { this.offsetXDp = x; this.offsetYDp = y; return this; }
        public c_2 c(int color) { this.color = color; return this; }
        public c_2 g(f_2 listener) { this.listener = listener; return this; }

        public a_2 a() {
            return new a_2(this);
        }
    }

    private final c_2 config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect hole = new Rect();

    private a_2(c_2 config) {
        super(config.context);
        this.config = config;
        setWillNotDraw(false);
        paint.setColor(config.color);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (a_2.this.config.listener != null) {
                    a_2.this.config.listener.a(a_2.this);
                }
            }
        });
    }

    /** Shows the overlay over the target's window; the hole follows the target once it is laid out. */
    public void k() {
        ViewGroup root = findRoot();
        if (root == null || getParent() != null) {
            return;
        }
        if (config.label != null) {
            addView(config.label, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        getViewTreeObserver().addOnGlobalLayoutListener(placer);
        root.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private final ViewTreeObserver.OnGlobalLayoutListener placer = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            place();
        }
    };

    /** Measures the target (or takes the custom rect) and puts the label below or above it. */
    private void place() {
        Rect rect = new Rect();
        if (config.customRect != null) {
            rect.set(config.customRect);
        } else if (config.target != null && config.target.isLaidOut()) {
            int[] loc = new int[2];
            int[] own = new int[2];
            config.target.getLocationInWindow(loc);
            getLocationInWindow(own);
            rect.set(loc[0] - own[0], loc[1] - own[1],
                    loc[0] - own[0] + config.target.getWidth(), loc[1] - own[1] + config.target.getHeight());
        } else {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (config.paddingDp * density);
        rect.inset(-pad, -pad);
        if (rect.equals(hole)) {
            return;
        }
        hole.set(rect);
        if (config.label != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) config.label.getLayoutParams();
            lp.leftMargin = (int) (config.offsetXDp * density) + Math.max(0, hole.left);
            int dy = (int) (config.offsetYDp * density);
            lp.topMargin = config.position == d_2.BOTTOM ? hole.bottom + dy : Math.max(0, hole.top - dy);
            config.label.setLayoutParams(lp);
        }
        invalidate();
    }

    /** Hides the overlay. */
    public void g() {
        getViewTreeObserver().removeOnGlobalLayoutListener(placer);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!hole.isEmpty()) {
            path.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    private ViewGroup findRoot() {
        if (config.target != null && config.target.getRootView() instanceof ViewGroup) {
            return (ViewGroup) config.target.getRootView();
        }
        Context c = config.context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            return (ViewGroup) ((Activity) c).getWindow().getDecorView();
        }
        return null;
    }
}
