// Stand-in for the social sign-in service's error.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
