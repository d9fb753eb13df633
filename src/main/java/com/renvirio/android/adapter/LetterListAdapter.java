/*
 * Keeps a list of T in index order and draws it under letter headings; subclasses supply each
 * item's name and key and say whether it is hot or checked. A list must go through sort before it
 * is shown, because getView draws a heading only where an item's letter differs from the row
 * above. On an unsorted list the same heading would appear more than once.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Names under index letters: the hot items first under their own heading, then the others by the
 * first letter of their key (A to Z, "#" for the rest). Chosen items show a check mark.
 */
public abstract class LetterListAdapter<T> extends TAdapter<T> {

    public LetterListAdapter(Context context) {
        super(context);
    }

    protected abstract String getName(T item);

    /**
     * The upper-case key that the items are sorted and indexed by.
     */
    protected abstract String getKey(T item);

    protected abstract boolean isHot(T item);

    protected abstract boolean isChecked(T item);

    /**
     * Puts list in the order of the index, as the letters are shown once above their first item.
     */
    public void sort(List<T> list) {
        Collections.sort(list, new Comparator<T>() {

            @Override
            public int compare(T a, T b) {
                // Hot items come before all others, whatever their key.
                if (isHot(a) != isHot(b)) {
                    return isHot(a) ? -1 : 1;
                }
                // Within the same group, items order by letter and then by full key. "#" sorts
                // before "A" because its char code is smaller, so the non-hot keys BETA, 1X and
                // ALPHA come out as 1X, ALPHA, BETA.
                int letter = getLetter(a).compareTo(getLetter(b));
                return letter != 0 ? letter : getKey(a).compareTo(getKey(b));
            }
        });
    }

    private String getLetter(T item) {
        if (isHot(item)) {
            return mContext.getString(R.string.letter_hot);
        }
        String key = getKey(item);
        // An empty key falls under "#". A key must not be null, since isEmpty is called on it.
        // Only A to Z get their own letter, so a lower-case first char also lands under "#".
        char c = key.isEmpty() ? '#' : key.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.item_letter, null) : convertView;
        T item = getItem(position);

        String letter = getLetter(item);
        TextView letterTv = (TextView) view.findViewById(R.id.tv_letter);
        letterTv.setText(letter);
        // The heading shows on the first row and wherever the letter changes from the row above.
        // Both visibilities are set because the row may be recycled.
        letterTv.setVisibility(position == 0 || !letter.equals(getLetter(getItem(position - 1)))
                ? View.VISIBLE : View.GONE);

        ((TextView) view.findViewById(R.id.tv_name)).setText(getName(item));
        view.findViewById(R.id.iv_check).setVisibility(isChecked(item) ? View.VISIBLE : View.GONE);
        return view;
    }
}
