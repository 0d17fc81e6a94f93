/*
 * Feeds ApiData's parsers hand-written JSON bodies and checks what callers get back. Empty or
 * broken replies must give defaults rather than null, and a failure must keep the server's code.
 * Missing fields must fall back to defaults, and child channels must keep a stable order. Each
 * test builds its input inline and reads the results through the model getters, so the shared
 * singleton needs no setup.
 */
package com.telvivex.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiDataTest {
    private final ApiData data = ApiData.getInstance();

    /** A cached or failed reply ("" / not JSON) never gives null where callers use the result directly. */
    @Test
    public void emptyOrBrokenBodiesGiveUsableResults() {
        // These three inputs must all take the same fallback path: an empty body, a body that is
        // not JSON, and well-formed JSON with a nonzero code and no info.
        for (String body : new String[]{"", "<html>", "{\"code\":500,\"message\":\"x\"}"}) {
            assertEquals(0, data.doParseRoomList(body).size());
            // The channel list is never empty: on failure it holds one entry with chnlid 0, which
            // the next line checks.
            assertEquals(1, data.getChannelList2(body).size());
            assertEquals(0, data.getChannelList2(body).get(0).getChnlid());
            assertEquals(0, data.doParseRankFans(body).size());
            assertEquals(0, data.getAdsList(body).size());
            assertEquals(0, data.getFansList(body).size());
            // The account read from a failed reply must be -1, not 0.
            assertEquals(-1, data.getUserAccount(body));
            assertNotNull(data.getAppBaseInfo(body));
            User user = data.doParseUser(body);
            // Any nonzero code passes here, because the empty and non-JSON bodies carry no code of
            // their own.
            assertTrue(user.getReturnCode() != 0);
            ReturnMessage rm = data.doGetReturnMessage(body);
            assertTrue(rm.getReturnCode() != 0);
            assertNotNull(rm.getInfo());
            // "no update" / "failure" answers stay null for the callers that check for it
            assertNull(data.getUserCarList(body));
            assertNull(data.doParseGift(body));
            assertNull(data.doParsePackageBoList(body));
        }
    }

    /** Login failure keeps the server's code and message, which decide whether the stored login is wiped. */
    @Test
    public void failedLoginCarriesCodeAndMessage() {
        User user = data.doParseUser("{\"code\":1001,\"message\":\"User name or password is incorrect !\",\"info\":{\"userid\":7}}");
        assertEquals(1001, user.getReturnCode());
        assertEquals("User name or password is incorrect !", user.getMessage());
        // The info block's userid 7 is dropped once the code is nonzero, so a failed login never
        // yields a user id.
        assertEquals(0, user.getUserid());
    }

    /** Missing fields of a user card fall back to defaults; present ones are read, channels follow the home tab. */
    @Test
    public void missingFieldsFallBackToDefaults() {
        // An exp of 5000000000 is beyond the int range, so getExp must carry a long. The absent
        // nickname comes back as an empty string, while the absent profile list and car info stay
        // null.
        User card = data.doGetUserDetailAction("{\"code\":0,\"message\":\"\",\"info\":{\"userid\":12,\"exp\":5000000000,"
                + "\"levelInfo\":{\"nextlevelpoint\":3000}}}");
        assertEquals(12, card.getUserid());
        assertEquals(5000000000L, card.getExp());
        assertEquals("", card.getNickname());
        assertNull(card.getProfileList());
        assertNull(card.getCarInfo());
        // levelInfo is only partly present: nextlevelpoint is read, and the absent levelpoint
        // defaults to 0.
        assertEquals(3000, card.getLevelInfo().getNextlevelpoint());
        assertEquals(0, card.getLevelInfo().getLevelpoint());
        // One channel in the reply yields two entries, because an extra entry leads the list; that
        // is why get(1) is used further down.
        assertEquals(2, data.getChannelList2("{\"code\":0,\"info\":[{\"chnlid\":5,\"chnlname\":\"Music\","
                + "\"showindex\":1,\"chnllevel\":1,\"Parentchnlid\":0}]}").size());
        // stagestartype and parterid are JSON null and agentsrvlist is absent; parsing must still
        // go on to read roomflag.
        Room room = data.doParseRoomList("{\"code\":0,\"info\":[{\"roomid\":9,\"roomname\":\"R\",\"usercount\":\"1\",\"image\":\"\","
                + "\"roomexp\":0,\"isonline\":1,\"tuijian\":0,\"onlineuser\":1,\"mngerid\":3,\"level\":1,\"roomviplevel\":0,"
                + "\"mngeridname\":\"H\",\"sex\":0,\"roomipaddr_ctc\":\"a\",\"port_ctc\":1,\"roomipaddr_cnc\":\"b\",\"port_cnc\":2,"
                + "\"stagestartype\":null,\"parterid\":null,\"roomflag\":1}]}").get(0);
        assertEquals(1, room.getRoomflag()); // a null optional key falls back, the rest is read
        assertEquals("", room.getAgentsrvlist());
        ReturnMessage rm = data.doPackageSendAction("{\"code\":0,\"message\":\"ok\"}");
        assertEquals(0, rm.getReturnCode());
        // A success reply without info gives an empty info string, not null.
        assertEquals(0, rm.getInfo().length());
    }

    /** Child channels sort by showindex; children with the same showindex keep the server's order. */
    @Test
    public void childChannelsSortByShowindexKeepingTies() {
        // get(1) skips the leading entry. The children are given in input order as ids 6, 7, 8
        // with showindex 2, 1, 1.
        Channel c = data.getChannelList2("{\"code\":0,\"info\":[{\"chnlid\":5,\"chnlname\":\"Music\",\"showindex\":1,"
                + "\"chnllevel\":1,\"Parentchnlid\":0,\"childList\":[" + child(6, 2) + "," + child(7, 1) + "," + child(8, 1) + "]}]}").get(1);
        // Ids 7 and 8 share showindex 1 and must stay in their input order ahead of 6, so a sort
        // that is not stable fails here.
        assertEquals("[7, 8, 6]", String.valueOf(java.util.Arrays.asList(c.getChildList().get(0).getChnlid(),
                c.getChildList().get(1).getChnlid(), c.getChildList().get(2).getChnlid())));
    }

    /**
     * Builds a level-2 child channel whose parent is chnlid 5, the channel used above.
     */
    private static String child(int id, int showindex) {
        return "{\"chnlid\":" + id + ",\"chnlname\":\"c\",\"showindex\":" + showindex + ",\"chnllevel\":2,\"Parentchnlid\":5}";
    }
}
