/*
 * Stores and reads accounts and their A2 and B2 tickets in the three tables DBHelper creates,
 * through one lazily opened writable database that every method shares. Saves use replace, so a
 * row with the same key (the name account, or the uin and login type for B2) is overwritten rather
 * than duplicated. Lookups close their cursor in finally and answer null, 0 or an empty list when
 * nothing matches.
 */
package com.tencent.wns.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.base.Global;
import com.tencent.wns.account.storage.DBHelper;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Accounts that signed in and their tickets, kept so the client can answer while the service is
 * not connected. Accounts and A2 tickets are keyed by name account, B2 tickets by uin and login
 * type.
 */
public class AccountDB {

    /**
     * Created on first use and then kept for the life of the process; db() guards its creation.
     */
    private static DBHelper helper;

    /**
     * Synchronized so two threads cannot each create a helper. TicketDB in this package also calls
     * it, so both classes use the same database.
     */
    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DBHelper(Global.getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * The uin saved for the account, else the account itself when it is a number, else 0.
     */
    public static long toUin(String nameAccount) {
        if (nameAccount == null) {
            return 0;
        }
        // Only the uin column is fetched, and because name_account is the primary key, at most one
        // row matches.
        Cursor c = db().query(DBHelper.TABLE_ACCOUNT, new String[] { DBHelper.UIN }, DBHelper.NAME_ACCOUNT + "=?",
                new String[] { nameAccount }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        // Reached only when no saved row matches. For example, "12345" with no row gives 12345,
        // and "alice" gives 0.
        try {
            return Long.parseLong(nameAccount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveAccountInfo(String nameAccount, AccountInfo info) {
        if (nameAccount == null || info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DBHelper.NAME_ACCOUNT, nameAccount);
        values.put(DBHelper.UIN, info.getUin());
        values.put(DBHelper.LOGIN_TIME, info.getLoginTime());
        values.put(DBHelper.AGE, info.getAge());
        values.put(DBHelper.GENDER, info.getGender());
        values.put(DBHelper.FACE_ID, info.getFaceId());
        values.put(DBHelper.NICK_NAME, info.getNickName());
        // replace drops any row with the same name account first, so saving again updates the
        // login time that getAccountList sorts on.
        db().replace(DBHelper.TABLE_ACCOUNT, null, values);
    }

    public static void clearAccountInfo(String nameAccount) {
        if (nameAccount == null) {
            return;
        }
        db().delete(DBHelper.TABLE_ACCOUNT, DBHelper.NAME_ACCOUNT + "=?", new String[] { nameAccount });
    }

    /**
     * The account with the latest login time, or null when none is saved.
     */
    public static AccountInfo lastLoginAccount() {
        List<AccountInfo> accounts = getAccountList();
        // The first entry is the latest because getAccountList sorts by login time in descending
        // order.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * Latest login first.
     */
    public static List<AccountInfo> getAccountList() {
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        // Passing null columns selects every column, which readAccount needs.
        Cursor c = db().query(DBHelper.TABLE_ACCOUNT, null, null, null, null, null, DBHelper.LOGIN_TIME + " DESC");
        try {
            while (c.moveToNext()) {
                accounts.add(readAccount(c));
            }
        } finally {
            c.close();
        }
        return accounts;
    }

    /**
     * A null ticket removes the cached one.
     */
    public static void cacheA2Ticket(String nameAccount, A2Ticket ticket) {
        if (nameAccount == null) {
            return;
        }
        if (ticket == null) {
            db().delete(DBHelper.TABLE_A2, DBHelper.NAME_ACCOUNT + "=?", new String[] { nameAccount });
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DBHelper.NAME_ACCOUNT, nameAccount);
        values.put(DBHelper.A2, ticket.getA2());
        values.put(DBHelper.SKEY, ticket.getSkey());
        values.put(DBHelper.VKEY, ticket.getVkey());
        values.put(DBHelper.ST_SIG, ticket.getStSig());
        values.put(DBHelper.ST_KEY, ticket.getStKey());
        values.put(DBHelper.OPENID, ticket.getOpenid());
        values.put(DBHelper.OPENKEY, ticket.getOpenkey());
        values.put(DBHelper.SID, ticket.getSid());
        values.put(DBHelper.WEB_KEY, ticket.getWebKey());
        db().replace(DBHelper.TABLE_A2, null, values);
    }

    public static A2Ticket getCachedA2Ticket(String nameAccount) {
        if (nameAccount == null) {
            return null;
        }
        Cursor c = db().query(DBHelper.TABLE_A2, null, DBHelper.NAME_ACCOUNT + "=?", new String[] { nameAccount },
                null, null, null);
        try {
            return c.moveToFirst() ? readA2(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Every saved account that has a cached A2 ticket.
     */
    public static HashMap<AccountInfo, A2Ticket> getCachedA2TicketList() {
        HashMap<AccountInfo, A2Ticket> tickets = new HashMap<AccountInfo, A2Ticket>();
        // The join keeps only names present in both tables, and each row carries both the account
        // and the ticket columns, which readAccount and readA2 find by name.
        Cursor c = db().rawQuery("SELECT * FROM " + DBHelper.TABLE_ACCOUNT + " JOIN " + DBHelper.TABLE_A2 + " USING ("
                + DBHelper.NAME_ACCOUNT + ")", null);
        try {
            while (c.moveToNext()) {
                tickets.put(readAccount(c), readA2(c));
            }
        } finally {
            c.close();
        }
        return tickets;
    }

    public static B2Ticket getCachedB2Ticket(long uin, int loginType) {
        Cursor c = db().query(DBHelper.TABLE_B2, null, DBHelper.UIN + "=? AND " + DBHelper.LOGIN_TYPE + "=?",
                new String[] { String.valueOf(uin), String.valueOf(loginType) }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // The primary key on uin and login type allows at most one matching row, and the
            // ticket takes the uin passed in rather than reading it from the row.
            return new B2Ticket(uin, blob(c, DBHelper.B2), blob(c, DBHelper.B2_GT), blob(c, DBHelper.UID));
        } finally {
            c.close();
        }
    }

    /**
     * Drops the account's cached tickets: its A2, and the B2 of its uin for every login type.
     */
    public static void deleteLocalTicket(String nameAccount) {
        if (nameAccount == null) {
            return;
        }
        // The uin is looked up before the deletes. Because toUin falls back to parsing the name, a
        // numeric name with no account row still clears that uin's B2 tickets, while a non-numeric
        // one clears those of uin 0.
        long uin = toUin(nameAccount);
        db().delete(DBHelper.TABLE_A2, DBHelper.NAME_ACCOUNT + "=?", new String[] { nameAccount });
        db().delete(DBHelper.TABLE_B2, DBHelper.UIN + "=?", new String[] { String.valueOf(uin) });
    }

    /**
     * Columns are found by name with getColumnIndexOrThrow, so a cursor that lacks one throws
     * IllegalArgumentException instead of reading the wrong column.
     */
    private static AccountInfo readAccount(Cursor c) {
        AccountInfo info = new AccountInfo();
        info.setNameAccount(c.getString(c.getColumnIndexOrThrow(DBHelper.NAME_ACCOUNT)));
        info.setUin(c.getLong(c.getColumnIndexOrThrow(DBHelper.UIN)));
        info.setLoginTime(c.getLong(c.getColumnIndexOrThrow(DBHelper.LOGIN_TIME)));
        info.setAge(c.getInt(c.getColumnIndexOrThrow(DBHelper.AGE)));
        info.setGender(c.getInt(c.getColumnIndexOrThrow(DBHelper.GENDER)));
        info.setFaceId(c.getInt(c.getColumnIndexOrThrow(DBHelper.FACE_ID)));
        info.setNickName(c.getString(c.getColumnIndexOrThrow(DBHelper.NICK_NAME)));
        return info;
    }

    /**
     * Works on any cursor that holds the A2 columns, both the a2_ticket query and the joined
     * query.
     */
    private static A2Ticket readA2(Cursor c) {
        A2Ticket ticket = new A2Ticket();
        ticket.setA2(blob(c, DBHelper.A2));
        ticket.setSkey(blob(c, DBHelper.SKEY));
        ticket.setVkey(blob(c, DBHelper.VKEY));
        ticket.setStSig(blob(c, DBHelper.ST_SIG));
        ticket.setStKey(blob(c, DBHelper.ST_KEY));
        ticket.setOpenid(blob(c, DBHelper.OPENID));
        ticket.setOpenkey(blob(c, DBHelper.OPENKEY));
        ticket.setSid(blob(c, DBHelper.SID));
        ticket.setWebKey(blob(c, DBHelper.WEB_KEY));
        return ticket;
    }

    private static byte[] blob(Cursor c, String column) {
        return c.getBlob(c.getColumnIndexOrThrow(column));
    }
}
