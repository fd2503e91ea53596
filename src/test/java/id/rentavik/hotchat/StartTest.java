/*
 * Starts the client without logging in, with two accounts registered beforehand: the session stays
 * anonymous (userId -1) and Home lists both display names, so it has at least two items.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppUtils;

public class StartTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
        user("bobby", "secret2", 2, 1);
    }

    @Test
    public void startShowsAdThenHelloListOfServerUsers() throws Exception {
        MainScreen home = start();
        assertEquals(-1, AppUtils.userId);
        assertShows("ALICE");
        assertShows("BOBBY");
        assertTrue(home.getContent().childCount() >= 2);
    }
}
