/*
 * Runs the question detail screen end to end: answering, attaching a blog, favouriting, and the
 * staff and master actions in its menus. header() waits until row 0 of the answer list shows the
 * question's title, because the detail loads after the screen opens. openDetail starts the screen
 * through the app's Utils helper and opens the started intent. Each test asks a question on the
 * shared server and logs a user in. It then acts through clicks and menus, waits on the shown text
 * or a toast, and where the outcome is stored, checks it again through NetRequest.
 */
package com.renvirio.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.BlogDetailActivity;
import com.renvirio.android.BlogSelectListActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.QuestionDetailActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendActivity;
import com.renvirio.android.model.Answer;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.Question;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionDetailTest extends QuestionTest {

    /** The header of the detail screen (list row 0), once it shows the question. */
    private static View header(QuestionDetailActivity detail, Question question) throws Exception {
        // Row 0 is built straight from the adapter. Later waits read text from this same view, so
        // changes made by the screen are expected to show up in it.
        View header = list(detail.findViewById(R.id.pd_answer)).getAdapter().getView(0, null, null);
        // The shown title is trimmed before the compare, so surrounding whitespace does not
        // matter.
        waitFor(() -> question.getTitle().equals(text(header, R.id.tv_title).trim()));
        return header;
    }

    private static QuestionDetailActivity openDetail(Question question) throws Exception {
        // Starts the screen from the app context. next() yields that intent, and open() builds the
        // activity from it.
        Utils.startQuestionDetailActivity(app(), question);
        return open(next());
    }

    @Test
    public void aMasterOpensTheQuestionFromTheTabAndAnswersIt() throws Exception {
        Question question = ask(unique("Best onsen near Tokyo"), false);
        login("Master", 1, "日本");
        inCountry(1, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView questions = list(main.findViewById(R.id.pd_list));
        // The tab is expected to put this question at position 1, where the click is made.
        waitFor(() -> question.equals(questions.getItemAtPosition(1)));
        questions.performItemClick(null, 1, 0);
        QuestionDetailActivity detail = open(next());
        View header = header(detail, question);

        // Before answering, the header button carries the answer label.
        assertEquals(app().getString(R.string.questiondetail_answer), text(header, R.id.tv_answer));
        header.findViewById(R.id.tv_answer).performClick();
        SendActivity send = open(next());
        ((EditText) send.findViewById(R.id.et_detail)).setText("Hakone, an hour by train");
        send.findViewById(R.id.lt_right).performClick();
        waitFor(send::isFinishing);
        // Success is reported by a toast once the send screen has closed.
        assertEquals(app().getString(R.string.toast_send_answer_success), ShadowToast.getTextOfLatestToast());
        ListView answers = list(detail.findViewById(R.id.pd_answer));
        // Answers start at position 2, and the new answer must be the first one there.
        waitFor(() -> answers.getCount() > 2 && answers.getItemAtPosition(2) instanceof Answer
                && "Hakone, an hour by train".equals(((Answer) answers.getItemAtPosition(2)).getContent()));
    }

    @Test
    public void aMasterAttachesABlogOfTheCountryThatTheAnswerShowsAndOpens() throws Exception {
        Question question = ask(unique("Where to see cherry blossoms"), false);
        String uid = login("Blogger", 1, "日本").getId();
        inCountry(1, "日本");
        // A blog posted in 日本 straight through NetRequest. Only its title and country are filled,
        // and the other arguments are empty.
        Blog blog = NetRequest.sendLocal(app(), uid, "", unique("Sakura in Kyoto"), "", "", "", "", "", "日本", "", "")
                .getBlog();
        QuestionDetailActivity detail = openDetail(question);
        header(detail, question).findViewById(R.id.tv_answer).performClick();
        SendActivity send = open(next());
        send.findViewById(R.id.tv_attach_blogs).performClick();
        // Kept so that the picker's result can be delivered against this same request intent.
        Intent pick = next();
        BlogSelectListActivity picker = open(pick);
        ListView blogs = list(picker.findViewById(R.id.pd_list));
        waitFor(() -> blog.equals(blogs.getItemAtPosition(0)));
        // Checks the first blog row through a view built from the adapter.
        blogs.getAdapter().getView(0, null, blogs).findViewById(R.id.iv_check).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // The picker's result code and intent are handed to SendActivity by hand through its
        // shadow, as if the picker had returned.
        shadowOf(send).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The attached blog's title shows on the send screen.
        assertEquals(blog.getTitle(), text(send, R.id.tv_blog_name));
        ((EditText) send.findViewById(R.id.et_detail)).setText("Maruyama park at night");
        send.findViewById(R.id.lt_right).performClick();
        waitFor(send::isFinishing);

        ListView answers = list(detail.findViewById(R.id.pd_answer));
        waitFor(() -> answers.getCount() > 2 && answers.getItemAtPosition(2) instanceof Answer
                && "Maruyama park at night".equals(((Answer) answers.getItemAtPosition(2)).getContent()));
        View row = answers.getAdapter().getView(2, null, answers);
        assertEquals(blog.getTitle(), text(row, R.id.tv_blog_name));
        // The row's blog tip opens BlogDetailActivity with the attached blog as its "blog" extra.
        row.findViewById(R.id.lt_tip1).performClick();
        Intent opened = next();
        assertEquals(BlogDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(blog, opened.getParcelableExtra("blog"));
    }

    @Test
    public void theMenuFavoritesAndUnfavoritesTheQuestion() throws Exception {
        Question question = ask(unique("Is the JR Pass worth it"), false);
        String uid = login("Reader", 0, "日本").getId();
        QuestionDetailActivity detail = openDetail(question);
        header(detail, question);

        View saves = detail.findViewById(R.id.v_answer_num);
        detail.findViewById(R.id.lt_right).performClick();
        tapMenu(R.string.menu_item_favorite);
        // The save count text becomes the string formatted with 1 after favouriting, and goes back
        // to 0 after unfavouriting.
        waitFor(() -> app().getString(R.string.view_save_num, 1).equals(text(saves, R.id.tv_save_num)));
        // The favourite is stored on the server too.
        assertTrue(NetRequest.getFavoriteQuestions(app(), uid, uid, 1).getList().contains(question));
        detail.findViewById(R.id.lt_right).performClick();
        tapMenu(R.string.menu_item_unfavorite);
        waitFor(() -> app().getString(R.string.view_save_num, 0).equals(text(saves, R.id.tv_save_num)));
        assertTrue(NetRequest.getFavoriteQuestions(app(), uid, uid, 1).getList().isEmpty());
    }

    @Test
    public void aFavoriteThatFailsOnTheNetworkIsOfferedAgain() throws Exception {
        Question question = ask(unique("Cash or card in Osaka"), false);
        login("Offline reader", 0, "日本");
        QuestionDetailActivity detail = openDetail(question);
        header(detail, question);
        // The first favourite is attempted while offline. Afterwards the menu must still offer
        // favourite, and the second try succeeds.
        offline(1, () -> {
            detail.findViewById(R.id.lt_right).performClick();
            tapMenu(R.string.menu_item_favorite);
            return null;
        });
        detail.findViewById(R.id.lt_right).performClick();
        tapMenu(R.string.menu_item_favorite);
        View saves = detail.findViewById(R.id.v_answer_num);
        waitFor(() -> app().getString(R.string.view_save_num, 1).equals(text(saves, R.id.tv_save_num)));
    }

    @Test
    public void staffOrderAgainAQuestionOpenedByIdBeforeItLoaded() throws Exception {
        Question question = ask(unique("Lost passport in Nagoya"), false);
        login("Staff", 3, "日本");
        // A one-element array lets the lambda hand the opened activity out.
        QuestionDetailActivity[] detail = new QuestionDetailActivity[1];
        // Opened offline with only question_id, so the question never loaded. The order action
        // must still work from the id.
        offline(1, () -> detail[0] = open(new Intent(app(), QuestionDetailActivity.class)
                .putExtra("question_id", question.getId())));
        detail[0].findViewById(R.id.lt_right).performClick();
        tapMenu(R.string.menu_item_order);
        // The order action asks for confirmation, which is accepted here.
        confirm();
        // Checked for null first, as no toast may have been shown yet when the wait starts.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Sent again"));
    }

    @Test
    public void staffCloseTheQuestionAndOrderItAgain() throws Exception {
        Question question = ask(unique("Lost my suica card"), false);
        String uid = login("Staff", 3, "日本").getId();
        QuestionDetailActivity detail = openDetail(question);
        View header = header(detail, question);

        detail.findViewById(R.id.lt_right).performClick();
        tapMenu(R.string.menu_item_close);
        // Closing switches the header button to the closed label and sets the server's reply flag
        // to false.
        waitFor(() -> app().getString(R.string.questiondetail_close).equals(text(header, R.id.tv_answer)));
        assertFalse(NetRequest.getAnswers(app(), uid, question.getId(), 1).getQuestion().isReply());

        detail.findViewById(R.id.lt_right).performClick();
        tapMenu(R.string.menu_item_order);
        confirm();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Sent again"));
        // Ordering again sets the reply flag back to true.
        assertTrue(NetRequest.getAnswers(app(), uid, question.getId(), 1).getQuestion().isReply());
    }

    @Test
    public void aMasterGrabsAPaidQuestionCountsItAndTurnsItOn() throws Exception {
        // true asks a paid question, so a master must grab it before the answer label appears.
        Question question = ask(unique("Need a guide in Kyoto"), true);
        login("Grabber", 1, "日本");
        View header = header(openDetail(question), question);

        // Before the grab, the header button shows the rush label.
        assertEquals(app().getString(R.string.questiondetail_rush), text(header, R.id.tv_answer));
        header.findViewById(R.id.tv_answer).performClick();
        waitFor(() -> app().getString(R.string.questiondetail_answer).equals(text(header, R.id.tv_answer)));
        // The grab also shows a dialog whose first content child holds the message.
        assertEquals("The question is yours to answer", ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.lt_dialog_content)).getChildAt(0)).getText().toString());

        // Counting turns the count button into the counted label and toasts "Counted".
        header.findViewById(R.id.tv_count).performClick();
        waitFor(() -> app().getString(R.string.questiondetail_counted).equals(text(header, R.id.tv_count)));
        assertEquals("Counted", ShadowToast.getTextOfLatestToast());

        // Turn-ask and delete sit in the header's own more menu, not in the title bar menu.
        header.findViewById(R.id.iv_menu_more).performClick();
        tapMenu(R.string.menu_item_turn_ask);
        confirm();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Passed on to"));
    }

    @Test
    public void staffDeleteTheQuestion() throws Exception {
        Question question = ask(unique("Spam spam spam"), false);
        String uid = login("Cleaner", 3, "日本").getId();
        View header = header(openDetail(question), question);

        header.findViewById(R.id.iv_menu_more).performClick();
        tapMenu(R.string.menu_item_delete);
        confirm();
        waitFor(() -> "The question is deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The first page of the country's questions no longer contains the deleted question.
        assertFalse(NetRequest.getQuestions(app(), uid, "日本", 0, null, 1).getList().contains(question));
    }

    @Test
    public void aMasterOpensTheChatHistoryOfAQuestionFromAWeChatGroup() throws Exception {
        String uid = login("Historian", 1, "日本").getId();
        // Uses a question already on the server, found by the text Nebuta, instead of asking one.
        Question question = NetRequest.getQuestions(app(), uid, "日本", 2, "Nebuta", 1).getList().get(0);
        header(openDetail(question), question).findViewById(R.id.iv_menu_more).performClick();
        tapMenu(R.string.questiondetail_menu_history_message);
        // The history opens in the browser screen. Only the URL the WebView last loaded is
        // checked.
        String url = shadowOf((WebView) open(next()).findViewById(R.id.wvPage)).getLastLoadedUrl();
        // The URL must end with the infolist path for this question's id. The URL is the failure
        // message.
        assertTrue(url, url.endsWith("infolist?question_id=" + question.getId()));
    }
}
