package com.talnemex.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.talnemex.baselib.bugsnag.AppBugsnag;

import java.util.regex.Pattern;

/**
 * TextView that cuts its text to maxLines, or to the lines that fit its height when maxLines is
 * unset, and ends it with an ellipsis. fullText keeps the uncut text.
 */
public class EllipsizingTextView extends FontableTextView {
	private static final Pattern DEFAULT_END_PUNCTUATION = Pattern.compile("[\\.,…;\\:\\s]*$", Pattern.DOTALL);

	private static final String ELLIPSIS = "…";

	private Pattern endPunctuationPattern;

	private boolean isStale;

	private int maxLines;
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;

	private String fullText;

	private boolean programmaticChange;
	private boolean isResettingText;

	private boolean isContentWrapped;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public EllipsizingTextView(Context context) {
		this(context, null);
	}

	protected void init(Context context, AttributeSet attrs) {
		// Platform ellipsizing is switched off, and setEllipsize below ignores later requests, so
		// it never acts on top of this cutting.
		super.setEllipsize(null);

		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines });
		// Integer.MAX_VALUE, the value when no maxLines is given, selects fitting to the view's
		// height.
		setMaxLines(a.getInt(0, Integer.MAX_VALUE));
		a.recycle();

		setEndPunctuationPattern(DEFAULT_END_PUNCTUATION);
	}

	/**
	 * Regex that describes ending punctuation which should be removed before
	 * appending the ellipsis string. Usually, this includes punctuation
	 * characters like commas, hyphens, colons, etc, and white space. The '\u2026' unicode char must also be included.
	 * e.g. Pattern.compile("[\\.,…;\\:\\s]*$", Pattern.DOTALL)
	 */
	public void setEndPunctuationPattern(final Pattern pattern) {
		endPunctuationPattern = pattern;
	}

	@Override
	@SuppressLint("Override")
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setMaxLines(final int maxlines) {
		super.setMaxLines(maxlines);

		// Text is recut at once only if some is already held; otherwise it is only marked stale.
		if (maxLines != maxlines) {
			maxLines = maxlines;

			setStale(true);

			if (!TextUtils.isEmpty(fullText)) {
				resetText();
			}
		}
	}

	public boolean ellipsizingLastFullyVisibleLine() {
		return maxLines == Integer.MAX_VALUE;
	}

	@Override
	public void setLineSpacing(final float add, final float mult) {
		// Kept so the measuring layouts use the same spacing as the drawn text.
		lineAdditionalVerticalPadding = add;
		lineSpacingMultiplier = mult;

		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onAttachedToWindow() {
		// Worked out once per attach; later changes to layout params are not seen.
		isContentWrapped = isContentWrapped();
		super.onAttachedToWindow();
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);

		// Our own setText of the cut text sets programmaticChange, so only outside changes replace
		// fullText.
		if (!programmaticChange) {
			fullText = text.toString();
			setStale(true);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A width change alters the line breaks; in height-fitting mode any size change alters the
		// line count.
		if (ellipsizingLastFullyVisibleLine() || w != oldw) {
			setStale(true);
		}
	}

	@Override
	public void setPadding(final int left, final int top, final int right, final int bottom) {
		super.setPadding(left, top, right, bottom);

		if (ellipsizingLastFullyVisibleLine()) {
			setStale(true);
		}
	}

	@Override
	public void setEllipsize(final TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Cutting is put off until drawing, when the view has its size.
		if (isStale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	private void setStale(final boolean stale) {
		// A wrapping height grows with the text, so in height-fitting mode there is nothing to cut
		// and stale requests are dropped.
		if (maxLines == Integer.MAX_VALUE && isContentWrapped) {
			isStale = false;
		} else {
			isStale = stale;
		}
	}

	/**
	 * A VIEW (e.g. TextView) with android:layout_height of WRAP_CONTENT can be wrapped by:
	 * a) LinearLayout's with android:wrap_content
	 * b) ListView / AbsListView, no matter what's android:wrap_content
	 * c) ScrollView, no matter what's android:wrap_content
	 * If any condition is satisfied, then the TextView's height cannot be determined externally, and
	 * calculation does treat any height being set to the TextView object and should be done using the
	 * TextView's LayoutParams android:layout_height value.
	 */
	private boolean isContentWrapped() {
		View nextView = this;
		ViewParent parent;
		ViewGroup.LayoutParams vParams;
		boolean result = false;

		// Walks up while each view's height is WRAP_CONTENT. Returns true as soon as a list or
		// scroll parent is met, or when the chain runs out with every view wrapping. Returns false
		// at the first view that does not wrap.
		do {
			parent = nextView.getParent();
			vParams = nextView.getLayoutParams();
			result = vParams != null && vParams.height == ViewGroup.LayoutParams.WRAP_CONTENT;

			if (parent != null && (parent instanceof AbsListView || parent instanceof ScrollView)) {
				result = true;
				break;
			} else if (parent != null && parent instanceof View) {
				nextView = (View) parent;
			} else {
				break;
			}
		} while (result);

		return result;
	}

	private void resetText() {
		//ugly bug fix for recursion call of resetText inside setText method.
		if (isResettingText && !TextUtils.isEmpty(fullText)) {
			return;
		}
		isResettingText = true;
		String workingText = fullText;
		Layout layout;
		int linesCount;
		try {
			layout = createWorkingLayout(workingText);
			linesCount = getLinesCount();
		} catch (Throwable t) {
			AppBugsnag.bugsnagNotify(t, workingText);
			isResettingText = false;
			return;
		}
		if (layout.getLineCount() > linesCount) {
			// Cuts at the end of the last allowed line (with 2 lines, at getLineEnd(1)), then
			// drops whole words until text plus ellipsis fits. A single word too long for the
			// space ends the loop as is.
			workingText = fullText.substring(0, layout.getLineEnd(linesCount - 1)).trim();
			
			while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > linesCount) {
				int lastSpace = workingText.lastIndexOf(' ');
				if (lastSpace == -1) {
					break;
				}
				workingText = workingText.substring(0, lastSpace);
			}

			// Runs after the word trimming so a trailing "word," becomes "word…" rather than
			// "word,…".
			workingText = endPunctuationPattern.matcher(workingText).replaceFirst("");

			workingText +=  ELLIPSIS;
		}

		if (!workingText.equals(getText())) {
			programmaticChange = true;
			try {
				setText(workingText);
			} finally {
				programmaticChange = false;
			}
		}
		isResettingText = false;
		isStale = false;
	}

	private int getLinesCount() {
		final int result;
		if (ellipsizingLastFullyVisibleLine()) {
			int fullyVisibleLinesCount = getFullyVisibleLinesCount();
			result = fullyVisibleLinesCount == -1 ? 1 : fullyVisibleLinesCount;
		} else {
			result = maxLines;
		}
		return result;
	}

	/**
	 * @return The maximum number of entire lines that will fit in the predefined View's height.
	 */
	private int getFullyVisibleLinesCount() {
		// MAX_VALUE means no height limit. It is returned when the height wraps the content and no
		// maxLines is set.
		int fullyVisibleLinesCount = Integer.MAX_VALUE;
		if (!isContentWrapped || maxLines != Integer.MAX_VALUE) {
			// A one-line layout gives the line height. For example, 90 pixels of inner height over
			// a first-line bottom of 28 fits 3 lines.
			final Layout layout = createWorkingLayout("");
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			fullyVisibleLinesCount = height / layout.getLineBottom(0);
		}
		return fullyVisibleLinesCount;
	}

	private Layout createWorkingLayout(String workingText) {
		// Same width, paint and spacing as the drawn text, so the line counts here match what is
		// shown.
		StaticLayout staticLayout = new StaticLayout(workingText, getPaint(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineAdditionalVerticalPadding, false);
		return staticLayout;
	}
}
