/*
 * Lets the user pick up to three tags from a grid and hands the picked list back to the caller.
 * The tags already chosen arrive in the "tags" extra, and the Done button returns the edited list
 * under the same key with RESULT_OK. Back returns RESULT_CANCELED and no data. The full tag list
 * comes from TagCenter. Its database and network callbacks both replace mAllTags and refresh
 * TagAdapter. The adapter marks each cell by checking it against mSelectedTags, and grid clicks
 * flip both the cell and the list together.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renvirio.android.center.TagCenter;
import com.renvirio.android.center.TagCenter.TagListListener;
import com.renvirio.android.model.Tag;
import com.renvirio.android.model.TagList;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TagItemView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AddTagsActivity extends BaseActivity {

    /**
     * Upper limit on selected tags; a click on an unselected cell is refused once mSelectedTags
     * holds this many.
     */
    private static final int MAX_COUNT = 3;

    /**
     * Starts empty so the adapter reports zero items until a callback from getAllTags swaps in a
     * loaded list.
     */
    private List<Tag> mAllTags = new ArrayList<Tag>();

    /**
     * Seeded from the caller's "tags" extra and returned as is; membership checks go through Tag
     * equality.
     */
    private ArrayList<Tag> mSelectedTags;

    private TitleBar mTitleBar;

    private GridView mTagsGv;

    private TagAdapter mAdapter;

    /**
     * The order matters: mSelectedTags must exist before the grid adapter is attached, because
     * getView reads it to mark each cell.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_tags);

        mSelectedTags = getIntent().getParcelableArrayListExtra("tags");
        if (mSelectedTags == null) {
            mSelectedTags = new ArrayList<Tag>();
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_add_tags,
                TitleBar.RightType.TEXT_DONE);
        mTitleBar.setLeftClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mTitleBar.setRightClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("tags", mSelectedTags);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mTagsGv = (GridView) findViewById(R.id.tags_gv);
        mAdapter = new TagAdapter();
        mTagsGv.setAdapter(mAdapter);
        mTagsGv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagItemView tiv = (TagItemView) view;

                Tag tag = mAdapter.getItem(position);

                // The cell's own flag decides the branch, so the cell and mSelectedTags must stay
                // in step; getView restores that flag from the list whenever a view is reused.
                if (tiv.isSelectedTag()) {
                    tiv.setSelectedTag(false);
                    mSelectedTags.remove(tag);
                } else {
                    // With 3 tags already chosen, a fourth click shows an error toast and leaves
                    // the cell unselected.
                    if (mSelectedTags.size() < MAX_COUNT) {
                        tiv.setSelectedTag(true);
                        // Guards against adding the same tag twice if the list and the cell state
                        // ever disagree.
                        if (!mSelectedTags.contains(tag)) {
                            mSelectedTags.add(tag);
                        }
                    } else {
                        ErrorToast.getInstance().showErrorMessage(R.string.titlebar_add_tags);
                    }
                }
            }
        });

        getAllTags();
    }

    /**
     * Shows the progress indicator until some callback delivers a list, then repoints mAllTags and
     * refreshes the grid.
     */
    private void getAllTags() {
        showProgress();
        TagCenter.getInstance().getTags(this, new TagListListener() {

            @Override
            public void onNetResult(TagList tagList) {
                dismissProgress();
                // A network result is used only when ErrorToast accepts it; otherwise the current
                // list stays.
                if (ErrorToast.getInstance().checkNetResult(tagList)) {
                    mAllTags = tagList.getList();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDatabaseResult(List<Tag> tags) {
                // An empty database result leaves the progress indicator up and keeps waiting for
                // the network result.
                if (!tags.isEmpty()) {
                    dismissProgress();
                    mAllTags = tags;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads mAllTags directly, so every reassignment of that field needs notifyDataSetChanged to
     * reach the grid.
     */
    private class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllTags.size();
        }

        @Override
        public Tag getItem(int position) {
            return mAllTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagItemView tiv;
            // New cells get the full row width and a fixed height taken from a dimension resource.
            if (convertView == null) {
                tiv = new TagItemView(getApplication());
                tiv.setLayoutParams(new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                                R.dimen.tag_item_heigh)));
            } else {
                tiv = (TagItemView) convertView;
            }

            Tag tag = getItem(position);
            tiv.update(tag);
            // Recycled views keep their previous selection state, so both branches are needed to
            // restore it from mSelectedTags.
            if (mSelectedTags.contains(tag)) {
                tiv.setSelectedTag(true);
            } else {
                tiv.setSelectedTag(false);
            }
            return tiv;
        }

    }

}
