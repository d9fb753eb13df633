/*
 * Client for the app's HTTP API. Each public method maps one endpoint to a path and a flat list of
 * name/value pairs, then hands the answer text to a model parser. get puts the pairs into the URL
 * query, post form-encodes them as a UTF-8 body, and upload streams a local file as the body with
 * the pairs in the query. All three go through request, which opens a new HttpURLConnection per
 * call and returns the whole answer as a UTF-8 string. Every call blocks until it finishes and
 * throws IOException on a network or HTTP error, so it belongs off Android's main thread.
 */
package com.renvirio.android.net;

import android.content.Context;
import android.net.Uri;

import com.renvirio.android.model.AnswerList;
import com.renvirio.android.model.AnswerResultList;
import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.AssistantResult;
import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.model.BlogCommentResult;
import com.renvirio.android.model.BlogFavUserInfoList;
import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.BlogResult;
import com.renvirio.android.model.CheckCodeResult;
import com.renvirio.android.model.CityList;
import com.renvirio.android.model.CountryList;
import com.renvirio.android.model.GrabQuestionResult;
import com.renvirio.android.model.GroupInfoResult;
import com.renvirio.android.model.GroupList;
import com.renvirio.android.model.GroupMemberList;
import com.renvirio.android.model.GrouponList;
import com.renvirio.android.model.MediaInfoResult;
import com.renvirio.android.model.ModelFactory;
import com.renvirio.android.model.PoiList;
import com.renvirio.android.model.PointsResult;
import com.renvirio.android.model.PushMessage;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.model.SearchBlogList;
import com.renvirio.android.model.SearchHistoryList;
import com.renvirio.android.model.SearchPoiList;
import com.renvirio.android.model.SearchQuestionList;
import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.model.SearchResult;
import com.renvirio.android.model.SendQuestionResult;
import com.renvirio.android.model.TagList;
import com.renvirio.android.model.TripList;
import com.renvirio.android.model.TripResult;
import com.renvirio.android.model.User;
import com.renvirio.android.model.UserInfoList;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.model.VerifyCodeResult;
import com.renvirio.android.model.WXTokenResult;
import com.renvirio.android.model.WeixinUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One static method per server endpoint. Reads are GETs with a query, writes are form POSTs,
 * uploads POST the file's bytes as the body with the other parameters in the query.
 */
public class NetRequest {

    /**
     * Milliseconds, applied to both the connect and the read, so a silent server fails a call
     * after about 20 seconds of waiting at either step.
     */
    private static final int TIMEOUT = 20000;

    /**
     * Private, so the class is used only through its static methods.
     */
    private NetRequest() {
    }

    // Base URL of the server: the system property renvirio.server.
    public static String getServer() {
        // Read on every call, so setting the property changes the target of the next request
        // without a restart.
        return System.getProperty("renvirio.server", "http://localhost:8080");
    }

    // GET /user/info: uid, user_id.
    public static UserInfoResult getUserInfo(Context context, String myId, String userId) throws IOException {
        // Example: myId u1 and userId u2 give a GET of the server base plus
        // /user/info?uid=u1&user_id=u2. The raw answer goes to the UserInfoResult constructor
        // instead of ModelFactory.
        return new UserInfoResult(get("/user/info", "uid", myId, "user_id", userId));
    }

    // POST /user/edit: the user's editable profile fields.
    public static UserInfoResult editUserInfo(Context context, String uid, String nickname, String gender,
            String location, String nation, String occupation, String description, String trip) throws IOException {
        // Null fields go out as empty values; for example, a null trip becomes trip= in the form
        // body.
        return new UserInfoResult(post("/user/edit", "uid", uid, "nickname", nickname, "gender", gender,
                "location", location, "nation", nation, "occupation", occupation, "description", description,
                "trip", trip));
    }

    // POST /user/avatar?uid=: the picture file as the body.
    public static UserInfoResult updateUserAvatar(Context context, String uid, String path) throws IOException {
        // The file is opened before any connection, so a missing path throws FileNotFoundException
        // without reaching the network.
        return new UserInfoResult(upload("/user/avatar", path, "uid", uid));
    }

    // POST /user/push: the push service's ids of this device.
    public static ResultBean updatePushInfo(Context context, String uid, String pushUserId, String channelId)
            throws IOException {
        // Only success or failure comes back, read as a plain ResultBean.
        return result(post("/user/push", "uid", uid, "push_user_id", pushUserId, "channel_id", channelId));
    }

