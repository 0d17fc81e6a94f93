/*
 * Drives the SocketsServer singleton against the local room server and checks the room state it
 * builds, along with the rights helpers. enter points the singleton's handler at a list that
 * records each message's Bundle. It then looks up the room through the real HTTP API, starts the
 * client on its own thread and waits for code 3. Tests that enter a room first log in as a seeded
 * user, and leave stops the singleton after every test.
 */
package com.telvivex.sdk.sockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServers;
import testsupport.AppTest;

/** The room client against the room-server stand-in, as RoomBaseActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class SocketsServerTest {
    /**
     * The handler fills this list while waitFor's conditions read it, hence the synchronized
     * wrapper. Messages collect for the whole test and are never cleared.
     */
    private final List<Bundle> got = Collections.synchronizedList(new ArrayList<Bundle>());

    /** The room as the app gets it: /room/search through ApiClient and ApiData. */
    public static Room room(int roomId) {
        // Starts the local servers before ApiClient makes its first request.
        AppTest.servers();
        final List<Room> out = new ArrayList<Room>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(roomId));
        ApiClient.getInstance().searchRoomList(new ApiHandler() {
            @Override
            public void onSuccess(String json) {
                out.addAll(ApiData.getInstance().doParseRoomList(json));
            }
        }, params);
        // waitFor idles the main looper while it polls, and that is what lets the search callback
        // run.
        assertTrue(AppTest.waitFor(() -> !out.isEmpty(), 10000));
        return out.get(0);
    }

    private Bundle await(int code) {
        final Bundle[] found = new Bundle[1];
        assertTrue("code " + code, AppTest.waitFor(() -> {
            synchronized (got) {
                // The scan goes to the end of the list, so when several messages share a code, the
                // last one received is returned.
                for (Bundle b : got) if (b.getInt("code") == code) found[0] = b;
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    private SocketsServer enter(int roomId) {
        SocketsServer s = SocketsServer.getInstance();
        // The handler sits on the main looper, so messages reach got only when waitFor idles that
        // looper.
        s.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.getData());
            }
        };
        s.room = room(roomId);
        // start runs off the test thread so the test can keep polling the looper in the meantime.
        new Thread(s::start).start();
        // An nParam0 of 0 in the code-3 message is what the test takes as a successful entry.
        assertEquals(0, await(3).getInt("nParam0"));
        return s;
    }

    @After
    public void leave() {
        // Runs even when a test fails, so the singleton's connection never outlives the test.
        SocketsServer.getInstance().safeStop();
    }

    @Test
    public void entering_fillsTheUserListWithTheOnAirHostAndOurselves() {
        AppTest.login("alice", "alice123");
        SocketsServer s = enter(20001);
        // The user-list checks below run only after code 39 has arrived.
        await(39);
        assertEquals(10001, s.getM_nUserId());
        assertEquals("Mint", s.getUserInfoByid(20001).m_nUserInfo.m_strUserName);
        assertEquals("Alice", s.getUserInfoByid(10001).m_nUserInfo.m_strUserName);
        // User 10002 is not in the room, yet the lookup still returns an entry, with user id 0.
        assertEquals(0, s.getUserInfoByid(10002).m_nUserInfo.m_nUserId);
        assertEquals("Welcome to Mint's stage!", s.getMsgRoomNotice());
    }

    @Test
    public void gift_beyondTheBalanceIsRefusedAndCostsNothing() throws Exception {
        AppTest.login("bob", "bob123");
        SocketsServer s = enter(20001);
        long bob = LocalServers.store().balance(10002);
        s.SendStageMsg(10002, 20001, "Bob", "Mint", 106, 1);
        // m_nResult 1 is the refusal for gift 106 sent by Bob, and the balance read afterwards
        // must equal the one read before.
        assertEquals(1, new JSONObject(await(14).getString("message")).getInt("m_nResult"));
        assertEquals(bob, LocalServers.store().balance(10002));
    }

    @Test
    public void rights_stealthNeedsRoomFlagBit0AndHiddenUsersAreSeenByStealthOrPatrol() {
        assertTrue(UserHasAuth.canHideMan(1));
        assertTrue(!UserHasAuth.canHideMan(8));
        assertTrue(UserHasAuth.canSeeHideman(8, 0, 1, 10003));
        assertTrue(UserHasAuth.canSeeHideman(8, 1, 0, 10003));
        assertTrue(!UserHasAuth.canSeeHideman(8, 0, 0, 10001));
        assertTrue(!UserHasAuth.canSeeHideman(8, 1, 1, 0));
        // The VIP grade sits from bit 19 up: 1 << 19 is VIP and 5 << 19 is VIP5, but grade 1 is
        // not VIP2.
        assertTrue(UserAuth.IsVipUser(1 << 19) && UserAuth.IsVip5User(5 << 19) && !UserAuth.IsVipUser(1) && !UserAuth.IsVip2User(1 << 19));
    }
}
