/*
 * Builds the question detail more-menu from four labels and their flags through indexItems.
 */
package com.renvirio.android.dialog;

import android.content.Context;

import com.renvirio.android.R;

/**
 * More-menu of the question detail screen. A tap reports 0 favourite (or unfavourite), 1 share,
 * 2 order again, 3 close; the last two show only when their flags are set.
 */
public class QuestionDetailMenuDialog extends TMenuDialog {

    public interface DialogItemListener extends OnIndexClickListener {
    }

    public QuestionDetailMenuDialog(Context context, boolean faved, boolean orderVisible,
            boolean closeVisible, DialogItemListener listener) {
        // The first label follows faved, but a tap on it reports 0 either way, so the listener
        // must know the current state to toggle it.
        super(context, indexItems(context, new int[] {
                faved ? R.string.menu_item_unfavorite : R.string.menu_item_favorite,
                R.string.menu_item_share, R.string.menu_item_order, R.string.menu_item_close
        }, new boolean[] {true, true, orderVisible, closeVisible}, listener));
    }
}