    // POST /user/login: a third-party sign-in's profile.
    public static UserInfoResult login(Context context, User user) throws IOException {
        // Ten pairs taken from the User getters in this order; any getter that returns null is
        // sent as an empty value.
        return new UserInfoResult(post("/user/login", "from", user.getFrom(), "id", user.getId(),
                "nickname", user.getNickName(), "avatar", user.getAvatar(), "location", user.getLocation(),
                "gender", user.getGender(), "description", user.getDescription(), "unionid", user.getUnionid(),
                "token", user.getToken(), "openid", user.getOpenid()));
    }

    // POST /user/register/phone: signs up or in with an SMS code.
    public static UserInfoResult registerPhone(Context context, String area, String phone, String code)
            throws IOException {
        // area and phone are sent as separate pairs, each percent-encoded, so a "+" in area
        // travels as %2B.
        return new UserInfoResult(post("/user/register/phone", "area", area, "phone", phone, "code", code));
    }

    // POST /user/register/email: password is already an MD5 hex digest.
    public static UserInfoResult registerEmail(Context context, String email, String password, String nickname)
            throws IOException {
        // All three pairs go in the POST body, not in the URL.
        return new UserInfoResult(post("/user/register/email", "email", email, "password", password,
                "nickname", nickname));
    }

    // POST /user/sms_code: sends a sign-in code to the phone.
    public static VerifyCodeResult getSmsCode(Context context, String area, String phone) throws IOException {
        // Parsed through ModelFactory as VerifyCodeResult, which adds nothing to ResultBean's code
        // and message.
        return parse(post("/user/sms_code", "area", area, "phone", phone), VerifyCodeResult.class);
    }

    // POST /user/follow: uid follows user_id.
    public static ResultBean follow(Context context, String myId, String userId) throws IOException {
        // Uses the same pair names as getUserInfo, but sends them as a form body by POST.
        return result(post("/user/follow", "uid", myId, "user_id", userId));
    }

    // POST /user/unfollow: uid stops following user_id.
    public static ResultBean cancelFollow(Context context, String myId, String userId) throws IOException {
        // Mirror of follow on a different path; both return only the result code and message.
        return result(post("/user/unfollow", "uid", myId, "user_id", userId));
    }

    // GET /user/fans: a bare JSON array of user_id's followers.
    public static UserInfoList getFans(Context context, String userId, int page) throws IOException {
        // page goes out as its decimal string, so page 2 becomes page=2. The answer is handed to
        // the UserInfoList constructor.
        return new UserInfoList(get("/user/fans", "user_id", userId, "page", page));
    }

    // GET /user/friends: a bare JSON array of the users user_id follows.
    public static UserInfoList getFriends(Context context, String userId, int page) throws IOException {
        // Same query shape and parser as getFans; only the path differs.
        return new UserInfoList(get("/user/friends", "user_id", userId, "page", page));
    }

    // GET /question/answers: a question with a page of its answers.
    public static AnswerResultList getAnswers(Context context, String uid, String questionId, int page)
            throws IOException {
        // Three query pairs. Ids with spaces or non-ASCII text are percent-encoded by Uri.encode.
        return parse(get("/question/answers", "uid", uid, "question_id", questionId, "page", page),
                AnswerResultList.class);
    }

    // POST /question/favorite: uid saves a question.
    public static ResultBean favoriteQuestion(Context context, String uid, String questionId) throws IOException {
        // Returns a plain ResultBean, so callers check isSuccessful and read getMessage.
        return result(post("/question/favorite", "uid", uid, "question_id", questionId));
    }

    // POST /question/unfavorite: uid unsaves a question.
    public static ResultBean cancelFavoriteQuestion(Context context, String uid, String questionId)
            throws IOException {
        // Paired with favoriteQuestion: the same two pairs, posted to the unfavorite path.
        return result(post("/question/unfavorite", "uid", uid, "question_id", questionId));
    }

    // POST /question/close: the asker closes a question.
    public static ResultBean closeQuestion(Context context, String uid, String questionId) throws IOException {
        // uid is sent along with the question id; whether uid is the asker is left to the server.
        return result(post("/question/close", "uid", uid, "question_id", questionId));
    }

    // POST /question/reorder: the asker sends a question out again.
    public static ResultBean rePieOrder(Context context, String uid, String questionId) throws IOException {
        // Same two pairs as closeQuestion; only the path tells the server which action is meant.
        return result(post("/question/reorder", "uid", uid, "question_id", questionId));
    }

