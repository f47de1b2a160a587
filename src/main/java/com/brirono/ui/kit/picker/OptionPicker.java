/*
 * Holds style settings and the marked index, and show builds a fresh Dialog from them each time,
 * so setters take effect on the next show. The dialog has a top bar, a line at least one pixel
 * high and a fixed-height scrolling column of rows. Tapping a row recolours every row; submit
 * dismisses the dialog and reports the marked index and text. The marked index lives in the
 * picker, so it carries over to the next show, even after cancel.
 */
package com.brirono.ui.kit.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A bottom dialog listing options under a bar with cancel, title and submit. Tapping an option
 * marks it; submit hands the marked one (the first at the start) to the listener.
 */
public class OptionPicker {

    private final Activity activity;
    private final List<String> items;
    /**
     * Index of the marked row, starting at 0. It is never reset by show or by cancel.
     */
    private int selected;
    private OnItemSelectedListener listener;
    private boolean canceledOnTouchOutside = true;
    private int topBackgroundColor = Color.WHITE, topLineColor = 0xFFDDDDDD, topHeight = 44;
    private String titleText = "";
    private int titleTextColor = Color.BLACK, titleTextSize = 16;
    private int cancelTextColor = Color.BLACK, cancelTextSize = 15, submitTextColor = Color.BLACK, submitTextSize = 15;
    private int selectedTextColor = 0xFF34B6FF, textColor = 0xFF999999, textSize = 16;

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    /**
     * The list is kept, not copied, and the rows are rebuilt from it at each show.
     */
    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { this.listener = listener; }

    public void setCanceledOnTouchOutside(boolean cancel) { canceledOnTouchOutside = cancel; }

    public void setTopBackgroundColor(int color) { topBackgroundColor = color; }

    public void setTopLineColor(int color) { topLineColor = color; }

    /** In dp. */
    public void setTopHeight(int height) { topHeight = height; }

    public void setTitleText(String text) { titleText = text; }

    public void setTitleTextColor(int color) { titleTextColor = color; }

    public void setTitleTextSize(int sp) { titleTextSize = sp; }

    public void setCancelTextColor(int color) { cancelTextColor = color; }

    public void setCancelTextSize(int sp) { cancelTextSize = sp; }

    public void setSubmitTextColor(int color) { submitTextColor = color; }

    public void setSubmitTextSize(int sp) { submitTextSize = sp; }

    public void setTextColor(int selectedColor, int color) {
        selectedTextColor = selectedColor;
        textColor = color;
    }

    public void setTextSize(int sp) { textSize = sp; }

    private TextView text(CharSequence s, int color, int sp, int padding) {
        TextView view = new TextView(activity);
        view.setText(s);
        view.setTextColor(color);
        // setTextSize with one argument takes sp.
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside dismisses the dialog unless this was turned off.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        float dp = activity.getResources().getDisplayMetrics().density;
        // 12dp of padding: at density 3 this is 36px.
        int pad = (int) (12 * dp);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancel = text("取消", cancelTextColor, cancelTextSize, pad);
        TextView submit = text("确定", submitTextColor, submitTextSize, pad);
        top.addView(cancel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The title takes the remaining width (weight 1) between cancel and submit, and it has no
        // padding.
        top.addView(text(titleText, titleTextColor, titleTextSize, 0), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        top.addView(submit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            // Rows start coloured by the marked index, so a reopened picker shows the earlier
            // choice.
            list.addView(text(items.get(i), i == selected ? selectedTextColor : textColor, textSize, pad));
            // getChildAt(i) is the row just added, because the list had i children before it.
            list.getChildAt(i).setOnClickListener(v -> {
                selected = index;
                // Every row is recoloured, so only the newly marked one shows selectedTextColor.
                for (int j = 0; j < list.getChildCount(); j++) {
                    ((TextView) list.getChildAt(j)).setTextColor(j == selected ? selectedTextColor : textColor);
                }
            });
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // topHeight is in dp: 44 at density 3 gives 132px.
        root.addView(top, ViewGroup.LayoutParams.MATCH_PARENT, (int) (topHeight * dp));
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        // At least 1px, so the line stays visible on densities below 1.
        root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp));
        // Rows scroll inside a fixed 220dp area, however many there are.
        root.addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * dp));

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onItemSelected(selected, items.get(selected));
            }
        });
        dialog.setContentView(root);
        // Applied after setContentView; pins the dialog to the bottom of the screen at full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
