/*
 * Maps XML onto Java objects by reflection. Read parses the stream and turns every element, at any
 * depth, whose tag equals the class's simple name into a new instance via getClassObject. That
 * method recurses over child elements: value elements set the same-named declared field, nested
 * ones become a nested object or List items, and children with no matching field are skipped.
 */
package com.talrizo.idphoto.XMLParser;

import android.annotation.SuppressLint;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XMLReader {

	/**
	 * @param _class - Java Class
	 * @param _input - XML File
	 * @return - Return ArrayList of Object type.
	 */
	public static <T> ArrayList<T> Read(Class<T> _class, InputStream _input)
			throws Exception {
		ArrayList<T> toReturn = new ArrayList<T>();
		NodeList nodes = getElements(_input, _class.getSimpleName());
		for (int i = 0; i < nodes.getLength(); i++)
			toReturn.add(getClassObject(_class, nodes.item(i)));
		return toReturn;
	}

	private static NodeList getElements(InputStream _input,
			String _classSimpleName) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// External entity resolution is switched off where the parser allows it; a parser
			// rejecting these features is used with its defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(_input);
		doc.getDocumentElement().normalize();
		return doc.getElementsByTagName(_classSimpleName);

	}

	/**
	 * Fills the declared fields of a new instance from the child elements of the tag
	 * whose names match the field names.
	 */
	@SuppressLint("ParserError")
	private static <T> T getClassObject(Class<T> _class, Node _tag)
			throws Exception {
		// newInstance needs an accessible no-argument constructor; otherwise it throws and the
		// whole Read fails.
		T obj = _class.newInstance();
		Node tmpNode;
		Field tmpField;
		NodeList nodes = _tag.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			tmpNode = nodes.item(i);
			if (tmpNode instanceof Element) {
				// An element with at most one child node, such as <Width>3.5</Width>, is treated
				// as a value.
				if ((tmpNode.getChildNodes().getLength() <= 1)) {
					try {
						tmpField = _class.getDeclaredField(tmpNode.getNodeName());
						tmpField.setAccessible(true);					
						try {
							// Float, Boolean and enums such as SizeType have a static
							// valueOf(String), so "3.5" becomes 3.5f and "INCH" becomes
							// SizeType.INCH; String has none, so its text is stored as is.
							Method tmpMethod = tmpField.getType().getMethod("valueOf", String.class);
							tmpField.set(obj, tmpMethod.invoke(null,tmpNode.getTextContent()));
						} catch (NoSuchMethodException e) {
							tmpField.set(obj,tmpNode.getTextContent());
						}
					} catch (NoSuchFieldException e) {
						continue;
					}
				} else {
					Class<?> tmpClass;
					Object tmpObjRes;
					List<?> tmpList;
					try {
						tmpField = _class.getDeclaredField(tmpNode.getNodeName());
						tmpField.setAccessible(true);
						// Only fields declared as List or a supertype take this path; the item
						// type comes from the generic parameter, and the list the field already
						// holds is appended to, so it must be non-null.
						if (tmpField.getType().isAssignableFrom(List.class)){
							tmpClass = (Class<?>) ((ParameterizedType) tmpField.getGenericType()).getActualTypeArguments()[0];
							tmpList = (List<?>) tmpField.get(obj);
							Method tmpMethod = tmpField.getType().getMethod("add", Object.class);
							NodeList nodeList = tmpNode.getChildNodes();
							for(int j = 0; j < nodeList.getLength(); j++){
								if(! (nodeList.item(j) instanceof Element) ) continue;
								tmpObjRes = getClassObject(tmpClass, nodeList.item(j));
								tmpMethod.invoke( tmpList, tmpClass.cast(tmpObjRes) );
							}
							tmpField.set(obj, tmpList);
							continue;
						}
						tmpField.set(obj, getClassObject(tmpField.getType(),	tmpNode));
						continue;
					} catch (NoSuchFieldException e) {
						continue;
					} catch (NoSuchMethodException e) {
						continue;
					}
				}
			}
		}
		return obj;
	}
}
