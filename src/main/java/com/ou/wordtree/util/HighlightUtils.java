/*
 * Turns words in a TextView's text into styled, optionally clickable spans. The word-list entry
 * points build a regex alternation and hand it to highlightPattern, while highlightWordTokens
 * spans every letter-and-apostrophe token and colours those in a list. Each span is a
 * HighlightSpan whose pressed flag drives a background colour, and SpanMovementMethod turns
 * touches into that flag and into word clicks. All entry points skip a null view or empty text and
 * replace the text with a trimmed, spanned copy.
 */
package com.ou.wordtree.util;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ou.wordtree.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.ThreadUtils;

public abstract class HighlightUtils {
	/**
	 * Matches runs of ASCII letters and apostrophes: "don't stop!" yields "don't" and "stop".
	 */
	private static Pattern wordPattern = Pattern.compile("([A-Za-z']+)");
	
	public static void highlightWords(TextView view, List<String> words, int highlightColor) {
		if (view == null) {
			return;
		}
		if (view.getText() == null || (view.getText() != null && view.getText().equals(""))) {
			return;
		}
		
		// The words become regex alternatives inside one group, so each entry is read as pattern
		// syntax rather than literal text.
		String patternStr = "(" + WordStringUtils.join(words, "|") + ")";
		HighlightUtils.highlightPattern(view, patternStr, highlightColor, false, null);
	}
	
	public static void linkifyWords(TextView view, List<String> words, OnWordClickListener listener) {
		if (view == null) {
			return;
		}
		if (view.getText() == null || (view.getText() != null && view.getText().equals(""))) {
			return;
		}
		
		String patternStr = "(" + WordStringUtils.join(words, "|") + ")";
		int highlightColor = ContextCompat.getColor(view.getContext(), R.color.colorLink);
		HighlightUtils.highlightPattern(view, patternStr, highlightColor, true, listener);
	}
	
	public static void highlightWordTokens(TextView view, List<String> wordList, OnWordClickListener listener) {
		if (view == null) {
			return;
		}
		if (view.getText() == null || (view.getText() != null && view.getText().equals(""))) {
			return;
		}
	
		// Offsets come from the trimmed string, and that same string is set back on the view, so
		// spans line up but leading and trailing whitespace is lost.
		String text = view.getText().toString().trim();
		Spannable s = new SpannableString(text);
		Matcher m = HighlightUtils.wordPattern.matcher(text);
		
		int defaultTextColor = view.getCurrentTextColor();
		int highlightedTextColor = ContextCompat.getColor(view.getContext(), R.color.colorHighlightedText);
		int highlightColor = ContextCompat.getColor(view.getContext(), R.color.colorHighlight);
		while (m.find()) {
			int st = m.start();
			int en = m.end();
			String word = (String) text.subSequence(st, en);
			boolean highlightText = false;
			if (wordList != null) {
				// The lookup is by lower case, so list entries must be lowercase: "Stop" matches
				// "stop" but never "Stop".
				highlightText = wordList.contains(word.trim().toLowerCase());
			}
			int textColor = highlightText ? highlightedTextColor : defaultTextColor;
			// Every token gets a span, listed or not, so any word can be tapped.
			s.setSpan(new HighlightSpan(word, textColor, highlightColor, listener), st, en, 0);
		}
		
		// Make clickable
		MovementMethod method = view.getMovementMethod();
		// An existing LinkMovementMethod is kept, and none is installed when links are not
		// clickable; only this replacement gives the press flash.
		if ((method == null || !(method instanceof LinkMovementMethod)) && view.getLinksClickable()) {
		    view.setMovementMethod(SpanMovementMethod.getInstance());
		}
		view.setText(s);
	}
	
