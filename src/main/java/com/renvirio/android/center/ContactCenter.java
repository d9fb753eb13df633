/*
 * Stores the contact usernames as a string set and the invite messages as a JSON list, both in one
 * private SharedPreferences file. Every change reads the stored value, edits a copy and commits it
 * back. The methods are synchronized on the single instance so these read-modify-write steps don't
 * interleave.
 */
package com.renvirio.android.center;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.renvirio.android.domain.InviteMessage;
import com.renvirio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the chat contacts and the contact/group requests of this device.
 */
public class ContactCenter {

    private static final String PREFS = "contacts";
    private static final String KEY_CONTACTS = "contacts";
    private static final String KEY_INVITES = "invite_messages";

    private static ContactCenter sInstance;

    private final Gson mGson = new Gson();

    public static synchronized ContactCenter getInstance() {
        if (sInstance == null) {
            sInstance = new ContactCenter();
        }
        return sInstance;
    }

    /**
     * Replaces the stored contacts with the chat service's list; called after a login.
     */
    public synchronized void initContacts(Context context) {
        try {
            // On HyphenateException the stored contacts stay as they were.
            saveContacts(context, new HashSet<String>(EMClient.getInstance().contactManager().getAllContactsFromServer()));
        } catch (HyphenateException e) {
            LogUtils.loge(e);
        }
    }

    public synchronized void addContacts(Context context, Collection<String> usernames) {
        Set<String> contacts = getContacts(context);
        contacts.addAll(usernames);
        saveContacts(context, contacts);
    }

    public synchronized void deleteContacts(Context context, Collection<String> usernames) {
        Set<String> contacts = getContacts(context);
        contacts.removeAll(usernames);
        saveContacts(context, contacts);
    }

    /**
     * The user accepted our request: a contact now, and the requests from that user are agreed.
     */
    public synchronized void agreeContact(Context context, String username) {
        List<String> usernames = new ArrayList<String>();
        usernames.add(username);
        // Calls addContacts while holding this lock; synchronized methods are reentrant, so this
        // does not block.
        addContacts(context, usernames);

        List<InviteMessage> messages = getInviteMsgs(context);
        for (InviteMessage message : messages) {
            // Every stored request from that username is marked, not only the latest.
            if (username.equals(message.getFrom())) {
                message.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            }
        }
        saveInviteMsgs(context, messages);
    }

    public synchronized void saveInviteMsg(Context context, InviteMessage message) {
        List<InviteMessage> messages = getInviteMsgs(context);
        // Appended at the end, so requests are kept oldest first and duplicates are kept too.
        messages.add(message);
        saveInviteMsgs(context, messages);
    }

    private Set<String> getContacts(Context context) {
        // Copied into a new set because the set that getStringSet returns must not be modified.
        return new HashSet<String>(prefs(context).getStringSet(KEY_CONTACTS, new HashSet<String>()));
    }

    private List<InviteMessage> getInviteMsgs(Context context) {
        // An absent key reads as an empty JSON array, which gives an empty list.
        return mGson.fromJson(prefs(context).getString(KEY_INVITES, "[]"),
                new TypeToken<List<InviteMessage>>() {
                }.getType());
    }

    private void saveContacts(Context context, Set<String> contacts) {
        // commit blocks until the write is done.
        prefs(context).edit().putStringSet(KEY_CONTACTS, contacts).commit();
    }

    private void saveInviteMsgs(Context context, List<InviteMessage> messages) {
        prefs(context).edit().putString(KEY_INVITES, mGson.toJson(messages)).commit();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
