/*
 * Builds a search input bar from a layout and reports typing, search submission and cancel taps to
 * one listener. A text watcher caches the current text in mSearchText, shows the clear icon only
 * while text is present, and forwards each change. Pressing the keyboard's search action hides the
 * soft keyboard and passes the cached text to onSearch. The clear icon empties the field, which
 * runs the same watcher path, so the listener also sees the empty text.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;

public class SearchBar extends RelativeLayout {

	private TextView mCancelTv;
	private EditText mSearchEt;
	/**
	 * Holds null until the first text change, so getSearchText returns null before any edit.
	 */
	private String mSearchText;
	private ImageView mSearchDelIv;

	private OnSearchlistener mListener;

	private InputMethodManager mInputMethodManager;

	public SearchBar(Context context) {
		super(context);
		init(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		View view = View.inflate(context, R.layout.view_search_bar, this);

		mSearchEt = (EditText) view.findViewById(R.id.et_search);
		mSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The cache is refreshed on every change, so onSearch always reports the text as
				// of the last edit.
				mSearchText = s.toString();
				if (TextUtils.isEmpty(mSearchText)) {
					mSearchDelIv.setVisibility(View.GONE);
				} else {
					mSearchDelIv.setVisibility(View.VISIBLE);
				}
				if (mListener != null) {
					mListener.onTextChanged(SearchBar.this, mSearchText);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for other actions leaves
				// them to the default editor handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					setInputMethodVisibility(false);

					if (mListener != null) {
						mListener.onSearch(SearchBar.this, mSearchText);
					}

					handled = true;
				}
				return handled;
			}
		});

		mSearchDelIv = (ImageView) view.findViewById(R.id.iv_search_del);
		mSearchDelIv.setVisibility(View.GONE);
		mSearchDelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text triggers onTextChanged, which hides this icon and notifies
				// the listener with an empty string.
				mSearchEt.setText("");
			}
		});
		mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel(SearchBar.this);
				}
			}
		});

		// Asks for the keyboard as soon as the bar is built, so the field is ready for typing.
		setInputMethodVisibility(true);
	}

	public void setOnSearchListener(OnSearchlistener listener) {
		mListener = listener;
	}

	/**
	 * searchText must not be null, because its length() is read to place the cursor.
	 */
	public void setSearchText(String searchText) {
		mSearchEt.setText(searchText);
		// Puts the cursor after the last character, so for "abc" the selection is 3..3 and typing
		// continues at the end.
		mSearchEt.setSelection(searchText.length(), searchText.length());
	}

	public String getSearchText() {
		return mSearchText;
	}

	public void setTextHint(int resid) {
		mSearchEt.setHint(resid);
	}

	/**
	 * Does nothing until both the input manager and the field exist; passing false hides the
	 * keyboard only when the field is the active input target.
	 */
	public void setInputMethodVisibility(boolean visibility) {
		if (mInputMethodManager != null && mSearchEt != null) {
			if (visibility) {
				mInputMethodManager.showSoftInput(mSearchEt, 0);
			} else {
				if (mInputMethodManager.isActive(mSearchEt)) {
					mInputMethodManager.hideSoftInputFromWindow(mSearchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	public interface OnSearchlistener {
		void onTextChanged(View searchBar, String text);

		void onSearch(View searchBar, String text);

		void onCancel(View searchBar);
	}
}
