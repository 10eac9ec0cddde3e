package com.melriza.bangydots.social;

import java.io.File;

/**
 * Sends e-mail through the platform. The handler is set by GameApp's constructor and may be null.
 */
public class EmailShare {

	public interface EmailShareHandler {

		void sendEmail(String to, String subject, String body);

		void sendEmailWithAttachment(String to, String subject, String body, File attachment);
	}

	private static EmailShareHandler handler;

	public static void setHandler(EmailShareHandler newHandler) {
		handler = newHandler;
	}

	public static void sendEmail(String to, String subject, String body) {
		if (handler != null) {
			handler.sendEmail(to, subject, body);
		}
	}

	public static void sendEmailWithAttachment(String to, String subject, String body, File attachment) {
		if (handler != null) {
			handler.sendEmailWithAttachment(to, subject, body, attachment);
		}
	}
}
