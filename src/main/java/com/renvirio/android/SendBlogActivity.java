/*
 * Hosts the blog editor. A composer built from the launching intent holds the title, the detail
 * text, the tags and an ordered list of rich items (text, pictures, places, videos), and this
 * screen mirrors that composer. Edits from the header fields, drag-sort moves, adapter callbacks
 * and child-screen results are written into the composer first. After each one, update() hands the
 * composer's item list back to the adapter to redraw. Cancel and the back key defer to the
 * composer's back(), publish calls its publish(), and a confirmed preview closes this screen,
 * while a broadcast receiver keeps the composer's user id in step with login and logout.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.renvirio.android.adapter.SendBlogAdapter;
import com.renvirio.android.adapter.SendBlogAdapter.SendBlogListener;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.BaseComposer.ComposerType;
import com.renvirio.android.composer.ComposerFactory;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichPoiInfo;
import com.renvirio.android.model.RichTextInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.model.Tag;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Prompt;
import com.renvirio.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SendBlogActivity extends BaseActivity {
    /**
     * Request codes for child screens, dispatched by value in onActivityResult, so the four codes
     * here must stay distinct from one another.
     */
    public static final int REQUEST_ADD_TAGS = 101;
    public static final int REQUEST_ADD_POIS = 102;
    
    private static final int REQUEST_CODE_GALLERY = 201;
    private static final int REQUEST_CODE_PREVIEW = 202;

    private FrameLayout mTitleBar;
    private TextView mCancelTv;
    private TextView mPreviewTv;
    private TextView mPublishTv;

    private SendBlogAdapter mAdapter;
    private DragSortListView mDslv;

    private BroadcastReceiver mReceiver;

    /**
     * Single holder of the blog's content: the views only reflect it, and each edit from any
     * listener below is written here before the list is redrawn.
     */
    private SendBlogComposer mComposer;

    private EditText mTitleEt;
    private EditText mDetailEt;

    private LinearLayout mToolbarLt;

    private LinearLayout mAddTagLt;
    private LinearLayout mAddPictureLt;
    private LinearLayout mAddPoiLt;
    private LinearLayout mAddTextLt;

    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_blog);


        // Everything below casts to SendBlogComposer and reads it without checks, so an absent or
        // other-typed composer ends the activity here, before any view, listener or receiver is
        // set up.
        BaseComposer baseComposer = ComposerFactory.create(this, getIntent());
        if (baseComposer != null && baseComposer.getType() == ComposerType.SEND_BLOG) {
            this.mComposer = (SendBlogComposer) baseComposer;
        } else {
            finish();
            return;
        }

        // Stamps the current login's id and country on the composer; the id is re-read later by
        // the login/logout receiver.
        this.mComposer.setUid(LoginUser.getId());
        this.mComposer.setCountry(LoginUser.getCountry(SendBlogActivity.this));
        
        this.mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        this.mTitleBar = (FrameLayout) findViewById(R.id.titlebar);

        this.mCancelTv = (TextView)this.findViewById(R.id.tv_cancel);
        this.mCancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mComposer.back(SendBlogActivity.this);
            }
        });

        this.mPreviewTv = (TextView)this.findViewById(R.id.tv_preview);
        this.mPreviewTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendBlogActivity.this, BlogPreviewActivity.class);
                // Created time is kept in whole seconds and set only once, so repeated previews
                // reuse it; e.g. 12,345 ms since the epoch becomes 12.
                if (mComposer.getCreated() == 0L) {
                    mComposer.setCreated(System.currentTimeMillis() / 1000L);
                }

                // The composer travels to the preview as an extra; a RESULT_OK coming back is
                // handled in onActivityResult by finishing this editor.
                intent.putExtra("composer", mComposer);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        });

        this.mPublishTv = (TextView)this.findViewById(R.id.tv_publish);
        this.mPublishTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mComposer.publish(SendBlogActivity.this);
            }
        });

        this.mDslv = (DragSortListView) findViewById(R.id.dslv);
        this.mDslv.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling hides the keyboard and clears the adapter's touched item;
                // settling back to idle does nothing.
                if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                    setInputMethodVisibility(false);
                    mAdapter.clearTouchedPosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.mDslv.setDropListener(new DropListener() {

            @Override
            public void drop(int from, int to) {
                // Dropping an item where it started changes nothing, so the composer move and the
                // relayout are both skipped.
                if (from != to) {
                    mComposer.replace(from, to);
                    update(true);
                }
            }

        });
        this.mDslv.setRemoveListener(new RemoveListener() {

            @Override
            public void remove(int which) {
                mComposer.remove(which);
                update(true);
            }
        });

        View headerView = View.inflate(this, R.layout.view_send_blog_header, null);
        // The title and detail fields live in this header row; the false flag keeps the row from
        // being selectable as a list item.
        this.mDslv.addHeaderView(headerView, null, false);

        this.mAdapter = new SendBlogAdapter(this);
        this.mAdapter.setSendBlogListener(new SendBlogListener() {

            @Override
            public void onPicClicked(RichMediaInfo richMediaInfo, int position) {
                // The viewer is opened at this picture's index among all of the composer's media,
                // not at the list position, because text, place and video items can sit between
                // pictures.
                int index = mComposer.getMediaInfos().indexOf(richMediaInfo.getMediaInfo());
                Utils.startMediaImagesActivity(SendBlogActivity.this, mComposer.getMediaInfos(), index);
            }

            @Override
            public void onPicDel(RichMediaInfo richMediaInfo, int position) {
                mComposer.remove(position);
                update(true);
            }

            @Override
            public void onTextChanged(RichTextInfo richTextInfo, int position) {
                // Typing replaces the text item in place and passes false for updateLayout, unlike
                // the structural edits in this listener, which pass true.
                mComposer.replace(position, richTextInfo);
                update(false);
            }

            @Override
            public void onTextDel(RichTextInfo richTextInfo, int position) {
                mComposer.remove(position);
                update(true);
            }

            @Override
            public void onPoiClicked(RichPoiInfo richPoiInfo, int position) {
                Utils.startPoiDetailActivity(SendBlogActivity.this, richPoiInfo.getPoi());
            }

            @Override
            public void onPoiDel(RichPoiInfo richPoiInfo, int position) {
                mComposer.remove(position);
                update(true);
            }

            @Override
            public void onVideoClicked(RichVideoInfo videoInfo, int position) {
                Utils.startVideoActivity(SendBlogActivity.this, videoInfo);
            }

            @Override
            public void onVideoDel(RichVideoInfo videoInfo, int position) {
                mComposer.remove(position);
                update(true);
            }
        });
        this.mDslv.setAdapter(this.mAdapter);

        this.mTitleEt = (EditText) headerView.findViewById(R.id.et_title);
        // The text is filled before the watcher is attached, so loading the saved title does not
        // write back into the composer; the caret is then put after the last character.
        this.mTitleEt.setText(this.mComposer.getBlogTitle());
        this.mTitleEt.setSelection(this.mComposer.getBlogTitle().length());
        this.mTitleEt.setHint(this.mComposer.getBlogTitleHint(this));
        this.mTitleEt.addTextChangedListener(new TitleTextWatcher());
        this.mTitleEt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAdapter.clearTouchedPosition();
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places its cursor.
                return false;
            }
        });

        this.mDetailEt = (EditText) headerView.findViewById(R.id.et_detail);
        this.mDetailEt.setText(this.mComposer.getBlogDetail());
        this.mDetailEt.setSelection(this.mComposer.getBlogDetail().length());
        this.mDetailEt.setHint(this.mComposer.getBlogDetailHint(this));
        this.mDetailEt.addTextChangedListener(new DetailTextWatcher());
        this.mDetailEt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAdapter.clearTouchedPosition();
                return false;
            }
        });

        this.mToolbarLt = (LinearLayout) findViewById(R.id.lt_toolbar);
        // The toolbar and the tag and place buttons are shown or hidden by composer flags, while
        // the picture and text buttons keep whatever visibility the layout gives them.
        this.mToolbarLt.setVisibility(this.mComposer.isToolbarVisiable() ? View.VISIBLE : View.GONE);

        this.mAddTagLt = (LinearLayout) findViewById(R.id.lt_add_tag);
        this.mAddTagLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addTags();
            }
        });
        this.mAddTagLt.setVisibility(this.mComposer.isTagVisiable() ? View.VISIBLE : View.GONE);

        this.mAddPictureLt = (LinearLayout) findViewById(R.id.lt_add_picture);
        this.mAddPictureLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startToMediaActivity();
            }
        });
        this.mAddPoiLt = (LinearLayout) findViewById(R.id.lt_add_poi);
        this.mAddPoiLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addPois();
            }
        });
        this.mAddPoiLt.setVisibility(this.mComposer.isPoiVisiable() ? View.VISIBLE : View.GONE);

        this.mAddTextLt = (LinearLayout) findViewById(R.id.lt_add_text);
        this.mAddTextLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setInputMethodVisibility(false);
                // Inserts an empty text item at the list's first visible position, then redraws
                // with a layout update.
                mComposer.add(mDslv.getFirstVisiblePosition(), new RichTextInfo());
                update(true);
            }
        });

        /** 注册登录,登出广播 */
        this.mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Login and logout both simply re-read the current id, so the composer holds the
                // id of whatever login state is current.
                if ("login_success".equals(intent.getAction())) {
                    mComposer.setUid(LoginUser.getId());
                } else if ("logout_success".equals(intent.getAction())) {
                    mComposer.setUid(LoginUser.getId());
                }
            }
        };
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("logout_success");
        // Registered for the life of the activity and released in onDestroy.
        registerReceiver(mReceiver, intentFilter);

        // First fill of the list from the composer's items.
        update(true);

        Prompt.Type.SEND_BLOG.show(this, this.mTitleBar);
    }

    private void addTags() {
        setInputMethodVisibility(false);
        Intent intent = new Intent(SendBlogActivity.this, AddTagsActivity.class);
        ArrayList<Tag> tags = new ArrayList<Tag>();
        // The tags are copied into an ArrayList because the intent extra needs that type; the
        // child screen's result later replaces the whole tag set through setTags.
        tags.addAll(mComposer.getTags());
        intent.putParcelableArrayListExtra("tags", tags);
        startActivityForResult(intent, REQUEST_ADD_TAGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens change nothing. Place and gallery results are each wrapped as
        // rich items and inserted at the first visible list position, the same anchor the add-text
        // button uses.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_TAGS: {
                    ArrayList<Tag> tags = data.getParcelableArrayListExtra("tags");
                    this.mComposer.setTags(tags);
                    break;
                }
                case REQUEST_ADD_POIS: {
                    ArrayList<Poi> pois = data.getParcelableArrayListExtra("pois");
                    List<RichPoiInfo> poiInfos = new ArrayList<RichPoiInfo>();
                    for (Poi poi : pois) {
                        poiInfos.add(new RichPoiInfo(poi));
                    }

                    this.mComposer.addPoiInfos(this.mDslv.getFirstVisiblePosition(), poiInfos);
                    update(true);
                    break;
                }
                case REQUEST_CODE_GALLERY: {
                    ArrayList<MediaInfo> mediaInfos = data.getParcelableArrayListExtra("media_infos");
                    List<RichMediaInfo> richPicInfos = new ArrayList<RichMediaInfo>();
                    for (MediaInfo mediaInfo : mediaInfos) {
                        richPicInfos.add(new RichMediaInfo(mediaInfo));
                    }
                    this.mComposer.addMediaInfos(this.mDslv.getFirstVisiblePosition(), richPicInfos);
                    update(true);
                    break;
                }
                // A confirmed preview ends the editor itself.
                case REQUEST_CODE_PREVIEW:
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setInputMethodVisibility(boolean visible) {
        // Does nothing when no view has focus, since both branches need the focused view or its
        // window token.
        if (mInputMethodManager != null && getCurrentFocus() != null) {
            if (visible) {
                this.mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
            } else {

                // Hides only when the keyboard is serving the focused view; HIDE_NOT_ALWAYS leaves
                // it up if the user opened it explicitly.
                if (this.mInputMethodManager.isActive(getCurrentFocus())) {
                    this.mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        // Back is consumed and routed to the composer's back handling instead of the default
        // finish, and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.mComposer.back(SendBlogActivity.this);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onDestroy() {

        /** 关闭广播接收器 */
        if (mReceiver != null) {
            // The null check covers the early finish in onCreate, where no receiver was ever
            // created or registered.
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void addPois() {
        setInputMethodVisibility(false);
        // Free slots are Constants.PIC_MAX_COUNT minus the places already attached. When none are
        // left, an error toast is shown instead of opening the picker.
        int canSelectPoiSize = Constants.PIC_MAX_COUNT - this.mComposer.getPois().size();
        if (canSelectPoiSize <= 0) {
            ErrorToast.getInstance().showErrorMessage(getString(R.string.poi_max_selected, Constants.PIC_MAX_COUNT));
        } else {

            Intent intent = new Intent(this, PoiListActivity.class);
            intent.putExtra("max_count", Constants.PIC_MAX_COUNT - this.mComposer.getPois().size());
            intent.putExtra("country", this.mComposer.getCountry());
            // The first of the composer's cities, if there is any, goes along with the country;
            // otherwise only the country is sent.
            if (!this.mComposer.getCities().isEmpty()) {
                intent.putExtra("city", this.mComposer.getCities().get(0));
            }
            startActivityForResult(intent, REQUEST_ADD_POIS);
        }
    }

    private void startToMediaActivity() {
        // The gallery is opened only while below the limit and may return at most the remaining
        // count; e.g. with a limit of 9 and 7 media attached, up to 2 more.
        if (this.mComposer.getMediaInfos().size() < Constants.PIC_MAX_COUNT) {
            setInputMethodVisibility(false);
            Utils.startToMediaActivity(SendBlogActivity.this, REQUEST_CODE_GALLERY, Constants.PIC_MAX_COUNT
                    - this.mComposer.getMediaInfos().size(), false, false);
        } else {
            ErrorToast.getInstance().showErrorMessage(getString(R.string.gallery_max_selected, Constants.PIC_MAX_COUNT));
        }
    }

    private class TitleTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change writes the whole current title into the composer, so the composer never
            // lags behind the field.
            mComposer.setBlogTitle(s.toString());
        }
    }

    private class DetailTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same as the title: the full detail text is written on every change.
            mComposer.setBlogDetail(s.toString());
        }
    }

    private void update(boolean updateLayout) {
        // Hands the composer's current rich item list to the adapter, forwarding updateLayout
        // unchanged.
        this.mAdapter.notifyData(this.mComposer.getBlogRichInfos(), updateLayout);
    }
}
