/*
 * Keeps the messages as one JSON array string in a private SharedPreferences file: saveMessage
 * prepends to it and getMessages parses the whole array.
 */
package com.renvirio.android.center;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renvirio.android.model.PushMessage;
import com.renvirio.android.model.SystemMessage;

import java.util.List;

/**
 * Keeps the pushed system messages of this device, newest first.
 */
public class MessageCenter {

    private static final String PREFS = "system_messages";
    private static final String KEY_MESSAGES = "messages";

    private static MessageCenter sInstance;

    private final Gson mGson = new Gson();

    public static synchronized MessageCenter getInstance() {
        if (sInstance == null) {
            sInstance = new MessageCenter();
        }
        return sInstance;
    }

    public synchronized void saveMessage(Context context, PushMessage message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Builds a new array with the new message first and the stored ones after it, so index 0
        // is the latest saved.
        JsonArray messages = new JsonArray();
        messages.add(mGson.toJsonTree(message));
        messages.addAll(JsonParser.parseString(prefs.getString(KEY_MESSAGES, "[]")).getAsJsonArray());
        // Every save rewrites the whole stored string.
        prefs.edit().putString(KEY_MESSAGES, messages.toString()).commit();
    }

    public synchronized List<SystemMessage> getMessages(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MESSAGES, "[]");
        // Messages are saved as PushMessage but read as SystemMessage, so only fields the two
        // share by name carry over.
        return mGson.fromJson(json, new TypeToken<List<SystemMessage>>() {
        }.getType());
    }
}
