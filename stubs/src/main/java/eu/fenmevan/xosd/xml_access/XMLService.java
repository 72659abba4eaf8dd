/* Stand-in for the XOSD daemon's XML access service (not available): keeps XML documents by name for each client address. */
package eu.fenmevan.xosd.xml_access;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A command is an XML document in the buffer; its root names it:
 * {@code <store name="n">document</store>} keeps the one element inside under n and answers it as
 * text, {@code <get name="n"/>} answers it, {@code <remove name="n"/>} removes it and answers it.
 * Each remote address has its own documents.
 */
public class XMLService {
	private final HashMap<SocketAddress, HashMap<String, String>> documents = new HashMap<SocketAddress, HashMap<String, String>>();

	public synchronized Object executeCommand(ByteBuffer buffer, SocketAddress remoteAddress) throws Exception {
		Element command;
		try {
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throw, without printing
			command = b.parse(new ByteArrayInputStream(bytes)).getDocumentElement();
		} catch (Exception e) {
			throw new Exception("The command is not XML: " + e.getMessage());
		}
		HashMap<String, String> held = documents.computeIfAbsent(remoteAddress, a -> new HashMap<String, String>());
		String name = command.getAttribute("name");
		switch (command.getNodeName()) {
		case "store":
			Element document = null;
			for (Node n = command.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (document != null) {
						throw new Exception("store holds more than one document");
					}
					document = (Element) n;
				}
			}
			if (name.isEmpty() || document == null) {
				throw new Exception("store needs a name and a document");
			}
			held.put(name, text(document));
			return held.get(name);
		case "get":
		case "remove":
			if (!held.containsKey(name)) {
				throw new Exception("No XML document named " + name);
			}
			return command.getNodeName().equals("get") ? held.get(name) : held.remove(name);
		default:
			throw new Exception("Unknown XML command: " + command.getNodeName());
		}
	}

	private static String text(Element e) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(e), new StreamResult(out));
		return out.toString();
	}
}