	public static void highlightPattern(TextView view, String patternStr, int highlightColor, 
			boolean underline, OnWordClickListener listener) {
		if (view == null) {
			return;
		}
		if (view.getText() == null || (view.getText() != null && view.getText().equals(""))) {
			return;
		}
	
		Pattern p = Pattern.compile(patternStr);
		String text = view.getText().toString().trim();
		Spannable s = new SpannableString(text);
		Matcher m = p.matcher(text);
		
		// Press background for every span; the highlightColor argument is used as the text colour.
		int highlightColor2 = ContextCompat.getColor(view.getContext(), R.color.colorHighlight);
		while (m.find()) {
			int st = m.start();
			int en = m.end();
			String word = (String) text.subSequence(st, en);
			s.setSpan(new HighlightSpan(word, highlightColor, highlightColor2, underline, listener), st, en, 0);
		}
		
		// Make clickable
		if (listener != null) {
			// Without a listener the spans are styled but no movement method is installed.
			MovementMethod method = view.getMovementMethod();
			if ((method == null || !(method instanceof LinkMovementMethod)) && view.getLinksClickable()) {
			    view.setMovementMethod(SpanMovementMethod.getInstance());
			}
		}
		view.setText(s);
	}
	
	/**
	 * Shared LinkMovementMethod that maps a touch to the span under it, flashes that span and
	 * clicks it on release.
	 */
	private static class SpanMovementMethod extends LinkMovementMethod {
		static SpanMovementMethod instance;
		
		public static SpanMovementMethod getInstance() {
			if (instance == null) {
				instance = new SpanMovementMethod();
			}
			return instance;
		}
		
		@Override
		public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
		    int action = event.getAction();
		
		    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN
		    		|| action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE) {
		       
		    	// Padding is removed and scroll added to get layout coordinates, then the line
		    	// under y gives a character offset.
		    	int x = (int) event.getX();
		    	int y = (int) event.getY();

		        x -= widget.getTotalPaddingLeft();
		        y -= widget.getTotalPaddingTop();

		        x += widget.getScrollX();
		        y += widget.getScrollY();

		        Layout layout = widget.getLayout();
		        int line = layout.getLineForVertical(y);
		        int off = layout.getOffsetForHorizontal(line, x);

		        // Only the last span at the offset is used, and it is cast to HighlightSpan, so
		        // any other ClickableSpan type there would throw.
		        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

		        if (link.length != 0) {
		            if (action == MotionEvent.ACTION_DOWN) {
		                ((HighlightSpan) link[link.length-1]).setHighlighted(true);
		                widget.invalidate();
		                final HighlightSpan span = (HighlightSpan) link[link.length-1];
		                // Clears the press highlight after the delay even when no up or cancel
		                // arrives.
		                ThreadUtils.runDelayed(0.5f, new Runnable() {
							@Override
							public void run() {
								span.setHighlighted(false);
								widget.invalidate();
							}
		                	
		                });
		            }
		            if (action == MotionEvent.ACTION_UP) {
		                link[link.length-1].onClick(widget);
		            }
		            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE 
		            		|| action == MotionEvent.ACTION_UP) {
		                ((HighlightSpan) link[link.length-1]).setHighlighted(false);
		                widget.invalidate();
		            }
		            return true;
		        }
		        else {
		        	// Off any span, touches still scroll the text, but false is returned so the
		        	// event is not reported as handled.
		        	Touch.onTouchEvent(widget, buffer, event);
		        	return false;
		        }
		       
		    }
		    return Touch.onTouchEvent(widget, buffer, event);
		}
	}
	
	public interface OnWordClickListener {
		public void onWordClick(String word);
	}
	
	/**
	 * Span that carries its matched word, a fixed text colour and optional underline, with a
	 * background only while pressed.
	 */
	private static class HighlightSpan extends ClickableSpan {
		private boolean highlighted;
		private String word;
		private int textColor;
		private int highlightColor;
		private boolean underline;
		OnWordClickListener listener;
		
		public HighlightSpan(String word, int textColor, int highlightColor, OnWordClickListener listener) {
			this(word, textColor, highlightColor, false, listener);
		}
		
		public HighlightSpan(String word, int textColor, int highlightColor, 
				boolean underline, OnWordClickListener listener) {
			super();
			this.word = word;
			this.textColor = textColor;
			this.highlightColor = highlightColor;
			this.underline = underline;
			this.listener = listener;
		}
		
		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
		}

		@Override
		   public void onClick(View tv) {
			if (this.listener != null) {
				this.listener.onWordClick(word);
			}
		   }

		@Override
		public void updateDrawState(TextPaint ds) {
			// The flag is read on each redraw, which is why callers invalidate the view after
			// setHighlighted.
			ds.bgColor = this.highlighted ? this.highlightColor : Color.TRANSPARENT;
			ds.setColor(textColor);
			ds.setUnderlineText(underline);
		}
	}
}
