/*
 * Checks that ComuniappApi's own client code reaches GameServer for each kind of request the app
 * makes: web login with a page fetch in the classic league, refused passwords in both leagues,
 * token login with an authorised API read, and downloads from the points sites. GameServer.start()
 * runs before every test; the class comment says the server stays up for the whole run.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** The app's own client gets its pages from the stand-in game server (stubs/server), through the hosts file; the server stays up for the run. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    @Before
    public void startServer() throws Exception {
        GameServer.start();
    }

    @Test
    public void webLoginOpensTheSessionAndTheUsersPage() {
        String home = ComuniappApi.getInstance().login("pepe", "pepe123", "Liga BBVA");
        // checkLoginResponse gives 1 for an accepted login; its second argument is 0 for the web
        // login's reply and 1 for the token login's.
        assertEquals(1, UiHelper.checkLoginResponse(home, 0));
        // buildWebUrl with "vacio" supplies the league's base address, to which the player page of
        // user 21 (pepe) is appended.
        String page = ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("vacio", "Liga BBVA") + "/playerInfo.phtml?pid=21", "pepe", "pepe123", "Liga BBVA");
        assertTrue(page.contains("tablecontent03"));
        // extractTeamId reads "5" from that page, the same community id ClasificacionTest uses for
        // pepe.
        assertEquals("5", Jugadores.extractTeamId(page));
    }

    @Test
    public void wrongPasswordsAreRefused() {
        // A wrong password yields 8 in both the web and the token login.
        assertEquals(8, UiHelper.checkLoginResponse(ComuniappApi.getInstance().login("pepe", "nope", "Liga BBVA"), 0));
        assertEquals(8, UiHelper.checkLoginResponse(ComuniappApi.getInstance().loginForToken("ana", "nope", "LaLiga Beta"), 1));
    }

    @Test
    public void apiTokenReadsTheAccount() throws Exception {
        String login = ComuniappApi.getInstance().loginForToken("ana", "ana123", "LaLiga Beta");
        assertEquals(1, UiHelper.checkLoginResponse(login, 1));
        // The "general" endpoint needs no community, user or paging, hence the nulls and -1s; the
        // token is the session id taken from the login reply.
        String[] page = ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("general", "LaLiga Beta", null, null, -1, -1),
                "ana", "ana123", "LaLiga Beta", UiHelper.extractSessionId(login), true);
        // The account read with that token is user 11, ana's id.
        assertEquals("11", new JSONObject(page[0]).getJSONObject("user").getString("id"));
    }

    @Test
    public void downloadsThePointsSites() {
        // Both points sites are fetched with the "sinGzip" mode, and each is recognised by a
        // marker in its HTML.
        assertTrue(ComuniappApi.downloadPage(Puntos.getBaseUrl("Liga BBVA") + "/jugadores", "sinGzip").contains("cc.tp.init"));
        assertTrue(ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl("Liga BBVA", "once", "clasificacion", ""), "sinGzip").contains("<h2>Once Ideal"));
    }
}
