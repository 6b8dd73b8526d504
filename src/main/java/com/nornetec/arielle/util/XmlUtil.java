package com.nornetec.arielle.util;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * {@link XmlUtil} contains various utility methods for processing XML documents.
 *
 */
public final class XmlUtil {

    private static final Logger log = LoggerFactory.getLogger(XmlUtil.class);

    /**
     * Creates a new XML document.
     *
     * @return new XML document.
     */
    public static Document newDocument() {
        final DocumentBuilder builder = getDocumentBuilder();
        return builder.newDocument();
    }


    /**
     * Creates a new XML document with the specified root element.
     *
     * @param rootElementName Name of the root element
     * @return new XML document
     */
    public static Document newDocument(String rootElementName) {
        Document doc = newDocument();
        addElement(doc, rootElementName);
        return doc;
    }

    /**
     * Parses an XML document from a string.
     * @param str xml document as string
     * @return parsed document
     */
    public static Document stringToDocument(String str) {
        try {
            return getDocumentBuilder().parse(new InputSource(new StringReader(str)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException("Parsing xml " + str, e);
        }
    }

    public static Document streamToDocument(InputStream inputStream) {
        try {
            return getDocumentBuilder().parse(new InputSource(inputStream));
        } catch (IOException | SAXException e) {
            throw new RuntimeException("Parsing xml stream", e);
        }
    }

    public static Document byteArrayToDocument(byte[] bytes) {
        try {
            InputStream in = new ByteArrayInputStream(bytes);

            return getDocumentBuilder().parse(new InputSource(in));
        } catch (IOException | SAXException e) {
            throw new RuntimeException("Parsing xml " + bytes.length +" bytes failed", e);
        }
    }

    public static String documentToString(Node node){
        try {
            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            DOMSource docSource = new DOMSource(node);

            getTransformerPretty().transform(docSource, sr);

            return sw.toString();
        } catch (TransformerException te){

            throw new RuntimeException("Generating xml", te);
        }
    }

    public static void documentToStream(Document node, OutputStream out) {
        try {
            StreamResult sr = new StreamResult(out);
            DOMSource docSource = new DOMSource(node);

            getTransformerPretty().transform(docSource, sr);
        } catch (TransformerException te){

            throw new RuntimeException("Generating xml", te);
        }
    }

    public static byte[] documentToByteArray(Node node){
        try {
            // 2048 is only the starting capacity, and the buffer grows as needed.
            ByteArrayOutputStream sw = new ByteArrayOutputStream(2048);
            StreamResult sr = new StreamResult(sw);
            DOMSource docSource = new DOMSource(node);

            getTransformerPretty().transform(docSource, sr);
            return sw.toByteArray();
        } catch (TransformerException te){

            throw new RuntimeException("Generating xml", te);
        }
    }

    /**
     * Get single child element with name
     * @param element Parent element to search from
     * @param elementName name of the child element to search for
     * @return The child element
     * @throws IllegalArgumentException If exactly one matching element does not exist
     */
    public static Element getSingleChildElement(Element element, String elementName) {
        Element target = null;
        // Scans all element children instead of stopping at the first match, so duplicate names
        // are reported.
        for (Element e : getElementChildren(element)) {
            if (e.getNodeName().equals(elementName)) {
                if (target != null) {
                    throw new IllegalArgumentException(
                            "Multiple elements with name " + elementName + " under element "
                            + element.getNodeName());
                }

                target = e;
            }
        }

        if (target == null) {
            throw new IllegalArgumentException(
                    "Element " + element.getNodeName()
                    + " does not have child with name " + elementName);
        }

        return target;
    }

    /**
     * Get single child element with name. Returns null if not found.
     *
     * @param element Parent element to search from
     * @param elementName name of the child element to search for
     * @return The child element or null if not found
     *
     * @throws IllegalArgumentException if more than one element exists.
     */
    public static Element findSingleChildElement(Element element, String elementName) {
        // Unlike getSingleChildElement, a missing child returns null, but duplicates still throw.
        NodeList nodes = element.getChildNodes();
        Element target = null;
        for (int i=0; i<nodes.getLength(); i++ )
        {
            final Node n = nodes.item( i );
            if (isElement(n) && n.getNodeName().equals(elementName)) {
                if (target != null) {
                    throw new IllegalArgumentException(
                        "Multiple elements with name " + elementName + " under element "
                                + element.getNodeName());
                }
                target = (Element)n;
            }
        }
        return target;
    }

    public static boolean isElement(Node n) {
        return n.getNodeType() == Node.ELEMENT_NODE;
    }

    /**
     * @return List of element children.
     * Non-element nodes are filtered out.
     */
    public static ImmutableList<Element> getElementChildren(Element element) {
        NodeList nodes = element.getChildNodes();
        return findImmutableListOfElements(nodes);
    }

    public static ImmutableList<Node> getImmutableList(NodeList nodeList) {
        final ImmutableList.Builder<Node> builder = new ImmutableList.Builder<Node>();

        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node n = nodeList.item(i);
            builder.add(n);
        }
        return builder.build();
    }

    /**
     * Return an immutable list of element children. Filtering out of non-elementnode-elements is made.
     *
     * @param nodeList
     * @return
     */
    public static ImmutableList<Element> findImmutableListOfElements(NodeList nodeList) {
        final ImmutableList.Builder<Element> builder = new ImmutableList.Builder<Element>();

        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node n = nodeList.item(i);
            if (isElement(n)) {
                builder.add((Element) n);
            }
        }
        return builder.build();
    }

