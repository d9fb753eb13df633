/*
 * Builds the question header's more-menu from seven fixed labels and a visibility flag for each,
 * and hands both arrays and the listener to indexItems.
 */
package com.renvirio.android.dialog;

import android.content.Context;

import com.renvirio.android.R;

/**
 * More-menu of the question header. Each flag shows one entry, and a tap reports the entry's
 * index: 0 history messages, 1 history questions, 2 favourite, 3 share, 4 turn ask, 5 close,
 * 6 delete.
 */
public class MenuMoreDialog extends TMenuDialog {

    /**
     * An entry's position in this array is the index a tap reports, and the flag array in the
     * constructor follows the same order, so reorder both or neither.
     */
    private static final int[] TEXTS = {
            R.string.questiondetail_menu_history_message, R.string.menu_item_history_questions,
            R.string.menu_item_favorite, R.string.menu_item_share, R.string.menu_item_turn_ask,
            R.string.menu_item_close, R.string.menu_item_delete
    };

    /**
     * Adds nothing to OnIndexClickListener; it only names the listener after this dialog.
     */
    public interface DialogItemListener extends OnIndexClickListener {
    }

    public MenuMoreDialog(Context context, boolean historyMessageVisible,
            boolean historyQuestionVisible, boolean favoriteVisible, boolean shareVisible,
            boolean askVisible, boolean closeVisible, boolean deleteVisible,
            DialogItemListener listener) {
        super(context, indexItems(context, TEXTS, new boolean[] {
                historyMessageVisible, historyQuestionVisible, favoriteVisible, shareVisible,
                askVisible, closeVisible, deleteVisible
        }, listener));
    }
}
