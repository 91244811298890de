package com.sk.exception;

/**
 * Ping 을 보낸 뒤 Pong 을 받지 못했을 때 던지는 예외.
 */
public class PingPongException extends Exception {

	public PingPongException(String message) {
		super(message);
	}
}
