/*
 * Stand-in for the Google Analytics hit builders, named as the app calls them: d.b builds an
 * event hit (a category, b action, c label), d.c an exception hit (a description, a fatal); a()
 * gives the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {
	final Map<String, String> fields = new HashMap<String, String>();

	d(String type) {
		fields.put("&t", type);
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(fields);
	}

	public static class b extends d {
		public b() {
			super("event");
		}

		public b a(String category) {
			fields.put("&ec", category);
			return this;
		}

		public b b(String action) {
			fields.put("&ea", action);
			return this;
		}

		public b c(String label) {
			fields.put("&el", label);
			return this;
		}
	}

	public static class c extends d {
		public c() {
			super("exception");
		}

		public c a(String description) {
			fields.put("&exd", description);
			return this;
		}

		public c a(boolean fatal) {
			fields.put("&exf", fatal ? "1" : "0");
			return this;
		}
	}
}
