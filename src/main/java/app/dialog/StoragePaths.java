package app.dialog;

/** Where asset files are copied to (ResPath). */
public class StoragePaths {
    public static String baseDir() {
        return AppStorage.baseDir();
    }
}
