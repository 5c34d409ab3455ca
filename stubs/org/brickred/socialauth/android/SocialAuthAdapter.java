// Stand-in for the social sign-in service (no provider can be reached here): authorize signs in
// as the local user of the chosen provider, the profile names that provider, and updateStory
// keeps the posted story and answers through its listener.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import org.brickred.socialauth.Profile;

import java.util.ArrayList;
import java.util.List;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook");

		private final String id;

		Provider(String id) {
			this.id = id;
		}

		public String getProviderId() {
			return id;
		}
	}

	public static final List<String> postedStories = new ArrayList<String>();
	private final DialogListener dialogListener;
	private Provider currentProvider;

	public SocialAuthAdapter(DialogListener listener) {
		this.dialogListener = listener;
	}

	public void authorize(Context context, Provider provider) {
		currentProvider = provider;
		Bundle values = new Bundle();
		values.putString("provider", provider.getProviderId());
		dialogListener.onComplete(values);
	}

	public Provider getCurrentProvider() {
		return currentProvider;
	}

	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
		if (currentProvider == null) {
			listener.onError(new SocialAuthError("Not signed in", null));
			return;
		}
		Profile profile = new Profile();
		profile.setProviderId(currentProvider.getProviderId());
		profile.setValidatedId("local-user");
		profile.setDisplayName("Local User");
		listener.onExecute(currentProvider.getProviderId(), profile);
	}

	public void updateStory(String message, String name, String caption, String description, String link,
			String picture, SocialAuthListener<Integer> listener) throws java.io.UnsupportedEncodingException {
		if (currentProvider == null) {
			listener.onError(new SocialAuthError("Not signed in", null));
			return;
		}
		postedStories.add(message);
		listener.onExecute(currentProvider.getProviderId(), 200);
	}
}
