package com.bralavo.boostplugin.message;

/**
 * Receives messages dispatched by {@link MessageDispatcher}.
 */
public interface MessageCallback {
	/**
	 * Don't keep the message: it is recycled after all callbacks run.
	 */
	void handle(Message2 message);
}
