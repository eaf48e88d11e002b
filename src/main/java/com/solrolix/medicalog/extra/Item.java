/*
 * A catalogue entry with id, name, description, synonyms and drawable name, built either from an
 * id alone or from the attributes of the current XML element, which also marks it as a system
 * entry. matches answers a search query: every query word must appear as a substring of the
 * upper-cased name, description and synonyms text or, when isEnglish is set, share a Metaphone
 * code with one of that text's words. Ordering is by name ignoring case, while equality and
 * hashing use the id and the concrete class.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Logger;
import unnamed.Matchable;
import unnamed.Metaphone;

public class Item implements Serializable, Comparable, Matchable {

	private static final long serialVersionUID = 1456086252784115114L;

	public static transient boolean isEnglish = true;
	/**
	 * Splits on runs of non-letters, so "back-pain 2" upper-cased gives BACK and PAIN; a leading
	 * non-letter yields an empty first token.
	 */
	private static final Pattern pattern = Pattern.compile("\\P{L}+");

	private String id;
	private String name;
	private String description;
	private String synonyms;
	private String drawableName;
	private boolean isSystem = false;
	/**
	 * Both caches are transient, so after deserialization they are null and get rebuilt lazily on
	 * first use.
	 */
	private transient String[] metaphone;
	private transient String searchableName = null;

	public Item(String id) {
		this.id = id;
		this.name = id;
	}

	public Item(XmlPullParser parser) {
		isSystem = true;
		id = parser.getAttributeValue(null, "id");
		name = parser.getAttributeValue(null, "name");
		description = parser.getAttributeValue(null, "description");
		drawableName = parser.getAttributeValue(null, "drawableName");
		synonyms = parser.getAttributeValue(null, "synonyms");
		if (id == null || id.length() == 0) { Logger.fail("Found item missing an id. " + this.toString()); }
		// Fills the caches while parsing; Metaphone codes are only built when isEnglish is set,
		// since matching only consults them then.
		getSearchableName();
		if (isEnglish) { getMetaphones(); }
	}

	/**
	 * Returns the first letter of the simple class name, e.g. 'S' for Symptom; ItemStorage
	 * switches on this letter.
	 */
	public static char getTypeChar(Class c) {
		String typeName = c.getSimpleName();
		return typeName.charAt(0);
	}

	private boolean matchesMetaphone(String needle) {
		boolean result = false;
		String needleMetaphone = Metaphone.getInstance().encode(needle);
		for (String haystack : getMetaphones()) {
			if (haystack.equals(needleMetaphone)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private String[] getMetaphones() {
		if (metaphone == null) {
			String[] tokens = pattern.split(getSearchableName());
			metaphone = new String[tokens.length];
			for (int i=0; i<tokens.length; i++) {
				String token = tokens[i];
				metaphone[i] = Metaphone.getInstance().encode(token);
			}
		}
		return metaphone;
	}

	/**
	 * Computed once, then cached. It is upper-cased in the default locale, as the query is in
	 * matches, so both sides compare in the same case.
	 */
	private String getSearchableName() {
		if (searchableName == null) {
			searchableName = getName() +
				(description == null ? "" : (" " + description)) +
				(synonyms == null ? "" : (" " + synonyms));
			searchableName = searchableName.toUpperCase(Locale.getDefault());
		}
		return searchableName;
	}

	public int compareByName(Item other) {
		return getName().compareToIgnoreCase(other.getName());
	}

	@Override
	public boolean matches(CharSequence text, Context context) {
		boolean ans = false;
		String[] tokens = pattern.split(text.toString().toUpperCase(Locale.getDefault()));
		String searchableName = getSearchableName();
		for (String token : tokens) {
			if (searchableName.contains(token)) {
				continue;
			} else if (isEnglish && matchesMetaphone(token)) {
				continue;
			}
			return ans;
		}
		ans = true;
		return ans;
	}

	protected String getDrawableName() {
		return drawableName;
	}

	public boolean isSystem() { return isSystem; }

	/**
	 * Throws ClassCastException if the argument is not an Item.
	 */
	public int compareTo(Object another) {
		return compareByName((Item)another);
	}

	public String getDescription() {
		return description;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public boolean equals(Object other) {
		boolean result = false;
		if (this == other) { result = true; }
		else if (other == null || getClass() != other.getClass()) { result = false; }
		else { result = this.getId().equals(((Item)other).getId()); }
		return result;
	}

	public String getId() {
		return id;
	}

	public String getName() { return name; }

	public char getTypeChar() {
		String typeName = this.getClass().getSimpleName();
		return typeName.charAt(0);
	}

	/**
	 * Agrees with equals: the same id in two different subclasses gives different keys.
	 */
	public int hashCode() {
		return (this.getId() + this.getClass().getCanonicalName()).hashCode();
	}

	public String toString() {
		return "[type:" + getClass().getSimpleName() +
				" id:" + id +
				" name: " + name +
				" isSystem:" + isSystem +
				"]";
	}

}
