package com.melriza.bangydots.social;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Tweets through the platform. The handler is set by GameApp's constructor and may be null.
 */
public class TwitterShare {

	public interface TwitterShareHandler {

		void openTweet(String message);
	}

	private static TwitterShareHandler handler;

	public static void setHandler(TwitterShareHandler newHandler) {
		handler = newHandler;
	}

	/**
	 * Builds the tweet link for the text and URL and hands it to the handler to open.
	 */
	public static void shareTweet(String text, String url) {
		if (handler == null) {
			return;
		}
		handler.openTweet("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8)
				+ "&url=" + URLEncoder.encode(url, StandardCharsets.UTF_8));
	}
}
