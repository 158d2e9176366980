/*
 * Gives each subclass one StubServer for its whole test class: started once before any test, reset
 * before every test so no state carries over, and stopped after the last test.
 */
package com.garlavo.app.component;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** A test class against the stand-in server: started before its tests, reset before each one, stopped after them. */
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void resetServer() {
        server.reset();
    }
}
