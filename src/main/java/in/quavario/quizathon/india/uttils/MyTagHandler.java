/*
 * Html.fromHtml calls handleTag for each tag it does not know, passing the text built so far. An
 * li tag opens a bullet line and its closing tag adds a newline. A strike tag drops a mark when it
 * opens and widens it into a span when it closes, so the struck text is whatever was appended
 * between the two calls.
 */
package in.quavario.quizathon.india.uttils;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Tags that older Html.fromHtml leaves out: list items become bulleted lines, and strike text is
 * struck through. Newer platforms handle these tags themselves and never pass them here.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // Starts the bullet on a fresh line unless the text is empty or already ends in
                // one, so "<li>a</li><li>b</li>" gives "• a\n• b\n" with no blank line.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                output.append("\u2022 ");
            } else {
                output.append("\n");
            }
        } else if (tag.equalsIgnoreCase("strike")) {
            if (opening) {
                // A zero-length mark at the start; the closing tag turns it into the real span.
                output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                StrikethroughSpan[] marks = output.getSpans(0, output.length(), StrikethroughSpan.class);
                // Walks backwards so the most recent open mark is closed first, which keeps nested
                // strike tags paired.
                for (int i = marks.length - 1; i >= 0; i--) {
                    if (output.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK) {
                        int start = output.getSpanStart(marks[i]);
                        output.removeSpan(marks[i]);
                        // An empty <strike></strike> leaves start equal to the length; the mark is
                        // removed and no span is set.
                        if (start < output.length()) {
                            output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    }
                }
            }
        }
    }
}
