// Stands in for the chat SDK's client: an in-process chat service with accounts, login, conversations
// and groups, saved to one file in the app's files dir.
package com.hyphenate.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final int ERROR_NOT_LOGIN = 201;
    private static final int ERROR_AUTHENTICATION_FAILED = 202;
    private static final int ERROR_USER_ALREADY_EXIST = 203;

    private static final EMClient sInstance = new EMClient();

    /** What the service holds; the whole of it is saved after each change. */
    static class Data {
        Map<String, String> passwords = new HashMap<String, String>();
        Map<String, String> nicks = new HashMap<String, String>();
        /** user -> conversation id -> messages */
        Map<String, Map<String, List<EMMessage>>> chats = new HashMap<String, Map<String, List<EMMessage>>>();
        Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
        String currentUser;
    }

    private final EMChatManager mChatManager = new EMChatManager(this);
    private final EMGroupManager mGroupManager = new EMGroupManager(this);
    private final EMContactManager mContactManager = new EMContactManager(this);
    private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Gson mGson = new Gson();
    private File mFile;
    private Data mData = new Data();

    public static EMClient getInstance() {
        return sInstance;
    }

    /**
     * Opens the saved service data; a user who was logged in stays logged in. The group listeners
     * of an earlier start of the app are gone with it.
     */
    public synchronized void init(Context context) {
        mFile = new File(context.getFilesDir(), "chat_service.json");
        mGroupManager.listeners().clear();
        load();
    }

    synchronized void load() {
        if (mFile == null) {
            return;
        }
        mData = new Data();
        if (mFile.exists()) {
            try (Reader reader = new FileReader(mFile)) {
                Data data = mGson.fromJson(reader, Data.class);
                if (data != null) {
                    mData = data;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized void save() {
        if (mFile != null) {
            try (Writer writer = new FileWriter(mFile)) {
                mGson.toJson(mData, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (mData.passwords.containsKey(username)) {
            throw new HyphenateException(ERROR_USER_ALREADY_EXIST, "user already exists: " + username);
        }
        mData.passwords.put(username, password);
        save();
    }

    /**
     * The app's server registers a chat account with each user; here the first login of a name
     * creates its account. Runs at once and calls back on the caller's thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        try {
            synchronized (this) {
                if (!mData.passwords.containsKey(username)) {
                    createAccount(username, password);
                } else if (!mData.passwords.get(username).equals(password)) {
                    throw new HyphenateException(ERROR_AUTHENTICATION_FAILED, "wrong password");
                }
                // Replaces any user already logged in without an error, where the SDK's login
                // fails with USER_ALREADY_LOGIN while someone is logged in.
                mData.currentUser = username;
                save();
            }
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        for (EMConnectionListener listener : mConnectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        synchronized (this) {
            // The unbindToken flag is ignored here, where the SDK uses it to unbind the device
            // from push notifications.
            mData.currentUser = null;
            save();
        }
        for (EMConnectionListener listener : mConnectionListeners) {
            listener.onDisconnected(ERROR_NOT_LOGIN);
        }
    }

    public synchronized String getCurrentUser() {
        return mData.currentUser;
    }

    public synchronized void updateCurrentUserNick(String nick) {
        if (mData.currentUser != null) {
            mData.nicks.put(mData.currentUser, nick);
            save();
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    public EMContactManager contactManager() {
        return mContactManager;
    }

    synchronized String checkLogin() throws HyphenateException {
        if (mData.currentUser == null) {
            throw new HyphenateException(ERROR_NOT_LOGIN, "not logged in");
        }
        return mData.currentUser;
    }

    synchronized Map<String, List<EMMessage>> chatsOf(String user) {
        Map<String, List<EMMessage>> chats = mData.chats.get(user);
        if (chats == null) {
            chats = new HashMap<String, List<EMMessage>>();
            if (user != null) {
                mData.chats.put(user, chats);
            }
        }
        return chats;
    }

    /** Adds a message to its conversation in the given user's store; true if that conversation was new. */
    synchronized boolean store(String user, EMMessage message) {
        Map<String, List<EMMessage>> chats = chatsOf(user);
        List<EMMessage> messages = chats.get(message.conversationId());
        boolean created = messages == null;
        if (created) {
            messages = new ArrayList<EMMessage>();
            chats.put(message.conversationId(), messages);
        }
        messages.add(message);
        return created;
    }

    synchronized EMGroup group(String groupId) {
        EMGroup group = mData.groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            mData.groups.put(groupId, group);
        }
        return group;
    }

    synchronized EMGroup knownGroup(String groupId) {
        return mData.groups.get(groupId);
    }

    synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> groups = new ArrayList<EMGroup>();
        for (EMGroup group : mData.groups.values()) {
            if (group.getMembers().contains(user)) {
                groups.add(group);
            }
        }
        return groups;
    }
}
