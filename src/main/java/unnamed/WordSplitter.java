/*
 * Provides a UTF-8 hash of a string and a word splitter. splitWords scans by code point and groups
 * runs of letters, digits and combining marks into words. Each letter from the listed CJK, kana,
 * Hangul and Bopomofo blocks, or from two fixed code point ranges, becomes a one-character word.
 * Every other character acts as a separator and is dropped. When unicode is true, single-char
 * apostrophes count as word characters.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Splits strings and hashes them
 */
public final class WordSplitter {
    public static int hashUtf8(String string) {
        byte[] data;

        // Uses the platform default charset only if UTF-8 is reported unsupported.
        try {
            data = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException exception) {
            data = string.getBytes();
        }

        return HashUtil.hash(data, 0, data.length, 0);
    }

    /** Splits a string into words; each CJK character becomes a word of its own. */
    public static String[] splitWords(String string, boolean unicode) {
        // A null input gives null, while an empty string gives an empty array.
        if (string == null) {
            return null;
        }

        ArrayList<String> words = new ArrayList<>();

        char[] scan = string.toCharArray();
        int length = string.length();
        int offset = 0;
        int insert = 0;
        // point is 1 while a word that began at insert is open, and 0 otherwise.
        int point = 0;

        while(offset < length) {
            // Reading whole code points keeps surrogate pairs together, so offset advances by 1 or
            // 2.
            int cp = Character.codePointAt(scan, offset);
            int cpCharCount = Character.charCount(cp);

            if (
                    Character.isLetter(cp) && (
                            Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.BOPOMOFO) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.BOPOMOFO_EXTENDED) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.CJK_COMPATIBILITY) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.HANGUL_JAMO) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.HANGUL_SYLLABLES) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.HIRAGANA) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.KATAKANA) ||
                                    Character.UnicodeBlock.of(cp).equals(Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) ||
                                    ((cp >= 65382) && (cp <= 65437)) ||
                                    ((cp >= 65441) && (cp <= 65500))
                    )
            ) {
                // Any open word is closed before the CJK character is emitted on its own. For
                // example, "ab中c" yields "ab", "中" and "c".
                if (1 == point) {
                    words.add(new String(scan, insert, offset - insert));
                }

                words.add(new String(scan, offset, cpCharCount));

                point = 0;
            } else if (
                    Character.isLetterOrDigit(cp) ||
                            Character.getType(cp) == Character.NON_SPACING_MARK ||
                            Character.getType(cp) == Character.COMBINING_SPACING_MARK
            ) {
                // A word's start is recorded only when no word is already open.
                if (1 != point) {
                    insert = offset;
                }

                point = 1;
            } else if (unicode && (Character.charCount(cp) == 1) && (Character.toChars(cp)[0] == '\'')) {
                if (1 != point) {
                    insert = offset;
                }

                point = 1;
            } else if (0 != point) {
                words.add(new String(scan, insert, offset - insert));
                point = 0;
            }

            offset += cpCharCount;
        }

        // Emits the word still open when the input ends, as with "abc" after its last letter.
        if (1 == point) {
            words.add(new String(scan, insert, offset - insert));
        }

        return words.toArray(new String[words.size()]);
    }
}
