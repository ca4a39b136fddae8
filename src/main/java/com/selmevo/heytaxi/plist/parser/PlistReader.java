/*
 * Builds a PlistDocument from SAX events: characters collects text, endElement turns each closed
 * element into a value, and add attaches that value to the innermost open dict or makes it the
 * root. The key field carries the last key's text over to the next value. getResult is complete
 * only after parsing ends.
 */
package com.selmevo.heytaxi.plist.parser;

import com.selmevo.heytaxi.plist.model.PlistDictionary;
import com.selmevo.heytaxi.plist.model.PlistDocument;
import com.selmevo.heytaxi.plist.model.PlistElement;
import com.selmevo.heytaxi.plist.model.PlistText;
import com.selmevo.heytaxi.plist.model.PlistType;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an Apple XML plist made of dict, key, string, true and false elements. Any other
 * value element is read as a string.
 */
public class PlistReader extends DefaultHandler {
    private final PlistDocument result = new PlistDocument();
    private final Deque<PlistDictionary> open = new ArrayDeque<PlistDictionary>();
    private final StringBuilder text = new StringBuilder();
    private String key;

    public PlistDocument getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here drops whitespace between tags, so a value holds only its own text.
        text.setLength(0);
        if (qName.equals("dict")) {
            PlistDictionary dictionary = new PlistDictionary();
            // The dict is attached to its parent before it is pushed, so the values that follow
            // land inside it.
            add(dictionary);
            open.push(dictionary);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("dict")) {
            open.pop();
        } else if (qName.equals("key")) {
            key = text.toString();
        } else if (qName.equals("true")) {
            add(new PlistElement(PlistType.TRUE));
        } else if (qName.equals("false")) {
            add(new PlistElement(PlistType.FALSE));
        } else if (!qName.equals("plist")) {
            add(new PlistText(text.toString()));
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    // A value goes under the last key of the enclosing dict, or becomes the root.
    private void add(PlistElement element) {
        if (open.isEmpty()) {
            // Only the first top-level value becomes the root; later ones are dropped.
            if (result.root == null) {
                result.root = element;
            }
        } else {
            open.peek().put(key, element);
            // Resetting means a value with no key before it is stored under a null key.
            key = null;
        }
    }
}
