/*
 * A full-screen, swipeable viewer for a list of images taken from the intent, either MediaInfo or
 * PicInfo items, chosen by the "images_type" extra. The pager's adapter builds each page from a
 * BigImageView with a PhotoViewAttacher for zooming, and shows a spinner until loading ends. Once
 * a page's bitmap has loaded, a long press offers to save it with SaveImageTask. A counter shows
 * the current position over the total and is refreshed on every page change. The current index
 * comes from the "visible_item" extra and is put into the saved instance state.
 */
package com.renvirio.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.task.SaveImageTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.FileUtils;
import com.renvirio.android.view.BigImageView;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagesActivity extends BaseActivity {

    private ViewPager mViewPager;

    private ImageAdapter mAdapter;

    private TextView mNumTv;

    public static final int TYPE_MEDIA = 0;

    public static final int TYPE_PIC = 1;

    /**
     * Selects which of the two lists the adapter reads; the other list stays null.
     */
    private int mType = TYPE_MEDIA;

    private List<MediaInfo> mMediaInfos;

    private List<PicInfo> mPicInfos;

    /**
     * Index the pager should show; it starts from the intent and is refreshed from the pager on
     * every pause.
     */
    private int mVisibleItem;

    private static final String BUNDLE_CURRENT_ITEM = "viewpager_current";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        mType = getIntent().getIntExtra("images_type", TYPE_MEDIA);
        mVisibleItem = getIntent().getIntExtra("visible_item", 0);

        mAdapter = new ImageAdapter();

        mNumTv = (TextView) findViewById(R.id.tv_num);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateNum();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Passing true makes the pager draw pages in reverse order, so the page on the right is
        // drawn beneath the current one while CardTransformer stacks it there.
        mViewPager.setPageTransformer(true, new CardTransformer(0.8f));
        // Keeps two pages on each side alive, so up to five pages and their attachers can exist at
        // once.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setAdapter(mAdapter);

        // Any other type value leaves both lists null, and the adapter count stays zero.
        if (mType == TYPE_MEDIA) {
            List<MediaInfo> mediaInfos = getIntent().getParcelableArrayListExtra("media_infos");
            setMediaItems(mediaInfos);
        } else if (mType == TYPE_PIC) {
            List<PicInfo> picInfos = getIntent().getParcelableArrayListExtra("pic_infos");
            setPicItems(picInfos);
        }

        // Runs after the items are set, so the total in the counter is already correct.
        updateNum();

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(BUNDLE_CURRENT_ITEM)) {
                mVisibleItem = savedInstanceState.getInt(BUNDLE_CURRENT_ITEM);
            }
        }
    }

    @Override
    public void onPause() {
        mVisibleItem = mViewPager.getCurrentItem();
        super.onPause();
    }

    /**
     * The list is stored before notifyDataSetChanged, so getCount sees the new size, and only then
     * does the pager jump to mVisibleItem.
     */
    private void setMediaItems(List<MediaInfo> mediaInfos) {
        mMediaInfos = mediaInfos;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mVisibleItem);
        }
    }

    private void setPicItems(List<PicInfo> picInfos) {
        mPicInfos = picInfos;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mVisibleItem);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_CURRENT_ITEM, mViewPager.getCurrentItem());

        super.onSaveInstanceState(outState);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count comes from whichever list mType selects; a null list counts as zero pages.
            int size = 0;
            if (mType == TYPE_MEDIA) {
                if (mMediaInfos != null) {
                    size = mMediaInfos.size();
                }

            } else if (mType == TYPE_PIC) {
                if (mPicInfos != null) {
                    size = mPicInfos.size();
                }
            }

            return size;
        }

        /**
         * Returns a PagerItem rather than the view; isViewFromObject and destroyItem both rely on
         * that.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = View.inflate(ImagesActivity.this, R.layout.item_image, null);

            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            BigImageView imageView = (BigImageView) view.findViewById(R.id.imageview_backdrop);
            imageView.setAutoFade(false);
            // The attacher adds zoom and pan gestures to the image; update() is called after each
            // load so it measures again for the new picture.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            BigImageView.Listener listener = new BigImageView.Listener() {
                @Override
                public void onSuccess(BigImageView imageView, final Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    attacher.update();

                    // The save menu is registered only after a successful load, so a failed page
                    // has no long-press menu, and the bitmap saved is the one just loaded.
                    attacher.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            TMenuDialog.TMenuItem menuItem =
                                    new TMenuDialog.TMenuItem(getString(R.string.image_save),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    savePicture(bitmap);
                                                }
                                            });
                            new TMenuDialog(ImagesActivity.this, menuItem).show();

                            return true;
                        }
                    });
                }

                @Override
                public void onError(BigImageView imageView) {
                    progressBar.setVisibility(View.GONE);
                    attacher.update();
                }
            };

            if (mType == TYPE_MEDIA) {
                imageView.loadMediaInfo(mMediaInfos.get(position), listener);

            } else if (mType == TYPE_PIC) {
                imageView.loadPicInfo(mPicInfos.get(position), listener);
            }

            // ViewPager requires instantiateItem to add the page to the container itself before
            // returning.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return new PagerItem(view, attacher);
        }

        /**
         * Detaches the attacher's gesture handling, removes the page from the container, and then
         * drops the item's references.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            PagerItem pagerItem = (PagerItem) obj;
            pagerItem.photoViewAttacher.cleanup();
            container.removeView(pagerItem.view);
            pagerItem.clear();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Matches a page view to the PagerItem that instantiateItem created for it.
            return view == ((PagerItem) obj).view;
        }
    }

    private static class PagerItem {
        View view;

        PhotoViewAttacher photoViewAttacher;

        PagerItem(View view, PhotoViewAttacher photoViewAttacher) {
            this.view = view;
            this.photoViewAttacher = photoViewAttacher;
        }

        void clear() {
            view = null;
            photoViewAttacher = null;
        }
    }

    /**
     * Only the current page and those to its right (position >= 0) are changed; pages to the left
     * scroll normally. With scalingStart 0.8, scaleAmount is 0.2. At position 0.5 the page gets
     * alpha 0.5, scale 0.9 and translation -0.5w. At position 1 it gets alpha 0, scale 0.8 and
     * translation -w, which leaves it invisible right behind the current page.
     */
    private static class CardTransformer implements ViewPager.PageTransformer {
        private final float scaleAmount;

        public CardTransformer(float scalingStart) {
            this.scaleAmount = 1f - scalingStart;
        }

        @Override
        public void transformPage(View view, float position) {
            if (position < 0.0f) {
                return;
            }

            int w = view.getWidth();

            float alpha = position;
            float scaleFactor = 1f - scaleAmount * alpha;

            view.setAlpha(1.0f - alpha);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // w * (1 - alpha) - w equals -w * position, which cancels the page's normal scroll
            // offset so it stays in place while it fades and grows.
            view.setTranslationX(w * (1f - alpha) - w);
        }
    }

    /**
     * Shows a 1-based position: the first of five items passes 1 and 5 to the input_length_last
     * format string.
     */
    private void updateNum() {
        mNumTv.setText(getString(R.string.input_length_last,
                mViewPager.getCurrentItem() + 1, mAdapter.getCount()));
    }

    private void savePicture(Bitmap bitmap) {
        // The path is created before the task runs so that the success message can show where the
        // file was written.
        final String path = FileUtils.createSavePicPath(this);
        new SaveImageTask(this, path, bitmap,
                new SaveImageTask.SaveImageTaskResult() {
                    @Override
                    public void onTaskResult(boolean result) {
                        if (result) {
                            ErrorToast.getInstance().showErrorMessage(
                                    getString(R.string.image_save_success, path));
                        } else {
                            ErrorToast.getInstance().showErrorMessage(R.string.image_save_failed);
                        }
                    }
                }).execute();
    }
}
