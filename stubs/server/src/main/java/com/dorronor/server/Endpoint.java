// Stand-in for the app's backend, which can't be had: one API endpoint of the stand-in server.
package com.dorronor.server;

/** Answers one request; throws ApiError for an error answer. */
public interface Endpoint {
    Reply handle(Request r) throws ApiError;
}
