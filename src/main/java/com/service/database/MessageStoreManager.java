/*
 * Stores chat messages and the conversation list in two tables of one SQLite file. Writes turn
 * objects into ContentValues on the caller's thread, then post the database work to WorkerThread's
 * single thread. The caller never waits, and writes run one at a time in call order. Queries read
 * on the calling thread, so a read right after an insert can miss rows whose task has not run yet.
 * db() opens lazily through init, which ties the helper to AppBase.application.
 */
package com.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.service.AppBase;
import com.service.bean.ChatConverstaion;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages and conversations in SQLite. Writes are taken from the caller at once and done on the
 * worker thread in order; the *Synchronize* queries read on the calling thread.
 */
public class MessageStoreManager {

    /**
     * Table names shared by the schema in Helper and by every query and write below.
     */
    private static final String MESSAGE = "message";
    private static final String CONVERSATION = "conversation";

    private static MessageStoreManager instance = new MessageStoreManager();

    private Helper helper;
    /**
     * Kept only so init can tell when the application context has changed and the helper must be
     * rebuilt.
     */
    private Context context;

    public static MessageStoreManager instance() {
        return instance;
    }

    /**
     * Opens the database of the running application.
     */
    public synchronized void init() {
        // Rebuilds when there is no helper or the stored context is no longer the current
        // application. The old helper is closed first so its connection does not stay open.
        if (helper == null || context != AppBase.application) {
            if (helper != null) {
                helper.close();
            }
            context = AppBase.application;
            helper = new Helper(context);
        }
    }

    /**
     * Shares its lock with init, so two threads cannot both find a null helper and each build one.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            init();
        }
        // The first open creates the file and runs Helper.onCreate to make the tables.
        return helper.getWritableDatabase();
    }

    public void insertMessage(ChatMessage message) {
        // A single message goes through the same batch path as a list.
        ArrayList<ChatMessage> list = new ArrayList<>(1);
        list.add(message);
        insertMessage(list);
    }

    public void insertMessage(List<ChatMessage> messages) {
        final ArrayList<ContentValues> rows = new ArrayList<>(messages.size());
        for (ChatMessage message : messages) {
            // Messages without a messageId are left out, because messageId is the primary key that
            // the update below matches on.
            if (message.messageId != null) {
                // beforeSotre runs on the caller's thread before values reads the fields, so
                // whatever it sets is what gets stored.
                message.beforeSotre();
                // The values are copied now, so changes made to the message after this call do not
                // reach the stored row.
                rows.add(values(message));
            }
        }
        WorkerThread.worker(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = db();
                // One transaction per batch. If a statement throws, setTransactionSuccessful is
                // skipped and endTransaction rolls back the whole batch. WorkerThread then logs
                // the exception.
                db.beginTransaction();
                try {
                    for (ContentValues row : rows) {
                        // a message stored again keeps its place
                        if (db.update(MESSAGE, row, "messageId = ?", new String[]{row.getAsString("messageId")}) == 0) {
                            // Inserts only when no row has this messageId. For example, storing id
                            // m1 twice updates the first row, so its rowid and its place stay the
                            // same.
                            db.insert(MESSAGE, null, row);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * Enums are stored as numbers: direction by ordinal, the others by their index field, and null
     * stays SQL NULL. Booleans become 1 or 0. Reordering the MessageDirection constants would
     * change the meaning of rows already stored.
     */
    private static ContentValues values(ChatMessage m) {
        ContentValues v = new ContentValues();
        v.put("messageId", m.messageId);
        v.put("sendTime", m.sendTime);
        v.put("direction", m.direction == null ? null : m.direction.ordinal());
        v.put("status", m.status == null ? null : m.status.index);
        v.put("messageType", m.messageType == null ? null : m.messageType.index);
        v.put("chatType", m.chatType == null ? null : m.chatType.index);
        v.put("targetId", m.targetId);
        v.put("senderId", m.senderId);
        v.put("senderName", m.senderName);
        v.put("senderType", m.senderType);
        v.put("content", m.content);
        v.put("extra", m.extra);
        v.put("isRead", m.isRead ? 1 : 0);
        v.put("messageState", m.messageState);
        v.put("welcome", m.welcome ? 1 : 0);
        return v;
    }

