/*
 * Checks that DomSerializer re-emits parsed XML in a normalized form through toString, and that
 * its constructor rejects malformed XML with SAXException.
 */
package com.zalvelia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class DomSerializerTest {
	private static DomSerializer parse(String xml) throws SAXException {
		return new DomSerializer(new ByteArrayInputStream(xml.getBytes()));
	}

	@Test
	public void rewritesElementsAttributesAndEscapedText() throws Exception {
		String xml = "<?xml version=\"1.0\"?>\n<cfg v=\"1 &amp; &quot;2&quot;\">\n  <item id=\"a\">  x &lt; y  </item>\n"
				+ "  <!-- note -->\n  <raw><![CDATA[<b> & ]]></raw>\n  <empty/>\n</cfg>";
		// Comments and whitespace-only text vanish, text is trimmed, CDATA stays as written, and
		// the attribute that holds double quotes is written in single quotes.
		assertEquals("<?xml version='1.0' encoding='utf-8' ?><cfg v='1 &amp; \"2\"'><item id=\"a\">x &lt; y</item>"
				+ "<raw><![CDATA[<b> & ]]></raw><empty /></cfg>", parse(xml).toString());
	}

	@Test(expected = SAXException.class)
	public void malformedXmlIsRefused() throws Exception {
		parse("<cfg><item></cfg>");
	}
}