    /**
     * Every node must be an element. The first non-element throws IllegalStateException, while
     * findImmutableListOfElements skips such nodes instead.
     */
    public static ImmutableList<Element> getImmutableListOfElements(NodeList nodeList) {
        final ImmutableList.Builder<Element> builder = new ImmutableList.Builder<Element>();

        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node n = nodeList.item(i);
            if (!isElement(n)) {
                throw new IllegalStateException("Expected an element node not " + n);
            }
            builder.add((Element) n);
        }
        return builder.build();
    }

    /**
     * Shows at most the first 10 nodes so exception messages stay short on large results.
     */
    public static String errorPrintNodeList(NodeList nlist) {
        List<Node> ilist = getImmutableList(nlist);
        if (ilist.size() > 10) {
            ilist = ilist.subList(0, 10);
        }
        return ilist.toString();
    }

    /**
     * Get element children with name
     * If none matching exists, returns empty list
     * Non-element nodes are filtered out.
     */
    public static ImmutableList<Element> getElementChildren(Element element, String childName) {
        ImmutableList.Builder<Element> builder = new ImmutableList.Builder<Element>();

        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node n = nodes.item(i);
            if (!isElement(n)) {
                continue;
            }
            Element el = (Element)n;
            if (el.getNodeName().equals(childName)) {
                builder.add(el);
            }
        }

        return builder.build();
    }

    /**
     * Builds a fresh factory and transformer on every call, so each caller gets its own
     * Transformer and none is shared between threads. Output is indented by 4 spaces and always
     * starts with an XML declaration.
     */
    public static Transformer getTransformerPretty() throws TransformerFactoryConfigurationError, TransformerConfigurationException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.INDENT,"yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
        return transformer;
    }

    /**
     * Builds a new builder on every call, so parses never share a DocumentBuilder. Coalescing
     * merges CDATA sections into the surrounding text, so getTextContent sees a single text node.
     */
    public static DocumentBuilder getDocumentBuilder() {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setCoalescing(true);

        // Do not resolve external entities; not every parser supports these features
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            log.trace("External entity features not supported: {}", e.getMessage());
        }

        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // The handler only logs at trace level and never rethrows. A fatal error still makes
            // parse throw SAXException afterwards, and callers wrap that in a RuntimeException.
            builder.setErrorHandler(new ErrorHandler(){
                @Override
                public void warning(SAXParseException exception)
                        throws SAXException {
                    log.trace("warning in sax: {}", exception.getMessage());
                }

                @Override
                public void fatalError(SAXParseException exception)
                        throws SAXException {
                    log.trace("Fatal error ", exception);
                }

                @Override
                public void error(SAXParseException exception)
                        throws SAXException {
                    log.trace("Exception ", exception);
                }});
            return builder;
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a new attribute.
     *
     * @param document the document instance this attribute is to be associated with
     * @param nameAttr the name attribute
     * @param valueAttr the value attribute
     * @return attribute
     */
    public static Attr newAttribute(Document document, String nameAttr, String valueAttr){
        Preconditions.checkNotNull(document);
        if (nameAttr == null || valueAttr == null) {
            throw new IllegalArgumentException(String.format("Invalid arguments, name: %s, value: %s", nameAttr, valueAttr));
        }

        /*
         * name and nodeName are the same, though name is visible. Value and nodeValue is the same thing.
         *
         * setNodeValue links actually invokes setValue().
         */
        Attr attr = document.createAttribute(nameAttr);
        attr.setNodeValue(valueAttr);
        return attr;
    }

    /**
     * Adds a new element with the specified name to the document specified as
     * the first argument.
     *
     * @param document The document instance where element will be added
     * @param elementName name of element to be added
     */
    public static Element addElement(Document document, String elementName) {
        Element element = document.createElement(elementName);
        // A Document accepts only one element child, so calling this on a document that already
        // has a root throws DOMException.
        document.appendChild(element);
        return element;
    }

    /**
     * Adds a new element with the specified name to the parent node specified as
     * the first argument.
     *
     * @param parent The parent element where element will be added
     * @param elementName name of element to be added
     */
    public static Element addElement(Element parent, String elementName) {
        try {
            Document doc = parent.getOwnerDocument();
            Element element = doc.createElement(elementName);
            parent.appendChild(element);
            return element;
        } catch (DOMException e) {
            throw new RuntimeException("Adding element " + elementName+" to "+parent, e);
        }
    }

    public static void addText(Element e, String text) {
        Document doc = e.getOwnerDocument();
        Text textNode = doc.createTextNode(text);
        e.appendChild(textNode);
    }

    public static Comment addComment(Element e, String comment) {
        Document doc = e.getOwnerDocument();
        Comment commentNode = doc.createComment(comment);
        e.appendChild(commentNode);
        return commentNode;
    }

    /**
     * Only element nodes count, so comments or processing instructions at document level are
     * ignored. Zero or several root elements throw IllegalArgumentException.
     */
    public static Element getRootElement(Document doc) {
        ArrayList<Element> result = new ArrayList<Element>();
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node n = nodes.item(i);
            if (isElement(n)) {
                result.add((Element)n);
            }
        }
        if (result.size() == 0) {
            throw new IllegalArgumentException(
                    "Document does not have root element. Expected single element");
        } else if (result.size() > 1) {
            throw new IllegalArgumentException(
                    "Document has multiple root elements! Expected single element");
        }

        return result.get(0);
    }

    public static boolean isRootElement(Document doc, String elementName) {
        return getRootElement(doc).getNodeName().equals(elementName);
    }

    /**
     * Returns null only for a name mismatch. A document without exactly one root element still
     * throws.
     */
    public static Element findRootElement(Document doc, String elementName) {
        Element root = getRootElement(doc);
        if (root.getNodeName().equals(elementName)) return root;
        return null;
    }

    public static Element getRootElement(Document doc, String elementName) {
        Element root = getRootElement(doc);
        if (!root.getNodeName().equals(elementName)) {
            throw new IllegalArgumentException(
                "Document has root node with unexpected name "+ root.getNodeName()+
                ". Expected " + elementName);
        }
        return root;
    }

    public static String normalizeXmlString(String str) {
        str = str.replace("\r\n", "\n"); // newline styles may vary across platforms
        // Assumes the line endings were already reduced to "\n" by the previous replace. The
        // declaration and root are then joined, so output from different platforms compares equal.
        str = str.replace("?>\n<", "?><"); // drop the line break after the xml declaration
        return str;
    }

    /**
     * Search for nodes of the xml document for nodes and return a NodeList.
     * Provides efficient access to the search. Does not do type checking to
     * the returned list.
     */
    public static NodeList findNodesXpath(Node contextNode, String expression) {
        final XPathFactory dbf = XPathFactory.newInstance();
        final XPath xpath = dbf.newXPath();

        try {
            return (NodeList) xpath.evaluate(expression, contextNode, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(expression, e);
        }
    }


    /**
     * Search for nodes of the xml document for elements and return a more
     * convenient list of element nodes. Type check is done to the returned list
     * and an exception is thrown if a node is found that is not an element node.
     *
     * @param contextNode the node where the search should start from.
     * @param expression xpath expression
     * @return convenient list of elements
     */
    public static ImmutableList<Element> findElementsXpath(Node contextNode, String expression) {
        final XPathFactory dbf = XPathFactory.newInstance();
        final XPath xpath = dbf.newXPath();

        try {
            NodeList nlist = (NodeList) xpath.evaluate(expression, contextNode, XPathConstants.NODESET);
            // Checks every node first so the error can list the whole result.
            // getImmutableListOfElements would otherwise fail on the first non-element without
            // that context.
            for (int i = 0; i < nlist.getLength(); ++i) {
                Node n = nlist.item(i);
                if (!(n instanceof Element)) {
                    throw new IllegalStateException("Expected an element node not " + n + " as a result for xpath " + expression + ". Full result was " + errorPrintNodeList(nlist));
                }
            }
            return XmlUtil.getImmutableListOfElements(nlist);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(expression, e);
        }
    }


    /**
     * Search for nodes of the xml document for elements and return a more
     * convenient list of element nodes. Type check is done to the returned list
     * and an exception is thrown if a node is found that is not an element node.
     *
     * @param expression xpath expression
     * @param contextNode the node where the search should start from.
     * @return convenient list of elements
     */
    public static ImmutableList<Element> findElementsXpath(XPathExpression expression, Node contextNode) {
        try {
            NodeList nlist = (NodeList) expression.evaluate(contextNode, XPathConstants.NODESET);
            for (int i = 0; i < nlist.getLength(); ++i) {
                Node n = nlist.item(i);
                if (!(n instanceof Element)) {
                    throw new IllegalStateException("Expected an element node not " + n + " as a result for xpath " + expression + ". Full result was " + errorPrintNodeList(nlist));
                }
            }
            return XmlUtil.getImmutableListOfElements(nlist);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(expression.toString(), e);
        }
    }

    /**
     * Search for a node of the xml document. Throws an exception if the result is less or more than one.
     *
     * @param contextNode the node where the search should start from.
     * @param expression xpath expression
     * @return Element node
     */
    public static Element findSingleElementXpath(Node contextNode, String expression) {
        final XPathFactory dbf = XPathFactory.newInstance();
        final XPath xpath = dbf.newXPath();

        try {
            NodeList nlist = (NodeList) xpath.evaluate(expression, contextNode, XPathConstants.NODESET);
            // Zero matches and several matches both throw here. Use findSingleOrNoElementXpath
            // when a missing node is acceptable.
            if (nlist.getLength() != 1) {
                throw new IllegalStateException("Wrong number of nodes found for xpath " + expression + ". Expected 1, but found "+nlist.getLength()+ ". " + errorPrintNodeList(nlist));
            }
            Node n = nlist.item(0);
            if (!(n instanceof Element)) {
                throw new IllegalStateException("Expected element node for xpath " + expression + ". but found " + n);
            }
            return (Element)n;
        } catch (XPathExpressionException e) {
            throw new RuntimeException(expression, e);
        }
    }

    /**
     * Search for a node of the xml document. Returns null if the result is empty. Throws an exception if the result is more than one.
     *
     * @param contextNode the node where the search should start from.
     * @param expression xpath expression
     * @return Element node. null is no match was found.
     */
    public static Element findSingleOrNoElementXpath(Node contextNode, String expression) {
        final XPathFactory dbf = XPathFactory.newInstance();
        final XPath xpath = dbf.newXPath();

        try {
            NodeList nlist = (NodeList) xpath.evaluate(expression, contextNode, XPathConstants.NODESET);
            // More than one match throws even if all matches are elements. Zero matches returns
            // null.
            if (nlist.getLength() > 1) {
                throw new IllegalStateException("Wrong number of nodes found for xpath " + expression + ". Expected 1, but found "+nlist.getLength()+ ". " + errorPrintNodeList(nlist));
            }
            if (nlist.getLength() == 0) {
                return null;
            }
            Node n = nlist.item(0);
            if (!(n instanceof Element)) {
                throw new IllegalStateException("Expected element node for xpath " + expression + ". but found " + n);
            }
            return (Element)n;
        } catch (XPathExpressionException e) {
            throw new RuntimeException(expression, e);
        }
    }

    /**
     * False for a null element, and for an element whose text content is empty, including one with
     * only child elements that have no text.
     */
    public static boolean elementIsNotEmpty(Element resultTextElement) {
        return resultTextElement != null && StringUtils.isNotEmpty(resultTextElement.getTextContent());
    }

    public static String documentToStringTestable(Document doc) {

        String str = XmlUtil.documentToString(doc);
        str = str.replace("\r\n", "\n");
        // Removes the standalone attribute that the transformer writes into the declaration, so
        // output is stable for comparisons.
        str = str.replace(" standalone=\"no\"?>", "?>");
        return str;
    }

    /**
     * Compresses xml document into byte array.
     * @param str xml document as string.
     * @return compressed document
     */
    public static byte[] pack(String str) {
        return pack(XmlUtil.stringToDocument(str));
    }

    /**
     * Compresses xml document into byte array.
     * @param n xml document.
     * @return compressed document
     */
    public static byte[] pack(Node n) {
        // Serialized with pretty-print indentation and encoded as UTF-8, then deflated with zlib
        // framing. unpack reverses only the compression and returns the UTF-8 bytes, not a
        // Document.
        byte[] bytes = XmlUtil.documentToString(n).getBytes(Charsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DeflaterOutputStream defl = new DeflaterOutputStream(out);
            defl.write(bytes);
            // close finishes the deflate stream, so its remaining data reaches out before
            // toByteArray is called.
            defl.close();
        } catch (IOException e) {
           throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Uncompress xml document.
     * @param compressedBytes compressed document
     * @return decompressed document
     */
    public static byte[] unpack(byte[] compressedBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InflaterOutputStream decompressor = new InflaterOutputStream(out);
        try {
            decompressor.write(compressedBytes);
            // close flushes the remaining inflated data into out. Input that is not valid zlib
            // data fails here with an IOException, which is wrapped in a RuntimeException.
            decompressor.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Scales value from base^currentExp to base^wantedExp one step at a time. For example, value
     * 3.2 with base 10, currentExp 1 and wantedExp 0 gives 32. With the exponents reversed it
     * divides instead. Equal exponents return value unchanged.
     */
    public static double changePrecision(int wantedExp, double value, int base, int currentExp) {
        while (currentExp > wantedExp) {
            value *= base;
            --currentExp;
        }
        // Each division can leave a tiny floating-point error, such as 31.99999994 instead of 32.
        // That is why the int variant rounds instead of truncating.
        while (currentExp < wantedExp) {
            value /= base;
            ++currentExp;
        }
        return value;
    }

    /**
     * Returns the value with precision changed to `wantedExp` from the element's `exp`, using the element's `base`.
     *
     * @param wantedExp Desired precision.
     * @param valueElem NorneTec double value element.
     * @return Value with desired precision.
     */
    public static double parseLegacyDoubleValuElem(Element valueElem, int wantedExp) {
        // getAttribute returns an empty string for a missing attribute, so a missing exp or base
        // makes parseInt throw NumberFormatException.
        int currentExp = Integer.parseInt(valueElem.getAttribute("exp"));
        int base = Integer.parseInt(valueElem.getAttribute("base"));
        double value = Double.parseDouble(valueElem.getTextContent().trim());
        return changePrecision(wantedExp, value, base, currentExp);
    }

    /**
     * Returns value times base^exp, so the result is in units of base^0. For example, text 32 with
     * exp -1 and base 10 gives 3.2.
     */
    public static double parseLegacyDoubleValuElem(Element valueElem) {
        int exp = Integer.parseInt(valueElem.getAttribute("exp"));
        int base = Integer.parseInt(valueElem.getAttribute("base"));
        double value = Double.parseDouble(valueElem.getTextContent().trim());
        return value * Math.pow(base, exp);
    }

    /** Parses the value with the desired precision and rounds it to the nearest int. */
    public static int parseLegacyDoubleValuElemToInt(Element valueElem, int wantedExp) {
        double value = parseLegacyDoubleValuElem(valueElem, wantedExp);

        // Round instead of truncating so that values like 31.99999994 become 32
        return (int) Math.round(value);
    }

    /**
     * Get element text content trimmed of white spaces. If parameter is null, return empty string.
     *
     * @param element
     * @return if parameter is null, empty string, otherwise trimmed text content.
     */
    public static String getTrimmedTextOrEmpty(Element element) {
        // Both a null element and a whitespace-only text give an empty string, so callers cannot
        // tell them apart.
        return element != null ? element.getTextContent().trim() : "";
    }

    /**
     * @param element
     * @param valueIfNotPresent
     * @return
     */
    public static long getTrimmedLongOr(Element element, long valueIfNotPresent) {
        // Returns the fallback when element is null, its text is blank, or the text does not parse
        // as a long. A parse failure is also logged as a warning.
        if (element != null) {
            String content = element.getTextContent().trim();
            if (content.length() > 0) {
                try {
                    return Long.parseLong(content);
                } catch (NumberFormatException e) {
                    log.warn(
                            "Malformed long integer in element " + element.getLocalName()
                                    + " text: '" + content + "'",
                            e);
                }
            }
        }
        return valueIfNotPresent;
    }

    /**
     * @param element
     * @param valueIfNotPresent
     * @return
     */
    public static int getTrimmedIntOr(Element element, int valueIfNotPresent) {
        if (element != null) {
            String content = element.getTextContent().trim();
            if (content.length() > 0) {
                try {
                    // Floating point values are accepted too; the fraction is truncated
                    return new Double(content).intValue();
                } catch (NumberFormatException e) {
                    log.warn(
                            "Malformed integer in element " + element.getLocalName() + " text: '"
                                    + content + "'",
                            e);
                }
            }
        }
        return valueIfNotPresent;
    }

    public static long getLongOr(Element parent,
                         String childElementName,
                         long valueIfNotPresent) {
        // Returns valueIfNotPresent when the child is missing, empty or not a long. Duplicate
        // children throw IllegalArgumentException.
        Element childElement = XmlUtil.findSingleChildElement(parent, childElementName);

        return XmlUtil.getTrimmedLongOr(childElement, valueIfNotPresent);
    }

    public static String getTrimmedChildContentOrEmpty(Element parent, String childElementName) {
        Element childElement = XmlUtil.findSingleChildElement(parent, childElementName);

        return XmlUtil.getTrimmedTextOrEmpty(childElement);
    }

    public static String getTrimmedXpathContentOrEmpty(Element parent, String xpathToChildElement) {
        // The xpath must match zero or one element. A non-element match or more than one match
        // throws IllegalStateException.
        Element childElement = XmlUtil.findSingleOrNoElementXpath(parent, xpathToChildElement);

        return XmlUtil.getTrimmedTextOrEmpty(childElement);
    }

    public static Element findOrCreateSingleChildElement(Element parent, String childElementName) {
        // The lookup runs twice when the child exists. More than one child with the name throws
        // IllegalArgumentException instead of picking one.
        if (XmlUtil.findSingleChildElement(parent, childElementName) == null) {
            Document ownerDocument = parent.getOwnerDocument();
            Element newElement = ownerDocument.createElement(childElementName);
            parent.appendChild(newElement);

            return newElement;
        } else {
            return XmlUtil.findSingleChildElement(parent, childElementName);
        }
    }

    /**
     * Removes node from the document. A node can be of any type, element, text, attribute...
     *
     * @param node node to be remove from the document.
     */
    public static void removeNode(Node node) {
        // A node without a parent, such as an attribute, a detached node or a document, makes
        // getParentNode return null and this call throw NullPointerException.
        node.getParentNode().removeChild(node);
    }
}
