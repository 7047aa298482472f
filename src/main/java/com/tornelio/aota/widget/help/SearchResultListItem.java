/*
 * Holds one search result as five strings set once in the constructor and read through getters;
 * nothing can change them afterwards.
 */
package com.tornelio.aota.widget.help;

public class SearchResultListItem {

	/**
	 * Arguments are stored as given, with no null or empty checks.
	 */
	public SearchResultListItem(String title, String description,
			String action, String data, String icon) {
		this.m_title = title;
		this.m_description = description;
		this.m_action = action;
		this.m_data = data;
		this.m_icon = icon;
	}

	public String getTitle() {
		return m_title;
	}

	public String getDescription() {
		return m_description;
	}

	public String getAction() {
		return m_action;
	}

	public String getData() {
		return m_data;
	}

	public String getIcon() {
		return m_icon;
	}

	private String m_title;
	private String m_description;
	private String m_action;
	private String m_data;
	private String m_icon;

}
