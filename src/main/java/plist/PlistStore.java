package plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ou.android.debug.DebugLog;

/**
 * Keeps lists of records in an XML property list file (dd-plist); each record archives itself
 * into a PlistDictionary. The one-letter members put and read dictionary values.
 */
public class PlistStore {

    public interface Archivable {
        PlistDictionary archiveIntoDictionary();

        void unArchiveFromDictionary(PlistDictionary dict);
    }

    /** The records stored at path, or null when the file is missing or unreadable. */
    @SuppressWarnings("unchecked")
    public static List read(String path, Class<? extends Archivable> type) {
        File file = new File(path);
        if (!file.exists()) return null;
        try {
            Object[] items = (Object[]) PropertyListParser.parse(file).toJavaObject();
            List list = new ArrayList();
            for (Object item : items) {
                Archivable record = type.getDeclaredConstructor().newInstance();
                record.unArchiveFromDictionary(new PlistDictionary((Map<String, Object>) item));
                list.add(record);
            }
            return list;
        } catch (Exception e) {
            DebugLog.logError("PlistStore read failed: " + path + " " + e);
            return null;
        }
    }

    /** Replaces the file with the records. */
    public static void write(List records, String path) {
        NSArray array = new NSArray(records.size());
        for (int i = 0; i < records.size(); i++) {
            array.setValue(i, NSObject.fromJavaObject(((Archivable) records.get(i)).archiveIntoDictionary()));
        }
        try {
            PropertyListParser.saveAsXML(array, new File(path));
        } catch (Exception e) {
            DebugLog.logError("PlistStore write failed: " + path + " " + e);
        }
    }

    /** Puts a value; null values are left out. */
    public static void g(PlistDictionary dict, String key, Object value) {
        if (value != null) dict.put(key, value);
    }

    /** An int value, 0 when absent. */
    public static int d(PlistDictionary dict, String key) {
        Object v = dict.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** A string value, null when absent. */
    public static String f(PlistDictionary dict, String key) {
        Object v = dict.get(key);
        return v == null ? null : v.toString();
    }

    /** A string map value, null when absent. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> e(PlistDictionary dict, String key) {
        Object v = dict.get(key);
        return v instanceof Map ? (Map<String, String>) v : null;
    }
}
