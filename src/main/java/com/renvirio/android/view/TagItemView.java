/*
 * Shows one category tag as a centered, vertically stacked icon and name, and switches it between
 * a normal look and a selected look. update stores the tag and shows its getCategoryCn text.
 * setSelectedTag records the flag, then sets the background, the text color and the icon to match.
 * The icon comes from the tag id: ids 1 to 9 each map to their own pair of drawables, and any
 * other id gets the "other" pair. update must run before setSelectedTag, because the icon choice
 * reads the stored tag's id.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Tag;

public class TagItemView extends LinearLayout {

    private ImageView mTagIconIv;
    private TextView mTagNameTv;

    private Tag mTag;
    /**
     * Selection flag returned by isSelectedTag; only setSelectedTag changes it, and update leaves
     * both the flag and the styling as they were.
     */
    private boolean mSelectedTag;

    public TagItemView(Context context) {
        super(context);
        init();
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Vertical, centered stacking places the inflated icon and name one above the other in the
        // middle of the item.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        View view = inflate(getContext(), R.layout.item_tag, this);
        mTagIconIv = (ImageView) view.findViewById(R.id.iv_icon);
        mTagNameTv = (TextView) view.findViewById(R.id.tv_name);
    }

    public void update(Tag tag) {
        mTag = tag;
        // Only the name is set here; the background, text color and icon are set by
        // setSelectedTag.
        mTagNameTv.setText(getTagName(mTag));
    }

    private String getTagName(Tag tag) {
        return tag.getCategoryCn();
    }

    public boolean isSelectedTag() {
        return mSelectedTag;
    }

    /**
     * Calling this again with the same value applies the same styling once more; nothing is
     * skipped.
     */
    public void setSelectedTag(boolean selected) {
        mSelectedTag = selected;
        if (mSelectedTag) {
            setBackgroundResource(R.drawable.bg_tag_selected);
            mTagNameTv.setTextColor(getResources().getColor(android.R.color.white));
            // Example: id 3 with selected true shows icon_food_selected, while id 0 or 12 falls to
            // default and shows icon_other_selected.
            switch (mTag.getId()) {
                case 1:
                    mTagIconIv.setImageResource(R.drawable.icon_communication_selected);
                    break;
                case 2:
                    mTagIconIv.setImageResource(R.drawable.icon_traffic_selected);
                    break;
                case 3:
                    mTagIconIv.setImageResource(R.drawable.icon_food_selected);
                    break;
                case 4:
                    mTagIconIv.setImageResource(R.drawable.icon_shopping_selected);
                    break;
                case 5:
                    mTagIconIv.setImageResource(R.drawable.icon_lodging_selected);
                    break;
                case 6:
                    mTagIconIv.setImageResource(R.drawable.icon_attractions_selected);
                    break;
                case 7:
                    mTagIconIv.setImageResource(R.drawable.icon_route_selected);
                    break;
                case 8:
                    mTagIconIv.setImageResource(R.drawable.icon_entertainment_selected);
                    break;
                case 9:
                    mTagIconIv.setImageResource(R.drawable.icon_visa_selected);
                    break;
                default:
                    mTagIconIv.setImageResource(R.drawable.icon_other_selected);
                    break;
            }
        } else {
            // This branch mirrors the selected one with the normal drawables, bg_tag_normal and
            // tb_light_grey text, so any id added to one switch needs its match in the other.
            setBackgroundResource(R.drawable.bg_tag_normal);
            mTagNameTv.setTextColor(getResources().getColor(R.color.tb_light_grey));
            switch (mTag.getId()) {
                case 1:
                    mTagIconIv.setImageResource(R.drawable.icon_communication_normal);
                    break;
                case 2:
                    mTagIconIv.setImageResource(R.drawable.icon_traffic_normal);
                    break;
                case 3:
                    mTagIconIv.setImageResource(R.drawable.icon_food_normal);
                    break;
                case 4:
                    mTagIconIv.setImageResource(R.drawable.icon_shopping_normal);
                    break;
                case 5:
                    mTagIconIv.setImageResource(R.drawable.icon_lodging_normal);
                    break;
                case 6:
                    mTagIconIv.setImageResource(R.drawable.icon_attractions_normal);
                    break;
                case 7:
                    mTagIconIv.setImageResource(R.drawable.icon_route_normal);
                    break;
                case 8:
                    mTagIconIv.setImageResource(R.drawable.icon_entertainment_normal);
                    break;
                case 9:
                    mTagIconIv.setImageResource(R.drawable.icon_visa_normal);
                    break;
                default:
                    mTagIconIv.setImageResource(R.drawable.icon_other_normal);
                    break;
            }
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view);
    }
}
