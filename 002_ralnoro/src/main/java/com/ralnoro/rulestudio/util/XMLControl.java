/*
 * Builds JDOM element trees for a decision-flow XML document. Each static helper adds one child
 * element, attribute, namespace, namespace declaration or CDATA block to the element passed in,
 * then returns that same element. main shows the order of use: set the root namespace, declare the
 * xsi prefix, add schemaLocation, append children, then serialize the Document to a file.
 */
package com.ralnoro.rulestudio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLControl {

	public static String NAME_SPACE = "http://www.vendor.example";
	public static String NAME_SPACE_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static String NAME_SPACE_SCHEMALOCATION = "http://www.vendor.example/DecisionFlow-v2.xsd";

	/**
	 * Returns root, not the new child, and the child is left in no namespace.
	 */
	public static Element appendElement(String childElName,
			String childElValue, Element root) {
		Element tempEl = new Element(childElName);
		tempEl.addContent(childElValue);
		root.addContent(tempEl);
		return root;

	}

	public static Element appendElement(String childElName,
			String childElValue, String ns_url, Element root) {
		Element tempEl = new Element(childElName);
		// The child gets ns_url as its unprefixed namespace before it is attached to root.
		appendNamespace(ns_url, tempEl);
		tempEl.addContent(childElValue);
		root.addContent(tempEl);
		return root;

	}

	public static Element appendAttribute(String attributeName,
			String attributeValue, Element root) {
		// setAttribute replaces an existing attribute of the same name instead of adding a second
		// one.
		root.setAttribute(attributeName, attributeValue);
		return root;
	}

	public static Element appendNamespace(String ns_url, Element root) {
		Namespace ns_xml = Namespace.getNamespace(ns_url);
		root.setNamespace(ns_xml);
		return root;
	}

	public static Element appendCDATAElement(String cData, Element root) {
		// Inside CDATA, characters such as > and quotes are written without escaping, which suits
		// the rule text in main.
		CDATA cdata = new CDATA(cData);
		root.addContent(cdata);
		return root;
	}

	public static Element appendNamespaceeDeclaration(String prefix,
			String declaration, Element root) {
		Namespace ns_xml_dec = Namespace.getNamespace(prefix, declaration);
		// This only declares the prefix on root and does not change any element's namespace. That
		// is why main passes the xsi namespace again for schemaLocation.
		root.addNamespaceDeclaration(ns_xml_dec);
		return root;
	}

	public static void main(String args[]) {

		Element root = new Element("decisionFlow");

		appendNamespace("http://www.vendor.example", root);

		appendNamespaceeDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance", root);
		root.setAttribute("schemaLocation",
				"http://www.vendor.example DecisionFlow-v2.xsd",
				Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));

		appendElement("description",
				"Business Rule Flow/Decision Flow description text.",
				"http://www.vendor.example", root);
		appendElement("name", "Test", root);
		appendElement("shortDesc", "for test", root);

		Element longDesc = new Element("longDesc");
		appendCDATAElement("custAcqAccountNum > '100000' ", longDesc);
		root.addContent(longDesc);

		appendElement("codeGeneratorName", "codeGeneratorName", root);
		appendElement("packageFileType", "packageFileType", root);
		appendElement("packageFileLoc", "packageFileLoc", root);
		appendElement("version", new Double(6).toString(), root);

		appendElement("startDttm", new Date().toLocaleString(), root);
		appendElement("endDttm", new Date().toLocaleString(), root);

		Document doc = new Document(root);

		OutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(new File("C:\\test\\test.xml"));
			XMLOutputter serializer = new XMLOutputter();
			// Starts from the compact format, then overrides encoding, indent and line separator
			// before the serializer uses it.
			Format newFormat = Format.getCompactFormat();
			newFormat.setEncoding("ISO-8859-1");
			newFormat.setIndent("    ");
			newFormat.setLineSeparator("\r");

			serializer.setFormat(newFormat);
			serializer.output(doc, fileOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// fileOut is still null if opening the file failed, so close runs only on a stream
			// that was opened.
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