    // POST /question/count: uid marks a question as theirs too.
    public static ResultBean countQuestion(Context context, String uid, String questionId, String content)
            throws IOException {
        // content is free text in the form body and is percent-encoded, so newlines and "&"
        // survive.
        return result(post("/question/count", "uid", uid, "question_id", questionId, "content", content));
    }

    // POST /question/turn_ask: uid passes a question on.
    public static ResultBean turnAsk(Context context, String uid, String questionId, String content)
            throws IOException {
        // Same three pairs as countQuestion, with the content encoded into the form body.
        return result(post("/question/turn_ask", "uid", uid, "question_id", questionId, "content", content));
    }

    // POST /question/hide: hides a question of asker_id.
    public static ResultBean hideQuestion(Context context, String uid, String questionId, String askerId)
            throws IOException {
        // asker_id travels with the question id; a null askerId is sent as asker_id=.
        return result(post("/question/hide", "uid", uid, "question_id", questionId, "asker_id", askerId));
    }

    // POST /question/grab: status "t" when uid got the question.
    public static GrabQuestionResult grabQuestion(Context context, String uid, String questionId, String askerId)
            throws IOException {
        // Same pairs as hideQuestion, but the answer is read as GrabQuestionResult so its status
        // can be reached.
        return parse(post("/question/grab", "uid", uid, "question_id", questionId, "asker_id", askerId),
                GrabQuestionResult.class);
    }

    // GET /question/list: type 0 newest, 1 hottest, 2 and 3 the same narrowed by filter.
    public static QuestionList getQuestions(Context context, String uid, String country, int type, String filter,
            int page) throws IOException {
        // Five pairs in the query. A null filter for types 0 and 1 is sent as filter= rather than
        // left out.
        return parse(get("/question/list", "uid", uid, "country", country, "type", type, "filter", filter,
                "page", page), QuestionList.class);
    }

    // GET /user/favorite_questions: a page of the questions user_id saved.
    public static QuestionList getFavoriteQuestions(Context context, String uid, String userId, int page)
            throws IOException {
        return parse(get("/user/favorite_questions", "uid", uid, "user_id", userId, "page", page),
                QuestionList.class);
    }

    // GET /question/received: questions sent to uid, type 1 all, 2 unanswered.
    public static QuestionList getReceivedQuestions(Context context, String uid, int type, int page)
            throws IOException {
        // type is an int formatted by String.valueOf, so type 2 becomes type=2.
        return parse(get("/question/received", "uid", uid, "type", type, "page", page), QuestionList.class);
    }

    // POST /blog/comment/add: reply_user_id is empty for a plain comment.
    public static BlogCommentResult addComment(Context context, String uid, String comment, String blogId,
            String authorId, String replyUserId) throws IOException {
        // A null replyUserId is encoded as an empty reply_user_id value, the same form as an
        // explicit empty string.
        return parse(post("/blog/comment/add", "uid", uid, "comment", comment, "blog_id", blogId,
                "author_id", authorId, "reply_user_id", replyUserId), BlogCommentResult.class);
    }

    // GET /blog/comments: a page of a blog's comments.
    public static BlogCommentList getComments(Context context, String blogId, int page) throws IOException {
        // Needs no uid; blog_id and page alone select the page of comments.
        return parse(get("/blog/comments", "blog_id", blogId, "page", page), BlogCommentList.class);
    }

    // GET /blog/comments/received: comments on uid's blogs.
    public static BlogCommentList getReceivedComments(Context context, String uid, int page) throws IOException {
        // Only uid and page are sent, and the comments come back in the same BlogCommentList form
        // as getComments.
        return parse(get("/blog/comments/received", "uid", uid, "page", page), BlogCommentList.class);
    }

    // GET /blog/favorites: users who favorited a blog.
    public static BlogFavUserInfoList getFavoriteUsers(Context context, String blogId, int page) throws IOException {
        // Parsed as BlogFavUserInfoList through ModelFactory, unlike the user lists, which use a
        // constructor.
        return parse(get("/blog/favorites", "blog_id", blogId, "page", page), BlogFavUserInfoList.class);
    }

    // POST /blog/favorite: uid likes a blog.
    public static ResultBean favoriteLocal(Context context, String uid, String blogId) throws IOException {
        // Posts to /blog/favorite; unlike saveLocal, it sends no author_id.
        return result(post("/blog/favorite", "uid", uid, "blog_id", blogId));
    }

