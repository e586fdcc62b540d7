package plist;

import java.util.LinkedHashMap;
import java.util.Map;

/** One dict of a property list: keys to strings, numbers and string maps. */
public class PlistDictionary extends LinkedHashMap<String, Object> {
    public PlistDictionary() {
    }

    public PlistDictionary(Map<String, Object> map) {
        super(map);
    }
}
