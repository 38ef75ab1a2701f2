package com.obvivio.activeportal.skin.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of a skin: its description and its images and styles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "groupType", propOrder = { "description", "images", "styles" })
public class GroupType {

	protected String description;

	protected GroupType.Images images;

	protected GroupType.Styles styles;

	public String getDescription() {
		return description;
	}

	/**
	 * @return the images (an empty list when the group has none)
	 */
	public GroupType.Images getImages() {
		if (images == null) {
			images = new GroupType.Images();
		}
		return images;
	}

	/**
	 * @return the styles (an empty list when the group has none)
	 */
	public GroupType.Styles getStyles() {
		if (styles == null) {
			styles = new GroupType.Styles();
		}
		return styles;
	}

	/**
	 * The element images: the images of the group.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "image" })
	public static class Images {

		@XmlElement(name = "image")
		protected List<Image> image;

		/**
		 * @return the live list of the images
		 */
		public List<Image> getImage() {
			if (image == null) {
				image = new ArrayList<Image>();
			}
			return this.image;
		}
	}

	/**
	 * The element styles: the styles of the group.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "style" })
	public static class Styles {

		@XmlElement(name = "style")
		protected List<Style> style;

		/**
		 * @return the live list of the styles
		 */
		public List<Style> getStyle() {
			if (style == null) {
				style = new ArrayList<Style>();
			}
			return this.style;
		}
	}
}