    // POST /blog/unfavorite: uid takes the like back.
    public static ResultBean cancelFavoriteLocal(Context context, String uid, String blogId) throws IOException {
        // Same pairs as favoriteLocal, on the unfavorite path.
        return result(post("/blog/unfavorite", "uid", uid, "blog_id", blogId));
    }

    // POST /blog/save: uid saves a blog of author_id.
    public static ResultBean saveLocal(Context context, String uid, String blogId, String authorId)
            throws IOException {
        return result(post("/blog/save", "uid", uid, "blog_id", blogId, "author_id", authorId));
    }

    // POST /blog/unsave: uid unsaves a blog of author_id.
    public static ResultBean cancelSaveLocal(Context context, String uid, String blogId, String authorId)
            throws IOException {
        // Needs the same author_id that saveLocal sent.
        return result(post("/blog/unsave", "uid", uid, "blog_id", blogId, "author_id", authorId));
    }

    // GET /blog/list: a page of a country's blogs, type 0 newest, 1 chosen.
    public static BlogList getBlogList(Context context, String uid, String country, int type, int page)
            throws IOException {
        // With uid u1, country JP, type 1 and page 3, the query is
        // uid=u1&country=JP&type=1&page=3, in the order listed.
        return parse(get("/blog/list", "uid", uid, "country", country, "type", type, "page", page), BlogList.class);
    }

    // GET /user/blogs: a page of the blogs user_id wrote.
    public static BlogList getUserBlogs(Context context, String uid, String userId, int page) throws IOException {
        // Example: uid u1 and userId u2 give uid=u1&user_id=u2 followed by the page pair in the
        // query.
        return parse(get("/user/blogs", "uid", uid, "user_id", userId, "page", page), BlogList.class);
    }

    // GET /user/saved_blogs: a page of the blogs user_id saved.
    public static BlogList getSavedBlogs(Context context, String uid, String userId, int page) throws IOException {
        return parse(get("/user/saved_blogs", "uid", uid, "user_id", userId, "page", page), BlogList.class);
    }

    // GET /user/comments: a page of the comments user_id wrote.
    public static BlogCommentList getUserComments(Context context, String userId, int page) throws IOException {
        // Sends no caller id, only user_id and page.
        return parse(get("/user/comments", "user_id", userId, "page", page), BlogCommentList.class);
    }

    // GET /tag/list: every blog tag.
    public static TagList getTags(Context context) throws IOException {
        // With no pairs, url adds no "?", so the request is exactly the server base plus
        // /tag/list.
        return parse(get("/tag/list"), TagList.class);
    }

    // POST /blog/pic: the picture file as the body.
    public static MediaInfoResult addLocalPic(Context context, String path) throws IOException {
        // No query pairs, so the URL carries no "?". The file's raw bytes are the whole body, sent
        // as application/octet-stream.
        return parse(upload("/blog/pic", path), MediaInfoResult.class);
    }

    // POST /blog/video: the video file as the body.
    public static MediaInfoResult uploadVideo(Context context, String path) throws IOException {
        // Same route as addLocalPic on a different path; the file is copied in 8 KB chunks into
        // the connection's output stream.
        return parse(upload("/blog/video", path), MediaInfoResult.class);
    }

    // POST /blog/send: publishes a blog from uploaded media ids.
    public static BlogResult sendLocal(Context context, String uid, String blogId, String title, String detail,
            String pics, String pois, String videos, String content, String country, String cities, String tags)
            throws IOException {
        // Eleven pairs in the form body. pics, pois, videos and the rest arrive as ready-made
        // strings and are only percent-encoded here.
        return parse(post("/blog/send", "uid", uid, "blog_id", blogId, "title", title, "detail", detail,
                "pics", pics, "pois", pois, "videos", videos, "content", content, "country", country,
                "cities", cities, "tags", tags), BlogResult.class);
    }

    // GET /poi/list: a page of a city's places of one style.
    public static PoiList getPoisByCity(Context context, String country, String city, String style, int page)
            throws IOException {
        // A null style is sent as style= rather than dropped.
        return parse(get("/poi/list", "country", country, "city", city, "style", style, "page", page),
                PoiList.class);
    }

