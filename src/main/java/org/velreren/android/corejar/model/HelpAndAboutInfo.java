package org.velreren.android.corejar.model;

/**
 * Help and about texts with the FAQ list; mJosn keeps the raw reply.
 */
public class HelpAndAboutInfo {
	public static class Faq {
		public String question;
		public String answer;
	}

	public String contact_me;
	public String about;
	public String usage;
	public String featrues;
	public Faq[] faqs;
	public String mJosn;
}
