/*
 * Wraps every case-insensitive occurrence of a search string in a background-colour span. Both
 * public methods lowercase the source and query, build a literal regex through toHighlightRegex
 * and mark each match. The second method first appends HTML non-breaking spaces to the displayed
 * text. The highlight colour is static and shared: it is set through configure or otherwise left
 * as gray.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
    private static int highlightColor = Color.GRAY;
    private static String[] reqSym = {"\\", "[", "]", "(", ")", "*", ".", "$", "?"}; //for regex special
    // character handling

    public static void configure(Context context, @ColorRes int highlightColorId) {
        // Resolves the colour resource once; every span created afterwards by either method uses
        // it.
        highlightColor = ContextCompat.getColor(context, highlightColorId);
    }

    // quotes the text for literal matching, keeping its first '+' optional
    private static String toHighlightRegex(String textToMatchForHighlight) {
        String lowerText = textToMatchForHighlight.toLowerCase();
        int plusIndex = lowerText.indexOf('+');
        if (plusIndex < 0) {
            return Pattern.quote(lowerText);
        }
        // Only the first '+' becomes optional: "+880" turns into \Q\E[+]?\Q880\E, which matches
        // both "+880" and "880"; any later '+' stays literal inside the quoted tail.
        return Pattern.quote(lowerText.substring(0, plusIndex)) + "[+]?"
                + Pattern.quote(lowerText.substring(plusIndex + 1));
    }

    public static SpannableString getHighlightedText(String sourceTextToBeHighlighted,
                                                     String textToMatchForHighlight) {

        // A null or empty query returns the text with no spans.
        if (TextUtils.isEmpty(textToMatchForHighlight)) {
            return new SpannableString(sourceTextToBeHighlighted);
        }
        // Matching runs on a lowercased copy and the offsets are applied to the original-case
        // text; the query is lowercased the same way in toHighlightRegex.
        Matcher m = Pattern.compile(toHighlightRegex(textToMatchForHighlight)).matcher(sourceTextToBeHighlighted.toLowerCase());
        SpannableString spannableStr = new SpannableString(sourceTextToBeHighlighted);

        while (m.find()) {
            // A fresh span per match, because setting the same span object again would move it
            // rather than add a second highlight.
            spannableStr.setSpan(new BackgroundColorSpan(highlightColor), m.start(), m.end(), 0);
        }
        return spannableStr;
    }

    public static SpannableString getHighlightedTextWithExtraSpace(String sourceTextToBeHighlighted,
                                                                   String textToMatchForHighlight) {
        if (TextUtils.isEmpty(textToMatchForHighlight)) {
            return new SpannableString(sourceTextToBeHighlighted);
        }
        Matcher m = Pattern.compile(toHighlightRegex(textToMatchForHighlight))
                .matcher(sourceTextToBeHighlighted.toLowerCase());
        // The source is wrapped in CDATA and followed by eight &#160; entities, which
        // Html.fromHtml renders as non-breaking spaces after the text; the match offsets still
        // come from the unwrapped source.
        sourceTextToBeHighlighted = "<![CDATA[" + sourceTextToBeHighlighted + "]]> " +
                "&#160;" + "&#160;" + "&#160;" + "&#160;" + "&#160;" + "&#160;" + "&#160;" +
                "&#160;"; // adding extra space
                // to show highlight
        SpannableString spannableStr = new SpannableString(Html.fromHtml(sourceTextToBeHighlighted));

        while (m.find()) {
            spannableStr.setSpan(new BackgroundColorSpan(highlightColor), m.start(), m.end(), 0);
        }
        return spannableStr;
    }
}
