package org.velreren.android.corejar.model;

import hessian._A;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the push poll: polling settings, a message, an album to recommend and the episode
 * counts of favourites. Every part is created up front so the parser can fill it directly.
 */
public class PushMsg {
	public static class Set {
		/** 1 poll every msg_sep minutes, 2 stop, 3 poll every type3_sep minutes */
		public int opentype;
		public int type3_sep;
		public int msg_sep;
	}

	public static class Msg {
		public int id;
		public String title;
		public String content;
		public String startdate;
		public String enddate;
		public int hot_aid;
	}

	public static class Fav {
		public int albumId;
		/** episodes available on the server */
		public int a_ps;
	}

	public Set set = new Set();
	public Msg msg = new Msg();
	public _A pushAlbum = new _A();
	public List<Fav> favs = new ArrayList<Fav>();
}
