/*
 * Stand-in for the Google Analytics hit builders: EventBuilder builds an event hit (category,
 * action, label), ExceptionBuilder an exception hit (description, fatal); build() gives the hit's
 * fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class HitBuilder {
		final Map<String, String> fields = new HashMap<String, String>();

		HitBuilder(String type) {
			fields.put("&t", type);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			fields.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			fields.put("&el", label);
			return this;
		}
	}

	public static class ExceptionBuilder extends HitBuilder {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			fields.put("&exd", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			fields.put("&exf", fatal ? "1" : "0");
			return this;
		}
	}
}
