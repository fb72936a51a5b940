// Stand-in for the renrilia framework, written for this module: XML reading on the JDK's DOM and XPath.
package com.renrilia.util;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlTools {

	public static Document load(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	public static NodeList getNodeListByPath(Element e,String path) {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path,e,XPathConstants.NODESET);
		}
		catch (XPathExpressionException ex) {
			return null;
		}
	}

	public static Element getFirstElementByPath(Element e,String path) {
		NodeList nodes = getNodeListByPath(e,path);
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	public static String getString(Element e,String attr,String dft) {
		return e.hasAttribute(attr) ? e.getAttribute(attr) : dft;
	}

	public static String node2String(Node node) {
		try {
			StringWriter writer = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
			transformer.transform(new DOMSource(node),new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception ex) {
			return String.valueOf(node);
		}
	}
}
