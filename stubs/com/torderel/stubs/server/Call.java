package com.torderel.stubs.server;

/**
 * One call of the server stand-in (see StandInServer): computes the reply from the shared state
 * and the request. Register it with StandInServer.on(path, call).
 */
public interface Call {
    Reply handle(Request request, ServerState state) throws Exception;
}
