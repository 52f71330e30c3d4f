/*
 * Turns an OAuth token response into a string map, from either XML or JSON. From XML, each child
 * of the first restKeys element becomes one entry; from JSON, only oauth_token and
 * oauth_token_secret are copied. The XML parser refuses DOCTYPE declarations and does not expand
 * entity references.
 */
package com.app.wooplr.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OauthResponse {


    public static HashMap<String , String> parseXmlResponse(String xmlResponse) throws ParserConfigurationException, SAXException, IOException {
        HashMap<String, String> keyValueMap = new HashMap<>();

        // Any failure is printed and swallowed, including a response with no restKeys element. The
        // caller gets whatever was collected, often an empty map, instead of an exception.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so no external entities get resolved
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // not supported by every parser
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlResponse));

            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            Node node = doc.getElementsByTagName("restKeys").item(0);
            NodeList nodeList = node.getChildNodes();

            // Keys are node names, so a repeated child name keeps only its last value.
            // getTextContent also includes the text of nested elements.
            for (int i = 0; i < nodeList.getLength(); i++) {
                keyValueMap.put(nodeList.item(i).getNodeName(), nodeList.item(i).getTextContent());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return keyValueMap;

    }


    public static HashMap<String , String> parseJsonResponse(String jsonResponse) throws JSONException{
        HashMap<String, String> keyValueMap = new HashMap<String, String>();

        // Unlike the XML path, errors propagate here: a missing key makes get throw JSONException.
        // Values go through toString, so a number arrives as its text.
        JSONObject jo = new JSONObject(jsonResponse);
        keyValueMap.put("oauth_token", jo.get("oauth_token").toString());
        keyValueMap.put("oauth_token_secret", jo.get("oauth_token_secret").toString());

        return keyValueMap;

    }
}
