/*
 * Holds one downloadable word book and converts it to and from a plist dictionary for PlistStore.
 * archiveIntoDictionary and unArchiveFromDictionary use the same key for each field, and visible
 * is not among them. The remaining constants name database tables and columns and the keys of the
 * textDb and soundDb file-info maps. The two size getters read the size entry of those maps.
 */
package com.ou.wordtree.networkmanager;

import plist.PlistDictionary;

import plist.PlistStore;

import com.ou.android.debug.LogSwitch;

import java.util.Map;

import app.util2.LocaleUtils;

/**
 * model for DownloadBook Serialization to plist store
 **/
public class Book implements PlistStore.Archivable
{
    // archive keys
    public static final String kBooksCol_Visible = "visible";
    public static final String kBooksCol_BookId = "bookId";
    public static final String kBooksCol_BookName = "bookName";
    public static final String kBooksCol_CategoryName = "categoryName";
    public static final String kBooksCol_TextDb = "textDb";
    public static final String kBooksCol_SoundDb = "soundDb2";
    public static final String kBooksCol_UnitsCount = "unitsCount";
    public static final String kBooksCol_WordsCount = "wordsCount";
    public static final String kBooksCol_NeedGolds = "needGolds";

    // download files infos
    public static final String FileDbKey_Name = "BookFileDb_Name";
    public static final String FileDbKey_Size = "BookFileDb_Size";
    public static final String FileDbKey_Url = "BookFileDb_RemotePath";
    public static final String FileDbKey_DLP = "BookFileDb_DownloadedPercent";
    public static final String FileDbKey_NeedRefresh = "BookFileDb_NeedRefresh_DataChangedOnServer";

    private static final String kTable_Books_Cns = "Books";
    private static final String kTable_Books_Cnt = "Books_CNT";
    public static String kTable_Books()
    {
        LogSwitch.isLogEnabled();

        // Picks the table by locale: "Books_CNT" when LocaleUtils reports Traditional Chinese,
        // otherwise "Books".
        return LocaleUtils.isTraditionalChinese() ? kTable_Books_Cnt : kTable_Books_Cns;
    }

    public static final String kTable_BooksDownloads = "BooksDownloads";
    public static final String kBooksDownloadsCol_BookId = "bookId";

    public static final String kBooksDownloadsCol_DownLoadTextDbTimes = "Android_downloadTextDbTimes";
    public static final String kBooksDownloadsCol_DownLoadSoundDbTimes = "Android_downloadSoundDbTimes";
    public static final String kBooksDownloadsCol_RemoveTextDbTimes = "Android_removeTextDbTimes";
    public static final String kBooksDownloadsCol_RemoveSoundDbTimes = "Android_removeSoundDbTimes";

    public int bookId;
    public String bookName;
    public String categoryName;
    /**
     * textDb and soundDb map FileDbKey_* names to string values, including the size that the
     * getters parse.
     */
    public Map<String, String> textDb;
    public Map<String, String> soundDb;

    public int downloadTextDbTimes;
    public int removeTextDbTimes;

    public int unitsCount;
    public int wordsCount;
    public boolean visible;

    public int needGolds;

    /**
     * Returns the size entry of the text file map parsed as an int, or 0 when the map or the entry
     * is absent; for example "2048" gives 2048, while a non-numeric value or one beyond int range
     * makes Integer.parseInt throw.
     */
    public int getTextDbSizeInBytes() {
        if (this.textDb != null && this.textDb.get(FileDbKey_Size) != null) {
            return Integer.parseInt(this.textDb.get(FileDbKey_Size));
        }
        return 0;
    }
    /**
     * Same rule as the text size, applied to the soundDb map.
     */
    public int getSoundDbSizeInBytes() {
        if (this.soundDb != null && this.soundDb.get(FileDbKey_Size) != null) {
            return Integer.parseInt(this.soundDb.get(FileDbKey_Size));
        }
        return 0;
    }

    @Override
    public PlistDictionary archiveIntoDictionary()
    {
        PlistDictionary dict = new PlistDictionary();
        PlistStore.g(dict, kBooksCol_BookId, this.bookId);
        PlistStore.g(dict, kBooksCol_BookName, this.bookName);
        PlistStore.g(dict, kBooksCol_CategoryName, this.categoryName);
        PlistStore.g(dict, kBooksCol_TextDb, this.textDb);
        // Written under the literal key "soundDb" rather than kBooksCol_SoundDb;
        // unArchiveFromDictionary reads the same literal.
        PlistStore.g(dict, "soundDb", this.soundDb);
        PlistStore.g(dict, kBooksCol_UnitsCount, this.unitsCount);
        PlistStore.g(dict, kBooksCol_WordsCount, this.wordsCount);
        PlistStore.g(dict, kBooksCol_NeedGolds, this.needGolds);
        // The download and removal counters use literal keys rather than the BooksDownloads column
        // constants.
        PlistStore.g(dict, "downloadTextDbTimes", this.downloadTextDbTimes);
        PlistStore.g(dict, "removeTextDbTimes", this.removeTextDbTimes);
        return dict;
    }

    @Override
    public void unArchiveFromDictionary(PlistDictionary dict)
    {
        this.bookId = PlistStore.d(dict, kBooksCol_BookId);
        this.bookName = PlistStore.f(dict, kBooksCol_BookName);
        this.categoryName = PlistStore.f(dict, kBooksCol_CategoryName);

        this.textDb = PlistStore.e(dict, kBooksCol_TextDb);
        this.soundDb = PlistStore.e(dict, "soundDb");
        this.unitsCount = PlistStore.d(dict, kBooksCol_UnitsCount);
        this.wordsCount = PlistStore.d(dict, kBooksCol_WordsCount);
        this.needGolds = PlistStore.d(dict, kBooksCol_NeedGolds);

        this.downloadTextDbTimes = PlistStore.d(dict, "downloadTextDbTimes");
        this.removeTextDbTimes = PlistStore.d(dict, "removeTextDbTimes");
    }

    /**
     * Books count as equal when their bookIds match, whatever their other fields; a null argument
     * throws NullPointerException.
     */
    public boolean equalToBook(Book _another)
    {
        return _another.bookId == this.bookId;
    }

}
