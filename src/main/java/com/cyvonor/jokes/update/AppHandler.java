/*
 * Fills one AppUpdateInfo from the attributes of each "update" element, so a later element
 * overwrites an earlier one. getParsedData returns it only when both url and version are
 * non-empty, and returns null otherwise.
 */
package com.cyvonor.jokes.update;

import com.cyvonor.jokes.beans.AppUpdateInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AppHandler extends DefaultHandler {
	private AppUpdateInfo info;

	@Override
	public void startDocument() throws SAXException {
		info = new AppUpdateInfo();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes attrs) throws SAXException {
		if (localName.equals("update")) {
			info.setVersion(attrs.getValue("version"));
			info.setUpdate_url(attrs.getValue("url"));
			// Each "br@@" marker in the intro attribute becomes a line break.
			String intro = attrs.getValue("intro").replaceAll("br@@", "\n");
			info.setIntro(intro);
			info.setId(attrs.getValue("extra"));
		}
	}

	public AppUpdateInfo getParsedData() {
		if (info != null && info.getUpdate_url() != null && !"".equals(info.getUpdate_url()) &&
				info.getVersion() != null && !"".equals(info.getVersion()))
			return info;
		return null;
	}
}
