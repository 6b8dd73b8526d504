/*
 * Flattens a Jackson JSON tree into an ordered map from path keys to leaf values, then renders
 * that map as Properties or as key=value text. getMap walks the tree depth-first from handleNode,
 * which sends objects to handleObject and arrays to handleArray. Those two push the field name or
 * array index onto one shared keyParts list before recursing and pop it afterwards, so the list
 * always holds the path to the node being visited. Only string, boolean and number leaves become
 * entries, each keyed by FlatKey.of(keyParts).
 */
package com.nornetec.arielle.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class JsonFlattener {

    public static Properties getProps(JsonNode data) {
        Properties props = new Properties();
        for (Map.Entry<FlatKey, Object> e : getMap(data).entrySet()) {
            // Values are String, Boolean or Number, so toString gives their plain text form, for
            // example true or 2.5.
            props.put(e.getKey().getPropsKey(), e.getValue().toString());
        }
        return props;
    }
    
    public static String getPropsString(JsonNode data) {
        // 1024 is only the starting capacity; the builder grows for larger trees.
        StringBuilder sb = new StringBuilder(1024);
        for (Map.Entry<FlatKey, Object> e : getMap(data).entrySet()) {
            sb.append(e.getKey().getPropsKey());
            sb.append('=');
            sb.append(e.getValue());
            sb.append('\n');
        }
        return sb.toString();
    }
    
    public static ImmutableMap<FlatKey, Object> getMap(JsonNode data) {
        // Shared mutable path stack for the whole walk; 20 is only an initial capacity, so deeper
        // nesting still works.
        ArrayList<String> keyParts = new ArrayList<>(20);
        ImmutableMap.Builder<FlatKey, Object> map = new ImmutableMap.Builder<>();
        handleNode(data, keyParts, map);
        // ImmutableMap keeps insertion order, so entries follow the order fields() and elements()
        // returned them; build() throws if FlatKey.of gave equal keys for two paths.
        return map.build();
    }
    
    private static void handleNode(JsonNode node,
                                   ArrayList<String> keyParts,
                                   ImmutableMap.Builder<FlatKey, Object> map) {
        switch (node.getNodeType()) {
            case OBJECT:
                handleObject(node, keyParts, map);
                break;
            case ARRAY:
                handleArray(node, keyParts, map);
                break;
            case STRING:
                map.put(FlatKey.of(keyParts), node.textValue());
                break;
            case BOOLEAN:
                map.put(FlatKey.of(keyParts), node.booleanValue());
                break;
            case NUMBER:
                map.put(FlatKey.of(keyParts), node.numberValue());
                break;
            // Null, missing, binary and POJO nodes add nothing, and neither does an empty object
            // or array, so such paths leave no key at all.
            default:
        }
    }

    private static void handleArray(JsonNode node,
                                    ArrayList<String> keyParts,
                                    ImmutableMap.Builder<FlatKey, Object> map) {
        // Indices become key parts as text, e.g. {"a":[true,"x"]} gives the paths [a,0] -> true
        // and [a,1] -> "x".
        int i = 0;
        for (Iterator<JsonNode> it = node.elements(); it.hasNext(); ++i) {
            final JsonNode elementNode = it.next();
            keyParts.add(Integer.toString(i));
            handleNode(elementNode, keyParts, map);
            // Popping restores the parent path before the next element; without it indices would
            // pile up as [a,0,1].
            keyParts.remove(keyParts.size() - 1);
        }
    }

    private static void handleObject(JsonNode node,
                                     ArrayList<String> keyParts,
                                     ImmutableMap.Builder<FlatKey, Object> map) {
        for (final Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            final Map.Entry<String, JsonNode> field = it.next();
            keyParts.add(field.getKey());
            handleNode(field.getValue(), keyParts, map);
            keyParts.remove(keyParts.size() - 1);
        }
    }
    
}
