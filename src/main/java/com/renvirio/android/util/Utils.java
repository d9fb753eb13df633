/*
 * Static helpers the screens share: unit conversion and relative dates, field checks that toast
 * their own errors through ErrorToast, intents for the app's screens and for other apps,
 * package-local broadcasts that also update the stored LoginUser when the change is the logged-in
 * user's, and Picasso loading with alternating grey placeholders. Every screen start goes through
 * start, which adds NEW_TASK for non-activity contexts, and every broadcast through send, which
 * keeps delivery inside the app. The picture helpers all end in into, which picks fill, width-fit
 * or box-fit from the width and height they pass.
 */
package com.renvirio.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.renvirio.android.BlogDetailActivity;
import com.renvirio.android.BuildConfig;
import com.renvirio.android.ImageGalleryActivity;
import com.renvirio.android.ImagesActivity;
import com.renvirio.android.LoginActivity;
import com.renvirio.android.PoiDetailActivity;
import com.renvirio.android.QuestionDetailActivity;
import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.TWebBrowserActivity;
import com.renvirio.android.UserInfoActivity;
import com.renvirio.android.VideoActivity;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.Identity;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.model.User;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.view.PortraitView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Character limits for the checks below, also formatted into their too-long messages.
     */
    private static final int NAME_MAX = 20;
    private static final int ADDRESS_MAX = 30;
    private static final int NATION_MAX = 20;
    private static final int OCCUPATION_MAX = 20;
    private static final int INTRO_MAX = 70;
    private static final int TRIP_MAX = 70;
    private static final int BLOG_TITLE_MAX = 40;
    private static final int BLOG_DETAIL_MAX = 5000;

    /** Picture placeholders, alternated by list position so neighbouring cells tell apart. */
    private static final int[] PLACEHOLDERS = {0xffe8e8e8, 0xffd6d6d6};

    private Utils() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dip at density 1.5 is 10.5,
        // giving 11.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only the resources' display metrics; callers read widthPixels from it as the screen width.
     */
    public static DisplayMetrics getWindowRect(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * A time as people say it: just now, minutes ago, today or yesterday with the hour, a date in
     * this year, or a full date.
     */
    public static String formatDate2(Context context, Date date) {
        // A future date gives a negative diff, which skips both relative cases and falls to the
        // calendar checks.
        long diff = System.currentTimeMillis() - date.getTime();
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The hour text is built up front for the today and yesterday forms.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // Example: 90 seconds ago gives diff 90000, past the first minute, so minutes ago with
        // 90000 / 60000 = 1.
        if (diff >= 0 && diff < 60 * 1000L) {
            return context.getString(R.string.util_date_just_now);
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return context.getString(R.string.util_date_minutes_ago, (int) (diff / 60000));
        }
        // dayDiff counts only together with sameYear: day 40 against day 39 of the same year gives
        // 1, so yesterday with the hour.
        int dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        if (sameYear && dayDiff == 0) {
            return context.getString(R.string.util_date_today, time);
        } else if (sameYear && dayDiff == 1) {
            return context.getString(R.string.util_date_yesterday, time);
        } else if (sameYear) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        // A date in any other year shows the date without time.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * "used/max" for a text field, in red once the text is longer than max.
     */
    public static CharSequence getLimitNum(Context context, CharSequence text, int max) {
        // A null text counts as length 0. Example: 75 characters against max 70 gives the limit
        // text in red, and the whole string is coloured, not just the number.
        int length = text == null ? 0 : text.length();
        SpannableString result = new SpannableString(context.getString(R.string.util_limit_num, length, max));
        if (length > max) {
            result.setSpan(new ForegroundColorSpan(Color.RED), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * An amount of money kept in cents, in units with two decimals: 1250 gives "12.50".
     */
    public static String getMoney(int cents) {
        // BigDecimal keeps two decimals exactly: 5 gives "0.05" and -250 gives "-2.50", with no
        // float rounding.
        return new BigDecimal(cents).movePointLeft(2).toPlainString();
    }

    // Field checks: each returns whether the value is valid and, unless silent, says why not.

    public static boolean checkPhoneValid(String area, String phone, boolean silent) {
        // An empty phone gets its own message; every other failure shares the invalid one.
        if (TextUtils.isEmpty(phone)) {
            return fail(R.string.util_phone_empty, silent);
        }
        // Area 86 needs 11 digits starting with 1; any other numeric area accepts 5 to 15 digits.
        // isDigitsOnly rejects signs and spaces, so an area of +86 fails.
        boolean valid = !TextUtils.isEmpty(area) && TextUtils.isDigitsOnly(area) && TextUtils.isDigitsOnly(phone)
                && ("86".equals(area) ? phone.length() == 11 && phone.startsWith("1")
                : phone.length() >= 5 && phone.length() <= 15);
        // fail runs only when valid is false, because || stops at true, and it always returns
        // false.
        return valid || fail(R.string.util_phone_invalid, silent);
    }

    public static boolean checkVerifyCodeValid(String verifyCode, boolean silent) {
        // Four to six digits: "1234" passes, while "12a4" and "1234567" fail.
        boolean valid = !TextUtils.isEmpty(verifyCode) && TextUtils.isDigitsOnly(verifyCode)
                && verifyCode.length() >= 4 && verifyCode.length() <= 6;
        return valid || fail(R.string.util_verify_code_invalid, silent);
    }

    public static boolean checkEmailValid(String email, boolean silent) {
        boolean valid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        return valid || fail(R.string.util_email_invalid, silent);
    }

    public static boolean checkPasswordValid(String password, boolean silent) {
        // Only the length is checked, 6 to 16 characters of any kind, spaces included.
        boolean valid = password != null && password.length() >= 6 && password.length() <= 16;
        return valid || fail(R.string.util_password_invalid, silent);
    }

    public static boolean checkNameValid(String name, boolean silent) {
        // A name of only spaces counts as empty; the length limit then applies to the untrimmed
        // text.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return fail(R.string.util_name_empty, silent);
        }
        return checkMax(name, NAME_MAX, R.string.util_name_too_long, silent);
    }

    public static boolean checkAddressValid(String address) {
        // These single-field checks always toast on failure and accept null or empty text, since
        // checkMax rejects only text longer than the limit.
        return checkMax(address, ADDRESS_MAX, R.string.util_address_too_long, false);
    }

    public static boolean checkNationValid(String nation) {
        return checkMax(nation, NATION_MAX, R.string.util_nation_too_long, false);
    }

    public static boolean checkOccupationValid(String occupation) {
        return checkMax(occupation, OCCUPATION_MAX, R.string.util_occupation_too_long, false);
    }

    public static boolean checkIntroValid(String intro) {
        return checkMax(intro, INTRO_MAX, R.string.util_intro_too_long, false);
    }

    public static boolean checkTripValid(String trip) {
        return checkMax(trip, TRIP_MAX, R.string.util_trip_too_long, false);
    }

    public static boolean checkBlogTitleValid(String title, boolean silent) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            return fail(R.string.util_blog_title_empty, silent);
        }
        return checkMax(title, BLOG_TITLE_MAX, R.string.util_blog_title_too_long, silent);
    }

    public static boolean checkBlogDetailValid(String detail) {
        return checkMax(detail, BLOG_DETAIL_MAX, R.string.util_blog_detail_too_long, false);
    }

    private static boolean checkMax(String text, int max, int messageId, boolean silent) {
        // Length counts UTF-16 units, so a character outside the basic plane counts twice; the
        // limit is passed into the message text.
        if (text != null && text.length() > max) {
            if (!silent) {
                ErrorToast.getInstance().showErrorMessage(
                        RenvirioApplication.mContext.getString(messageId, max));
            }
            return false;
        }
        return true;
    }

    /**
     * Always returns false, so callers can write valid || fail(...).
     */
    private static boolean fail(int messageId, boolean silent) {
        if (!silent) {
            ErrorToast.getInstance().showErrorMessage(messageId);
        }
        return false;
    }

    // Screens

    public static void login(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /**
     * Hands a third-party sign-in to the login screen, which logs in with it.
     */
    public static void login(Context context, User user) {
        // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task, closing the screens
        // above it and delivering this intent to it, instead of stacking a second one.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("user", user);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void logout(Context context) {
        // Clears the stored user first, then signs out of EMClient and analytics, and only then
        // tells the app's screens through the logout_success broadcast.
        LoginUser.logout(context);
        EMClient.getInstance().logout(true);
        MobclickAgent.onProfileSignOff();
        send(context, new Intent("logout_success"));
    }

    public static void startUserInfoActivity(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user", userInfo);
        start(context, intent);
    }

    /**
     * For a user known only by id (and maybe name).
     */
    public static void startUserInfoActivity(Context context, String userId, String nickname) {
        // The other UserInfo fields stay at their defaults; the user screen gets only the id and
        // nickname.
        UserInfo userInfo = new UserInfo();
        userInfo.setId(userId);
        userInfo.setNickname(nickname);
        startUserInfoActivity(context, userInfo);
    }

    public static void startQuestionDetailActivity(Context context, Question question) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("question", question);
        start(context, intent);
    }

    public static void startBlogDetailActivity(Context context, Blog blog) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtra("blog", blog);
        start(context, intent);
    }

    public static void startPoiDetailActivity(Context context, Poi poi) {
        Intent intent = new Intent(context, PoiDetailActivity.class);
        intent.putExtra("poi", poi);
        start(context, intent);
    }

    /**
     * The place's details in select mode: the screen can change the selection and hands it back.
     */
    public static void selectPoiDetailActivity(Activity activity, Poi poi, List<Poi> selectedPois,
            int maxCount, int requestCode) {
        Intent intent = new Intent(activity, PoiDetailActivity.class);
        intent.putExtra("select", true);
        intent.putExtra("poi", poi);
        intent.putExtra("max_count", maxCount);
        // Copied into a new ArrayList because the parcelable list extra takes one.
        intent.putParcelableArrayListExtra("pois", new ArrayList<Poi>(selectedPois));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plays a video that is still on the phone, without sharing.
     */
    public static void startVideoActivity(Context context, RichVideoInfo videoInfo) {
        startVideoActivity(context, videoInfo, null, null);
    }

    /**
     * Plays the video of a blog, from the phone when it is still there, else from the server; the
     * icon is shown when the video is shared.
     */
    public static void startVideoActivity(Context context, RichVideoInfo videoInfo, Blog blog, Bitmap icon) {
        Intent intent = new Intent(context, VideoActivity.class);
        // Each extra is added only when its source exists, so the screen may get a path, a url,
        // both or neither.
        if (videoInfo.getMediaInfo() != null) {
            intent.putExtra("path", videoInfo.getMediaInfo().getPath());
        }
        if (videoInfo.getVideoInfo() != null) {
            intent.putExtra("url", videoInfo.getVideoInfo().getUrl());
        }
        intent.putExtra("blog", blog);
        // The short overload passes null for both, so no blog and no icon go along.
        intent.putExtra("bitmap", icon);
        start(context, intent);
    }

    public static void startSingleImageActivity(Context context, PicInfo picInfo) {
        // A one-item list opened at position 0 reuses the gallery path.
        List<PicInfo> picInfos = new ArrayList<PicInfo>();
        picInfos.add(picInfo);
        startPicImagesActivity(context, picInfos, 0);
    }

    public static void startPicImagesActivity(Context context, List<PicInfo> picInfos, int position) {
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putExtra("images_type", ImagesActivity.TYPE_PIC);
        // Copied as in selectPoiDetailActivity; visible_item picks the picture shown first.
        intent.putParcelableArrayListExtra("pic_infos", new ArrayList<PicInfo>(picInfos));
        intent.putExtra("visible_item", position);
        start(context, intent);
    }

    public static void startMediaImagesActivity(Context context, List<MediaInfo> mediaInfos, int position) {
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putExtra("images_type", ImagesActivity.TYPE_MEDIA);
        intent.putParcelableArrayListExtra("media_infos", new ArrayList<MediaInfo>(mediaInfos));
        intent.putExtra("visible_item", position);
        start(context, intent);
    }

    /**
     * Takes one photo with the gallery's camera; the result carries it under "media_infos".
     */
    public static void startToCameraActivity(Activity activity, int requestCode, boolean crop) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        // The same gallery screen serves both entries; only the type and the extras around it
        // differ, with the camera capped at one picture.
        intent.putExtra("type", 3);
        intent.putExtra("max_count", 1);
        intent.putExtra("crop", crop);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks up to maxCount pictures from the gallery; the result carries them under "media_infos".
     */
    public static void startToMediaActivity(Activity activity, int requestCode, int maxCount, boolean crop,
            boolean showCamera) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("crop", crop);
        intent.putExtra("show_camera", showCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, TWebBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        start(context, intent);
    }

    public static void openUrlByBrowser(Context context, String url) {
        // The url goes to another app, so a phone without a handler gets a toast from startOutside
        // instead of a crash.
        startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openMap(Context context, double lat, double lng, String address) {
        // Example: 1.5, 2.5 and "A B" give geo:1.5,2.5?q=1.5,2.5(A%20B); a null address leaves
        // empty parentheses.
        startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat
                + "," + lng + "(" + Uri.encode(address == null ? "" : address) + ")")));
    }

    public static void navigation(Context context, double lat, double lng) {
        // geo:0,0 with a query asks the map app to place the point from the query rather than
        // centre on given coordinates.
        startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + lat + "," + lng)));
    }

    public static void call(Context context, String telephone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        startOutside(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs NEW_TASK; an activity context
        // keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts another app's screen, telling the user when the phone has none for it.
     */
    private static void startOutside(Context context, Intent intent) {
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            ErrorToast.getInstance().showErrorMessage(R.string.util_no_app);
        }
    }

    // Broadcasts, kept inside the app

    private static void send(Context context, Intent intent) {
        // Setting the package keeps the broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Builds the shared shape: the action, user_id and one id under the given key.
     */
    private static void send(Context context, String action, String uid, String key, String id) {
        send(context, new Intent(action).putExtra("user_id", uid).putExtra(key, id));
    }

    public static void sendHomeNotifyBroadcast(Context context, String text) {
        send(context, new Intent("home_notify").putExtra("text", text));
    }

    public static void sendShareSuccessBroadcast(Context context) {
        send(context, new Intent("share_success"));
    }

    public static void sendLoginRewardBroadcast(Context context, String uid, int money) {
        // login_reward carries the user id and the amount; nothing is stored here.
        send(context, new Intent("login_reward").putExtra("user_id", uid).putExtra("money", money));
    }

    /**
     * Also counts the follow in the stored user when it is the logged-in one's.
     */
    public static void sendFollowBroadcast(Context context, String myId, String uid, boolean follow) {
        // Only the viewer's own follows change the stored friends count, +1 on follow and -1 on
        // unfollow: 10 becomes 11.
        if (UserUtils.isMyself(myId)) {
            UserInfo me = LoginUser.getUser(context);
            me.setFriendsCount(me.getFriendsCount() + (follow ? 1 : -1));
            LoginUser.setUser(context, me);
        }
        send(context, new Intent("follow_success").putExtra("my_id", myId).putExtra("user_id", uid)
                .putExtra("follow", follow));
    }

    /**
     * Also stores the user when it is the logged-in one, so screens that read the stored user show
     * the change.
     */
    public static void sendUpdateUserInfoBroadcast(Context context, UserInfo userInfo) {
        if (UserUtils.isMyself(userInfo.getId())) {
            LoginUser.setUser(context, userInfo);
        }
        send(context, new Intent("update_userinfo").putExtra("userinfo", userInfo));
    }

    public static void sendEditUserAvataBroadcast(Context context, String uid, Bitmap bitmap) {
        send(context, new Intent("edit_useravata").putExtra("user_id", uid).putExtra("bitmap", bitmap));
    }

    // The wallet on this phone is the logged-in user's, so money and gold changes are stored
    // for that user.

    /**
     * The user's credit is now money (in cents).
     */
    public static void sendMoneyBroadcast(Context context, String uid, int money) {
        // Sets the stored credit to the new total in cents, whatever uid is; uid only travels in
        // the broadcast.
        UserInfo me = LoginUser.getUser(context);
        if (me != null) {
            me.setMoney(money);
            LoginUser.setUser(context, me);
        }
        sendGoldMoneyChanged(context, uid);
    }

    public static void sendAddMoneyBroadcast(Context context, String uid, int money) {
        UserInfo me = LoginUser.getUser(context);
        if (me != null) {
            // Adds to the stored total: 500 stored plus money 250 gives 750.
            me.setMoney(me.getMoney() + money);
            LoginUser.setUser(context, me);
        }
        sendGoldMoneyChanged(context, uid);
    }

    public static void sendAddGoldBroadcast(Context context, String uid, int gold) {
        UserInfo me = LoginUser.getUser(context);
        if (me != null) {
            // Gold is added the same way, counted in units.
            me.setGold(me.getGold() + gold);
            LoginUser.setUser(context, me);
        }
        sendGoldMoneyChanged(context, uid);
    }


    /**
     * The money and gold methods all end in this one broadcast, which names the user but carries
     * no amount.
     */
    private static void sendGoldMoneyChanged(Context context, String uid) {
        send(context, new Intent("gold_money_changed").putExtra("user_id", uid));
    }

    public static void sendFavoriteBroadcast(Context context, String uid, String questionId) {
        // The favorite, close, save and comment broadcasts below share send's shape of user_id
        // plus one id.
        send(context, "favorite_success", uid, "question_id", questionId);
    }

    public static void sendUnfavoriteBroadcast(Context context, String uid, String questionId) {
        send(context, "unfavorite_success", uid, "question_id", questionId);
    }

    public static void sendCloseBroadcast(Context context, String uid, String questionId) {
        send(context, "close_success", uid, "question_id", questionId);
    }

    public static void sendRushQuestionBroadcast(Context context, String uid, String questionId, boolean success) {
        // Sent for success and failure alike; the success extra tells them apart.
        send(context, new Intent("rush_question").putExtra("user_id", uid).putExtra("question_id", questionId)
                .putExtra("success", success));
    }

    public static void sendSaveBlogBroadcast(Context context, String uid, String blogId) {
        send(context, "save_blog_success", uid, "blog_id", blogId);
    }

    public static void sendUnsaveBlogBroadcast(Context context, String uid, String blogId) {
        send(context, "unsave_blog_success", uid, "blog_id", blogId);
    }

    public static void sendFavoriteBlogBroadcast(Context context, String uid, String blogId) {
        send(context, "favorite_blog_success", uid, "blog_id", blogId);
    }

    public static void sendUnfavoriteBlogBroadcast(Context context, String uid, String blogId) {
        send(context, "unfavorite_blog_success", uid, "blog_id", blogId);
    }

    public static void sendCommentBlogBroadcast(Context context, String uid, String blogId) {
        send(context, "comment_blog_success", uid, "blog_id", blogId);
    }

    public static void sendBlogSendBroadcast(Context context, SendBlogComposer composer) {
        // The send_blog broadcasts carry the composer, and the success one carries the created
        // blog as well.
        send(context, new Intent("send_blog").putExtra("composer", composer));
    }

    public static void sendBlogSendSuccessBroadcast(Context context, SendBlogComposer composer, Blog blog) {
        send(context, new Intent("send_blog_success").putExtra("composer", composer).putExtra("blog", blog));
    }

    public static void sendBlogSendFailedBroadcast(Context context, SendBlogComposer composer) {
        send(context, new Intent("send_blog_failed").putExtra("composer", composer));
    }

    public static void sendDraftSaveBroadcast(Context context, SendBlogComposer composer) {
        send(context, new Intent("send_draft_save").putExtra("composer", composer));
    }

    public static void sendDraftDeleteBroadcast(Context context, SendBlogComposer composer) {
        send(context, new Intent("send_draft_delete").putExtra("composer", composer));
    }

    public static void sendGroupAddBroadcast(Context context, String uid, Group group) {
        // group_add and group_del carry the whole group along with the user id.
        send(context, new Intent("group_add").putExtra("user_id", uid).putExtra("group", group));
    }

    public static void sendGroupDelBroadcast(Context context, String uid, Group group) {
        send(context, new Intent("group_del").putExtra("user_id", uid).putExtra("group", group));
    }

    // Pictures

    public static void setAvata(Context context, PortraitView portraitView, UserInfo userInfo) {
        // No user shows the default portrait; otherwise the avatar url with the identity from
        // UserUtils.getIdentity.
        if (userInfo == null) {
            portraitView.setDeault(true);
        } else {
            portraitView.setPortrait(userInfo.getAvatar(), true, UserUtils.getIdentity(userInfo));
        }
    }

    /**
     * A portrait from url, or the given default picture when there is no url.
     */
    public static void setAvata(Context context, PortraitView portraitView, String url, Identity identity,
            int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            // The default picture is decoded from resources on every call, on the calling thread.
            portraitView.setPortrait(BitmapFactory.decodeResource(context.getResources(), defaultResId));
        } else {
            portraitView.setPortrait(url, true, identity);
        }
    }

    /**
     * A picture on the phone, scaled to fit inside bounds.
     */
    public static void setImage(Context context, ImageView imageView, MediaInfo mediaInfo, Rect bounds) {
        // The bounds' size makes into resize and centre the picture inside.
        setMedia(context, imageView, mediaInfo, bounds.width(), bounds.height(), 0);
    }

    public static void setBlogItemMedia(Context context, ImageView imageView, MediaInfo mediaInfo) {
        // Both list helpers pass 0 and 0, so the picture fills the cell, cropped.
        setMedia(context, imageView, mediaInfo, 0, 0, 0);
    }

    public static void setDraftItemMedia(Context context, ImageView imageView, MediaInfo mediaInfo) {
        setMedia(context, imageView, mediaInfo, 0, 0, 0);
    }

    /**
     * The blog's cover, filling the view; a grey placeholder without one.
     */
    public static void setBlogItemPic(Context context, ImageView imageView, String url) {
        // Without a url no suffix is added and load gets null, leaving the placeholder.
        String middle = TextUtils.isEmpty(url) ? null : url + PicInfo.PicType.MIDDLE.getSuffix();
        into(load(context, middle), imageView, 0, 0, 0);
    }

    /**
     * A blog picture at the view's width, keeping its proportions.
     */
    public static void setBlogDetailPic(Context context, ImageView imageView, PicInfo picInfo, PicInfo.PicType type,
            int position) {
        // The width comes from the view's layout or the screen, with height -1, so the picture
        // scales to that width.
        into(load(context, getUrl(picInfo, type)), imageView, getWidth(context, imageView), -1, position);
    }

    public static void setBlogDetailMedia(Context context, ImageView imageView, MediaInfo mediaInfo, int position) {
        setMedia(context, imageView, mediaInfo, getWidth(context, imageView), -1, position);
    }

    /**
     * A picture at the screen width, keeping its proportions; the view is hidden without one.
     */
    public static void setResizeImage(Context context, ImageView imageView, PicInfo picInfo, PicInfo.PicType type) {
        String url = getUrl(picInfo, type);
        // Visibility is set before loading, so a missing picture leaves no empty gap.
        imageView.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (url != null) {
            into(load(context, url), imageView, getWindowRect(context).widthPixels, -1, 0);
        }
    }

    public static void setPoiHeader(Context context, ImageView imageView, String url) {
        into(load(context, url), imageView, 0, 0, 0);
    }

    public static void setAnswerCardPic(Context context, ImageView imageView, String url, int position) {
        // The position picks which grey placeholder shows, so neighbouring cards alternate.
        into(load(context, url), imageView, 0, 0, position);
    }

    /**
     * The newest picture of the phone's gallery, as the album button.
     */
    public static void setCameraAlbumImage(Activity activity, ImageView imageView) {
        Cursor cursor = null;
        try {
            // Only the id column is read, newest first by DATE_ADDED; the first row is the latest
            // picture.
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // The content uri built from that id is what Picasso loads.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                into(Picasso.with(activity).load(uri), imageView, 0, 0, 0);
            }
        } catch (SecurityException e) {
            LogUtils.loge(e);
        } finally {
            // The cursor is closed whether a picture was found, none was, or the query failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String getUrl(PicInfo picInfo, PicInfo.PicType type) {
        // A null info or empty pic gives null, so callers treat no url as no picture; otherwise
        // the type's suffix is appended.
        return picInfo == null || TextUtils.isEmpty(picInfo.getPic()) ? null : picInfo.getPic() + type.getSuffix();
    }

    private static int getWidth(Context context, ImageView imageView) {
        // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed pixel width is used;
        // anything else falls back to the screen width.
        int width = imageView.getLayoutParams() == null ? 0 : imageView.getLayoutParams().width;
        return width > 0 ? width : getWindowRect(context).widthPixels;
    }

    private static RequestCreator load(Context context, String url) {
        // Without a url Picasso shows just the placeholder.
        return Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }

    /**
     * A picture from the phone; a video shows its first frame; no media (a sent entry) just the
     * placeholder.
     */
    private static void setMedia(Context context, ImageView imageView, MediaInfo mediaInfo, int width, int height,
            int position) {
        if (mediaInfo == null) {
            imageView.setImageDrawable(placeholder(position));
        } else if (mediaInfo.getType() == 0) {
            into(Picasso.with(context).load(new File(mediaInfo.getPath())), imageView, width, height, position);
        } else {
            // The frame is decoded synchronously on the calling thread, with no caching, and is
            // null when no thumbnail can be made.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(mediaInfo.getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame == null) {
                imageView.setImageDrawable(placeholder(position));
            } else {
                imageView.setImageBitmap(frame);
            }
        }
    }

    /**
     * width and height 0 fill the view, cropping; height -1 scales to width; else fits inside.
     */
    private static void into(RequestCreator request, ImageView imageView, int width, int height, int position) {
        // The placeholder shows while loading and stays for a null url.
        request.placeholder(placeholder(position));
        if (width == 0 && height == 0) {
            // fit() waits for the view's measured size, then the picture is cropped to fill it.
            request.fit().centerCrop();
        } else if (height == -1) {
            // A height of 0 in resize keeps the aspect ratio: a 1000 x 500 picture at width 720
            // becomes 720 x 360.
            request.resize(width, 0);
        } else {
            // Any other size scales the picture to fit inside width x height, keeping its
            // proportions.
            request.resize(width, height).centerInside();
        }
        request.into(imageView);
    }

    private static Drawable placeholder(int position) {
        // Even positions get the first grey and odd ones the second: position 3 gives index 1.
        return new ColorDrawable(PLACEHOLDERS[Math.abs(position) % PLACEHOLDERS.length]);
    }

    // The app and the phone

    public static boolean isAppOnForeground() {
        Context context = RenvirioApplication.mContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for this package's process at foreground importance; a null list counts as not in
        // the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSupportFlashLight(Context context) {
        // Asks the package manager for the camera flash feature, not for a camera as such.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage for pages that need them; wide viewport with overview mode
        // fits a page's width to the screen; zoom works by pinch, with the on-screen buttons
        // hidden.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * The store the app was published in: the manifest's UMENG_CHANNEL, else the build flavor.
     */
    public static String getChannel(Context context) {
        String channel = getMetaData(context, "UMENG_CHANNEL");
        // An empty or missing meta-data value falls back to BuildConfig.FLAVOR.
        return TextUtils.isEmpty(channel) ? BuildConfig.FLAVOR : channel;
    }

    /**
     * The analytics app key, the manifest's UMENG_APPKEY.
     */
    public static String getUmengKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data block or no such key; an unknown package is
            // logged and gives null too.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.loge(e);
            return null;
        }
    }
}
