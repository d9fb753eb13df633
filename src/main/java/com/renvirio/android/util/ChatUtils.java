/*
 * Translates between app user ids and chat ids, and builds the intent for an order chat screen.
 * getChatId and getUserId undo each other for any id that carries the prefix.
 */
package com.renvirio.android.util;

import android.content.Context;
import android.content.Intent;

import com.renvirio.android.OrderChatActivity;

/**
 * Maps app user ids to chat ids and back: a chat id is the user id with a fixed prefix.
 */
public class ChatUtils {

    private static final String PREFIX = "renvirio_";

    public static String getChatId(String userId) {
        return PREFIX + userId;
    }

    /**
     * The user id of a chat id; a value without the prefix is taken as a user id already.
     */
    public static String getUserId(String chatId) {
        // Example: "renvirio_42" gives "42", "42" stays "42", and null stays null.
        return chatId != null && chatId.startsWith(PREFIX) ? chatId.substring(PREFIX.length()) : chatId;
    }

    /**
     * The chat of an order with the given user, on the receiving or the requesting side.
     */
    public static Intent getChatIntent(Context context, String chatId, String nickname, String avatar,
                                       String phone, boolean receiver, String orderId) {
        Intent intent = new Intent(context, OrderChatActivity.class);
        // The chat id travels under the userId key and the order id under type.
        intent.putExtra("userId", chatId);
        intent.putExtra("other_userinfo_nickname", nickname);
        intent.putExtra("other_userinfo_avata", avatar);
        intent.putExtra("other_userinfo_phone", phone);
        intent.putExtra(OrderChatActivity.EXTRA_ORDER_RECEIVER, receiver);
        intent.putExtra("type", orderId);
        return intent;
    }
}
