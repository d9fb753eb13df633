/*
 * Builds a bottom-anchored, full-width menu dialog from TMenuItem values. The constructor inflates
 * one row per item, wires each row to close the dialog and then call the item's listener, and
 * wires the cancel row to close only. Items are read once at construction, so changing an item
 * afterwards leaves a shown menu unchanged. indexItems turns parallel arrays of string resources
 * and visibility flags into such items for menus that report positions.
 */
package com.renvirio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.renvirio.android.R;

/**
 * Menu sliding up from the bottom: one row per item and a cancel row. Tapping an item closes the
 * menu and runs the item's listener.
 */
public class TMenuDialog extends Dialog {

    /**
     * Display data for one row; count and color default to 0, which means no badge and the
     * layout's own text color.
     */
    public static class TMenuItem {
        private String mText;
        private View.OnClickListener mListener;
        private int mCount;
        private int mColor;

        public TMenuItem(String text, View.OnClickListener listener) {
            mText = text;
            mListener = listener;
        }

        /**
         * A count above 0 shows as a badge beside the text.
         */
        public void setCount(int count) {
            mCount = count;
        }

        public void setColor(int color) {
            mColor = color;
        }
    }

    public TMenuDialog(Context context, TMenuItem... items) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_menu);

        LinearLayout itemsLt = (LinearLayout) findViewById(R.id.lt_menu_items);
        // Rows are added in argument order; with no items only the cancel row remains.
        for (final TMenuItem item : items) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_menu, itemsLt, false);
            TextView textTv = (TextView) view.findViewById(R.id.tv_menu_text);
            textTv.setText(item.mText);
            // 0 is taken as unset, so a fully transparent color cannot be chosen.
            if (item.mColor != 0) {
                textTv.setTextColor(item.mColor);
            }
            TextView countTv = (TextView) view.findViewById(R.id.tv_menu_count);
            countTv.setVisibility(item.mCount > 0 ? View.VISIBLE : View.GONE);
            countTv.setText(String.valueOf(item.mCount));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismiss runs before the listener, so the menu is already closing whatever
                    // the listener does.
                    dismiss();
                    item.mListener.onClick(v);
                }
            });
            itemsLt.addView(view);
        }

        findViewById(R.id.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Anchors the window to the bottom edge and stretches it to full width, its height
        // following the rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reports the index of the tapped entry among all entries, shown or hidden.
     */
    public interface OnIndexClickListener {
        void onClick(int result);
    }

    /**
     * One item per text whose visible flag is set; a tap reports that text's index.
     */
    protected static TMenuItem[] indexItems(Context context, int[] texts, boolean[] visible,
            final OnIndexClickListener listener) {
        // texts and visible are parallel, and visible must be at least as long as texts. For three
        // texts and visible {true, false, true}, the menu gets two rows that report 0 and 2.
        List<TMenuItem> items = new ArrayList<TMenuItem>();
        for (int i = 0; i < texts.length; i++) {
            if (visible[i]) {
                // Copied into a final local so each anonymous listener keeps its own index.
                final int result = i;
                items.add(new TMenuItem(context.getString(texts[i]), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onClick(result);
                    }
                }));
            }
        }
        return items.toArray(new TMenuItem[items.size()]);
    }
}