    // GET /search/all: the first results of every kind.
    public static SearchResult searchAll(Context context, String country, String keyword) throws IOException {
        // Read with parseWithRecharges, so purchasable items inside the answer are built through
        // createWithRecharges rather than plain create.
        return parseWithRecharges(get("/search/all", "country", country, "keyword", keyword), SearchResult.class);
    }

    // GET /search/question: a page of matching questions.
    public static SearchQuestionList searchQuestion(Context context, String country, String keyword, int page)
            throws IOException {
        // Same three query pairs as searchBlog and searchPoi; each reads its own list type.
        return parse(get("/search/question", "country", country, "keyword", keyword, "page", page),
                SearchQuestionList.class);
    }

    // GET /search/recharge: a page of matching services.
    public static SearchRechargeList searchRecharge(Context context, String country, String keyword, int page)
            throws IOException {
        // Also goes through parseWithRecharges, because the answer is a list of purchasable items.
        return parseWithRecharges(get("/search/recharge", "country", country, "keyword", keyword, "page", page),
                SearchRechargeList.class);
    }

    // GET /search/blog: a page of matching blogs.
    public static SearchBlogList searchBlog(Context context, String country, String keyword, int page)
            throws IOException {
        return parse(get("/search/blog", "country", country, "keyword", keyword, "page", page),
                SearchBlogList.class);
    }

    // GET /search/poi: a page of matching places.
    public static SearchPoiList searchPoi(Context context, String country, String keyword, int page)
            throws IOException {
        return parse(get("/search/poi", "country", country, "keyword", keyword, "page", page), SearchPoiList.class);
    }

    // GET /search/hot: a country's hot search words.
    public static SearchHistoryList getHotSearch(Context context, String country) throws IOException {
        // Sends only the country pair, with no page.
        return parse(get("/search/hot", "country", country), SearchHistoryList.class);
    }

    // GET /group/list: a page of a country's groups, with uid's trips.
    public static GroupList getGroups(Context context, String uid, String country, int page) throws IOException {
        return parse(get("/group/list", "uid", uid, "country", country, "page", page), GroupList.class);
    }

    // GET /user/groups: a page of the groups user_id is in.
    public static GroupList getUserGroups(Context context, String uid, String userId, int page) throws IOException {
        return parse(get("/user/groups", "uid", uid, "user_id", userId, "page", page), GroupList.class);
    }

    // GET /group/detail: a group by its id or its chat groupid.
    public static GroupInfoResult getGroupDetail(Context context, String uid, String id, String groupid)
            throws IOException {
        // Either id or groupid may be null. Both pairs are always sent, and a null one goes out as
        // an empty value.
        return parse(get("/group/detail", "uid", uid, "id", id, "groupid", groupid), GroupInfoResult.class);
    }

    // GET /group/members: a page of a group's members.
    public static GroupMemberList getGroupMembers(Context context, String id, String groupid, int page)
            throws IOException {
        // Same id and groupid pairs as getGroupDetail, plus page.
        return parse(get("/group/members", "id", id, "groupid", groupid, "page", page), GroupMemberList.class);
    }

    // GET /group/trips: a page of the trips joined to a group.
    public static TripList getGroupTrips(Context context, String id, String groupid, int page) throws IOException {
        // Parsed as TripList, with the same id, groupid and page query as getGroupMembers.
        return parse(get("/group/trips", "id", id, "groupid", groupid, "page", page), TripList.class);
    }

    // POST /group/join: uid joins a group, with a trip or none (empty id, times 0).
    public static ResultBean addGroup(Context context, String uid, String id, String groupid, String tripId,
            long startTime, long endTime) throws IOException {
        // startTime and endTime are longs written by String.valueOf, so 0 goes out as
        // start_time=0.
        return result(post("/group/join", "uid", uid, "id", id, "groupid", groupid, "trip_id", tripId,
                "start_time", startTime, "end_time", endTime));
    }

    // POST /group/trip/add: uid adds a trip to a group.
    public static ResultBean addGroupTrip(Context context, String uid, String id, String groupid, String tripId,
            long startTime, long endTime) throws IOException {
        // Identical pairs to addGroup; only the path differs.
        return result(post("/group/trip/add", "uid", uid, "id", id, "groupid", groupid, "trip_id", tripId,
                "start_time", startTime, "end_time", endTime));
    }

    // POST /group/delete: the owner deletes a group.
    public static ResultBean delGroup(Context context, String uid, String groupid) throws IOException {
        // Only groupid identifies the group here; no id pair is sent.
        return result(post("/group/delete", "uid", uid, "groupid", groupid));
    }

