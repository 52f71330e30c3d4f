/*
 * Text and number formatting helpers for display: abbreviating counts, rendering distances, dates
 * and decimals, title-casing, building share messages, shortening user names and cleaning
 * whitespace or control characters. All members are static and hold no state beyond the shared
 * English DecimalFormatSymbols and the suffix table. Several helpers chain through makeTitleCase
 * and StringEscapeUtils.unescapeHtml4, which turns HTML entities back into characters after the
 * casing step. Number formatters pin Locale.ENGLISH symbols, so the decimal mark is a dot and
 * grouping uses a comma on every device.
 */
package com.app.wooplr.utils;

import android.text.TextUtils;

import com.app.wooplr.Global;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtils {
    private static DecimalFormatSymbols englishFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);

    /**
     * Returns its argument unchanged, null included.
     */
    public static String textDecode(String text) {
        return text;
    }

    /**
     * The suffix index equals how many times abbreviateCount has divided the value by a thousand.
     */
    private static char[] abbreviationSuffixes = new char[]{'k', 'm', 'b', 't'};

    /**
     * Values below 999 are printed as they are, and anything larger is abbreviated, so 1500
     * becomes "1.5k".
     */
    public static String statsCut(long count) {
        return ((count < 999) ? String.valueOf(count) : abbreviateCount(count, 0));
    }

    public static String statsCut(int count) {
        return ((count < 999) ? String.valueOf(count) : abbreviateCount(count, 0));
    }

    // Shortens a count to one decimal place with a k/m/b/t suffix, recursing for each power of a thousand
    private static String abbreviateCount(double count, int idx) {
        // Truncates to whole hundreds, then scales down by ten so one decimal of thousands
        // remains: 25300 gives 253 hundreds and pc 25.3.
        double pc = ((int) count / 100) / 10d;
        boolean isWholeNum = (pc * 10) % 10 == 0;
        // Above 9.99, or for whole values, the decimal is dropped, so 25.3 prints "25k", 2000
        // prints "2k" and 1.5 prints "1.5k". A pc of 1000 or more recurses with the next suffix:
        // 1200000 gives pc 1200, then 1.2 and "1.2m".
        return pc < 1000 ? ((
                        (pc > 99.9 || isWholeNum || (!isWholeNum && pc > 9.99)) ?
                                (int) (pc * 10) / 10 :
                                pc + "")
                        + ""
                + abbreviationSuffixes[idx])
                : abbreviateCount(pc, idx + 1);
    }

    public static String distanceFormat(float dist) {
        // Distance in km
        double d = (double) ((dist / 1000) + ((dist / 100) / 1000));
        // Adds one percent on top of the metre-to-kilometre conversion and rounds to two decimals,
        // so 2000 gives 2.0 + 0.02 and "2.02 km".
        return String.valueOf((float) (Math.round(d * 100) / 100.0)) + " km";
    }

    /**
     * Parses text in a day-name, month-name, day, time, zone and year layout with English names
     * and returns epoch milliseconds; text that does not match throws ParseException.
     */
    public static Long formatDate(String utcDateStr) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        return simpleDateFormat.parse(utcDateStr).getTime();
    }

    public static String makeTitleCase(String input) {
        if (input == null)
            return "";

        input = input.trim();
        // Splits on single spaces only, so a run of spaces yields empty words that still get a
        // separator: "hello  WORLD" becomes "Hello  World". Tabs stay inside words.
        String[] str = input.split(" ");
        StringBuilder ret = new StringBuilder();

        // Empty or all-space input trims to "" and leaves the builder empty.
        if(str[0].length() > 0) {
            ret.append(Character.toUpperCase(str[0].charAt(0)) + str[0].subSequence(1, str[0].length()).toString().toLowerCase());

            for (int i = 1; i < str.length; i++) {
                ret.append(" ");
                if (str[i].length() > 0) {
                    ret.append(Character.toUpperCase(str[i].charAt(0)) + str[i].subSequence(1, str[i].length()).toString().toLowerCase());
                }
            }
        }
        return ret.toString();
    }

    /**
     * Both names are title-cased before HTML entities are unescaped, then joined with the link and
     * a fixed promotional footer.
     */
    public static String shareBodyBuilder(String postName, String userName, String postLink) {
        return "Check out this '"+ StringEscapeUtils.unescapeHtml4(StringUtils.makeTitleCase(postName))+"' from "+(StringEscapeUtils.unescapeHtml4(StringUtils.makeTitleCase(userName))+" - posted on Stylehub.")+"\n"+postLink+"\n\nDiscover great fashion, get the free Stylehub app - http://stylehub.example/app ";
    }

    /**
     * Same layout as shareBodyBuilder, with a shorter attribution and footer.
     */
    public static String shortShareBodyBuilder(String postName, String userName, String postLink) {
        return "Check out this '"+ StringEscapeUtils.unescapeHtml4(StringUtils.makeTitleCase(postName))+"' from "+(StringEscapeUtils.unescapeHtml4(StringUtils.makeTitleCase(userName))+" - ")+"\n"+postLink+"\n\nGet the app - http://stylehub.example/app ";
    }

    /**
     * True only for a non-null, non-empty value; whitespace-only text counts as present.
     */
    public static boolean checkIfStringExists(String value) {
        boolean isStringAvailable;
        if (value != null) {
            isStringAvailable = !TextUtils.isEmpty(value);
        } else {
            isStringAvailable = false;
        }
        return isStringAvailable;
    }

    public static String addAppositive(String username) {
        if (username == null) {
            return "";
        }
        username =  StringUtils.makeTitleCase(username);
        // The last character is compared case-sensitively after title-casing has lowercased it, so
        // "JAMES" becomes "James'" and "anna" becomes "Anna's".
        if (!TextUtils.equals(Character.valueOf(username.charAt(username.length() - 1)).toString(), "s")) {
            return (username + "'s");
        } else {
            return (username + "'");
        }
    }

    /**
     * Shortens a display name to a first name plus a last-name initial unless the user is one of
     * the listed accounts or the name is a style or team name; a null name gives "".
     */
    public static String getFormattedUserName(String name, String userId, String userGender) {
        if (name == null) return ("");
        String formattedUserName = "";
        try {
            if(userId != null){
                // These account ids are exempt and get the name back untouched, before any
                // cleanup.
                if(userId.equalsIgnoreCase("6515741327622144") || userId.equalsIgnoreCase("4569741648199680")||
                        userId.equalsIgnoreCase("5830109703962624") || userId.equalsIgnoreCase("6487672065884160")){
                    return name;
                }
            }
        } catch (Exception e){

        }
        try {
            if (StringUtils.isStyleOrTeamName(name)) {
                return name;
            } else {
                if(name != null && !TextUtils.isEmpty(name)) {
                    try {
                        name = name.replace("\n", " ");
                    } catch (Exception e) {
                    }
                    try {
                        name = name.replace("\t", " ");
                    } catch (Exception e) {
                    }
                    // Each pass turns pairs of spaces into one and so halves every run: four
                    // spaces shrink to two, then to one. Longer runs keep some extra spaces.
                    try {
                        if (name.contains("  "))
                            name = name.replace("  ", " ");
                    } catch (Exception e) {
                    }
                    try {
                        if (name.contains("  "))
                            name = name.replace("  ", " ");
                    } catch (Exception e) {
                    }
                    // The full name is kept only when both the logged-in user and the named user
                    // are female, compared case-insensitively; any failure while reading the
                    // gender leaves it false.
                    boolean showFullName = false;
                    try{
                        if(userGender!=null && !Utils.isEmpty(userGender)){
                            String currentLoggedInUserGender = Global.getInstance().getLoggedInUserGender();
                            if(currentLoggedInUserGender!=null && currentLoggedInUserGender.equalsIgnoreCase("female")){
                                if(userGender.equalsIgnoreCase("female")){
                                    showFullName = true;
                                }
                            }
                        }
                    } catch (Exception ec){
                        WooplrLogger.d(ec);
                    }

                    StringUtils.makeTitleCase(StringEscapeUtils.unescapeHtml4(name));
                    try {
                        String[] userNameComp = name.split(" ");
                        // With the full name, three or more words keep the first two plus an
                        // initial of the third, so "anna maria lopez" ends as "Anna Maria L."
                        // after the final title-casing; with fewer words the whole name stays.
                        if (showFullName) {
                            if(userNameComp.length > 2){
                                formattedUserName = String.format(Locale.ENGLISH, "%s %s %s",userNameComp[0], userNameComp[1],(userNameComp[2].trim().charAt(0) + "."));
                            } else {
                                formattedUserName = name;
                            }
                        } else if (userNameComp.length > 1) {
                            // Otherwise the result is the first word plus the second word's
                            // initial, so "john ramesh kumar" gives "John R."; a single word is
                            // returned alone.
                            formattedUserName = userNameComp[0];
                            if (userNameComp[1] != null && userNameComp[1].trim().length() > 0) {
                                formattedUserName += (" " + userNameComp[1].trim().charAt(0) + ".");
                            }
                        }else if (userNameComp.length > 0) {
                            formattedUserName = userNameComp[0];
                        }
                    } catch (Exception e) {
                        // On any failure the partial result is cleaned of newlines, tabs and
                        // double spaces in the same way the input was.
                        WooplrLogger.d(e);
                        try {
                            formattedUserName = formattedUserName.replace("\n", " ");
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }
                        try {
                            formattedUserName = formattedUserName.replace("\t", " ");
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }
                        try {
                            if (formattedUserName.contains("  "))
                                formattedUserName = formattedUserName.replace("  ", " ");
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }
                        try {
                            if (formattedUserName.contains("  "))
                                formattedUserName = formattedUserName.replace("  ", " ");
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }
                    }
                }
            }
            // Entities are unescaped and words title-cased last; an empty name leaves
            // formattedUserName as "" and returns "".
            return StringUtils.makeTitleCase(StringEscapeUtils.unescapeHtml4(formattedUserName));
        } catch (Exception e) {
            e.printStackTrace();
            // On an unexpected exception the partial result is returned as it stands, without
            // unescaping or title-casing.
            return formattedUserName;
        }
    }

    /**
     * Builds a lowercase, hyphen-joined slug, so "Anna  Maria Lopez" becomes "anna-maria-lopez";
     * newlines and tabs also turn into hyphens.
     */
    public static String getFormattedNameForAppIndexingUrl(String name) {
        try {
            if (StringUtils.isStyleOrTeamName(name)) {
                // Style and team names are returned as given and skip the lowercasing at the end.
                return name;
            } else {
                if(name != null && !TextUtils.isEmpty(name)) {
                    try {
                        name = name.replace("\n", "-");
                    } catch (Exception e) {
                    }
                    try {
                        name = name.replace("\t", "-");
                    } catch (Exception e) {
                    }
                    try {
                        // An exact pair of spaces becomes one hyphen rather than two.
                        if (name.contains("  "))
                            name = name.replace("  ", "-");
                    } catch (Exception e) {
                    }
                    try {
                        if (name.contains("  "))
                            name = name.replace("  ", "-");
                    } catch (Exception e) {
                    }
                    try {
                        if (name.contains(" "))
                            name = name.replace(" ", "-");
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name.toLowerCase();
    }

    private static boolean isStyleOrTeamName(String username) {
        // Compares case-insensitively against four fixed names; username must be non-null.
        return (username.equalsIgnoreCase("street style") ||
                username.equalsIgnoreCase("wooplr team") ||
                username.equalsIgnoreCase("campus style") || username.equalsIgnoreCase("celebrity style"));
    }

    public static String getFormattedNumber(Double d) {
        if (d == null) {
            d = 0d;
        }
        // Always prints two decimals using DecimalFormat's default half-even rounding: 3.14159
        // gives "3.14", and null gives "0.00".
        return (new DecimalFormat("0.00", englishFormatSymbols)).format(d);
    }

    public static String getFormattedNumber(String d) {
        // The text must parse as a double; non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        return (new DecimalFormat("0.00", englishFormatSymbols).format(Double.valueOf(d)));
    }

    public static String getFormattedNumberOptionalDecimal(Double d) {
        if (d == null) {
            d = 0d;
        }
        // Prints up to two decimals and drops trailing zeros: 2.50 gives "2.5" and 3.0 gives "3".
        return (new DecimalFormat("#.##", englishFormatSymbols).format(d));
    }

    public static String getFormattedNumberCommaSeparated(Double d) {
        if (d == null) {
            d = 0d;
        }
        // DecimalFormat applies only the last grouping size, three digits, so 1234567.891 gives
        // "1,234,567.89".
        return (new DecimalFormat("##,##,##,###.##", englishFormatSymbols).format(d));
    }

    public static String getFormattedNumberCommaSeparated(int d) {
        return (new DecimalFormat("##,##,##,###", englishFormatSymbols)).format(d);
    }

    public static String getFormattedNumberCommaSeparated(long d) {
        return (new DecimalFormat("##,##,##,###", englishFormatSymbols)).format(d);
    }

    public static String getFormattedNumberCommaSeparated(String d) {
        return (new DecimalFormat("##,##,##,###.##", englishFormatSymbols)).format(Double.valueOf(d));
    }

    public static String getFormattedNumberCommaSeparated2DecimalPoints(String d) {
        // Forces two decimals, so "1234.5" gives "1,234.50".
        return (new DecimalFormat("##,##,##,##0.00", englishFormatSymbols)).format(Double.valueOf(d));
    }

    public static String getFormattedIntegerWithLength2(long val) {
        // Pads to at least two digits: 7 gives "07", while 123 stays "123".
        return (new DecimalFormat("00", englishFormatSymbols)).format(Double.valueOf(val));
    }

    public static String getFractionWithDots(Double d) {
        String n = getFormattedNumber(d);
        try {
            // Output from getFormattedNumber holds a dot, so this keeps the dot and the decimals:
            // 12.5 gives ".50".
            return n.substring(n.indexOf("."));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return n;
    }

    public static String removeNewLineChars(String name) {
        try {
            // Deletes newlines and tabs outright instead of replacing them, and carriage returns
            // stay. A null name throws inside the try, the trace is printed, and null is returned.
            name = name.replace("\n", "");
            name = name.replace("\t", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String chompNewLineChars(String name) {
        try {
            // Trimming first removes leading and trailing whitespace, which includes all four
            // control characters checked below.
            name = name.trim();
            boolean isThereANewLineChar = true;
            // Loops until none of \n, \t, \r or \f remains, a "!\n" sequence is found, or a pass
            // changes nothing.
            while (isThereANewLineChar) {
                if (name.contains("\n") ||
                        name.contains("\t") ||
                        name.contains("\r") ||
                        name.contains("\f")) {

                    //disallow nextline sequence
                    if (name.contains("!\n")) {
                        return name;
                    }


                    // A lastIndexOf equal to length - 2 means the control character sits just
                    // before the final character; commons chomp then strips one trailing newline
                    // sequence before the result is trimmed again.
                    if (name.lastIndexOf("\n") == name.length() - 2 ||
                            name.lastIndexOf("\t") == name.length() - 2 ||
                            name.lastIndexOf("\r") == name.length() - 2 ||
                            name.lastIndexOf("\f") == name.length() - 2) {
                        String chomped = org.apache.commons.lang3.StringUtils.chomp(name).trim();
                        // Stop once chomping makes no progress
                        if (chomped.equals(name)) {
                            isThereANewLineChar = false;
                        }
                        name = chomped;
                    } else if (name.indexOf("\n") == 0 ||
                            name.indexOf("\t") == 0 ||
                            name.indexOf("\r") == 0 ||
                            name.indexOf("\f") == 0) {
                        // Drops the leading control character together with the character after
                        // it.
                        name = name.substring(2);
                    } else {
                        isThereANewLineChar = false;
                    }
                } else {
                    isThereANewLineChar = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean areEqual(CharSequence a, CharSequence b) {
        // The content comparison runs only when Utils.isEmpty reports neither side as empty;
        // otherwise the result is false.
        if (!Utils.isEmpty(a) && !Utils.isEmpty(b)) {
            return TextUtils.equals(a, b);
        } else {
            return false;
        }
    }
}