    /**
     * Every stored message in the order first stored, each made ready with prepare().
     */
    public ArrayList<ChatMessage> queryAllMessageSynchronize() {
        ArrayList<ChatMessage> list = new ArrayList<>();
        // Sorting by SQLite's rowid gives the order of first insert, since an update keeps a row's
        // rowid.
        Cursor c = db().query(MESSAGE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                ChatMessage m = new ChatMessage();
                m.messageId = string(c, "messageId");
                m.sendTime = string(c, "sendTime");
                // Each enum column is checked for NULL first, because getInt reads NULL as 0,
                // which would map to a real constant.
                m.direction = c.isNull(c.getColumnIndex("direction")) ? null : MessageDirection.of(integer(c, "direction"));
                m.status = c.isNull(c.getColumnIndex("status")) ? null : MessageStatus.of(integer(c, "status"));
                m.messageType = c.isNull(c.getColumnIndex("messageType")) ? null : MessageType.of(integer(c, "messageType"));
                m.chatType = c.isNull(c.getColumnIndex("chatType")) ? null : ChatType.of(integer(c, "chatType"));
                m.targetId = string(c, "targetId");
                m.senderId = string(c, "senderId");
                m.senderName = string(c, "senderName");
                m.senderType = string(c, "senderType");
                m.content = string(c, "content");
                m.extra = string(c, "extra");
                m.isRead = integer(c, "isRead") != 0;
                m.messageState = integer(c, "messageState");
                m.welcome = integer(c, "welcome") != 0;
                // The value that prepare() returns is what goes into the list.
                list.add(m.prepare());
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The stored conversations in the order they were stored.
     */
    public ArrayList<ChatConverstaion> queryAllConversationSynchronized() {
        ArrayList<ChatConverstaion> list = new ArrayList<>();
        // ord is the list index written by insertAllChatConversations, so sorting on it gives back
        // the saved order.
        Cursor c = db().query(CONVERSATION, null, null, null, null, null, "ord");
        try {
            while (c.moveToNext()) {
                ChatConverstaion it = new ChatConverstaion();
                it.targetId = string(c, "targetId");
                it.headImg = string(c, "headImg");
                it.unReadCount = integer(c, "unReadCount");
                it.name = string(c, "name");
                it.listOrder = integer(c, "listOrder");
                it.fix = integer(c, "fix") != 0;
                it.lastMessage = string(c, "lastMessage");
                it.enable = integer(c, "enable") != 0;
                // Read as a long; integer() would cut values beyond the int range.
                it.messageTime = c.getLong(c.getColumnIndex("messageTime"));
                it.ownerId = string(c, "ownerId");
                it.busy = integer(c, "busy");
                list.add(it);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Replaces the stored conversations with these, keeping their order.
     */
    public void insertAllChatConversations(List<ChatConverstaion> conversations) {
        final ArrayList<ContentValues> rows = new ArrayList<>(conversations.size());
        for (int i = 0; i < conversations.size(); i++) {
            ChatConverstaion it = conversations.get(i);
            ContentValues v = new ContentValues();
            // The position in the given list. For example, the third conversation gets ord 2.
            v.put("ord", i);
            v.put("targetId", it.targetId);
            v.put("headImg", it.headImg);
            v.put("unReadCount", it.unReadCount);
            v.put("name", it.name);
            v.put("listOrder", it.listOrder);
            v.put("fix", it.fix ? 1 : 0);
            v.put("lastMessage", it.lastMessage);
            v.put("enable", it.enable ? 1 : 0);
            v.put("messageTime", it.messageTime);
            v.put("ownerId", it.ownerId);
            v.put("busy", it.busy);
            rows.add(v);
        }
        WorkerThread.worker(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = db();
                db.beginTransaction();
                try {
                    // The delete and the inserts share one transaction, so a failure midway rolls
                    // back to the old list and never leaves the table half written.
                    db.delete(CONVERSATION, null, null);
                    for (ContentValues row : rows) {
                        db.insert(CONVERSATION, null, row);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * Column names must match the CREATE TABLE text exactly, because getColumnIndex gives -1 for a
     * name it does not find.
     */
    private static String string(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Raising this version runs onUpgrade, which changes nothing as written, so installed
            // databases keep the tables that onCreate made.
            super(context, "service-messages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // insertMessage's update-then-insert relies on messageId being the primary key. The
            // table still has an implicit rowid, which gives the stored order.
            db.execSQL("CREATE TABLE " + MESSAGE + " (messageId TEXT PRIMARY KEY, sendTime TEXT, direction INTEGER,"
                    + " status INTEGER, messageType INTEGER, chatType INTEGER, targetId TEXT, senderId TEXT,"
                    + " senderName TEXT, senderType TEXT, content TEXT, extra TEXT, isRead INTEGER,"
                    + " messageState INTEGER, welcome INTEGER)");
            // This table has no key. Every write clears it first, so rows cannot pile up across
            // saves.
            db.execSQL("CREATE TABLE " + CONVERSATION + " (ord INTEGER, targetId TEXT, headImg TEXT,"
                    + " unReadCount INTEGER, name TEXT, listOrder INTEGER, fix INTEGER, lastMessage TEXT,"
                    + " enable INTEGER, messageTime INTEGER, ownerId TEXT, busy INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
