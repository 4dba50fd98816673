package com.prideto.boxfoxlite.game.map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * Holds a Tiled object group: its name and a GroupObject for every object element beneath it, in
 * document order, with a lookup by name ignoring letter case that returns the first match or null.
 */
public class ObjectGroup {
	public String name;
	public int index;
	public ArrayList<GroupObject> objects = new ArrayList<GroupObject>();

	public ObjectGroup(Element element) {
		name = element.getAttribute("name");

		NodeList objectNodes = element.getElementsByTagName("object");
		for (int i = 0; i < objectNodes.getLength(); i++) {
			objects.add(new GroupObject((Element) objectNodes.item(i)));
		}
	}

	/**
	 * @return the first object with that name, in any letter case
	 */
	public GroupObject getGroupObjectByName(String name) {
		for (GroupObject object : objects) {
			if (name.equalsIgnoreCase(object.name)) return object;
		}
		return null;
	}
}