    // POST /group/quit: uid leaves a group.
    public static ResultBean delGroupUser(Context context, String uid, String groupid) throws IOException {
        // Same two pairs as delGroup, on the quit path.
        return result(post("/group/quit", "uid", uid, "groupid", groupid));
    }

    // GET /user/trips: a page of user_id's trips.
    public static TripList getUserTrips(Context context, String userId, int page) throws IOException {
        // Lists by user_id alone; no caller uid is part of the query.
        return parse(get("/user/trips", "user_id", userId, "page", page), TripList.class);
    }

    // POST /trip/create: times in seconds, cities comma-separated, id/groupid of a group or empty.
    public static TripResult createTrip(Context context, String uid, String id, String groupid, String country,
            String cities, long startTime, long endTime, String description) throws IOException {
        // Example: cities "c1,c2" is sent percent-encoded as c1%2Cc2, which form decoding turns
        // back into the comma.
        return parse(post("/trip/create", "uid", uid, "id", id, "groupid", groupid, "country", country,
                "cities", cities, "start_time", startTime, "end_time", endTime, "description", description),
                TripResult.class);
    }

    // POST /recharge/coupon: redeems a coupon code for uid.
    public static CheckCodeResult checkCode(Context context, String uid, String code) throws IOException {
        // code is percent-encoded into the form body, and the answer reads as CheckCodeResult.
        return parse(post("/recharge/coupon", "uid", uid, "code", code), CheckCodeResult.class);
    }

    // POST /order/translate: asks for a translator in a country.
    public static AssistantResult sendTranslate(Context context, String uid, String country) throws IOException {
        // sendTranslate and sendTripManager send the same pairs to different paths and read the
        // same AssistantResult.
        return parse(post("/order/translate", "uid", uid, "country", country), AssistantResult.class);
    }

    // POST /order/trip_manager: asks for a trip manager in a country.
    public static AssistantResult sendTripManager(Context context, String uid, String country) throws IOException {
        return parse(post("/order/trip_manager", "uid", uid, "country", country), AssistantResult.class);
    }

    // POST /order/receive: uid takes an order.
    public static ResultBean receiveOrder(Context context, String uid, String orderId) throws IOException {
        // order_id is the only pair besides uid.
        return result(post("/order/receive", "uid", uid, "order_id", orderId));
    }

    // POST /order/finish: uid closes the order "type" (its id) and earns points.
    public static PointsResult finishOrder(Context context, String uid, String type) throws IOException {
        return parse(post("/order/finish", "uid", uid, "type", type), PointsResult.class);
    }

    // POST /order/comment: rates the order "type" (its id).
    public static ResultBean commentOrder(Context context, String type, float grade, String comment)
            throws IOException {
        // grade is a float, so 4.5f goes out as grade=4.5; no uid is sent.
        return result(post("/order/comment", "type", type, "grade", grade, "comment", comment));
    }

    // POST /user/share: uid shared a blog or question (type, channel) and may earn gold.
    public static PointsResult share(Context context, String uid, String type, String channel, String localId,
            String questionId) throws IOException {
        // Five pairs. Whichever of localId and questionId does not apply can be null and is sent
        // empty.
        return parse(post("/user/share", "uid", uid, "type", type, "channel", channel, "local_id", localId,
                "question_id", questionId), PointsResult.class);
    }

    // GET /groupon/list: a page of group-buy offers.
    public static GrouponList getGroupons(Context context, String uid, int page) throws IOException {
        // Sends only uid and page, and the answer reads as GrouponList.
        return parse(get("/groupon/list", "uid", uid, "page", page), GrouponList.class);
    }

    // GET /app/info: the app's settings.
    public static AppInfo getAppInfo(Context context) throws IOException {
        // No pairs at all, so the URL has no query string.
        return parse(get("/app/info"), AppInfo.class);
    }

    // The URL of the reservation page (GET /reserve) for uid in a country.
    public static String getReserve(Context context, String uid, String country) {
        // Builds the URL only and makes no request, hence no IOException. uid u1 and country JP
        // give the server base plus /reserve?uid=u1&country=JP.
        return url("/reserve", "uid", uid, "country", country);
    }

    // GET /sns/oauth2/access_token: WeChat's token for a sign-in code.
    public static WXTokenResult getWXAccessToken(Context context, String code) throws IOException {
        // Goes to the same server base as every other call, with grant_type fixed to
        // authorization_code.
        return parse(get("/sns/oauth2/access_token", "code", code, "grant_type", "authorization_code"),
                WXTokenResult.class);
    }

