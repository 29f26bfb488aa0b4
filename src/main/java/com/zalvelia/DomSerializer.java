package com.zalvelia;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * Dom 解析器.
 * 
 */

public class DomSerializer {

	/**
	 * 文档的根元素
	 */
	private Element root;
	
	/**
	 * Parses the whole stream into a DOM right away and keeps only the root element. An
	 * IOException is rethrown wrapped in SAXException, so callers handle one exception type.
	 */
	public DomSerializer(InputStream instream) throws SAXException{
        DocumentBuilderFactory dbfactory= DocumentBuilderFactory.newInstance();
        try {
            // keep external entities from being resolved
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {
            DocumentBuilder dombuilder=dbfactory.newDocumentBuilder();
            Document doc=dombuilder.parse(instream);
            root=doc.getDocumentElement();
        } catch (ParserConfigurationException e1) {
           
        } catch (IOException e) {
        	throw new SAXException(e);
		}
        
	}
	
	/**
	 * Returns null if any serializer call throws; the stack trace is printed instead. Output
	 * begins with a utf-8 XML declaration, and standalone is left out because null is passed.
	 */
	private String serialize(){
		String result = null;
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            // A null indentStr makes writeIndent write nothing, so no newlines or indentation are
            // added. Depth starts at 0 for the root.
            writeElement(root, serializer, 0, null);
            serializer.endDocument();
            result = writer.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
	}

    /**
     * Returns the trimmed value of a text node or the value of a CDATA section.
     * Returns "" for other node types or when the node has no value.
     */
    private static String getNodeText(Node node) {
        String text = null;
        switch (node.getNodeType()) {
            case Node.CDATA_SECTION_NODE:
            	text = node.getNodeValue();
            	break;
            case Node.TEXT_NODE:
            	text = node.getNodeValue();
            	if(text!=null){
            		text = text.trim();
            	}
                break;
        }
        return text == null ? "" : text;
    }

    /**
     * Writes the element, its attributes and its children recursively, at the given nesting
     * depth. An empty namespace is passed, so any prefix stays part of the written name. Child
     * node types other than element, text and CDATA are not written.
     */
    private void writeElement(Element element, XmlSerializer serializer, int depth, String indentStr)
            throws IOException {
        String nodeName = element.getTagName();
        writeIndent(serializer, depth, indentStr);
        serializer.startTag("", nodeName);
        if (element.hasAttributes()) {
            NamedNodeMap nodeMap = element.getAttributes();
            for (int i=0;i<nodeMap.getLength();i++) {
                Attr attribute = (Attr) nodeMap.item(i);
                serializer.attribute("", attribute.getName(), attribute.getValue());
            }
        }
        
        if (element.hasChildNodes()) {
        	NodeList list = element.getChildNodes();
        	
        	// Counts element children. The closing tag goes on its own indented line only when
        	// there was at least one, so text-only elements stay on one line.
        	int elementCount = 0;
        	for(int i=0;i<list.getLength();i++){
        		Node node = list.item(i);
        		
        		switch(node.getNodeType()){
        		case Node.ELEMENT_NODE:
        			writeElement((Element)node, serializer, depth+1, indentStr);
        			elementCount++;
        			break;
        		case Node.CDATA_SECTION_NODE:
                	serializer.cdsect(getNodeText(node));
                	break;
                case Node.TEXT_NODE:
                    // Text is trimmed first, so a whitespace-only node becomes "" and the source's
                    // formatting is not carried over.
                    serializer.text(getNodeText(node));
                    break;
        		}
        	}
        	
        	if(elementCount>0){
        		writeIndent(serializer, depth, indentStr);
        	}
        }
        
        serializer.endTag("", nodeName);
    }

    /**
     * Writes a newline, then depth copies of indentStr; for example, depth 2 with "  " gives a newline
     * and four spaces.
     */
    private static void writeIndent(XmlSerializer serializer, int depth, String indentStr)
            throws IOException {
        if (indentStr != null) {
            serializer.text("\n");
            for (int i = 0; i < depth; i++) {
                serializer.text(indentStr);
            }
        }
    }
    
    /**
     * Serializes the whole tree again on every call and can return null.
     */
    @Override
    public String toString() {
    	return serialize();
    }
    
}
