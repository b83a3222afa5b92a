package com.tencent.wns.account;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wns.account.storage.DBHelper;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.wtlogin.WtHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tickets the service signs requests with, kept in the database it shares with the client
 * (AccountDB), so the client reads back what is saved here: B2 tickets by uin and login type, with
 * the device uid the server gave at login. A2 tickets stay in the sign-in SDK's store.
 */
public class TicketDB {

    /**
     * B2 tickets saved as temporary, by uin.
     */
    private static final Map<Long, B2Ticket> temporaryTickets = new ConcurrentHashMap<Long, B2Ticket>();

    public static void saveB2Ticket(long uin, B2Ticket ticket, int loginType) {
        if (ticket == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DBHelper.UIN, uin);
        values.put(DBHelper.LOGIN_TYPE, loginType);
        values.put(DBHelper.B2, ticket.getB2());
        values.put(DBHelper.B2_GT, ticket.getB2Gt());
        values.put(DBHelper.UID, ticket.getUid());
        AccountDB.db().replace(DBHelper.TABLE_B2, null, values);
        temporaryTickets.remove(uin);
    }

    /**
     * A temporary ticket (the secret channel of an open-platform sign-in, whose uin is not the
     * account's yet) stays in memory for the requests that follow; the client does not read it.
     */
    public static void saveB2Ticket(long uin, B2Ticket ticket, boolean temporary) {
        if (!temporary) {
            saveB2Ticket(uin, ticket, Const.LoginType.WNS);
        } else if (ticket != null) {
            temporaryTickets.put(uin, ticket);
        }
    }

    /**
     * The saved ticket of the uin, whatever its login type, else a temporary one, else null.
     */
    public static B2Ticket getLocalB2Ticket(long uin) {
        Cursor c = AccountDB.db().query(DBHelper.TABLE_B2, new String[] { DBHelper.B2, DBHelper.B2_GT, DBHelper.UID },
                DBHelper.UIN + "=?", new String[] { String.valueOf(uin) }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return new B2Ticket(uin, c.getBlob(0), c.getBlob(1), c.getBlob(2));
            }
        } finally {
            c.close();
        }
        return temporaryTickets.get(uin);
    }

    /**
     * The uid the server gave this device when the uin logged in, or null before that.
     */
    public static byte[] getDeviceUID(long uin) {
        B2Ticket ticket = getLocalB2Ticket(uin);
        return ticket == null ? null : ticket.getUid();
    }

    /**
     * The A2 ticket the sign-in SDK keeps for an account that holds the uin (an account may be
     * signed in under several names), or null.
     */
    public static A2Ticket getLocalA2Ticket(long uin) {
        for (AccountInfo info : AccountDB.getAccountList()) {
            A2Ticket ticket = info.getUin() == uin ? WtHelper.getInstance().getLocalA2Ticket(info.getNameAccount(), 549000910L) : null;
            if (ticket != null && ticket.getA2() != null) {
                return ticket;
            }
        }
        return null;
    }
}
