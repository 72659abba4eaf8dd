/*
 * Checks that CXATIConfig reads a key = value file into its typed fields, and that a missing file
 * leaves the same values that defaultConfig sets. Each test builds its own instance, so the tests
 * share no state.
 */
package eu.fenmevan.xati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class CXATIConfigTest {

	@Test
	public void readsEachKindOfField() throws Exception {
		// The file covers each kind of line in one read: a comment, spaced and unspaced
		// assignments, a boolean, a host:port address and an unknown key.
		File f = File.createTempFile("xati", ".conf");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			w.write("# a comment\nnetworkInterface = lo\nuseSSL=true\nloadPrivateKey = true\n"
					+ "xosdaddress = 127.0.0.1:60123\nnoSuchField = x\n");
		}
		CXATIConfig c = new CXATIConfig(f.getPath());
		assertEquals("lo", c.networkInterface);
		assertEquals("true", c.useSSL);
		assertTrue(c.loadPrivateKey);
		assertEquals("127.0.0.1", c.xosdaddress.host.getHostAddress());
		assertEquals(60123, c.xosdaddress.port);
		// address is not in the file, so its port keeps the default of 10000.
		assertEquals(10000, c.address.port);
	}

	@Test
	public void missingFileKeepsTheDefaults() {
		CXATIConfig c = new CXATIConfig("/no/such/XATIConfig.conf");
		CXATIConfig d = new CXATIConfig();
		d.defaultConfig();
		assertEquals(d.xosdaddress, c.xosdaddress);
		assertEquals(d.userCertificateFile, c.userCertificateFile);
		assertEquals("false", c.useSSL);
	}
}
