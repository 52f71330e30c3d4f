/*
 * Converts text emoticons such as ":)" into emoji characters and back, using a fixed table from
 * emoticon strings to Unicode code points held in a lazily built singleton map. At class
 * initialization the map's entries are copied into one list sorted longest key first, and both
 * public replace methods walk that list, so a longer emoticon is handled before any shorter one
 * inside it. The forward direction uses one regex per entry that skips matches touching the letter
 * 'q'. The reverse direction uses a plain literal replace. replaceInText then URL-decodes the
 * result as UTF-8, while replaceInTextWoDecode returns it undecoded.
 */
package com.app.wooplr.common;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Emoji {

    /**
     * Character.toChars gives one char for a code point in the Basic Multilingual Plane, such as
     * 0x2764, and a two-char surrogate pair above it, such as 0x1F60A, so the returned string has
     * length 1 or 2.
     */
    private static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Pattern.quote makes every character of the key literal, so keys holding regex metacharacters
     * such as "*_*", ":|" or ":'(" match as typed; for ":)" the pattern matches in "a:)b" but
     * neither in "q:)" nor in ":)q".
     */
    private static String buildEmojiPattern(String emoji) {
        // Matches the emoticon only when it is not directly preceded or followed by 'q'.
        return "(?<!q)(" + Pattern.quote(emoji) + ")(?!q)";
    }

    /** The map's entries, longest key first, sorted once: the map does not change once built. */
    private static final List<Map.Entry<String, Integer>> ENTRIES_LONGEST_FIRST = entriesLongestFirst();

    private static List<Map.Entry<String, Integer>> entriesLongestFirst() {
        List<Map.Entry<String, Integer>> entries =
                new ArrayList<Map.Entry<String, Integer>>(EmojiMap.getInstance().entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getKey().length() - a.getKey().length();
            }
        });
        return entries;
    }

    /**
     * Forward conversion followed by URL decoding, the same as calling the two-argument form with
     * reverse false.
     */
    public static String replaceInText(String text) {
        return replaceInText(text, false);
    }

    /**
     * With reverse false each key is swapped for its emoji through a regex; with reverse true each
     * emoji is swapped for its key with String.replace, which is literal and ignores the 'q' rule.
     * Either way the result is URL-decoded afterwards, so "a%20b" and "a+b" both become "a b". A
     * null text throws NullPointerException at the first replace call.
     */
    public static String replaceInText(String text, boolean reverse) {
        // Entries are applied longest key first. Where one key occurs inside another, such as
        // ":)" within ":)K" or ":D" within "/C/:D", the longer one is replaced before the
        // shorter.
        for (Map.Entry<String, Integer> entry : ENTRIES_LONGEST_FIRST) {
            // The null checks on entry, key and code point skip such entries instead of throwing;
            // the constructor below puts no nulls.
            if (entry != null) {
                String emoji = entry.getKey();
                Integer codePoint = entry.getValue();
                if (emoji != null && codePoint != null) {
                    String replacement = codePointToString(codePoint);
                    if (reverse) {
                        text = text.replace(replacement, emoji);
                    } else {
                        // replaceAll treats '$' and '\' in its replacement specially, but here the
                        // replacement is only the one or two chars built from a code point in this
                        // table, none of which is either character.
                        text = text.replaceAll(buildEmojiPattern(emoji),"" + replacement);
                    }
                }
            }
        }
        // URLDecoder.decode throws IllegalArgumentException on a malformed escape such as a lone
        // "%" or "%zz"; the catch prints the stack trace and returns the text as it stood after
        // replacement, undecoded.
        try {
            text = URLDecoder.decode(text, "UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Same replacement pass as replaceInText without the URLDecoder step, so '%' sequences and '+'
     * stay exactly as written; a null text likewise fails at the first replace call.
     */
    public static String replaceInTextWoDecode(String text, boolean reverse) {
        for (Map.Entry<String, Integer> entry : ENTRIES_LONGEST_FIRST) {
            if (entry != null) {
                String emoji = entry.getKey();
                Integer codePoint = entry.getValue();
                if (emoji != null && codePoint != null) {
                    String replacement = codePointToString(codePoint);
                    if (reverse) {
                        text = text.replace(replacement, emoji);
                    } else {
                        text = text.replaceAll(buildEmojiPattern(emoji),"" + replacement);
                    }
                }
            }
        }
        return text;
    }

    /**
     * HashMap filled entirely in its private constructor, one put per emoticon. Where a key is put
     * twice, such as ":/", ":'(", ":BT" or ":WHB", the later put wins, so ":/" ends up mapped to
     * 0x1F624 rather than 0x1F612.
     */
    private static class EmojiMap extends HashMap<String, Integer> {

        private static EmojiMap instance;
        private static final long serialVersionUID = 4948071414363715959L;

        /**
         * Builds the map on the first call and returns that same instance afterwards; within this
         * class it is called only from entriesLongestFirst, which runs once during Emoji's static
         * initialization.
         */
        public static EmojiMap getInstance() {
            if (instance == null) {
                instance = new EmojiMap();
            }
            return instance;
        }

        private EmojiMap() {
            super();

            // Keys are matched case-sensitively and literally; many share a prefix with a shorter
            // key, such as ":)" and ":)K" or ":D" and ":DS", and the longest-first order in Emoji
            // keeps those apart.
            this.put(":3",      0x2764);

            this.put("xD",      0x1F601);
            this.put(":')",      0x1F602);
            this.put(":D",      0x1F603);
            this.put(";D",      0x1F604);
            this.put(";'D",      0x1F605);
            this.put(";)",      0x1F609);

            this.put(":)",      0x1F60A);
            this.put(";P",      0x1F60B);
            this.put("*_*",      0x1F60D);
            this.put(";SM",      0x1F60F);
            this.put(":/",      0x1F612);
            this.put(":'(",      0x1F613);
            this.put(":|",      0x1F614);
            this.put("<:>",      0x1F616);

            this.put(":*",      0x1F618);
            this.put(":)K",      0x1F61A);

            this.put(":P",      0x1F61C);
            this.put("<:P>",      0x1F61D);

            this.put(":(",      0x1F61E);
            this.put(":(A",      0x1F620);
            this.put(">:[",      0x1F621);
            this.put(":_(",      0x1F622);

            this.put(":/",      0x1F624);
            this.put(":'|",      0x1F625);
            this.put(":/F",      0x1F628);
            this.put(":-[",      0x1F629);

            this.put(":|S",      0x1F62A);
            this.put(":('|",      0x1F62B);
            this.put(":'(",      0x1F62D);
            this.put(":'/F",      0x1F630);

            this.put("/=O/",      0x1F631);
            this.put(":AO",      0x1F632);
            this.put(":OF",      0x1F633);
            this.put("/C/xD",      0x1F638);
            this.put("/C/:'D",      0x1F639);
            this.put("/C/:D",      0x1F63A);

            this.put("/C/*_*",      0x1F63B);
            this.put("/C/:)K",      0x1F63D);
            this.put("/C/:'(",      0x1F63F);
            this.put("/C//=O",      0x1F640);

            this.put("/L/x",      0x1F645);
            this.put("/L/:u",      0x1F646);

            this.put("/B/:s",      0x1F647);
            this.put("/M/0_0",      0x1F648);
            this.put("/M/:|",      0x1F649);
            this.put("/M/:x0",      0x1F64A);

            this.put("/L/:|",      0x1F64B);
            this.put("/H/:||",      0x1F64C);
            this.put("/L/:o",      0x1F64D);
            this.put("/H/:|c",      0x1F64F);
            this.put(":)A",    0x1F607);
            this.put(":D'",    0x1F608);
            this.put(":DS",    0x1F60E);
            this.put(":(_",    0x1F610);

            this.put(":(-",     0x1F611);

            this.put(":(<",     0x1F615);

            this.put(":(W",     0x1F61F);
            this.put(":(O",     0x1F626);
            this.put(":('O",    0x1F627);
            this.put(":>T",     0x1F62C);
            this.put(":O;",     0x1F62E);
            this.put(":O>",     0x1F62F);
            this.put(":E'",     0x1F634);
            this.put(":E_",     0x1F636);
            this.put(":S>",     0x2702);
            this.put("F|'",     0x2708);
            this.put(":S'",     0x2728);
            this.put("/S/",     0x2744);

            this.put("<C",     0x1F695);
            this.put("<B",     0x1F6B2);

            this.put(":RM",     0x1F6B9);
            this.put(":RF",     0x1F6BA);

            this.put(":TMF",    0x1F6BB);

            this.put(":RB",     0x1F6BC);

            this.put(":RT",     0x1F6BD);

            this.put(":WC",     0x1F6BE);

            this.put(":BT",     0x1F6C0);

            this.put(":TH",     0x231A);

            this.put(":WG",     0x231B);

            this.put(":AC",     0x23F0);

            this.put(":BS",     0x2600);
            this.put(":BC",     0x2601);
            this.put(":BT",     0x260E);
            this.put(":RU",     0x2614);

            this.put(":CC",     0x2615);
            this.put(":H|",     0x261D);
            this.put(":RS",     0x1F308);
            this.put(":<HM",     0x1F31B);
            this.put(":SS/",     0x1F31F);

            this.put(":LF",     0x1F337);
            this.put(":CB",     0x1F338);
            this.put(":FR",     0x1F339);
            this.put(":HF",     0x1F33A);
            this.put(":SF",     0x1F33B);
            this.put(":BF",     0x1F33C);

            this.put(":CS",     0x1F36C);
            this.put(":CL",     0x1F36D);
            this.put(":W",     0x1F377);
            this.put(":MG",     0x1F378);
            this.put(":TD",     0x1F379);
            this.put(":BG",     0x1F37A);
            this.put(":CBM",     0x1F37B);

            this.put(":R",      0x1F380);
            this.put(":GB",     0x1F381);
            this.put(":CP",     0x1F382);
            this.put(":JOL",    0x1F383);
            this.put(":CT",     0x1F384);
            this.put(":FC",     0x1F385);
            this.put(":FW",     0x1F386);
            this.put(":B|",     0x1F388);

            this.put(":PP",     0x1F389);
            this.put(":C/",     0x1F3AA);
            this.put(":T_",     0x1F3AB);
            this.put(":MCB",    0x1F3AC);
            this.put(":VG",     0x1F3AE);

            this.put(":DBH",    0x1F3AF);
            this.put(":P8B",    0x1F3B1);
            this.put(":GD",     0x1F3B2);
            this.put(":BA",     0x1F3B3);
            this.put(":PC",     0x1F3B4);
            this.put(":MN",     0x1F3B6);

            this.put(":|U",    0x1F446);
            this.put(":|D",    0x1F447);
            this.put(":|L",    0x1F448);
            this.put(":|R",    0x1F449);
            this.put(":|P",    0x1F44A);
            this.put(":|C",    0x1F44B);
            this.put(":|N",    0x1F44C);
            this.put(":|TU",   0x1F44D);
            this.put(":|TD",   0x1F44E);
            this.put(":|HC",   0x1F44F);
            this.put(":|HO",   0x1F450);
            this.put(":{C}",   0x1F451);
            this.put(":WH",    0x1F452);
            this.put(":EG",    0x1F453);
            this.put(":NT",    0x1F454);
            this.put(":TS",    0x1F455);   //t-shirt
            this.put(":JP",    0x1F456);   //jeans
            this.put(":D|",    0x1F457);   //dress
            this.put(":K|",    0x1F458);   //kimono

            this.put(":BK",    0x1F459);   //BIKINI
            this.put(":WT",    0x1F45A);   //WOMEN'S CLOTHES
            this.put(":WP",    0x1F45B);   //PURSE
            this.put(":WHB",   0x1F45C);   //Handbag

            this.put(":MS",    0x1F45E);   //MANS SHOES
            this.put(":HHS",   0x1F460);   //HIGH-HEELED SHOE
            this.put(":WS",    0x1F461);   //WOMAN SANDLE
            this.put(":WHB",   0x1F462);   //WOMEN HIGH-HEEL BOOTS
            this.put(":FP",    0x1F463);   //footprints
            this.put(":YB",    0x1F466);   //boy
/*People side*/
            this.put(":YG",    0x1F467);   //girl
            this.put(":OM",    0x1F468);   //man
            this.put(":OW",    0x1F469);   //woman
            this.put(":FM",    0x1F46A);   //family
            this.put(":MWH",   0x1F46B);   //man woman holding hands
            this.put(":PO",    0x1F46E);   //police officer

            this.put(":WBE",   0x1F46F);   //woman with bunny ears
            this.put(":WBM",   0x1F470);
            this.put(":PBH",   0x1F471);   //person with blonde hair
            this.put(":MIT",   0x1F473);   //man in turban
            this.put(":UM",    0x1F474);
            this.put(":AW",    0x1F475);
            this.put(":PW",    0x1F478);
            this.put(":GT|",   0x1F47B);
            this.put(":BAO",   0x1F47C);
            this.put(":ETA",   0x1F47D);   //extraterrestrial alien
            this.put(":AM",    0x1F47E);   //ALIEN MONSTER
            this.put(":SK|",   0x1F480);   //SKULL
            this.put(":IDP",   0x1F481);   //INFORMATION DESK PERSON
            this.put(":GM",    0x1F482);   //GUARDSMAN

            this.put(":DG",    0x1F483);   //DANCER
            this.put(":LP",    0x1F484);   //LIPSTICK
            this.put(":NP",    0x1F485);   //NAIL POLISH
            this.put(":HM",    0x1F486);   //FACE MASSAGE
            this.put(":HCG",   0x1F487);   //HAIRCUT
            this.put(":SYN",   0x1F489);   //SYRINGE
            this.put(":PL",    0x1F48A);   //PILL

            this.put(":KM",    0x1F48B);   //Kiss Mark

            this.put(":LT",     0x1F48C);   //love letter
            this.put(":DR",     0x1F48D);   //ring
            this.put(":GS",     0x1F48E);   //Gemstone
            this.put(":KS",     0x1F48F);   //Kiss

            this.put(":BF|",    0x1F490);
            this.put(":CHL",    0x1F491);
            this.put(":WCH",    0x1F492);

            this.put(":HB",    0x1F493);
            this.put(":BH",    0x1F494);

        }
    }

}
