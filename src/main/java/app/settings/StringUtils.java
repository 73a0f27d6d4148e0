/*
 * Static text helpers for display. They mask names, build "(DEV)"-prefixed titles, split file
 * paths and join lists, and they read files and format byte sizes, colours and region names.
 * Several joining helpers pass each non-empty item through formatIfPresent, so their output goes
 * through TextFormatter.formatHeader with the application context from ApplicationBase. Most
 * helpers return an empty string or a given default on empty input or on a caught exception
 * instead of throwing.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class StringUtils {
    public static String capitalize(String str) {
        String answer = str.toLowerCase();
        if (answer.length() > 0) {
            char[] encodedReservedCharacters = answer.toCharArray();
            encodedReservedCharacters[0] = Character.toUpperCase(encodedReservedCharacters[0]);
            answer = new String(encodedReservedCharacters);
        }
        return answer;
    }

    /**
     * Keeps the first visible character and text inside square brackets, and masks other non-space
     * characters with "*". For example, "ab [x] cd" gives "a* [x] **". Only the first four bracket
     * characters are counted while outside a bracket, so only the first two bracketed groups stay
     * readable and a third "[" is masked like any other character.
     */
    public static String maskOutsideBrackets(String string) {
        if (string.length() > 0) {
            String[] symbols = string.trim().split("");
            boolean inBrackets = false;
            StringBuilder sb = new StringBuilder();
            int bracketsCount = 0;
            boolean hasVisibleFirst = false;
            int i = 0;
            while (i < symbols.length) {
                String symbol = symbols[i];
                if ((bracketsCount < 4 || inBrackets) && symbol.equals("[")) {
                    bracketsCount++;
                    inBrackets = true;
                }
                String output;
                if (!inBrackets && !symbol.isEmpty() && !symbol.equals(" ") && !hasVisibleFirst) {
                    output = symbol;
                    hasVisibleFirst = true;
                } else {
                    output = !inBrackets && !symbol.equals(" ") && sb.length() != 0 ? "*" : symbol;
                }
                if ((bracketsCount < 4 || inBrackets) && symbol.equals("]")) {
                    bracketsCount++;
                    inBrackets = false;
                }
                sb.append(output);
                i++;
            }
            // A "[" that directly follows a masked character also drops that "*", so "ab[x]"
            // becomes "a[x]".
            string = sb.toString().replace("*[", "[");
        }
        return string;
    }

    /**
     * The first character is copied as is, and each later non-space character becomes "*", so gaps
     * between words stay visible.
     */
    public static String maskAllButFirst(String string) {
        if (string.length() > 0) {
            StringBuilder sb = new StringBuilder(String.valueOf(string.charAt(0)));
            String[] symbols = string.split("");
            for (int i = 1; i < string.length(); i++) {
                String symbol = symbols[i];
                if (!symbol.equals(" ") && !symbol.isEmpty() && sb.length() != 0) {
                    symbol = "*";
                }
                sb.append(symbol);
            }
            string = sb.toString();
        }
        return string;
    }

    /**
     * All three overloads trim the input and add the "(DEV) " prefix unless their flags allow it.
     * In the three-flag form, enabled is required first, and then either supported or tested is
     * enough.
     */
    public static String buildTitle(boolean enabled, String input) {
        if (enabled) {
            return input.trim();
        }
        return "(DEV) " + input.trim();
    }

    public static String buildTitle(boolean enabled, boolean supported, String input) {
        if (enabled || supported) {
            return input.trim();
        }
        return "(DEV) " + input.trim();
    }

    public static String buildTitle(boolean enabled, boolean supported, boolean tested, String input) {
        if (!enabled) {
            return "(DEV) " + input.trim();
        }
        if (supported || tested) {
            return input.trim();
        }
        return "(DEV) " + input.trim();
    }

    public static String extractName(String filePath) {
        int sep = filePath.lastIndexOf(47);
        String fileName = filePath;
        if (sep > -1) {
            fileName = filePath.substring(sep + 1, filePath.length()).trim();
        }
        if (fileName.contains("?")) {
            fileName = fileName.split("\\?")[fileName.split("\\?").length - 1].trim();
        }
        return fileName.replace("/", "").replace("*", "").trim();
    }

    public static String getExtension(String fileName) {
        // Looks for the last '.' (char 46). "Movie.MKV" gives "mkv", and a name without a dot
        // gives "".
        int dotPos = fileName.lastIndexOf(46);
        String fileExt = "";
        if (dotPos > -1) {
            fileExt = fileName.substring(dotPos + 1, fileName.length()).trim().toLowerCase();
        }
        return fileExt;
    }

    /**
     * Always returns s at least once, so a count of 0 or less gives s rather than "". repeat("ab",
     * 3) gives "ababab".
     */
    public static String repeat(String s, int count) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < count - 1; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String readFile(String filePath) {
        File file = new File(filePath);
        // The value returned by AppUtils.readFileText is used as the charset name for decoding.
        String fileEncoding = AppUtils.readFileText(file);
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), fileEncoding));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // Every line, the last one included, ends with "\n". On an exception the lines
                // read so far are returned.
                sb.append(line);
                sb.append("\n");
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The end marker is searched only after the begin marker. ("a [b] c", "[", "]") gives "b". A
     * missing begin gives "", and a missing end gives everything after begin, trimmed.
     */
    public static String substringBetween(String string, String begin, String end) {
        String inner = "";
        int beginIndex = string.indexOf(begin);
        if (beginIndex > -1) {
            inner = string.substring(beginIndex + begin.length(), string.length()).trim();
            int endIndex = inner.indexOf(end);
            if (endIndex > -1) {
                inner = inner.substring(0, endIndex).trim();
            }
        }
        return inner;
    }

    /**
     * Empty or null items are skipped, so the separator appears only between items that are
     * actually appended.
     */
    public static String join(String separator, String... items) {
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                if (result.length() > 0) {
                    result.append(separator);
                }
                result.append(formatIfPresent(item));
            }
        }
        return result.toString();
    }

    public static String joinFormatted(String... items) {
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                result.append(formatIfPresent(item));
            }
        }
        return result.toString();
    }

    public static String formatIfPresent(String item) {
        if (TextUtils.isEmpty(item)) {
            return item;
        }
        return TextFormatter.formatHeader(ApplicationBase.getAppContext(), item);
    }

    /**
     * Returns the formatted first non-empty item, or "" when every item is empty or there are
     * none.
     */
    public static String firstNonEmpty(String... items) {
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                return formatIfPresent(item);
            }
        }
        return "";
    }

    public static String join(long[] input, String separator) {
        StringBuilder output = new StringBuilder();
        if (input != null) {
            for (Long value : input) {
                // The check uses the output so far, so no separator comes before the first value.
                // A null array gives "".
                if (!TextUtils.isEmpty(output)) {
                    output.append(separator);
                }
                output.append(formatIfPresent(value.toString()));
            }
        }
        return output.toString();
    }

    /**
     * second is returned whenever first is empty, even if useFirst is true, and it may be null.
     */
    public static String pick(boolean useFirst, String first, String second) {
        return useFirst && !TextUtils.isEmpty(first) ? first : second;
    }

    // Display name of a region code; an empty code is the whole world
    public static String getRegionName(String code) {
        return TextUtils.isEmpty(code) ? ApplicationBase.getAppContext().getString(R.string.region_worldwide) : new Locale("", code).getDisplayCountry();
    }

    public static String normalize(String item) {
        return item != null ? item : "";
    }

    public static ArrayList<String> distinctFormatted(ArrayList<String> input) {
        ArrayList<String> output = new ArrayList<>();
        if (input != null) {
            for (String item : input) {
                // The membership test compares the raw item with entries that were already
                // formatted.
                if (!output.contains(item)) {
                    output.add(formatIfPresent(item));
                }
            }
        }
        return output;
    }

    public static int parseColorOr(String colorString, int defaultValue) {
        try {
            if (!TextUtils.isEmpty(colorString)) {
                // Accepts colours with or without a leading '#', so "ff0000" is parsed as
                // "#ff0000". An unparseable string leaves defaultValue unchanged.
                if (!colorString.startsWith("#")) {
                    colorString = "#" + colorString;
                }
                defaultValue = Color.parseColor(colorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String formatSize(long size) {
        // Non-positive sizes return early, before log10 is taken.
        if (size <= 0) {
            return "0 b";
        }
        String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb"};
        // digitGroups is the whole number of powers of 1024 in size. For 1536,
        // log10(1536)/log10(1024) is about 1.06, which gives 1, so the result is 1536/1024
        // formatted as "1.5 Kb". 500 gives 0 and "500 b".
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(((double) size) / Math.pow(1024.0d, (double) digitGroups)) + " " + units[digitGroups];
    }

    public static String formatPrefsSize(Context context, String name) {
        long size = 0;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Measures the preferences by the length of the Java-serialized map from getAll,
            // stream headers included, not by the file on disk. Mode 0 is Context.MODE_PRIVATE.
            new ObjectOutputStream(bos).writeObject(context.getSharedPreferences(name, 0).getAll());
            size = (long) bos.size();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // An IOException leaves size at 0, which is reported as "0 b".
        if (size <= 0) {
            return "0 b";
        }
        String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb"};
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(((double) size) / Math.pow(1024.0d, (double) digitGroups)) + " " + units[digitGroups];
    }

    public static String joinPairs(ArrayList<Pair<String, String>> pairs, String pairSeparator, String lineSeparator) {
        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> pair : pairs) {
            // Pairs with a null value are left out. Each kept pair ends with lineSeparator, the
            // last one included, so ("Name", "X") with ": " and "\n" gives "Name: X\n".
            if (pair.second != null) {
                sb.append(pair.first);
                sb.append(pairSeparator);
                sb.append(pair.second);
                sb.append(lineSeparator);
            }
        }
        return sb.toString();
    }

    public static String[] getStrings(Context context, int[] resourceIds) {
        // Resolves the ids in order, so result[i] holds the text for resourceIds[i].
        String[] result = new String[resourceIds.length];
        for (int i = 0; i < resourceIds.length; i++) {
            result[i] = context.getString(resourceIds[i]);
        }
        return result;
    }
}
