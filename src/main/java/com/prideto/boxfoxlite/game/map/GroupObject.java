/*
 * Reads one object element: its name, its position and size truncated to whole numbers, and its
 * property children into a Properties table.
 */
package com.prideto.boxfoxlite.game.map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Properties;

/**
 * One object of a Tiled object group; Tiled may write the numbers as decimals.
 */
public class GroupObject {
	public String name;
	public int x;
	public int y;
	public int width;
	public int height;
	public Properties props = new Properties();

	public GroupObject(Element element) {
		name = element.getAttribute("name");
		x = toInt(element.getAttribute("x"));
		y = toInt(element.getAttribute("y"));
		width = toInt(element.getAttribute("width"));
		height = toInt(element.getAttribute("height"));

		// getElementsByTagName searches all descendants, not only direct children; a later
		// property with the same name replaces an earlier one.
		NodeList propertyNodes = element.getElementsByTagName("property");
		for (int i = 0; i < propertyNodes.getLength(); i++) {
			Element property = (Element) propertyNodes.item(i);
			props.setProperty(property.getAttribute("name"), property.getAttribute("value"));
		}
	}

	/**
	 * A missing attribute comes back as an empty string and becomes 0; "12.7" becomes 12 and
	 * "-3.5" becomes -3, since the cast truncates toward zero.
	 */
	static int toInt(String value) {
		if (value.length() == 0) {
			return 0;
		}
		return (int) Float.parseFloat(value);
	}
}
