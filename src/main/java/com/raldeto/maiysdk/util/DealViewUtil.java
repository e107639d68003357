/*
 * Moves a landscape panel to the left or right edge of its parent and places companion views
 * beside it on the side facing the empty space. setView changes the panel's own alignment;
 * setViewArrow and setTipsView position a view with RelativeLayout LEFT_OF or RIGHT_OF rules that
 * refer to the panel, so that view and panel must share a RelativeLayout parent. For the tips view
 * the panel is looked up by the resource id "ll".
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 横屏面板位置：面板靠右（right = true）或靠左，切换箭头和引导图放在面板朝向空白的一侧
 */
public class DealViewUtil {

    /** 面板靠右或靠左 */
    public static void setView(Activity activity, LinearLayout panel, boolean right) {
        if (panel == null) {
            return;
        }
        // Only RelativeLayout and FrameLayout parameters are changed; under any other parent the
        // same parameters are set back unchanged.
        ViewGroup.LayoutParams lp = panel.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            // All horizontal alignment rules are cleared first, so an earlier placement cannot
            // stay combined with the new one, e.g. aligned to both parent edges at once.
            clearRules(params, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_END, RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_IN_PARENT);
            params.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            // Only the horizontal gravity is replaced and the vertical bits are kept, e.g.
            // CENTER_VERTICAL|LEFT becomes CENTER_VERTICAL|RIGHT.
            params.gravity = (right ? Gravity.RIGHT : Gravity.LEFT) | (params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        }
        panel.setLayoutParams(lp);
    }

    /** 切换箭头放在面板朝向空白的一侧：面板靠右时在面板左边，反之在右边 */
    public static void setViewArrow(Activity activity, LinearLayout panel, ImageView arrow, boolean right) {
        placeBeside(panel, arrow, right);
    }

    /** 引导图放在面板（id 为 ll）朝向空白的一侧 */
    public static void setTipsView(Activity activity, ImageView guide, boolean right) {
        View panel = activity.findViewById(ResourceUtil.getId(activity, "ll"));
        placeBeside(panel, guide, right);
    }

    /**
     * view 与 panel 在同一个 RelativeLayout 中时，把 view 放在 panel 朝向空白的一侧
     */
    private static void placeBeside(View panel, View view, boolean right) {
        // Sibling rules only work between children of the same RelativeLayout, so the view is left
        // untouched unless it has RelativeLayout parameters and shares the panel's parent.
        if (panel == null || view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
                || view.getParent() != panel.getParent()) {
            return;
        }
        // LEFT_OF and RIGHT_OF refer to the panel by id, so a panel without one gets a generated
        // id first.
        if (panel.getId() == View.NO_ID) {
            panel.setId(View.generateViewId());
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Old sibling rules are removed so switching sides does not leave LEFT_OF and RIGHT_OF
        // both set.
        clearRules(params, RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF, RelativeLayout.START_OF, RelativeLayout.END_OF);
        // A panel on the right puts the view to its left, and a panel on the left puts it to its
        // right.
        params.addRule(right ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, panel.getId());
        view.setLayoutParams(params);
    }

    private static void clearRules(RelativeLayout.LayoutParams params, int... verbs) {
        for (int verb : verbs) {
            params.removeRule(verb);
        }
    }
}
