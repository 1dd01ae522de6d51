/*
 * Declares a runnable entry point whose main method does nothing.
 */
package com.ro.lib.online.service.social;

public class FacebookConnector {

	public static void main(String[] args) {
	}

}