    // GET /sns/userinfo: WeChat's profile of openid.
    public static WeixinUser getWXUserInfo(Context context, String accessToken, String openid) throws IOException {
        // The token is placed in the URL query and percent-encoded like any other value.
        return parse(get("/sns/userinfo", "access_token", accessToken, "openid", openid), WeixinUser.class);
    }

    private static <T> T parse(String json, Class<T> cls) {
        // The single point where answer text becomes a typed model for every endpoint that does
        // not hand the text to a constructor.
        return ModelFactory.getInstance().create(json, cls);
    }

    private static ResultBean result(String json) {
        // Shorthand for endpoints that only report success or failure.
        return parse(json, ResultBean.class);
    }

    private static <T> T parseWithRecharges(String json, Class<T> cls) {
        // Used by the search and recharge endpoints, whose answers hold Recharge items of varying
        // kinds.
        return ModelFactory.getInstance().createWithRecharges(json, cls);
    }

    private static String get(String path, Object... params) throws IOException {
        // A null body tells request to send nothing, so the connection stays a GET.
        return request(url(path, params), null, null);
    }

    private static String post(String path, Object... params) throws IOException {
        // The pairs go only in the body, never in the URL. The encoded form is pure ASCII, so its
        // UTF-8 bytes match it one to one.
        return request(getServer() + path, "application/x-www-form-urlencoded",
                new ByteArrayInputStream(encode(params).getBytes("UTF-8")));
    }

    private static String upload(String path, String file, Object... params) throws IOException {
        // The extra pairs go into the query because the body is taken up by the file's bytes.
        return request(url(path, params), "application/octet-stream",
                new FileInputStream(file));
    }

    private static String url(String path, Object... params) {
        // No "?" is added when there are no pairs: url("/tag/list") gives the server base plus
        // /tag/list, and url("/a", "k", 1) gives the base plus /a?k=1.
        return getServer() + path + (params.length == 0 ? "" : "?" + encode(params));
    }

