// Stand-in for the app's web-service backend (one action: reads the request's params and the state, returns the answer's JSON text).
package com.dalveno.server;

public interface Action {
	String handle(Params p, State s) throws Exception;
}
