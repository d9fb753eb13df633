/*
 * Renders the header of a question detail screen: the author strip, title, optional detail text,
 * audio, picture, tags, location, creation time and source. It also shows action buttons whose
 * presence depends on the logged-in user's role and on fields of the question. The constructors
 * inflate the layout once and cache its child views. update(Question) must run before any click
 * can fire, because every handler reads mQuestion. Clicks open an answer composer or run
 * background tasks that grab, count, hide or turn the question, often behind dialogs that are
 * built once and reused; the count callback calls update again to redraw.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.ProfileQuestionsActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendActivity;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.dialog.MenuMoreDialog;
import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.model.GrabQuestionResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.CountQuestionTask;
import com.renvirio.android.task.GrabQuestionTask;
import com.renvirio.android.task.HideQuestionTask;
import com.renvirio.android.task.TurnAskTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

import java.util.Date;

public class QuestionDetailHeaderView extends FrameLayout {

    /**
     * Compared with the question's platform in update; only on a match is the history-message menu
     * entry offered.
     */
    private static final String PLATFORM_WXGROUP = "wxgroup";

    /**
     * Format string with a single %s, which historyMessages fills with the question id.
     */
    private static final String URL_HISTORY_MESSAGE = "https://www.app-host.example/Answer/Info/infolist?question_id=%s";

    private PortraitTopView mPortraitLt;
    private ImageView mMenuMoreIv;

    private TTextView mTitleTv;
    private TextView mDetailTv;
    private ImageView mPicIv;
    private AudioView mAudioView;

    private TextView mTagsTv;
    private LocationView mLocationView;
    private TextView mTimeBottomTv;
    private TextView mSourceBottomTv;

    private TextView mAnswerTv;
    private TextView mCountTv;
    private ImageView mRushIv;

    /**
     * The question last passed to update, shared by every click handler and task callback. They
     * read it at click time rather than capturing it, so after a later update they act on the new
     * question.
     */
    private Question mQuestion;

    /**
     * Stops grabQuestion from starting a second task while one is pending; it is set before
     * execute and cleared first thing in the callback, so a failed result still allows a retry.
     */
    private boolean mGrabQuestionTaskRunning;

    /**
     * Each of these dialogs is created on first use and kept for later calls.
     */
    private TDialog mDeleteDialog;
    private TDialog mRushQuestionDialog;
    private TDialog mTurnAskDialog;
    /**
     * Message view inside the rush-result dialog, kept so each new result can rewrite its text
     * without rebuilding the dialog.
     */
    private TextView mRushQuestionTv;

    public QuestionDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    public QuestionDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors funnel here; inflating with this as the root makes the layout's views
     * children of this FrameLayout, so lookups by id work on either view or this.
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_question_detail_header, this);

        mPortraitLt = (PortraitTopView) view.findViewById(R.id.lt_portrait);
        // The author strip shows the verification mark but hides its own time, because the
        // creation time is shown in the bottom row instead.
        mPortraitLt.setVerifyVisible(true);
        mPortraitLt.setTimeVisible(false);

        mMenuMoreIv = (ImageView) view.findViewById(R.id.iv_menu_more);

        mTitleTv = (TTextView) view.findViewById(R.id.tv_title);
        mDetailTv = (TextView) view.findViewById(R.id.tv_detail);
        mAudioView = (AudioView) view.findViewById(R.id.v_audio);
        mPicIv = (ImageView) view.findViewById(R.id.iv_pic);
        // Reads mQuestion when tapped, so it always opens the picture of the question most
        // recently bound.
        mPicIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startSingleImageActivity(getContext(), mQuestion.getPicInfo());
            }
        });
        mTagsTv = (TextView) view.findViewById(R.id.tv_tags);
        mLocationView = (LocationView) view.findViewById(R.id.v_location);

        mTimeBottomTv = (TextView) view.findViewById(R.id.tv_time_bottom);
        mSourceBottomTv = (TextView) view.findViewById(R.id.tv_source_bottom);

        mAnswerTv = (TextView) view.findViewById(R.id.tv_answer);
        mCountTv = (TextView) view.findViewById(R.id.tv_count);
        mRushIv = (ImageView) findViewById(R.id.iv_rush);
    }

    /**
     * Rebinds every child view to the given question, which must be non-null, and can be called
     * again for another question or after a change. It decides an answer mode (0 to 3), a count
     * mode (0 to 2) and four menu flags from the user's role, then applies them in separate blocks
     * below.
     */
    public void update(Question question) {
        mQuestion = question;

        mPortraitLt.update(mQuestion.getUserInfo(), mQuestion.getCreated());

        // A reward above zero, e.g. 5, marks the title with the reward prefix; 0 or a negative
        // value does not.
        mTitleTv.setPreReward(mQuestion.getReward() > 0);
        mTitleTv.setText(mQuestion.getTitle());

        if (TextUtils.isEmpty(mQuestion.getDetail())) {
            mDetailTv.setVisibility(View.GONE);
        } else {
            mDetailTv.setVisibility(View.VISIBLE);
            mDetailTv.setText(mQuestion.getDetail());
        }

        if (mQuestion.getAudioInfo() == null) {
            mAudioView.setVisibility(View.GONE);
        } else {
            mAudioView.setVisibility(View.VISIBLE);
            mAudioView.update(mQuestion.getAudioInfo());
        }

        Utils.setResizeImage(getContext(), mPicIv, mQuestion.getPicInfo(), PicInfo.PicType.MIDDLE);

        mTagsTv.setText(UserUtils.getTags(mQuestion));
        mLocationView.update(mQuestion.getIpaddr(), mQuestion.getAddress());
        // The map is opened with the coordinates and address read at click time, not those present
        // when the listener was set.
        mLocationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openMap(getContext(), mQuestion.getLat(), mQuestion.getLng(),
                        mQuestion.getAddress());
            }
        });

        // getCreated is in seconds; multiplying by 1000L gives milliseconds for Date, and the long
        // literal keeps the product from overflowing int. For example, 60 becomes 60000 ms.
        mTimeBottomTv.setText(Utils.formatDate2(getContext(), new Date(
                mQuestion.getCreated() * 1000L)));
        // The source row appears only for Daren users and only when a company name exists; a null
        // source stops the check before getCompanyName is called.
        if (UserUtils.isDaren(LoginUser.getUser(getContext())) && mQuestion.getSource() != null
                && !TextUtils.isEmpty(mQuestion.getSource().getCompanyName())) {
            mSourceBottomTv.setVisibility(View.VISIBLE);
            mSourceBottomTv.setText(getResources().getString(R.string.source_from,
                    mQuestion.getSource().getCompanyName()));
        } else {
            mSourceBottomTv.setVisibility(View.GONE);
        }

        // 0: hidden, 1: answer, 2: rush, 3: closed
        int answerModel = 0;

        // Menu flags: hisq is the author's history questions, hism is history messages, ask is
        // turn-ask, and delete hides the question.
        boolean hisqVisible = false;
        boolean hismVisible = false;
        boolean askVisible = false;
        boolean deleteVisible = false;

        // 0: hidden, 1: count, 2: counted
        int countModel = 0;

        // Service is checked first, so a user who also passes isDaren gets these rules. The answer
        // button is mode 1 when replies are open and otherwise mode 3. History questions and
        // delete are always offered, and history messages only on a platform match. Turn-ask and
        // counting appear only when attr is 2.
        if (UserUtils.isService(LoginUser.getUser(getContext()))) {
            if (mQuestion.isReply()) {
                answerModel = 1;
            } else {
                answerModel = 3;
            }

            if (PLATFORM_WXGROUP.equals(mQuestion.getPlatform())) {
                hismVisible = true;
            }
            hisqVisible = true;

            if (mQuestion.getAttr() == 2) {
                askVisible = true;

                // A mark above zero means the question was already counted, so the count button
                // shows the inert counted state instead of the active one.
                if (mQuestion.getMark() > 0) {
                    countModel = 2;
                } else {
                    countModel = 1;
                }
            }

            deleteVisible = true;
        } else if (UserUtils.isDaren(LoginUser.getUser(getContext()))) {

            // A Daren viewing their own question gets no answer, count or ask action, but still
            // gets the history entries set after this chain.
            if (mQuestion.getUserInfo().equals(LoginUser.getUser(getContext()))) {
                // own question: no answer or count actions
            } else if (mQuestion.isReply()) {
                // For a Daren on an open question with attr 2, the button depends on the question.
                // Belong "t" gives answer plus count. Otherwise status 2 gives the rush button,
                // and status 3 gives no answer button, only ask. Any other status gives answer
                // plus count. Every attr-2 path offers ask; other attr values give only the answer
                // button.
                if (mQuestion.getAttr() == 2) {
                    if ("t".equals(mQuestion.getBelong())) {
                        answerModel = 1;

                        if (mQuestion.getMark() > 0) {
                            countModel = 2;
                        } else {
                            countModel = 1;
                        }
                        askVisible = true;
                    } else if (mQuestion.getStatus() == 2) {
                        answerModel = 2;
                        askVisible = true;
                    } else if (mQuestion.getStatus() == 3) {
                        askVisible = true;
                    } else {
                        answerModel = 1;

                        if (mQuestion.getMark() > 0) {
                            countModel = 2;
                        } else {
                            countModel = 1;
                        }
                        askVisible = true;
                    }
                } else {
                    answerModel = 1;
                }
            } else {
                // Replies are closed, so the grey close button is shown; it still routes to
                // goAnswer, which shows the closed message for a Daren.
                answerModel = 3;
            }

            if (PLATFORM_WXGROUP.equals(mQuestion.getPlatform())) {
                hismVisible = true;
            }
            hisqVisible = true;
        }

        // A user who is neither Service nor Daren keeps every mode at 0 and every flag false, so
        // the answer, count and menu views are all hidden. Modes 1 and 3 both call goAnswer,
        // differing only in label and background; goAnswer itself decides whether the composer
        // opens.
        if (answerModel == 1) {
            mAnswerTv.setVisibility(View.VISIBLE);
            mAnswerTv.setText(R.string.questiondetail_answer);
            mAnswerTv.setTextColor(getResources().getColor(android.R.color.white));
            mAnswerTv.setBackgroundResource(R.drawable.button_orange_normal);
            mAnswerTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goAnswer();
                }
            });
        } else if (answerModel == 2) {
            mAnswerTv.setVisibility(View.VISIBLE);
            mAnswerTv.setText(R.string.questiondetail_rush);
            mAnswerTv.setTextColor(getResources().getColor(android.R.color.white));
            mAnswerTv.setBackgroundResource(R.drawable.button_orange_normal);
            mAnswerTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    grabQuestion();
                }
            });
        } else if (answerModel == 3) {
            mAnswerTv.setVisibility(View.VISIBLE);
            mAnswerTv.setText(R.string.questiondetail_close);
            mAnswerTv.setTextColor(getResources().getColor(android.R.color.white));
            mAnswerTv.setBackgroundResource(R.drawable.button_dark_grey);
            mAnswerTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goAnswer();
                }
            });
        } else {
            mAnswerTv.setVisibility(View.GONE);
        }

        // Mode 1 sends a count request; mode 2 removes the listener, so the counted button does
        // nothing when tapped.
        if (countModel == 1) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText(R.string.questiondetail_count);
            mCountTv.setTextColor(getResources().getColor(R.color.tb_light_grey));
            mCountTv.setBackgroundResource(R.drawable.button_grey_hollow);

            mCountTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    countQuestion(mQuestion);
                }
            });
        } else if (countModel == 2) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText(R.string.questiondetail_counted);
            mCountTv.setTextColor(getResources().getColor(android.R.color.white));
            mCountTv.setBackgroundResource(R.drawable.button_dark_grey);
            mCountTv.setOnClickListener(null);
        } else {
            mCountTv.setVisibility(View.GONE);
        }

        // The menu button shows only if at least one entry would appear, so the dialog is never
        // opened empty.
        if (hismVisible || hisqVisible || askVisible || deleteVisible) {
            mMenuMoreIv.setVisibility(View.VISIBLE);
            // The flags were reassigned above and are not effectively final, so final copies are
            // needed for the anonymous listener to capture them.
            final boolean historyMessageVisible = hismVisible;
            final boolean historyQuestionVisible = hisqVisible;
            final boolean askVisible2 = askVisible;
            final boolean deleteVisible2 = deleteVisible;

            mMenuMoreIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenuMoreDialog(historyMessageVisible, historyQuestionVisible, askVisible2,
                            deleteVisible2);
                }
            });
        } else {
            mMenuMoreIv.setVisibility(View.GONE);
        }

        // The rush icon appears only for attr 2. For Service users, status 2 shows the rush icon,
        // status 3 the completed icon, and anything else hides it. Daren users get the same,
        // except that belong "t" always hides it. Every other user sees no icon.
        if (mQuestion.getAttr() == 2) {
            if (UserUtils.isService(LoginUser.getUser(getContext()))) {

                if (mQuestion.getStatus() == 2) {
                    mRushIv.setVisibility(View.VISIBLE);
                    mRushIv.setImageResource(R.drawable.icon_rush);
                } else if (mQuestion.getStatus() == 3) {
                    mRushIv.setVisibility(View.VISIBLE);
                    mRushIv.setImageResource(R.drawable.icon_rush_complete);
                } else {
                    mRushIv.setVisibility(View.GONE);
                }
            } else if (UserUtils.isDaren(LoginUser.getUser(getContext()))) {

                if ("t".equals(mQuestion.getBelong())) {
                    mRushIv.setVisibility(View.GONE);
                } else {
                    if (mQuestion.getStatus() == 2) {
                        mRushIv.setVisibility(View.VISIBLE);
                        mRushIv.setImageResource(R.drawable.icon_rush);
                    } else if (mQuestion.getStatus() == 3) {
                        mRushIv.setVisibility(View.VISIBLE);
                        mRushIv.setImageResource(R.drawable.icon_rush_complete);
                    } else {
                        mRushIv.setVisibility(View.GONE);
                    }
                }

            } else {
                mRushIv.setVisibility(View.GONE);
            }
        } else {
            mRushIv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the composer when the question accepts replies or the user is Service; otherwise it
     * shows the closed message. For example, a Service user on a closed question (mode 3) still
     * reaches the composer.
     */
    private void goAnswer() {
        if (mQuestion != null) {
            if (!(mQuestion.isReply() || UserUtils.isService(LoginUser.getUser(getContext())))) {
                ErrorToast.getInstance().showErrorMessage(R.string.question_closed);
            } else {
                // The composer receives the SEND_ANSWER type value, a title and the Question
                // itself, which putExtra can carry only as a Serializable or Parcelable.
                Intent composer = new Intent(getContext(), SendActivity.class);
                composer.putExtra("composer_type", BaseComposer.ComposerType.SEND_ANSWER.getValue());
                composer.putExtra("title", getContext().getString(R.string.questiondetail_answer));
                composer.putExtra("question", mQuestion);
                getContext().startActivity(composer);
            }
        }
    }

    /**
     * Needs both a question and its author id. A logged-out user gets a message and the login
     * flow, and no task starts.
     */
    private void grabQuestion() {
        if (mQuestion != null && mQuestion.getUserInfo() != null) {
            if (!LoginUser.isLogin(RenvirioApplication.mContext)) {
                ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
                Utils.login(getContext());
            } else {
                if (mGrabQuestionTaskRunning) {
                    return;
                }
                mGrabQuestionTaskRunning = true;

                (new GrabQuestionTask(RenvirioApplication.mContext, LoginUser.getId(), mQuestion
                        .getId(), mQuestion.getUserInfo().getId(),
                        new GrabQuestionTask.GrabQuestionTaskResult() {

                            @Override
                            public void onTaskResult(GrabQuestionResult result) {
                                mGrabQuestionTaskRunning = false;

                                if (ErrorToast.getInstance().checkNetResult(result)) {
                                    // Status "t" counts as success. The same flag picks the dialog
                                    // icon and is carried in the broadcast with the user and
                                    // question ids; neither happens when checkNetResult rejects
                                    // the result.
                                    boolean success = "t".equals(result.getStatus());

                                    showRushResultDialog(success, result.getMessage());

                                    if (mQuestion != null) {
                                        Utils.sendRushQuestionBroadcast(
                                                RenvirioApplication.mContext, LoginUser.getId(),
                                                mQuestion.getId(), success);
                                    }
                                }
                            }
                        })).execute();
            }
        }
    }

    /**
     * Sends a count request with an empty string as the fourth argument. On success the local mark
     * is raised by one and update is called again, e.g. mark 0 becomes 1, so the button switches
     * to counted.
     */
    private void countQuestion(Question question) {
        if (question != null) {
            (new CountQuestionTask(RenvirioApplication.mContext, LoginUser.getId(), question
                    .getId(), "", new CountQuestionTask.CountQuestionTaskResult() {

                @Override
                public void onTaskResult(ResultBean result) {
                    if (ErrorToast.getInstance().checkNetResult(result)) {
                        mQuestion.setMark(mQuestion.getMark() + 1);
                        update(mQuestion);

                        ErrorToast.getInstance().showErrorMessage(result.getMessage());
                    }
                }
            })).execute();
        }
    }

    /**
     * The dialog takes seven visibility flags in order; the three fixed at false keep those
     * entries hidden. The handled results 0, 1, 4 and 6 sit at the same positions as the four
     * flags that can be true.
     */
    private void showMenuMoreDialog(boolean historyMessageVisible, boolean historyQuestionVisible,
            boolean askVisible, boolean deleteVisible) {
        MenuMoreDialog dialog = new MenuMoreDialog(getContext(), historyMessageVisible,
                historyQuestionVisible, false, false, askVisible, false, deleteVisible,
                new MenuMoreDialog.DialogItemListener() {
                    @Override
                    public void onClick(int result) {
                        if (result == 0) {
                            historyMessages();
                        } else if (result == 1) {
                            historyQuestions();
                        } else if (result == 4) {
                            showTurnAskDialog();
                        } else if (result == 6) {
                            showDeleteDialog();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Opens the history-message page, titled with the menu label, with the question id placed in
     * the URL.
     */
    private void historyMessages() {
        Utils.openUrl(getContext(),
                getResources().getString(R.string.questiondetail_menu_history_message),
                String.format(URL_HISTORY_MESSAGE, mQuestion.getId()));
    }

    /**
     * Opens the author's question list, passing the author id and the current question.
     */
    private void historyQuestions() {
        Intent history = new Intent(getContext(), ProfileQuestionsActivity.class);
        history.putExtra("user_id", mQuestion.getUserInfo().getId());
        history.putExtra("question", mQuestion);
        getContext().startActivity(history);
    }

    /**
     * The isShowing check prevents a second show when the menu entry is tapped again while the
     * dialog is open. OK dismisses before starting the hide request, and cancel does nothing.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = new TDialog(getContext(), new TDialog.OnDialogButtonClickListener() {
                @Override
                public void onOkClick(TDialog dialog) {
                    dialog.dismiss();
                    deleteAnswer();
                }

                @Override
                public void onCancelClick(TDialog dialog) {

                }
            });

            mDeleteDialog.setTitle(R.drawable.icon_prompt_delete);
            View deleteView = View.inflate(getContext(), R.layout.view_notify_delete, null);
            mDeleteDialog.setView(deleteView);
        }

        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
    }

    /**
     * The dialog is built once with its cancel button hidden, and only OK dismisses it. The title
     * icon and message are rewritten on every call, so a reused dialog shows the latest outcome.
     */
    private void showRushResultDialog(boolean success, String message) {
        if (mRushQuestionDialog == null) {
            mRushQuestionDialog = new TDialog(getContext(), new TDialog.OnDialogButtonClickListener() {
                @Override
                public void onOkClick(TDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(TDialog dialog) {

                }
            });

            mRushQuestionTv = (TextView) View.inflate(getContext(), R.layout.view_rush_question,
                    null);
            mRushQuestionDialog.setView(mRushQuestionTv);
            mRushQuestionDialog.setCancelVisible(false);
        }

        if (success) {
            mRushQuestionDialog.setTitle(R.drawable.icon_order_success);
        } else {
            mRushQuestionDialog.setTitle(R.drawable.icon_order_failed);
        }
        mRushQuestionTv.setText(message);

        if (!mRushQuestionDialog.isShowing()) {
            mRushQuestionDialog.show();
        }
    }

    /**
     * Returns false when the user is logged out, after prompting login. It returns true as soon as
     * the hide task starts, without waiting for its result. The task gets the user id, question id
     * and author id; on success only a message is shown, and this view is not redrawn.
     */
    private boolean deleteAnswer() {
        if (!LoginUser.isLogin(getContext())) {
            ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
            Utils.login(getContext());

            return false;
        }

        (new HideQuestionTask(getContext(), LoginUser.getId(), mQuestion.getId(), mQuestion
                .getUserInfo().getId(), new HideQuestionTask.HideQuestionTaskResult() {

            @Override
            public void onTaskResult(ResultBean result) {
                if (ErrorToast.getInstance().checkNetResult(result)) {
                    ErrorToast.getInstance().showErrorMessage(result.getMessage());
                }
            }
        })).execute();
        return true;
    }

    /**
     * Built once and reused like the delete dialog; OK dismisses it and then turns the current
     * question.
     */
    private void showTurnAskDialog() {
        if (mTurnAskDialog == null) {
            mTurnAskDialog = new TDialog(getContext(), new TDialog.OnDialogButtonClickListener() {
                @Override
                public void onOkClick(TDialog dialog) {
                    dialog.dismiss();
                    turnAsk(mQuestion);
                }

                @Override
                public void onCancelClick(TDialog dialog) {

                }
            });

            mTurnAskDialog.setTitle(R.drawable.icon_turn_ask);
            View turnAskView = View.inflate(getContext(), R.layout.view_turn_ask, null);
            mTurnAskDialog.setView(turnAskView);
        }

        if (!mTurnAskDialog.isShowing()) {
            mTurnAskDialog.show();
        }
    }

    /**
     * Sends the turn request with an empty string as the fourth argument. On success only the
     * returned message is shown; the header is not redrawn.
     */
    private void turnAsk(Question question) {
        if (question != null) {
            (new TurnAskTask(RenvirioApplication.mContext, LoginUser.getId(), question.getId(), "",
                    new TurnAskTask.TurnAskTaskResult() {

                        @Override
                        public void onTaskResult(ResultBean result) {
                            if (ErrorToast.getInstance().checkNetResult(result)) {
                                ErrorToast.getInstance().showErrorMessage(result.getMessage());
                            }
                        }
                    })).execute();
        }
    }
}
