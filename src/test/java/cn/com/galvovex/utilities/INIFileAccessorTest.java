/*
 * Checks how INIFileAccessor reads and writes INI files: the order kept on save, replacement in
 * place and the parsing rules.
 */
package cn.com.galvovex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class INIFileAccessorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void keepsTheOrderReplacesInPlaceAndSavesToTheFileItLoaded() throws Exception
	{
		File file = new File(temp.getRoot(), "a/b/c.ini");
		// Neither the file nor its folders exist yet; the file is only read back after save.
		INIFileAccessor ini = new INIFileAccessor(file);
		assertNull(ini.get("S", "k"));
		assertEquals("d", ini.get("S", "k", "d"));
		ini.add("S", "k", "1");
		ini.add("T", "x", "2");
		ini.add("S", "j", "3");
		ini.add("S", "k", "4");
		ini.save();

		// Sections and keys keep the order they were first added in, and the second add of S.k
		// replaces 1 by 4 in place.
		assertEquals("[S]\nk=4\nj=3\n[T]\nx=2\n", new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8).replace("\r", ""));
	}

	@Test
	public void readsSectionsKeysAndValuesAndSkipsComments() throws Exception
	{
		File file = temp.newFile("r.ini");
		Files.write(file.toPath(), "; note\n[ A ]\n key = v=w \n#x=1\n[B]\nkey=\n".getBytes(StandardCharsets.UTF_8));
		INIFileAccessor ini = new INIFileAccessor();
		ini.reload(file);

		// Names and values are trimmed and split at the first =, so "v=w" stays whole; lines
		// starting with ; or # are skipped, and an empty value reads as "".
		assertEquals("v=w", ini.get("A", "key"));
		assertNull(ini.get("A", "#x"));
		assertEquals("", ini.get("B", "key"));
	}
}
