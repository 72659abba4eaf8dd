/* Stand-in for the maker's communication platform (not available): the wire form of a message, Java
   serialization with ByteBuffer and DOM Document carried across as bytes and XML text and rebuilt. */
package eu.fenmevan.system.communication.net.deprecated;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class NetIncomingMessage {

	/** A ByteBuffer's remaining bytes. */
	private static class Bytes implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] bytes;
	}

	/** A Document as XML text. */
	private static class Xml implements Serializable {
		private static final long serialVersionUID = 1L;
		String text;
	}

	public static byte[] serialize(Object message) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new Writer(bytes);
		out.writeObject(message);
		out.close();
		return bytes.toByteArray();
	}

	public static Object deserialize(ByteBuffer bb) {
		byte[] bytes = new byte[bb.remaining()];
		bb.get(bytes);
		try (ObjectInputStream in = new Reader(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable message", e);
		}
	}

	private static class Writer extends ObjectOutputStream {
		Writer(OutputStream out) throws IOException {
			super(out);
			enableReplaceObject(true);
		}

		protected Object replaceObject(Object obj) throws IOException {
			if (obj instanceof ByteBuffer) {
				ByteBuffer bb = ((ByteBuffer) obj).duplicate();
				Bytes b = new Bytes();
				b.bytes = new byte[bb.remaining()];
				bb.get(b.bytes);
				return b;
			}
			if (obj instanceof Document) {
				try {
					StringWriter text = new StringWriter();
					TransformerFactory.newInstance().newTransformer()
							.transform(new DOMSource((Document) obj), new StreamResult(text));
					Xml x = new Xml();
					x.text = text.toString();
					return x;
				} catch (Exception e) {
					throw new IOException("Document not writable", e);
				}
			}
			return obj;
		}
	}

	private static class Reader extends ObjectInputStream {
		Reader(InputStream in) throws IOException {
			super(in);
			enableResolveObject(true);
		}

		protected Object resolveObject(Object obj) throws IOException {
			if (obj instanceof Bytes)
				return ByteBuffer.wrap(((Bytes) obj).bytes);
			if (obj instanceof Xml) {
				try {
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					f.setNamespaceAware(true);
					return f.newDocumentBuilder().parse(new InputSource(new StringReader(((Xml) obj).text)));
				} catch (Exception e) {
					throw new IOException("Document not readable", e);
				}
			}
			return obj;
		}
	}
}
