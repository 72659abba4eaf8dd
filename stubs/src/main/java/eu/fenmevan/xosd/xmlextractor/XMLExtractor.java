/* Stand-in for the XOSD daemon's XML extractor service (not available): reads an XML document into a Hashtable with the JDK's parser. */
package eu.fenmevan.xosd.xmlextractor;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The object of a document maps the path of each element ("root/child/leaf") to the text of a
 * leaf element, and "path@name" to an attribute's value; a path found more than once maps to the
 * ArrayList of its values. A schema type is bound to the root element of its first document, and
 * later documents of that type must have the same root.
 */
public class XMLExtractor {
	private final HashMap<Integer, String> schemaRoots = new HashMap<Integer, String>();

	public Hashtable<String, Object> getXMLObject(String xmlDocumentPath, Integer schemaTypeId) throws Exception {
		return getXMLObjectFromDocument(parse(new InputSource(new File(xmlDocumentPath).toURI().toString()),
				xmlDocumentPath), schemaTypeId);
	}

	public Hashtable<String, Object> getXMLObjectFromString(String xmlDocument, Integer schemaTypeId) throws Exception {
		return getXMLObjectFromDocument(parse(new InputSource(new StringReader(xmlDocument)), "the XML text"),
				schemaTypeId);
	}

	public Hashtable<String, Object> getXMLObjectFromDocument(Document xmlDocument, Integer schemaTypeId) throws Exception {
		if (xmlDocument == null || xmlDocument.getDocumentElement() == null) {
			throw new Exception("No XML document given");
		}
		if (schemaTypeId == null) {
			throw new Exception("No schema type given");
		}
		Element root = xmlDocument.getDocumentElement();
		synchronized (schemaRoots) {
			String bound = schemaRoots.putIfAbsent(schemaTypeId, root.getNodeName());
			if (bound != null && !bound.equals(root.getNodeName())) {
				throw new Exception("Schema type " + schemaTypeId + " is for <" + bound + "> documents, not <"
						+ root.getNodeName() + ">");
			}
		}
		Hashtable<String, Object> object = new Hashtable<String, Object>();
		read(root, root.getNodeName(), object);
		return object;
	}

	private static Document parse(InputSource source, String what) throws Exception {
		try {
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throw, without printing
			return b.parse(source);
		} catch (Exception e) {
			throw new Exception("Cannot read " + what + ": " + e.getMessage());
		}
	}

	private static void read(Element e, String path, Hashtable<String, Object> object) {
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			put(object, path + "@" + attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		boolean leaf = true;
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				leaf = false;
				read((Element) child, path + "/" + child.getNodeName(), object);
			}
		}
		if (leaf) {
			put(object, path, e.getTextContent().trim());
		}
	}

	@SuppressWarnings("unchecked")
	private static void put(Hashtable<String, Object> object, String key, String value) {
		Object held = object.get(key);
		if (held == null) {
			object.put(key, value);
		} else if (held instanceof ArrayList) {
			((ArrayList<String>) held).add(value);
		} else {
			ArrayList<String> values = new ArrayList<String>();
			values.add((String) held);
			values.add(value);
			object.put(key, values);
		}
	}
}