    // Name/value pairs as a form; null values are sent empty.
    private static String encode(Object... params) {
        StringBuilder sb = new StringBuilder();
        // Walks the pairs two at a time. An odd trailing name has no value and is dropped, since i
        // + 1 must stay in range.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Only values are escaped, and names are appended as written, so names must already be
            // URL-safe. Example: "q", "a b" gives q=a%20b, and a second pair joins with &.
            sb.append(sb.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(Uri.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1])));
        }
        return sb.toString();
    }

    // Sends body (a POST) or nothing (a GET) and returns the answer; a status of 400 or more throws.
    private static String request(String url, String type, InputStream body) throws IOException {
        // A new HttpURLConnection object is made for every call.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                // Enabling output makes HttpURLConnection send a POST; without a body it stays the
                // default GET.
                conn.setDoOutput(true);
                // type is only read when a body is present; get passes null for both.
                conn.setRequestProperty("Content-Type", type);
                OutputStream out = conn.getOutputStream();
                try {
                    copy(body, out);
                } finally {
                    // Closing the output stream finishes the request body before the answer is
                    // read.
                    out.close();
                }
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // getInputStream sends the request if it has not been sent yet and throws on an error
            // status, so an error answer's text is never returned to callers.
            InputStream in = conn.getInputStream();
            try {
                copy(in, result);
            } finally {
                in.close();
            }
            // The whole answer is buffered in memory and decoded as UTF-8, whatever charset the
            // server names.
            return result.toString("UTF-8");
        } finally {
            // Also closes the caller's body stream, including the file that upload opened.
            if (body != null) {
                body.close();
            }
            // disconnect runs even when reading failed, releasing the connection.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time. The loop ends only when read returns -1, not on a short read.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    // GET /country/list: every country, the hot ones marked.
    public static CountryList getCountries(Context context) throws IOException {
        // No pairs, so this is a bare GET of the server base plus /country/list.
        return parse(get("/country/list"), CountryList.class);
    }

    // GET /city/list: every city of a country, the hot ones marked.
    public static CityList getCities(Context context, String country) throws IOException {
        // Sends only the country pair, with no page, unlike most list calls.
        return parse(get("/city/list", "country", country), CityList.class);
    }

    // GET /poi/nearest: a page of the places of one style nearest to lat/lng, the nearest first.
    public static PoiList getNearestPois(Context context, double lat, double lng, String style, int page)
            throws IOException {
        // lat and lng are doubles written by String.valueOf, so 35.68 goes out as lat=35.68.
        return parse(get("/poi/nearest", "lat", lat, "lng", lng, "style", style, "page", page), PoiList.class);
    }

    // POST /question/send: uid asks in a country; the server charges its price when the balance covers it.
    public static SendQuestionResult sendQuestion(Context context, String uid, String country, String title,
            String detail) throws IOException {
        // title and detail go in the form body. The answer is read as SendQuestionResult for the
        // balance and the number of users notified.
        return parse(post("/question/send", "uid", uid, "country", country, "title", title, "detail", detail),
                SendQuestionResult.class);
    }

    // POST /question/answer: uid answers a question (the asker too), with the ids of the blogs attached.
    public static ResultBean sendAnswer(Context context, String uid, String questionId, String content,
            String locals) throws IOException {
        // locals arrives already joined, and this method only encodes it as one value.
        return result(post("/question/answer", "uid", uid, "question_id", questionId, "content", content,
                "locals", locals));
    }

    // GET /question/answers/received: answers to uid's questions, newest first, each with its question.
    public static AnswerList getReceivedAnswers(Context context, String uid, int page) throws IOException {
        // Sends uid and page only, and the answer reads as AnswerList.
        return parse(get("/question/answers/received", "uid", uid, "page", page), AnswerList.class);
    }

    // GET /user/questions: a page of the questions user_id asked.
    public static QuestionList getUserQuestions(Context context, String uid, String userId, int page)
            throws IOException {
        // Same uid and user_id pairs as getUserAnswers, read as QuestionList.
        return parse(get("/user/questions", "uid", uid, "user_id", userId, "page", page), QuestionList.class);
    }

    // GET /user/answers: a page of user_id's answers, each with its question.
    public static AnswerList getUserAnswers(Context context, String uid, String userId, int page)
            throws IOException {
        return parse(get("/user/answers", "uid", uid, "user_id", userId, "page", page), AnswerList.class);
    }

    // POST /user/login/email: password is already an MD5 hex digest.
    public static UserInfoResult loginEmail(Context context, String email, String password) throws IOException {
        // Like registerEmail, the raw answer goes to the UserInfoResult constructor, not to
        // ModelFactory.
        return new UserInfoResult(post("/user/login/email", "email", email, "password", password));
    }

    // GET /recharge/list: a page of the services on sale in a country, or of user_id's when given.
    public static SearchRechargeList getRecharges(Context context, String country, String userId, int page)
            throws IOException {
        // A null userId goes out as user_id= with an empty value rather than being left out.
        return parseWithRecharges(get("/recharge/list", "country", country, "user_id", userId, "page", page),
                SearchRechargeList.class);
    }

    // POST /recharge/buy: uid buys a service from its balance; the seller and the balance left.
    public static AssistantResult buyRecharge(Context context, String uid, String rechargeId) throws IOException {
        // recharge_id names the item, and the answer reads as AssistantResult.
        return parse(post("/recharge/buy", "uid", uid, "recharge_id", rechargeId), AssistantResult.class);
    }

    // GET /recharge/orders: a page of uid's orders, bought (received 0) or sold (1), of a type (0 any).
    public static SearchRechargeList getRechargeOrders(Context context, String uid, boolean received, int type,
            int page) throws IOException {
        // The boolean is mapped to 1 or 0 before encoding, since String.valueOf would otherwise
        // send true or false.
        return parseWithRecharges(get("/recharge/orders", "uid", uid, "received", received ? 1 : 0, "type", type,
                "page", page), SearchRechargeList.class);
    }

    // GET /recharge/order: one order sold by uid, in the form of its push notice.
    public static PushMessage getRechargeOrder(Context context, String uid, String orderId) throws IOException {
        // Read as PushMessage through plain parse, not through parseWithRecharges.
        return parse(get("/recharge/order", "uid", uid, "order_id", orderId), PushMessage.class);
    }

    // POST /recharge/pay: uid pays for amount (cents) of balance; a billing call.
    public static CheckCodeResult payRecharge(Context context, String uid, int amount) throws IOException {
        // amount is an int in cents, so 1250 goes out as amount=1250.
        return parse(post("/recharge/pay", "uid", uid, "amount", amount), CheckCodeResult.class);
    }
}
